/*
 * Builds every row in the constructor from the DislikeInfo it is given, so the dialog's content is
 * fixed once created; the two setters only choose who hears about a click. Each row's handler
 * reports first and then dismisses, and a row whose callback is unset still dismisses.
 */
package cn.selmedor.interest.tool.ad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * The app's own dislike dialog: one row per filter word, plus a "why this ad" row when the ad has
 * a personalization prompt. A click reports the row and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Rows follow the order of getFilterWords; an empty list leaves only the prompt row, or an
        // empty layout when there is no prompt.
        for (final FilterWord filterWord : dislikeInfo.getFilterWords()) {
            // filterWord is final, so each anonymous listener keeps its own row's word.
            addRow(layout, filterWord.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback field is read at click time, so a setter called after
                    // construction still takes effect.
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(filterWord);
                    }
                    dismiss();
                }
            });
        }
        // Captured as final so the row's listener can pass the same prompt object back.
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        if (prompt != null) {
            addRow(layout, "为什么看到此广告", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPersonalizationPromptClick != null) {
                        mOnPersonalizationPromptClick.onClick(prompt);
                    }
                    dismiss();
                }
            });
        }
        setContentView(layout);
    }

    /**
     * Padding is in raw pixels, while setTextSize(16) is in sp, the TextView default unit.
     */
    private void addRow(LinearLayout layout, String text, View.OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(16);
        textView.setPadding(48, 32, 48, 32);
        textView.setOnClickListener(listener);
        layout.addView(textView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }
}
