/*
 * Abstract base that every screen extends. onCreate runs setup in a fixed order: layout,
 * registration on the shared stack, then the two hooks. Both onResume and onStop call the shared
 * foreground-timeout check.
 */
package cn.selmedor.interest.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.selmedor.interest.tool.ActivityStack;
import cn.selmedor.interest.tool.ScreenUtils;

/**
 * Base screen: shows getLayoutId(), keeps the activity on ActivityStack while it lives, then runs
 * initViews and initData.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Returns this, so a caller holding the subclass gets it typed as a plain Activity.
     */
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so subclasses can find their views there, and
        // initData runs only after those views exist.
        setContentView(getLayoutId());
        // The activity is pushed here and removed through finishActivity in onDestroy, so the
        // stack lists only screens that have not been destroyed.
        ActivityStack.getInstance().pushActivity(this);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the foreground: restarts the app after more than 5 min in the background.
        ScreenUtils.INSTANCE.checkForegroundTimeout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks when the app went to the background.
        ScreenUtils.INSTANCE.checkForegroundTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }
}
