/*
 * Builds the dialog's views in code: a vertical white panel holds the title, then either the
 * message or a progress bar, then either one button or a row of two. The type passed to the
 * constructor fixes which views are added, and the setters only change text or listeners. The
 * chained setters return the dialog, so a caller can build and show it in one expression.
 */
package com.talritor.hypophysis.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritor.hypophysis.R;

/**
 * The app's message dialog. Type 1: a message with one button; type 2: a title, a message and two
 * buttons; type 3: a title, a progress bar and one button.
 */
public class AlertDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final ProgressBar progressBar;
    private final Button btnAlert;
    private final Button btnPositive;
    private final Button btnNegative;
    private OnAlertDialogListener mOnAlertDialogListener;
    private OnChoiceDialogListener mOnChoiceDialogListener;

    public AlertDialog(Context context, int type) {
        super(context, R.style.DialogTheme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Padding is 16dp in pixels, and the panel is at least sixteen paddings wide; at density 2
        // that is 32px of padding and a 512px minimum width.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(padding * 16);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setGravity(Gravity.CENTER);
        tvContent = new TextView(context);
        tvContent.setTextColor(0xFF333333);
        tvContent.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        btnAlert = new Button(context);
        btnPositive = new Button(context);
        btnNegative = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        // A width of 0 with weight 1 splits the row into equal halves. The second button gets its
        // own copy of the params, and the negative button, added first, sits on the left.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(btnNegative, half);
        buttons.addView(btnPositive, new LinearLayout.LayoutParams(half));
        root.addView(tvTitle);
        // A type outside 1 to 3 is laid out like type 1 but keeps its title.
        if (type == 3) {
            root.addView(progressBar);
        } else {
            root.addView(tvContent);
        }
        root.addView(type == 2 ? buttons : btnAlert);
        tvTitle.setVisibility(type == 1 ? TextView.GONE : TextView.VISIBLE);
        // Without an alert listener the single button dismisses the dialog; with one, closing the
        // dialog is the listener's job.
        btnAlert.setOnClickListener(v -> {
            if (mOnAlertDialogListener != null) {
                mOnAlertDialogListener.onAlertButton(this);
            } else {
                dismiss();
            }
        });
        // The two choice buttons do nothing without a choice listener and never dismiss the dialog
        // themselves.
        btnPositive.setOnClickListener(v -> {
            if (mOnChoiceDialogListener != null) {
                mOnChoiceDialogListener.onPositiveButton(this);
            }
        });
        btnNegative.setOnClickListener(v -> {
            if (mOnChoiceDialogListener != null) {
                mOnChoiceDialogListener.onNegativeButton(this);
            }
        });
        setContentView(root);
    }

    public static AlertDialog newInstance(Context context, int type) {
        return new AlertDialog(context, type);
    }

    public AlertDialog setCancelAble(boolean cancelable) {
        // This covers both the back key and touches outside the panel.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertDialog setTitleText(String title) {
        tvTitle.setText(title);
        return this;
    }

    public AlertDialog setContentText(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * The message with its gravity; a non-zero colour is its text colour.
     */
    public AlertDialog setContentText(String content, int gravity, int color) {
        tvContent.setText(content);
        tvContent.setGravity(gravity);
        // A colour of 0 keeps the current colour, which is 0xFF333333 unless changed, so fully
        // transparent text cannot be set this way.
        if (color != 0) {
            tvContent.setTextColor(color);
        }
        return this;
    }

    public AlertDialog setButtonAlertText(String text) {
        btnAlert.setText(text);
        return this;
    }

    public AlertDialog setButtonPositiveText(String text) {
        btnPositive.setText(text);
        return this;
    }

    public AlertDialog setButtonNegativeText(String text) {
        btnNegative.setText(text);
        return this;
    }

    public AlertDialog setOnAlertDialogListener(OnAlertDialogListener listener) {
        mOnAlertDialogListener = listener;
        return this;
    }

    public AlertDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    /** The download's progress in percent (type 3). */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // A trailing space, number and percent sign is dropped before the new value is appended,
        // so repeated calls on the title "Downloading" give "Downloading 40%" and then
        // "Downloading 55%", not both. The bar's max is 100, so progress is a percent.
        tvTitle.setText(tvTitle.getText().toString().replaceAll(" \\d+%$", "") + " " + progress + "%");
    }

    public AlertDialog showDialog() {
        show();
        return this;
    }

    public interface OnAlertDialogListener {
        void onAlertButton(AlertDialog dialog);
    }

    public interface OnChoiceDialogListener {
        void onPositiveButton(AlertDialog dialog);

        void onNegativeButton(AlertDialog dialog);
    }
}
