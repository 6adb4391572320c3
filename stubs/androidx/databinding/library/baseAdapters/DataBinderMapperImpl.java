// Stand-in for the androidx.databinding adapters library (not served): a mapper with no bindings.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
