/*
 * Shows a screen-wide picker pinned to the bottom of the screen, with one wheel of two sex labels,
 * and reports the selected label. onCreate fills sexList, sizes the window to the display width,
 * and gives the list to the LoopView with index 0 selected. onClick maps the wheel's selected
 * index back through sexList. If an OnChoiceDialogListener is set, both buttons only call it and
 * it decides when to dismiss; otherwise either button closes the dialog.
 */
package com.talritor.hypophysis.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.ui.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class MaleDialog extends Dialog implements View.OnClickListener {
    List<String> sexList = new ArrayList<>();
    private OnChoiceDialogListener mOnChoiceDialogListener;
    private final Context mContext;
    LoopView loopView;

    public MaleDialog(Context context) {
        super(context, R.style.type_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_single_dialog);
        // Clearing before adding leaves exactly two entries, matching wheel indices 0 and 1.
        sexList.clear();
        sexList.add("男");
        sexList.add("女");


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The cast means the dialog must be created with an Activity context.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth(); // 宽度为屏幕宽度

        dialogWindow.setAttributes(lp);

        loopView = findViewById(R.id.loopView);
        final TextView tv_yes = findViewById(R.id.tv_yes);
        final TextView tv_no = findViewById(R.id.tv_no);
        loopView.setItems(sexList);
        loopView.setInitPosition(0);


        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);

    }

    public MaleDialog showDialog() {
        super.show();
        return this;
    }

    public MaleDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                if (mOnChoiceDialogListener != null) {
                    // Index 0 yields the first label and index 1 the second; the listener receives
                    // the label text itself.
                    mOnChoiceDialogListener.onYesButton(this, sexList.get(loopView.getSelectedItem()));
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_no:
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onNoButton(this);
                } else {
                    dismiss();
                }
                break;
        }
    }


    public interface OnChoiceDialogListener {
        void onYesButton(MaleDialog dialog, String sex);

        void onNoButton(MaleDialog dialog);
    }
}
