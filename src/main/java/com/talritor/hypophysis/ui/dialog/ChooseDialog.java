/*
 * Shows a confirmation dialog with a notice text and a confirm button, and reports a tap on the
 * confirm button to an OnChoiceDialogListener. The constructor stores the notice text, the button
 * label and a style type. onCreate inflates the layout and binds the views through ButterKnife,
 * then initView applies the text, the label and a background chosen by type. The cancel button
 * always closes the dialog, while the confirm button hands control to the listener, which then
 * decides whether to dismiss.
 */
package com.talritor.hypophysis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talritor.hypophysis.R;

public class ChooseDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_yes)
    TextView tvYes;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.ll_panel)
    LinearLayout llPanel;

    private OnChoiceDialogListener mOnChoiceDialogListener;
    private final String text;
    private final String button;
    private int type;

    public ChooseDialog(Context context,String title,String button,int type) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
        this.text = title;
        this.button = button;
        this.type = type;
    }

    public static ChooseDialog newInstance(Context context,String title,String button,int type) {
        return new ChooseDialog(context,title,button,type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout, and before initView, which uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);
        tvNotice.setText(text);
        tvYes.setText(button);
        // type 1 gives the confirm button a red background and type 2 a blue one; any other value
        // keeps the layout's own background.
        switch (type){
            case 1:
                tvYes.setBackgroundResource(R.drawable.bg_shadow_red);
                break;
            case 2:
                tvYes.setBackgroundResource(R.drawable.bg_shadow_blue);
                break;
            default:
                break;
        }
    }

    public ChooseDialog showDialog() {
        super.show();
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no:
                dismiss();
                break;

            // If a listener is set, the dialog is not dismissed here; without one, the confirm
            // button behaves like cancel.
            case R.id.tv_yes:
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onRenewButton(this);

                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public ChooseDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    public interface OnChoiceDialogListener {

        void onRenewButton(ChooseDialog dialog);
    }
}
