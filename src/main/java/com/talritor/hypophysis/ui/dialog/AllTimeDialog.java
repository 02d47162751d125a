/*
 * Shows a screen-wide dialog anchored to the bottom, with two wheel pickers for hour and minute,
 * and returns the picked pair as zero-padded strings. onCreate fills the two label lists, sizes
 * the window, loads the lists into the LoopViews at position 0, and hooks up the yes and no
 * buttons. On yes, onClick maps each wheel's selected index back into its list and passes both
 * strings to the listener; without a listener, either button only dismisses the dialog.
 */
package com.talritor.hypophysis.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.ui.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class AllTimeDialog extends Dialog implements View.OnClickListener {


    LoopView loopView;
    LoopView loopView1;
    List<String> hourList =new ArrayList<>();
    List<String> minuteList =new ArrayList<>();
    private OnChoiceDialogListener mOnChoiceDialogListener;
    private final Context mContext;
    /**
     * Holds the last values sent on yes; both stay empty until then.
     */
    private String hour="";
    private String minute="";


    public AllTimeDialog(Context context) {
        super(context, R.style.type_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alltime_dialog);
        // Clearing first keeps the lists at 24 and 60 entries if onCreate runs again on this
        // instance.
        hourList.clear();
        minuteList.clear();
        // Labels are zero-padded to two digits: 7 becomes "07" and 23 stays "23". hourList gets 00
        // to 23, and minuteList gets 00 to 59.
        for (int i = 0; i < 24; i++) {
            if (i<10){
                hourList.add("0"+i);
            }else {
                hourList.add(""+i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i<10){
                minuteList.add("0"+i);
            }else {
                minuteList.add(""+i);
            }
        }

        Window mWindow = getWindow();
        WindowManager.LayoutParams mAttributes = mWindow.getAttributes();
        mWindow.setGravity(Gravity.BOTTOM);
        // The cast requires the dialog to be created with an Activity context; the window width is
        // set to the full display width.
        mAttributes.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        mWindow.setAttributes(mAttributes);

         loopView = findViewById(R.id.loopView);
         loopView1 = findViewById(R.id.loopView1);
         TextView tvYes = findViewById(R.id.tv_yes);
         TextView tvNo = findViewById(R.id.tv_no);
        loopView.setItems(hourList);
        loopView1.setItems(minuteList);
        // Both wheels start on index 0, which is the label 00.
        loopView.setInitPosition(0);
        loopView1.setInitPosition(0);
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);

    }

    public AllTimeDialog showDialog(){
        super.show();
        return this;
    }

    public AllTimeDialog setOnChoiceDialogListener(OnChoiceDialogListener onChoiceDialogListener) {
        mOnChoiceDialogListener = onChoiceDialogListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yes:
                // The selected index is read from each wheel and looked up in the same list that
                // wheel was given, so index 7 yields 07 and index 23 yields 23.
                hour = hourList.get(loopView.getSelectedItem());
                minute = minuteList.get(loopView1.getSelectedItem());
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onYesButton(this, hour,minute);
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
        void onYesButton(AllTimeDialog dialog, String hour, String minute);

        void onNoButton(AllTimeDialog dialog);
    }
}
