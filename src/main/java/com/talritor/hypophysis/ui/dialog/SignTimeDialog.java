/*
 * Shows a bottom-anchored, screen-wide wheel dialog listing the INTERVALS values as plain minute
 * strings, and reports the chosen value or a cancel to an optional listener. The caller builds it
 * with an Activity context, may set a listener, then calls showDialog. onCreate fills timeList
 * before handing it to the wheel, and onClick maps the wheel's selected index back into the same
 * list. Without a listener both buttons simply dismiss; with one, closing is left to the listener.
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

/**
 * Interval picker for an interval plan. Each choice is a multiple of 15 minutes that divides a
 * day (1440 minutes) and fits the pump's one-byte interval field, so a plan has a whole number of
 * doses a day. The minutes are reported without a unit, e.g. "30".
 */
public class SignTimeDialog extends Dialog implements View.OnClickListener {
    /**
     * Selectable intervals in minutes.
     */
    private static final int[] INTERVALS = {15, 30, 45, 60, 90, 120, 180, 240};
    /**
     * Index-aligned with the wheel's items, so the selected index read in onClick picks the
     * matching string.
     */
    List<String> timeList = new ArrayList<>();
    private OnChoiceDialogListener mOnChoiceDialogListener;
    private final Context mContext;
    LoopView loopView;

    public SignTimeDialog(Context context) {
        super(context, R.style.type_dialog);
        // Must be an Activity, since onCreate casts it to reach the display size.
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_single_dialog);
        // Cleared first so each run leaves exactly one entry per INTERVALS value.
        timeList.clear();
        for (int interval : INTERVALS) {
            timeList.add("" + interval);
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // Sets the window to the display width in pixels, so the bottom-gravity sheet spans the
        // screen.
        lp.width = d.getWidth(); // 宽度为屏幕宽度

        dialogWindow.setAttributes(lp);

        loopView = findViewById(R.id.loopView);
        final TextView tv_yes = findViewById(R.id.tv_yes);
        final TextView tv_no = findViewById(R.id.tv_no);
        loopView.setItems(timeList);
        // Starts on index 0, the 15-minute choice.
        loopView.setInitPosition(0);

        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    public SignTimeDialog showDialog() {
        super.show();
        return this;
    }

    public SignTimeDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                // Plain minutes: callers append "min" themselves.
                String minutes = timeList.get(loopView.getSelectedItem());
                // When a listener is set, the dialog stays open until the listener dismisses it.
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onYesButton(this, minutes);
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

    /**
     * Both callbacks receive the dialog so the listener can dismiss it.
     */
    public interface OnChoiceDialogListener {
        void onYesButton(SignTimeDialog dialog, String minutes);

        void onNoButton(SignTimeDialog dialog);
    }
}
