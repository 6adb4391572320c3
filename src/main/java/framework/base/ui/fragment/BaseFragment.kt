/*
 * Gives subclasses a fixed setup order: onCreateView inflates getLayoutId() without attaching it
 * to the container, then onViewCreated calls initViews before initData. Both run again each time
 * the fragment's view is recreated.
 */
package framework.base.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base fragment: inflates getLayoutId(), then runs initViews and initData once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    open fun initData() {}

    // The activity this fragment was attached to; kept after detach.
    lateinit var currentActivity: Activity
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading currentActivity before the first attach throws, since this is the only place it
        // is assigned.
        currentActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }
}
