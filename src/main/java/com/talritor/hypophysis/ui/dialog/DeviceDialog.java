/*
 * Shows the dialog_device layout as a panel that any tap closes, whether on llPanel or outside the
 * dialog. onCreate sets the content and binds llPanel through ButterKnife before initView wires
 * the tap handler, so binding has to run first. showDialog and setOnChoiceDialogListener each
 * return the dialog, so they can be chained.
 */
package com.talritor.hypophysis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talritor.hypophysis.R;

public class DeviceDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    @BindView(R.id.ll_panel)
    LinearLayout llPanel;

    private OnChoiceDialogListener mOnChoiceDialogListener;

    public DeviceDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    public static DeviceDialog newInstance(Context context) {
        return new DeviceDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        // A tap anywhere on the panel dismisses the dialog directly, and no listener is called.
        llPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public DeviceDialog showDialog() {
        super.show();
        return this;
    }

    @Override
    public void onClick(View v) {

    }

    public DeviceDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    public interface OnChoiceDialogListener {

        void onRenewButton(DeviceDialog dialog);
    }
}
