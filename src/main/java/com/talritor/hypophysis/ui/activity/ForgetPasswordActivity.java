/*
 * Handles a forgotten password. A phone number gets an SMS code through the LoginPresenter, and a
 * new password is then submitted with that code. The flow must go send-code then change: the
 * countdown on the send button starts only after the presenter reports the SMS was sent, and a
 * successful reset closes the screen. Input is checked on the client first, and each failed check
 * stops with a toast. The other LoginContract.View callbacks are left empty here.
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
import com.talritor.hypophysis.utils.CountDownTimerUtils;
import com.talritor.hypophysis.utils.ToastUtils;

public class ForgetPasswordActivity extends BaseMvpActivity<LoginPresenter, LoginModel> implements LoginContract.View {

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
    @BindView(R.id.edt_sms)
    EditText edtSms;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.tv_change)
    TextView tvChange;

    /**
     * Created only after a code has been sent, so it may be null when onDestroy runs.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("忘记密码");
        // Caps both password fields at 19 characters. setFilters replaces any filters the layout
        // declared on these fields.
        edtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        edtPasswordAgain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void sendSmsSuccess(String msg) {

    }

    @Override
    public void registerSuccess(RegisterData registerData) {

    }

    @Override
    public void loginSuccess(RegisterData registerData) {

    }

    @Override
    public void resetPasswordSuccess(RegisterData registerData) {

    }

    @Override
    public void sendForgetPasswordSmsSuccess(String msg) {
        // Counts down 60000 ms in 1000 ms ticks, which is 60 ticks on tvSendSms. Sending a code
        // again creates a new timer without cancelling the previous one.
        countDownTimerUtils = new CountDownTimerUtils(this, tvSendSms, 60000, 1000);
        countDownTimerUtils.start();
        ToastUtils.showShortToast(this, "验证码已发送");
    }

    @Override
    public void forgetPasswordSuccess(RegisterData registerData) {
        ToastUtils.showShortToast(this, "密码修改成功！");
        finish();
    }

    @Override
    public void getDeviceDetailSuccess(DeviceData data) {

    }

    @Override
    public void showErrorMsg(int flag, String errorMsg) {
        // Hands the presenter's error to the base class's error view.
        showErrorView(flag, errorMsg);
    }

    @OnClick({R.id.iv_show_password, R.id.iv_show_password_again, R.id.tv_send_sms, R.id.tv_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_password:
                // The icon's selected state is the single record of whether the password is shown.
                // Toggling it picks one of the two input types.
                ivShowPassword.setSelected(!ivShowPassword.isSelected());
                if (ivShowPassword.isSelected()) {
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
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

            case R.id.tv_send_sms:
                // Checks only the phone number before asking for a code: first that it is empty,
                // then that it is invalid, with a separate toast for each.
                if (TextUtils.isEmpty(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "手机号不能为空");
                    return;
                } else if (!CommUtils.isPhoneNumber(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                mPresenter.sendForgetPasswordSms(edtPhone.getText().toString());
                break;
            case R.id.tv_change:
                // Checks run in a fixed order and stop at the first failure. For example, with
                // matching valid passwords but an empty phone, the toast shown is the empty-phone
                // one and the SMS code is never checked.
                if (TextUtils.isEmpty(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入新密码");
                    return;
                } else if (!CommUtils.isPassword(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "不符合密码规范");
                    return;
                } else if (TextUtils.isEmpty(edtPasswordAgain.getText().toString())) {
                    ToastUtils.showShortToast(this, "请再次输入新密码");
                    return;
                } else if (!edtPassword.getText().toString().equals(edtPasswordAgain.getText().toString())) {
                    ToastUtils.showShortToast(this, "两次输入的密码不一致！");
                    return;
                } else if (TextUtils.isEmpty(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "手机号不能为空");
                    return;
                } else if (!CommUtils.isPhoneNumber(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                } else if (TextUtils.isEmpty(edtSms.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入验证码");
                    return;
                }
                // Both password fields are sent, along with phone and code. Success arrives
                // through forgetPasswordSuccess.
                mPresenter.forgetPassword(edtPassword.getText().toString(), edtPasswordAgain.getText().toString(), edtPhone.getText().toString(), edtSms.getText().toString());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer ticks on tvSendSms after the screen is gone.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
        super.onDestroy();
    }
}
