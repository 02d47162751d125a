/*
 * Changes the account password through the LoginPresenter supplied by the MVP base class. On
 * submit, the fields are checked in a fixed order and only the first failure is shown as a toast.
 * When all checks pass, resetPassword is called, and resetPasswordSuccess then shows a toast and
 * closes the screen. The two eye icons toggle the visibility of the new-password fields, using
 * their selected state as the flag. Of the LoginContract.View callbacks, only showErrorMsg and
 * resetPasswordSuccess do anything here.
 */
package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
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
import com.talritor.hypophysis.utils.ToastUtils;

public class ChangePasswordActivity extends BaseMvpActivity<LoginPresenter, LoginModel> implements LoginContract.View {

    @BindView(R.id.edt_old)
    EditText edtOld;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.iv_show_password)
    ImageView ivShowPassword;
    @BindView(R.id.edt_password_again)
    EditText edtPasswordAgain;
    @BindView(R.id.iv_show_password_again)
    ImageView ivShowPasswordAgain;
    @BindView(R.id.tv_change)
    TextView tvChange;

    @Override
    protected int initLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("修改密码");
        // Caps both new-password fields at 19 characters; the old-password field has no such cap
        // here.
        edtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        edtPasswordAgain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
    }

    @OnClick({R.id.iv_show_password, R.id.iv_show_password_again, R.id.tv_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_password:
                // The icon's selected flag holds the current mode: selected means plain text.
                ivShowPassword.setSelected(!ivShowPassword.isSelected());
                if (ivShowPassword.isSelected()) {
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the cursor at the end of the typed text after the input type changes.
                edtPassword.setSelection(edtPassword.getText().length());
                break;
            case R.id.iv_show_password_again:
                ivShowPasswordAgain.setSelected(!ivShowPasswordAgain.isSelected());
                if (ivShowPasswordAgain.isSelected()) {
                    edtPasswordAgain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edtPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                edtPasswordAgain.setSelection(edtPasswordAgain.getText().length());
                break;
            case R.id.tv_change:
                // The check order is: old password present, new password present, new password
                // passes CommUtils.isPassword, confirmation present, and confirmation equal to the
                // new password. A mismatch is reported only when all earlier checks pass.
                if (TextUtils.isEmpty(edtOld.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入旧密码");
                } else if (TextUtils.isEmpty(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入新密码");
                } else if (!CommUtils.isPassword(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "不符合密码规范");
                } else if (TextUtils.isEmpty(edtPasswordAgain.getText().toString())) {
                    ToastUtils.showShortToast(this, "请再次输入新密码");
                } else if (!edtPasswordAgain.getText().toString().equals(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "两次输入的密码不一致");
                } else {
                    // Arguments go in the order new password, old password, confirmation.
                    mPresenter.resetPassword(edtPassword.getText().toString(), edtOld.getText().toString()
                            , edtPasswordAgain.getText().toString());
                }
                break;
            default:
        }
    }

    @Override
    public void showErrorMsg(int status, String error) {
        // Errors from the presenter go to the base class's error view along with their status.
        showErrorView(status, error);
    }

    @Override
    public void sendSmsSuccess(String msg) {

    }

    public void sendPasSuccess(String msg) {

    }

    @Override
    public void resetPasswordSuccess(RegisterData data) {
        // Reached through the presenter after a successful reset; finishing returns to the
        // previous screen.
        ToastUtils.showShortToast(this, "密码修改成功！");
        finish();
    }

    @Override
    public void loginSuccess(RegisterData data) {

    }

    @Override
    public void getDeviceDetailSuccess(DeviceData deviceData) {

    }

    @Override
    public void sendForgetPasswordSmsSuccess(String msg) {

    }

    @Override
    public void registerSuccess(RegisterData data) {

    }

    @Override
    public void forgetPasswordSuccess(RegisterData data) {

    }
}
