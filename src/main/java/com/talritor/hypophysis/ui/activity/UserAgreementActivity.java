/*
 * Shows the user agreement as a web page: a BridgeWebView with JavaScript and DOM storage enabled
 * loads the "#/gnrhsignin" route under Constants.H5_HOST. The toolbar views are bound here
 * directly, and tapping the left layout finishes the screen.
 */
package com.talritor.hypophysis.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.widget.jsbridge.BridgeWebView;

public class UserAgreementActivity extends BaseActivity {
    @BindView(R.id.webView)
    BridgeWebView webview;
    @BindView(R.id.iv_toolbar_left)
    ImageView ivToolbarLeft;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @Override
    protected int initLayout() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //设置webView只在单列中显示
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //DOM Storage Android：WebView缓存数据的存储管理功能。
        webview.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21 (Lollipop), hence the check; ALWAYS_ALLOW
        // lets an https page load http sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The address is plain string concatenation, so H5_HOST must end where the "#/" fragment
        // can follow directly.
        webview.loadUrl(Constants.H5_HOST + "#/gnrhsignin");
        tvToolbarTitle.setText("注册使用协议");
        ivToolbarLeft.setImageResource(R.mipmap.ic_back);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
