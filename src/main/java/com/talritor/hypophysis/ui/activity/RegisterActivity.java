/*
 * Runs the account sign-up screen. initView sets up the toolbar and caps both password fields, and
 * onClick handles every bound tap. The send-code tap checks the phone number and asks the
 * presenter to send an SMS. The register tap checks all fields in a fixed order, then calls the
 * presenter's register. The presenter answers through the LoginContract.View callbacks:
 * sendSmsSuccess starts a countdown on the send button, registerSuccess moves on to the success
 * screen, showErrorMsg shows the error view, and onDestroy cancels any running countdown.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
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

/**
 * 注册
 */
public class RegisterActivity extends BaseMvpActivity<LoginPresenter, LoginModel> implements LoginContract.View {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.iv_show_password)
    ImageView ivShowPassword;
    @BindView(R.id.edt_password_again)
    EditText edtPasswordAgain;
    @BindView(R.id.iv_show_password_again)
    ImageView ivShowPasswordAgain;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.edt_sms)
    EditText edtSms;
    @BindView(R.id.ckb_agreement)
    CheckBox ckbAgreement;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    /**
     * Links to the two agreement pages; tapping either one opens the matching agreement activity
     * from onClick.
     */
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;
    @BindView(R.id.tv_privacy_agreement)
    TextView tv_privacy_agreement;

    /**
     * Holds the latest countdown on tvSendSms. It is null until the first successful SMS send, and
     * onDestroy sets it back to null.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected int initLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("创建用户");

        SpannableString span = new SpannableString("同意");
        tv_agreement.setText("”注册使用协议”");
        tv_privacy_agreement.setText("”隐私权政策”");
        span.setSpan(new UnderlineSpan(), 2, span.length(), 0);
        ckbAgreement.setText(span);


        // LengthFilter(19) stops the field from accepting more than 19 characters, so longer
        // pasted or typed input is cut off before CommUtils.isPassword ever sees it.
        edtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        edtPasswordAgain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

    }

    @OnClick({R.id.iv_show_password,
            R.id.iv_show_password_again,
            R.id.tv_send_sms,
            R.id.tv_register, R.id.tv_agreement, R.id.tv_privacy_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_password:
                // The icon's selected state records whether the password is shown: selected means
                // plain text, unselected means masked.
                ivShowPassword.setSelected(!ivShowPassword.isSelected());
                if (ivShowPassword.isSelected()) {
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the cursor back to the end of the text after the input type changes, so
                // typing continues where it left off.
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
                // The code is requested only for a non-empty phone number that passes
                // CommUtils.isPhoneNumber; each failure shows a toast and returns without calling
                // the presenter.
                if (TextUtils.isEmpty(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "手机号不能为空");
                    return;
                }
                if (!CommUtils.isPhoneNumber(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                // The countdown is not started here; it starts only in sendSmsSuccess, after the
                // presenter reports the SMS was sent.
                mPresenter.sendSms(edtPhone.getText().toString());
                break;
            case R.id.tv_register:
                // Checks run in order and stop at the first failure with its own toast: name,
                // password presence, password rule, repeat presence, match, phone presence, phone
                // format, code, then agreement. For example, an empty name with a bad phone
                // reports only the name.
                if (TextUtils.isEmpty(edtName.getText().toString())) {
                    ToastUtils.showShortToast(this, "用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "密码不能为空");
                    return;
                }
                if (!CommUtils.isPassword(edtPassword.getText().toString())) {
                    ToastUtils.showShortToast(this, "不符合密码规范");
                    return;
                }
                if (TextUtils.isEmpty(edtPasswordAgain.getText().toString())) {
                    ToastUtils.showShortToast(this, "请再次输入密码");
                    return;
                }
                // Compares the two password strings exactly, so a trailing space in one field
                // counts as a mismatch.
                if (!edtPassword.getText().toString().equals(edtPasswordAgain.getText().toString())) {
                    ToastUtils.showShortToast(this, "两次输入的密码不一致！");
                    return;
                }
                if (TextUtils.isEmpty(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "手机号不能为空");
                    return;
                }
                if (!CommUtils.isPhoneNumber(edtPhone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(edtSms.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入验证码");
                    return;
                }

                if (!ckbAgreement.isChecked()) {
                    ToastUtils.showShortToast(this, "请查看并同意注册使用协议与隐私权政策");
                    return;
                }

                // Argument order is name, phone, an empty string, password, then the SMS code,
                // matching the presenter's register parameters.
                mPresenter.register(edtName.getText().toString(), edtPhone.getText().toString(), "", edtPassword.getText().toString(), edtSms.getText().toString());
                break;

            case R.id.tv_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;

            case R.id.tv_privacy_agreement:
                startActivity(new Intent(this, SecretAgreementActivity.class));
                break;

        }
    }

    /**
     * Left empty; this screen only ever triggers sendSms and register, so the other contract
     * callbacks have nothing to do here.
     */
    @Override
    public void loginSuccess(RegisterData data) {

    }

    @Override
    public void registerSuccess(RegisterData data) {
        // Finishing after the start removes the filled-in form from the back stack, so Back from
        // the success screen does not return to it.
        startActivity(new Intent(this, RegisterSuccessActivity.class));
        finish();
    }

    @Override
    public void forgetPasswordSuccess(RegisterData data) {

    }

    @Override
    public void resetPasswordSuccess(RegisterData registerData) {

    }

    @Override
    public void getDeviceDetailSuccess(DeviceData deviceData) {

    }

    @Override
    public void sendSmsSuccess(String data) {
        // 60000 ms total with a 1000 ms tick gives sixty one-second updates on tvSendSms before
        // the countdown ends.
        countDownTimerUtils = new CountDownTimerUtils(this, tvSendSms, 60000L, 1000L);
        countDownTimerUtils.start();
        ToastUtils.showShortToast(this, "验证码已发送");
    }

    @Override
    public void sendForgetPasswordSmsSuccess(String data) {

    }

    @Override
    public void showErrorMsg(int errorCode, String msg) {
        showErrorView(errorCode, msg);
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown before the activity is torn down, so it no longer ticks against
        // tvSendSms after the screen is gone.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
        super.onDestroy();
    }
}
