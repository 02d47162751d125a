/*
 * Shows the main-screen settings page: only the layout, the back icon and the title are set.
 */
package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;

/**
 * 主屏幕设置
 */

public class ScreenActivity extends BaseActivity {
    @Override
    protected int initLayout() {
        return R.layout.activity_screen;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("主屏幕设置");
    }
}
