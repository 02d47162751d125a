/*
 * Shows a screen-wide picker pinned to the bottom of the screen, with one wheel of five fixed
 * concentration labels, and reports the chosen label. onCreate builds concentrationList, sizes the
 * window, and feeds the list to the LoopView with the first entry selected. onClick maps the
 * wheel's selected index back into the same list. If an OnChoiceDialogListener is set, both
 * buttons only call it and leave dismissal to it; without one, either button just closes the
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

public class ConcentrationDialog extends Dialog implements View.OnClickListener {
    List<String> concentrationList = new ArrayList<>();
    private OnChoiceDialogListener mOnChoiceDialogListener;
    private final Context mContext;
    private String concentration = "";
    LoopView loopView;

    public ConcentrationDialog(Context context) {
        super(context, R.style.type_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_single_dialog);
        // Clearing before adding keeps the list at exactly these five entries, matching wheel
        // indices 0 to 4.
        concentrationList.clear();
        //可选的浓度
        concentrationList.add("100ug/ml");
        concentrationList.add("200ug/ml");
        concentrationList.add("300ug/ml");
        concentrationList.add("400ug/ml");
        concentrationList.add("500ug/ml");


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // mContext is cast to Activity to reach its display, so the dialog must be created with an
        // Activity context.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth(); // 宽度为屏幕宽度

        dialogWindow.setAttributes(lp);

        loopView = findViewById(R.id.loopView);
        final TextView tv_yes = findViewById(R.id.tv_yes);
        final TextView tv_no = findViewById(R.id.tv_no);
        loopView.setItems(concentrationList);
        loopView.setInitPosition(0);


        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);

    }

    public ConcentrationDialog showDialog() {
        super.show();
        return this;
    }

    public ConcentrationDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                // The label is passed whole, unit included; index 2, for example, gives
                // "300ug/ml".
                concentration = concentrationList.get(loopView.getSelectedItem());
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onYesButton(this, concentration);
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
        void onYesButton(ConcentrationDialog dialog, String concentration);

        void onNoButton(ConcentrationDialog dialog);
    }
}
