/*
 * Shows a static notice screen using the activity_notice layout, with a back icon and the title 通知
 * set on the base toolbar.
 */
package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;

public class NoticeActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("通知");
    }
}
