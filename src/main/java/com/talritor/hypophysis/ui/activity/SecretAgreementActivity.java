/*
 * Shows the privacy policy as a web page inside a BridgeWebView. initView turns on JavaScript and
 * DOM storage, fits the page to a single column, and loads the policy page. It also sets the
 * custom toolbar's title and back icon, and makes the toolbar's left area close the screen.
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

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.widget.jsbridge.BridgeWebView;

public class SecretAgreementActivity extends BaseActivity {
    @BindView(R.id.iv_toolbar_left)
    ImageView ivToolbarLeft;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.webView)
    BridgeWebView webview;

    @Override
    protected int initLayout() {
        return R.layout.activity_secret_agreement;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webview.getSettings().setJavaScriptEnabled(true);

        // Overview mode starts the page zoomed out to fit the screen width, and single-column
        // layout reflows the text to that width.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webview.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview.loadUrl("http://privacy.example/h2.html");

        tvToolbarTitle.setText("隐私权政策");
        ivToolbarLeft.setImageResource(R.mipmap.ic_back);

        // The whole left layout, not just the icon, takes the tap and closes the activity.
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
