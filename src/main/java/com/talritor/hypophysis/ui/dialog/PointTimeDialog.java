/*
 * A bottom-anchored, full-width dialog with two wheels that passes the chosen hour and
 * quarter-hour labels to a listener. The lists are built in onCreate and read by index in onClick,
 * so the wheel positions and list indexes must stay in step. Callers chain
 * setOnChoiceDialogListener and showDialog. With a listener set, both buttons leave closing the
 * dialog to it.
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
 * Time point picker: an hour wheel (00 to 23) and a quarter-hour wheel (00, 15, 30, 45), so every
 * pick falls on one of the 96 fifteen-minute points of a day.
 */
public class PointTimeDialog extends Dialog implements View.OnClickListener {
    /**
     * Empty until onCreate runs, which happens on the first show.
     */
    List<String> hourList = new ArrayList<>();
    List<String> minList = new ArrayList<>();
    private OnChoiceDialogListener mOnChoiceDialogListener;
    /**
     * Used only to reach the Activity's window manager for the screen width.
     */
    private final Context mContext;
    LoopView loopView;
    LoopView loopView1;

    public PointTimeDialog(Context context) {
        super(context, R.style.type_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_alltime_dialog);
        // Cleared first, so a repeated onCreate does not add a second set of labels.
        hourList.clear();
        minList.clear();
        // Two-digit labels: 7 becomes "07".
        for (int i = 0; i < 24; i++) {
            hourList.add(i < 10 ? "0" + i : "" + i);
        }
        //每15分钟一个时间点
        minList.add("00");
        minList.add("15");
        minList.add("30");
        minList.add("45");

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Requires an Activity context; other Context types fail the cast.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth(); // 宽度为屏幕宽度

        // setAttributes makes the window apply the bottom placement and the changed width.
        dialogWindow.setAttributes(lp);

        loopView = findViewById(R.id.loopView);
        loopView1 = findViewById(R.id.loopView1);
        final TextView tv_yes = findViewById(R.id.tv_yes);
        final TextView tv_no = findViewById(R.id.tv_no);
        // The wheels show the lists by position, so getSelectedItem in onClick indexes straight
        // into these same lists.
        loopView.setItems(hourList);
        loopView1.setItems(minList);
        // Both wheels start on "00", so an untouched pick is 00:00.
        loopView.setInitPosition(0);
        loopView1.setInitPosition(0);

        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    /**
     * Returns this so it chains after setOnChoiceDialogListener; the first show runs onCreate,
     * which builds the lists.
     */
    public PointTimeDialog showDialog() {
        super.show();
        return this;
    }

    /**
     * Set it before showing; with a null listener both buttons simply dismiss.
     */
    public PointTimeDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                // The labels go out as shown, e.g. "08" and "45"; the caller parses them.
                String hour = hourList.get(loopView.getSelectedItem());
                String min = minList.get(loopView1.getSelectedItem());
                // With a listener set, the dialog stays open until the listener dismisses it.
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onYesButton(this, hour, min);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_no:
                // Cancel follows the same rule: the listener decides, otherwise the dialog closes.
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onNoButton(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * hour and min are the two-digit labels, for example "13" and "30" for 13:30.
     */
    public interface OnChoiceDialogListener {
        void onYesButton(PointTimeDialog dialog, String hour, String min);

        void onNoButton(PointTimeDialog dialog);
    }
}
