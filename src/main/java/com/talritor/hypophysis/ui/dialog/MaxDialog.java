/*
 * Shows a screen-wide picker pinned to the bottom of the screen, with one wheel of whole doses
 * from 1 up to the max given at construction, and reports the chosen label. onCreate builds
 * doseList from max, sizes the window, and gives the list to the LoopView with the first entry
 * selected. onClick reads the selected index back from that list. If an OnChoiceDialogListener is
 * set, it receives both button taps and handles dismissal; without one, either button closes the
 * dialog.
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

public class MaxDialog extends Dialog implements View.OnClickListener {
    List<String> doseList = new ArrayList<>();
    private OnChoiceDialogListener mOnChoiceDialogListener;
    private final Context mContext;
    private String dose = "";
    LoopView loopView;
    /**
     * Inclusive upper bound of the dose wheel, which also sets how many entries the wheel has.
     */
    private int max;

    public MaxDialog(Context context, int max) {
        super(context, R.style.type_dialog);
        mContext = context;
        this.max = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_single_dialog);
        doseList.clear();
        //从1到max的剂量选项
        for (int i = 1; i <= max; i++) {
            doseList.add(i + "ug");
        }


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth(); // 宽度为屏幕宽度

        dialogWindow.setAttributes(lp);

        loopView = findViewById(R.id.loopView);
        final TextView tv_yes = findViewById(R.id.tv_yes);
        final TextView tv_no = findViewById(R.id.tv_no);
        loopView.setItems(doseList);
        loopView.setInitPosition(0);


        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);

    }

    public MaxDialog showDialog() {
        super.show();
        return this;
    }

    public MaxDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                // The label keeps its unit, so index 0 is reported as "1ug".
                dose = doseList.get(loopView.getSelectedItem());
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onYesButton(this, dose);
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
        /**
         * The String argument is the chosen dose label, such as "5ug".
         */
        void onYesButton(MaxDialog dialog, String max);

        void onNoButton(MaxDialog dialog);
    }
}
