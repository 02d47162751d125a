/*
 * Screen for the sharing settings: six switches and a time row mirror values kept in
 * SharedPrefUtil. Each value is read once when the view is built and written back on every change,
 * with no separate save step. Each switch owns one boolean key that defaults to true when absent,
 * and the time row owns "share_time", which defaults to "00:00". Touches pass through only while
 * AppContext.bleIsLink is true; otherwise the screen hands back to MainActivity. SplashActivity
 * removes the same keys when no user is logged in, so they return to their defaults after a fresh
 * login.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.ui.dialog.AllTimeDialog;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

public class ShareSettingActivity extends BaseActivity {


    /**
     * Each label TextView pairs with the switch after it; of these labels only tvTime is written
     * here, showing the stored share time.
     */
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.sc_share)
    SwitchButton scShare;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.tv_warning)
    TextView tvWarning;
    @BindView(R.id.sc_warning)
    SwitchButton scWarning;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.sc_device)
    SwitchButton scDevice;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.sc_data)
    SwitchButton scData;
    @BindView(R.id.tv_input_history)
    TextView tvInputHistory;
    @BindView(R.id.sc_input_history)
    SwitchButton scInputHistory;
    @BindView(R.id.tv_warning_history)
    TextView tvWarningHistory;
    @BindView(R.id.sc_warning_history)
    SwitchButton scWarningHistory;

    @Override
    protected int initLayout() {
        return R.layout.activity_share_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("同步设置");
        // The states are restored with setChecked before any listener is attached, so restoring
        // fires no callback and writes nothing back; attaching the listeners first would rewrite
        // each key with its own value.
        scShare.setChecked(SharedPrefUtil.getValue("share_item_setting", true));
        scWarning.setChecked(SharedPrefUtil.getValue("warning_setting", true));
        // scDevice is stored under "share_setting" and scData under "share_input"; the key string,
        // not the field name, links a switch to its stored value.
        scDevice.setChecked(SharedPrefUtil.getValue("share_setting", true));
        scData.setChecked(SharedPrefUtil.getValue("share_input", true));
        scInputHistory.setChecked(SharedPrefUtil.getValue("share_input_history", true));
        scWarningHistory.setChecked(SharedPrefUtil.getValue("share_warning_history", true));
        // A missing time shows as 00:00; a stored time is shown as text, with no parsing.
        tvTime.setText(SharedPrefUtil.getValue("share_time", "00:00"));
        // Each listener writes its switch's new state on every toggle, under the same key it was
        // read from.
        scShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtil.putValue("share_item_setting",isChecked);
            }
        });
        scWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtil.putValue("warning_setting",isChecked);
            }
        });
        scDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtil.putValue("share_setting",isChecked);
            }
        });
        scData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtil.putValue("share_input",isChecked);
            }
        });
        scInputHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtil.putValue("share_input_history",isChecked);
            }
        });
        scWarningHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtil.putValue("share_warning_history",isChecked);
            }
        });
        // Each tap on the time row opens a fresh AllTimeDialog; only its yes button changes
        // anything.
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllTimeDialog dialog = new AllTimeDialog(ShareSettingActivity.this);
                dialog.setOnChoiceDialogListener(new AllTimeDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(AllTimeDialog dialog, String hour, String min) {
                        // The label and the stored value get the same hour:min text, so if the
                        // dialog passes "08" and "30" both become "08:30", and reopening the
                        // screen shows what was picked.
                        tvTime.setText(hour+":"+min);
                        SharedPrefUtil.putValue("share_time",hour+":"+min);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNoButton(AllTimeDialog dialog) {
                        // Cancel leaves both the label and the stored time untouched.
                        dialog.dismiss();
                    }
                });
                dialog.showDialog();
            }
        });
    }

    /**
     * Every touch is gated on AppContext.bleIsLink. When it is false, the event is consumed by
     * returning true; the first one shows a toast, starts MainActivity and finishes this screen,
     * so no setting can be changed while disconnected.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (AppContext.bleIsLink) {
            return super.dispatchTouchEvent(event);
        } else {
            // isFinishing() stays true after finish(), so touches that arrive before the screen
            // closes are swallowed without a second toast or a second MainActivity start.
            if (!isFinishing()) {
                ToastUtils.showLongToast(ShareSettingActivity.this, "蓝牙连接已断开，该页面功能无法使用，请连接设备后重试");
                startActivity(new Intent(ShareSettingActivity.this, MainActivity.class));
                finish();
            }
            return true;
        }
    }
}
