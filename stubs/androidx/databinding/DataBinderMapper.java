// Stand-in for the androidx.databinding runtime (not served): only what the app's DataBinderMapperImpl uses.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
