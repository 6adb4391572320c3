/*
 * Three static helpers that give a RecyclerView a horizontal, grid or vertical layout and the
 * given adapter. The Activity serves only as the Context for the layout manager.
 */
package cn.selmedor.interest.tool;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.ui.base.adapter.RecyclerAdapter;

/**
 * Each helper sets a layout manager and the adapter, and turns off nested scrolling so the list
 * scrolls with its parent.
 */
public class RecyclerViewTool {
    /*
     * 横向RecyclerView
     */
    public static void setHorizontalRecyclerView(RecyclerAdapter adapter, Activity activity, RecyclerView recyclerView) {
        // reverseLayout false keeps item 0 at the start, which is the left edge in left-to-right
        // layouts.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Each helper replaces any layout manager or adapter that was set before.
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /*
     * 网格RecyclerView
     */
    public static void setGridRecyclerView(RecyclerAdapter adapter, Activity activity, RecyclerView recyclerView, int spanCount) {
        // spanCount is the number of columns per row. GridLayoutManager needs it to be at least 1.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        // For example, spanCount 3 with 7 items gives rows of 3, 3 and 1.
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }


    /*
     * 竖向RecyclerView
     */
    public static void setVerticalRecyclerView(RecyclerAdapter adapter, Activity activity, RecyclerView recyclerView) {
        // The one-argument LinearLayoutManager lays items out vertically and not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }
}
