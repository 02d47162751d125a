/*
 * Shows the pump's system settings: a single on/off switch plus links to three other settings
 * screens. On start it sends a status query over BLE, and the reply tagged "80F3" sets the switch
 * and its label. A user toggle sends a "0003" write, and the reply tagged "8003" shows the outcome
 * and queries the status again. The isFirstGet flag is shared between the switch listener and the
 * reply handler, so a switch change made by code is never sent back to the pump as a new write.
 * Touches are only passed on while AppContext.bleIsLink is true.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.ble.MessageData;
import com.talritor.hypophysis.utils.ToastUtils;
import com.talritor.hypophysis.widget.AlertDialog;

import org.simple.eventbus.Subscriber;

public class DeviceSettingActivity extends BaseActivity {
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.sc_device)
    SwitchButton scDevice;
    @BindView(R.id.ll_share_setting)
    LinearLayout llShareSetting;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.ll_warning_setting)
    LinearLayout llWarningSetting;

    /**
     * True while the switch is being set by code rather than by the user. It starts true, is
     * cleared only after a "80F3" reply has been applied, and is set again when a "8003" reply
     * arrives.
     */
    boolean isFirstGet = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("泵的系统设置");
        // Asks for the current state at once, so the switch reflects the pump rather than the
        // layout default. Until the reply arrives, isFirstGet stays true and toggles are ignored.
        wrBLe("00F3", "ff");
        scDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without this guard, the setChecked calls in onBle would trigger this listener
                // and send a write that echoes the state just read.
                if (isFirstGet) return;
                if (AppContext.bleIsLink) {
                    setDevice(isChecked);
                } else {
                    ToastUtils.showLongToast(DeviceSettingActivity.this, "请连接设备后重试");
                }

            }
        });

    }

    private void setDevice(boolean isChecked) {
        if (isChecked)
            wrBLe("0003", "aa");
        else
            wrBLe("0003", "55");
        // The loading dialog stays up until a "80F3" reply is handled in onBle, which is the only
        // place that hides it.
        showDialogLoading(R.string.change);
    }

    @Subscriber(tag = "event_ble")
    public void onBle(MessageData messageData) {
        switch (messageData.getBackCode()) {
            case "8003":
                // Re-arms the guard before the follow-up query, so the setChecked from the next
                // "80F3" reply does not send another write.
                isFirstGet = true;
                if ("00".equals(messageData.getContent())) {
                    ToastUtils.showShortToast(this, "设置成功");
                    wrBLe("00F3", "ff");
                } else if ("08".equals(messageData.getContent())) {
                    ToastUtils.showShortToast(this, "请在泵上确认");
                } else {
                    AlertDialog
                            .newInstance(this, 1)
                            .setCancelAble(true)
                            .setContentText("泵已拒绝您的请求")
                            .setButtonAlertText("确定")
                            .setOnAlertDialogListener(new AlertDialog.OnAlertDialogListener() {
                                @Override
                                public void onAlertButton(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).showDialog();
                    // After a refusal, the state is queried again so the switch returns to
                    // whatever the pump actually holds.
                    wrBLe("00F3", "ff");
                }
                break;
            case "80F3":

                // Content other than "00" or "01" leaves the switch and label as they were, but
                // still clears the guard and hides the loading dialog.
                switch (messageData.getContent()) {
                    case "00":
                        scDevice.setChecked(false);
                        tvDevice.setText("Off");
                        break;
                    case "01":
                        scDevice.setChecked(true);
                        tvDevice.setText("On");
                        break;
                }
                isFirstGet = false;
                hideDialogLoading();
                break;
        }
    }

    @OnClick({R.id.ll_share_setting, R.id.ll_date, R.id.ll_warning_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share_setting:
                startActivity(new Intent(this, ShareSettingActivity.class));
                break;
            case R.id.ll_date:
                startActivity(new Intent(this, DateActivity.class));
                break;
            case R.id.ll_warning_setting:
                startActivity(new Intent(this, WarningSettingActivity.class));
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logs the coordinates of every touch, including while disconnected.
        Log.e(TAG, "dispatchTouchEvent: " + ev.getX() + "Y:" + ev.getY());
        // While disconnected, each touch shows a toast and closes the screen. Returning true
        // consumes the event, so no child view receives it.
        if (AppContext.bleIsLink) {
            return super.dispatchTouchEvent(ev);
        } else {
            ToastUtils.showLongToast(this, "蓝牙连接已断开，该页面功能无法使用，请连接设备后重试");
            finish();
        }
        return true;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_device_setting;
    }
}
