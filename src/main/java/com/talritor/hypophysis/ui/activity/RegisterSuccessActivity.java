/*
 * Shows the sign-up confirmation screen. Tapping the start button opens LoginActivity and closes
 * this screen.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;

/**
 * 注册成功页面
 */
public class RegisterSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_start)
    TextView tvStart;

    @Override
    protected int initLayout() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("创建用户");
    }

    /**
     * Finishing here keeps Back from the login screen from returning to this confirmation.
     */
    @OnClick(R.id.tv_start)
    public void onClick() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
