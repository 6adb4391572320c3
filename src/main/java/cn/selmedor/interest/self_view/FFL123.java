/*
 * Inflates a dismissible layout into itself, keeps references to its frame container and inner
 * linear layout, and wires the close text so that a tap hides the whole view with GONE. initView
 * runs from the constructor, so both references are looked up before callers can use
 * getFrameLayout or setLinearLayoutVisibility.
 */
package cn.selmedor.interest.self_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmedor.interest.R;

public class FFL123 extends LinearLayout {
    public FrameLayout frameLayout;
    public LinearLayout linearLayout;
    public Context context;

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setLinearLayoutVisibility(int visibility) {
        linearLayout.setVisibility(visibility);
    }

    public FFL123(Context context) {
        this(context, null);
    }

    public FFL123(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        // 获取软键盘管理器
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing this as the root attaches the inflated children here and returns this layout, so
        // the lookups below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_dismissible_layout, this);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        // 关闭按钮
        TextView close = (TextView) view.findViewById(R.id.close);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        // Hiding with GONE also frees the space this view took in its parent.
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 将当前视图隐藏
                setVisibility(View.GONE);
            }
        });
    }


}
