/*
 * Shows one on/off switch for a pump setting held in AppContext.stillMode and keeps it in step
 * with the pump over Bluetooth. On open it sends the 00F6 query. The 80F6 reply sets the switch,
 * the label and stillMode, then clears isWaiting so user toggles take effect. A user toggle writes
 * 0005 with 01 or 00 and shows a loading dialog. The 8005 reply re-queries or reports a problem,
 * and sets isWaiting again, so the setChecked call in the next 80F6 reply does not send another
 * write. While Bluetooth is not linked, any touch sends the user back to MainActivity.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.ble.MessageData;
import com.talritor.hypophysis.utils.ToastUtils;
import com.talritor.hypophysis.widget.AlertDialog;

import org.simple.eventbus.Subscriber;

public class WarningSettingActivity extends BaseActivity {
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.sc_share)
    SwitchButton scShare;
    /**
     * Starts true, so the listener ignores changes until the first 80F6 reply. It is true again
     * after each 8005 reply until the next 80F6 reply arrives.
     */
    boolean isWaiting = true;

    @Override
    protected int initLayout() {
        return R.layout.activity_warning_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("报警设置");
        // query the current setting from the pump
        wrBLe("00F6", "ff");
        scShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls from the 80F6 handler fire this listener too, and they happen
                // while isWaiting is still true. Returning here keeps a displayed pump state from
                // being written back to the pump.
                if (isWaiting) {
                    return;
                }
                if (isChecked) {
                    // AppContext.stillMode is updated before the pump answers; the 80F6 reply then
                    // sets it to what the pump holds.
                    AppContext.stillMode = true;
                    wrBLe("0005", "01");
                } else {
                    AppContext.stillMode = false;
                    wrBLe("0005", "00");
                }
                showDialogLoading(R.string.change);
            }
        });
    }

    /**
     * Receives Bluetooth replies posted with tag event_ble. Only back codes 8005 and 80F6 are
     * acted on; any other code matches no case.
     */
    @Subscriber(tag = "event_ble")
    public void onBle(MessageData messageData) {
        String type = messageData.getBackCode();
        switch (type) {
            case "8005":
                // 00 means accepted, so the pump is queried again and its 80F6 reply sets the
                // switch to what the pump now holds.
                if ("00".equals(messageData.getContent())) {
                    ToastUtils.showShortToast(this, "设置成功");
                    wrBLe("00F6", "ff");
                } else if ("08".equals(messageData.getContent())) {
                    ToastUtils.showShortToast(this, "请在泵上确认");
                } else {
                    // Any other content is a refusal. The follow-up query sets the switch back to
                    // the pump's real state.
                    AlertDialog.newInstance(this, 1)
                            .setCancelAble(true)
                            .setContentText("泵已拒绝您的请求")
                            .setButtonAlertText("确定")
                            .setOnAlertDialogListener(new AlertDialog.OnAlertDialogListener() {
                                @Override
                                public void onAlertButton(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .showDialog();
                    hideDialogLoading();
                    wrBLe("00F6", "ff");
                }
                isWaiting = true;
                break;
            case "80F6":
                switch (messageData.getContent()) {
                    case "00":
                        AppContext.stillMode = false;
                        scShare.setChecked(false);
                        tvShare.setText("Off");
                        break;
                    case "01":
                        AppContext.stillMode = true;
                        scShare.setChecked(true);
                        tvShare.setText("On");
                        break;
                    // Content other than 00 or 01 leaves the switch unchanged, but still hides the
                    // loading dialog and re-enables the listener.
                    default:
                        break;
                }
                hideDialogLoading();
                isWaiting = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not linked, the touch is consumed by returning true. The isFinishing check makes
        // only the first such touch show the toast and start MainActivity.
        if (AppContext.bleIsLink) {
            return super.dispatchTouchEvent(ev);
        } else {
            if (!isFinishing()) {
                ToastUtils.showLongToast(this, "蓝牙连接已断开，该页面功能无法使用，请连接设备后重试");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            return true;
        }
    }
}
