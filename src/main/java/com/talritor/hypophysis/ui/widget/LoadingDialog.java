/*
 * A spinner-and-text dialog whose whole layout is built in code in the constructor, so it needs no
 * layout file and is ready to show as soon as it is constructed.
 */
package com.talritor.hypophysis.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritor.hypophysis.R;

/**
 * A small waiting dialog: a spinner and the given text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int resId, boolean cancelable) {
        super(context, R.style.DialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels: at density 2.0 the padding is 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC333333);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        // A resId of 0 leaves the text empty.
        if (resId != 0) {
            text.setText(resId);
        }
        layout.addView(text);
        setContentView(layout);
        setCancelable(cancelable);
        // A touch outside never closes it; only the back key can, and only when cancelable is
        // true.
        setCanceledOnTouchOutside(false);
    }
}
