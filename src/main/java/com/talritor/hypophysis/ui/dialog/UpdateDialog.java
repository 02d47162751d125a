/*
 * A two-button update prompt whose views are inflated and wired in the constructor, so the chained
 * setters can fill in the title, note and button text before show is called. A tap on either
 * button only reaches the OnChoiceDialogListener, with the dialog passed in; nothing here
 * dismisses it, so the listener must.
 */
package com.talritor.hypophysis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talritor.hypophysis.R;

/**
 * Offers a new version: its title, its note, and the buttons to update now or later.
 */
public class UpdateDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvPositive;
    private final TextView tvNegative;
    /**
     * While null, taps on both buttons do nothing and the dialog stays up.
     */
    private OnChoiceDialogListener mOnChoiceDialogListener;

    public UpdateDialog(Context context) {
        super(context, R.style.DialogTheme);
        // Inflating here rather than in onCreate is what lets the final view fields be assigned,
        // so the setters work before the dialog is shown.
        setContentView(R.layout.dialog_update);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvPositive = findViewById(R.id.tv_positive);
        tvNegative = findViewById(R.id.tv_negative);
        tvPositive.setOnClickListener(v -> {
            if (mOnChoiceDialogListener != null) {
                mOnChoiceDialogListener.onPositiveButton(this);
            }
        });
        tvNegative.setOnClickListener(v -> {
            if (mOnChoiceDialogListener != null) {
                mOnChoiceDialogListener.onNegativeButton(this);
            }
        });
    }

    /** The type is kept for the callers' form; every update dialog has two buttons. */
    public static UpdateDialog newInstance(Context context, int type) {
        return new UpdateDialog(context);
    }

    public UpdateDialog setCancelAble(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public UpdateDialog setTitleText(String title) {
        tvTitle.setText(title);
        return this;
    }

    public UpdateDialog setContentText(String content, int gravity, int color) {
        tvContent.setText(content);
        tvContent.setGravity(gravity);
        // Zero keeps the layout's text colour, so fully transparent black cannot be chosen here;
        // any other ARGB int is applied.
        if (color != 0) {
            tvContent.setTextColor(color);
        }
        return this;
    }

    public UpdateDialog setButtonPositiveText(String text) {
        tvPositive.setText(text);
        return this;
    }

    public UpdateDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    public interface OnChoiceDialogListener {
        void onPositiveButton(UpdateDialog dialog);

        void onNegativeButton(UpdateDialog dialog);
    }
}
