/*
 * Shows a device-management screen with two rows that open the device-settings and
 * infusion-settings activities, each only while the Bluetooth link flag in AppContext is set;
 * otherwise a long toast says Bluetooth is disconnected and asks the user to connect and retry.
 */
package com.talritor.hypophysis.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseFragment;
import com.talritor.hypophysis.ui.activity.DeviceSettingActivity;
import com.talritor.hypophysis.ui.activity.InfusionSettingActivity;
import com.talritor.hypophysis.utils.ToastUtils;

public class NoticeFragment extends BaseFragment{
    @BindView(R.id.iv_toolbar_left)
    ImageView ivToolbarLeft;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.center_layout)
    LinearLayout centerLayout;
    @BindView(R.id.iv_toolbar_right)
    ImageView ivToolbarRight;
    @BindView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @BindView(R.id.right_layout)
    LinearLayout rightLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @Override
    protected int initLayout() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View mRoot) {
        // The title reads as device management, and the left toolbar icon is hidden on this
        // screen.
        tvToolbarTitle.setText("设备管理");
        ivToolbarLeft.setVisibility(View.GONE);
    }

    /**
     * Reached through the binding's debounced listeners for the two row ids. AppContext.bleIsLink
     * is read at click time, so a link that drops after the screen opens still blocks navigation;
     * any other id falls to default and does nothing.
     */
    @OnClick({R.id.ll_setting,R.id.ll_input})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_setting://设备设置
                if (AppContext.bleIsLink){
                    startActivity(new Intent(mContext,DeviceSettingActivity.class));
                }else {
                    ToastUtils.showLongToast(mContext,"蓝牙已断开，请连接设备后重试");
                }
                break;
            case R.id.ll_input://输液设置
                if (AppContext.bleIsLink){
                    startActivity(new Intent(mContext,InfusionSettingActivity.class));
                }else {
                    ToastUtils.showLongToast(mContext,"蓝牙已断开，请连接设备后重试");
                }
                break;
            default:
                break;
        }
    }
}
