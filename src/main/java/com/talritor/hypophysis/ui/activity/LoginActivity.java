/*
 * Checks the phone and password entry, sends the login through the presenter, and chains a device
 * lookup before moving on to MainActivity. The loading dialog opened on the login tap stays up
 * across both requests. It is hidden only when the device answer arrives, since loginSuccess goes
 * straight into the second request. The password eye switches the input type, and the register and
 * forgot-password links open their own screens. Only login and getDeviceDetail are ever sent from
 * here, so the other LoginContract callbacks stay empty.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.entity.DeviceData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.contract.LoginContract;
import com.talritor.hypophysis.frame.model.LoginModel;
import com.talritor.hypophysis.frame.presenter.LoginPresenter;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

/**
 * 登录页面. On success the user, token and uuid are stored, then the bound pump is asked for and
 * stored before the main screen opens.
 */
public class LoginActivity extends BaseMvpActivity<LoginPresenter, LoginModel> implements LoginContract.View {

    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.iv_show_password)
    ImageView ivShowPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleText("登录");
    }

    @OnClick({R.id.iv_show_password, R.id.tv_login, R.id.tv_register, R.id.tv_forget_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_password:
                // The ImageView's selected state is the visible/hidden flag, so the icon state and
                // the input type switch together.
                ivShowPassword.setSelected(!ivShowPassword.isSelected());
                if (ivShowPassword.isSelected()) {
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the caret after the last character, for example at 8 for an eight-character
                // password, so typing carries on at the end after the switch.
                edtPassword.setSelection(edtPassword.getText().length());
                break;
            case R.id.tv_login:
                // The checks run in order and stop at the first failure: empty phone, then phone
                // format through CommUtils.isPhoneNumber, then empty password. The password is
                // checked only for being empty.
                if (TextUtils.isEmpty(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                } else if (!CommUtils.isPhoneNumber(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入密码");
                } else {
                    // This dialog is not hidden after login; it stays up until
                    // getDeviceDetailSuccess.
                    showDialogLoading(R.string.loading);
                    mPresenter.login(edtPhone.getText().toString(), edtPassword.getText().toString());
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
        }
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        showErrorView(code, msg);
    }

    @Override
    public void loginSuccess(RegisterData registerData) {
        // The session is written before the device request is made, so it stays stored whatever
        // that request returns.
        SharedPrefUtil.putObject("user_data", registerData);
        SharedPrefUtil.putValue("user_token", registerData.getToken());
        SharedPrefUtil.putValue("user_id", registerData.getUuid());
        // No hideDialogLoading here, because the loading dialog covers this second request too.
        mPresenter.getDeviceDetail();
    }

    @Override
    public void getDeviceDetailSuccess(DeviceData deviceData) {
        hideDialogLoading();
        // With no device data or an empty MAC, nothing is written, so earlier ble_* values stay,
        // and the user still goes on to MainActivity.
        if (deviceData != null && !TextUtils.isEmpty(deviceData.getDeviceMacAddr())) {
            SharedPrefUtil.putValue("ble_mac", deviceData.getDeviceMacAddr());
            SharedPrefUtil.putValue("ble_name", deviceData.getDeviceName());
            SharedPrefUtil.putValue("ble_uuid", deviceData.getUuid());
        }
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so pressing back in MainActivity
        // does not come back here.
        finish();
    }

    /**
     * These are required by LoginContract.View; this screen never sends these requests, so they do
     * nothing.
     */
    @Override
    public void sendSmsSuccess(String result) {
    }

    @Override
    public void registerSuccess(RegisterData registerData) {
    }

    @Override
    public void sendForgetPasswordSmsSuccess(String result) {
    }

    @Override
    public void forgetPasswordSuccess(RegisterData registerData) {
    }

    @Override
    public void resetPasswordSuccess(RegisterData registerData) {
    }
}
