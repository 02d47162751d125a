/*
 * A modal with two choices that hands each tap to an OnChoiceDialogListener together with the
 * dialog itself, so the listener decides whether the dialog closes. The buttons are inflated and
 * wired in onCreate, which Dialog runs on the first show, so setCancelAble and
 * setOnChoiceDialogListener can be chained before showDialog.
 */
package com.talritor.hypophysis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talritor.hypophysis.R;

/**
 * Shown when the agreement is refused: going back to the agreement, or leaving the app.
 */
public class UnAgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * While null, either button only dismisses; once set, the dialog stays open until the listener
     * closes it.
     */
    private OnChoiceDialogListener mOnChoiceDialogListener;

    public UnAgreementDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unagreement);
        TextView tvSure = findViewById(R.id.tv_sure);
        TextView tvNo = findViewById(R.id.tv_no);
        tvSure.setOnClickListener(this);
        tvNo.setOnClickListener(this);
    }

    /**
     * With false, neither touching outside nor the back key closes the dialog.
     */
    public UnAgreementDialog setCancelAble(boolean isCancelable) {
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        if (!isCancelable) {
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the first back press consumes it, so the key never
                    // reaches the dialog's own back handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
        }
        return this;
    }

    public UnAgreementDialog showDialog() {
        super.show();
        return this;
    }

    @Override
    public void onClick(View view) {
        if (mOnChoiceDialogListener == null) {
            dismiss();
        } else if (view.getId() == R.id.tv_sure) {
            mOnChoiceDialogListener.onSureButton(this);
        } else {
            mOnChoiceDialogListener.onNoButton(this);
        }
    }

    public UnAgreementDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        this.mOnChoiceDialogListener = listener;
        return this;
    }

    public interface OnChoiceDialogListener {
        void onSureButton(UnAgreementDialog dialog);

        void onNoButton(UnAgreementDialog dialog);
    }
}
