/*
 * Activities register through pushActivity in BaseActivity.onCreate and leave through
 * finishActivity in onDestroy. getTopActivity returns the most recently pushed entry still listed.
 * clearAllActivity finishes every listed activity from newest to oldest.
 */
package cn.selmedor.interest.tool;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps a stack of open activities. The stack and the instance are static, so every caller of
 * getInstance shares the same stack.
 */
public class ActivityStack {

    /**
     * Stack extends Vector, so lastElement is the most recently added entry, which is the top of
     * the stack.
     */
    private static Stack<Activity> mActivityStack = new Stack<>();

    private static ActivityStack instance = new ActivityStack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /*
     * 清空所有activity
     */
    public void clearAllActivity() {
        // Each activity is popped before it is finished, so the stack is empty when the loop ends.
        while (!mActivityStack.isEmpty()) {
            Activity topActivity = mActivityStack.pop();
            if (topActivity != null) {
                topActivity.finish();
            }
        }
    }

    /*
     * 获取栈顶的activity
     */
    public Activity getTopActivity() {
        // On an empty stack lastElement would throw NoSuchElementException, so null is returned
        // instead.
        if (mActivityStack == null || mActivityStack.size() == 0) {
            return null;
        }
        return mActivityStack.lastElement();
    }

    /*
     * 关闭并移除指定的activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Finishes the activity, then removes only its first matching entry. A null argument
            // does nothing.
            mActivityStack.remove(activity);
        }
    }

    /*
     * 添加新的Activity
     */
    public void pushActivity(Activity activity) {
        // add on a Stack appends at the top, just as push does. The same activity pushed twice
        // appears twice.
        mActivityStack.add(activity);
    }

}
