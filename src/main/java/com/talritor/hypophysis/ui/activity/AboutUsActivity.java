package com.talritor.hypophysis.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;

/**
 * The app's name and version, under the title its caller passes as "title" ("关于", "帮助").
 */
public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int initLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        String title = getIntent().getStringExtra("title");
        setToolbarTitleText(TextUtils.isEmpty(title) ? "关于" : title);
        tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // versionName from the manifest, e.g. "1.0.0".
            tvVersion.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setText("");
        }
    }
}
