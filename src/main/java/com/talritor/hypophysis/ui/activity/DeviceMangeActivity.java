package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.ble.BleUtils;
import com.talritor.hypophysis.frame.contract.BlueToothContract;
import com.talritor.hypophysis.frame.model.BlueToothModel;
import com.talritor.hypophysis.frame.presenter.BlueToothPresenter;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * 设备管理: scans for the pump, links to the one found and binds it to the user on the server, or
 * shows the bound pump and unbinds it. Opened with the extra "first" from the home screen.
 */
public class DeviceMangeActivity extends BaseMvpActivity<BlueToothPresenter, BlueToothModel> implements BlueToothContract.View {

    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_device_mac)
    TextView tvDeviceMac;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.tv_unbind)
    TextView tvUnbind;

    private BleDevice mFound;

    @Override
    protected int initLayout() {
        return R.layout.activity_device_mange;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("设备管理");
        showBound();
    }

    /** The bound pump with the unbind button, or the scan for one. */
    private void showBound() {
        boolean bound = !TextUtils.isEmpty(SharedPrefUtil.getValue("ble_mac", ""));
        tvDeviceName.setText(bound ? SharedPrefUtil.getValue("ble_name", "") : "未绑定设备");
        tvDeviceMac.setText(bound ? SharedPrefUtil.getValue("ble_mac", "") : "");
        tvUnbind.setVisibility(bound ? View.VISIBLE : View.GONE);
        tvScan.setVisibility(bound ? View.GONE : View.VISIBLE);
        tvBind.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_scan, R.id.tv_bind, R.id.tv_unbind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scan:
                tvScan.setText("正在搜索…");
                BleUtils.startScan(new BleUtils.ScanListener() {
                    @Override
                    public void onFound(BleDevice device) {
                        if (mFound == null) {
                            mFound = device;
                            tvDeviceName.setText(device.getBleName());
                            tvDeviceMac.setText(device.getBleAddress());
                            tvBind.setVisibility(View.VISIBLE);
                            BleUtils.stopScan();
                        }
                    }

                    @Override
                    public void onScanStop() {
                        tvScan.setText(mFound == null ? "未找到设备，重新搜索" : "重新搜索");
                    }
                });
                break;
            case R.id.tv_bind:
                showDialogLoading(R.string.get_blue);
                BleUtils.connect(mFound.getBleAddress(), new BleUtils.ConnectListener() {
                    @Override
                    public void onConnected(BleDevice device) {
                        mPresenter.getBlueToothData(device.getBleAddress(), device.getBleName(),
                                Constants.DEVICE_TYPE, getUserUuid());
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        hideDialogLoading();
                        ToastUtils.showShortToast(DeviceMangeActivity.this, "连接设备失败，请重试");
                    }
                });
                break;
            case R.id.tv_unbind:
                showDialogLoading(R.string.loading);
                mPresenter.getBlueToothUnbundle(SharedPrefUtil.getValue("ble_mac", ""), getUserUuid());
                break;
            default:
        }
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        if (mFound != null) {
            BleUtils.disconnect();
        }
        showErrorView(code, msg);
    }

    /** The server bound the pump: its address, name and uuid are kept for the app. */
    @Override
    public void getBlueToothDataSuccess(String result) {
        hideDialogLoading();
        SharedPrefUtil.putValue("ble_mac", mFound.getBleAddress());
        SharedPrefUtil.putValue("ble_name", mFound.getBleName());
        SharedPrefUtil.putValue("ble_uuid", result);
        ToastUtils.showShortToast(this, "绑定成功");
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void getBlueToothUnbundleSuccess(String result) {
        hideDialogLoading();
        BleUtils.disconnect();
        SharedPrefUtil.removeKey(new String[]{"ble_mac", "ble_name", "ble_uuid", "blue_connected"});
        ToastUtils.showShortToast(this, "已解除绑定");
        showBound();
    }
}
