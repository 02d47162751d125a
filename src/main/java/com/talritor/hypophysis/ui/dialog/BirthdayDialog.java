/*
 * Shows a screen-wide picker pinned to the bottom of the screen, with three wheels for year, month
 * and day, and reports the choice as digit strings. onCreate fills yearList, mouthList and dayList
 * and hands them to the three LoopViews. It then sets each wheel to the iyear, imouth and iday
 * values from the constructor; without them the wheels start at the current year, month 1 and day
 * 1. A listener on the month wheel refills dayList whenever the month changes, so the day wheel
 * and onClick always read the same list instance. onClick cuts the trailing unit character off
 * each selected label and passes the digits to the OnChoiceDialogListener, which then decides when
 * to dismiss.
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
import com.talritor.hypophysis.ui.widget.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayDialog extends Dialog implements View.OnClickListener {
    /**
     * Wheel labels, rebuilt in onCreate; each label is a number followed by one unit character,
     * and onClick strips that character by position.
     */
    List<String> yearList = new ArrayList<>();
    List<String> mouthList = new ArrayList<>();
    List<String> dayList = new ArrayList<>();
    private OnChoiceDialogListener mOnChoiceDialogListener;
    private final Context mContext;
    /**
     * Last confirmed values, written in onClick just before the listener is called.
     */
    private String year = "";
    private String mouth = "";
    private String day = "";
    LoopView loopView;
    LoopView loopView1;
    LoopView loopView2;
    /**
     * Starting year for the wheel; to map to a valid index in yearList it must lie between 1965
     * and the current year.
     */
    private int iyear= Calendar.getInstance().get(Calendar.YEAR);
    private int imouth=1;
    private int iday=1;

    public BirthdayDialog(Context context) {
        super(context, R.style.type_dialog);
        mContext = context;
    }

    /**
     * month and day are 1-based, since onCreate subtracts one from each to get a wheel index.
     */
    public BirthdayDialog(Context context, int year, int mouth, int day) {
        super(context, R.style.type_dialog);
        mContext = context;
        this.iyear = year;
        this.imouth = mouth;
        this.iday = day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_birthday_dialog);
        // Clearing first means the lists hold only the entries this pass adds.
        yearList.clear();
        mouthList.clear();
        dayList.clear();
        //获取当前的年份，这样就可以动态的变化了
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Years run newest first down to 1965, so index 0 is the current year and a year's index
        // is the current year minus that year.
        for (int year1 = year; year1 >= 1965; year1--) {
            //把年份加载到数组yearList里面
            yearList.add(year1 + "年");
        }
        // Zero-padding keeps every month label at exactly two digits plus the unit, which the
        // substring in onClick relies on.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                mouthList.add("0" + i + "月");
            } else {
                mouthList.add(i + "月");
            }

        }
        // As many days as the initial month has, counted as the month wheel's listener counts them.
        int days = imouth == 2 ? 29 : (imouth == 4 || imouth == 6 || imouth == 9 || imouth == 11) ? 30 : 31;
        for (int i = 1; i <= days; i++) {
            if (i < 10) {
                dayList.add("0" + i + "日");
            } else {
                dayList.add(i + "日");
            }
        }


        // The window is pinned to the bottom and stretched to the display width; mContext is cast
        // to Activity to reach its WindowManager, so the dialog must be built with an Activity
        // context.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth(); // 宽度为屏幕宽度

        dialogWindow.setAttributes(lp);

        loopView = findViewById(R.id.loopView);
        loopView1 = findViewById(R.id.loopView1);
        loopView2 = findViewById(R.id.loopView2);
        final TextView tv_yes = findViewById(R.id.tv_yes);
        final TextView tv_no = findViewById(R.id.tv_no);
        loopView.setItems(yearList);
        loopView1.setItems(mouthList);
        loopView2.setItems(dayList);
        // A year chosen 34 years before the current one gives position 34, and yearList holds that
        // year's label at index 34.
        loopView.setInitPosition(Calendar.getInstance().get(Calendar.YEAR)-iyear);
        // Wheel indices are 0-based, so imouth 3 gives index 2, the label "03月"; iday is mapped
        // the same way.
        loopView1.setInitPosition(imouth-1);
        loopView2.setInitPosition(iday-1);

        // The wheel index is 0-based, so index 1 is February and indices 0, 2, 4, 6, 7, 9 and 11
        // are the 31-day months; the same dayList instance is refilled in place and handed back to
        // the day wheel.
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                //清除前面存在的天数
                dayList.clear();

                // 1 3 5 7 8 10 12 月是31天的，2月按29天算，其余30天
                if (loopView1.getSelectedItem() == 0 || loopView1.getSelectedItem() == 2 || loopView1.getSelectedItem() == 4
                        || loopView1.getSelectedItem() == 6 || loopView1.getSelectedItem() == 7 || loopView1.getSelectedItem() == 9 || loopView1.getSelectedItem() == 11) {

                    for (int i = 1; i < 32; i++) {
                        if (i < 10) {
                            dayList.add("0" + i + "日");
                        } else {
                            dayList.add(i + "日");
                        }
                    }

                }
                else if (loopView1.getSelectedItem() == 1) {
                        //2月29天
                        for (int i = 1; i < 30; i++) {
                            if (i < 10) {
                                dayList.add("0" + i + "日");
                            } else {
                                dayList.add(i + "日");
                            }
                        }
                }else{
                    for (int i = 1; i < 31; i++) {
                        if (i < 10) {
                            dayList.add("0" + i + "日");
                        } else {
                            dayList.add(i + "日");
                        }
                    }
                }
                // Resetting the day wheel to its first entry keeps the old index from pointing
                // past the end of a shorter list, for example day 31 after switching to a 30-day
                // month.
                loopView2.setItems(dayList);
                loopView2.setInitPosition(0);
            }
        });
        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    /**
     * Shows the dialog and returns it, so building it, setting the listener and showing it can be
     * chained.
     */
    public BirthdayDialog showDialog() {
        super.show();
        return this;
    }

    public BirthdayDialog setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        mOnChoiceDialogListener = listener;
        return this;
    }

    /**
     * Labels are cut to their digits: substring(0,4) of a year label, and substring(0,2) of a
     * zero-padded month or day label, so "07日" gives "07". If a listener is set, the dialog stays
     * open and the listener has to dismiss it; without one, either button simply closes the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                year = yearList.get(loopView.getSelectedItem()).substring(0,4);
                mouth = mouthList.get(loopView1.getSelectedItem()).substring(0,2);
                day = dayList.get(loopView2.getSelectedItem()).substring(0,2);
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onYesButton(this, year, mouth,day);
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
     * Callbacks for the two buttons; year, month and day arrive as strings of 4, 2 and 2 digits.
     */
    public interface OnChoiceDialogListener {
        void onYesButton(BirthdayDialog dialog, String  year, String mouth, String day);

        void onNoButton(BirthdayDialog dialog);
    }
}
