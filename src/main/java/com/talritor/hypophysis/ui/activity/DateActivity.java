package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.utils.CommUtils;

/**
 * 日期与时间: shows the phone's date and time, which the home screen uses to tell which of the
 * pump's records belong to today. Nothing is sent to the pump from here.
 */
public class DateActivity extends BaseActivity {
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;

    @Override
    protected int initLayout() {
        return R.layout.activity_date;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("日期与时间");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time the screen comes back, "yyyy-MM-dd" and "HH:mm".
        tvDate.setText(CommUtils.getCurrentFormatDate());
        tvTime.setText(CommUtils.getCurrentFormatTime());
    }
}
