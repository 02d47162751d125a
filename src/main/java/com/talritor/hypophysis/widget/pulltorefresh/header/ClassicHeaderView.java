/*
 * Provides the pull-to-refresh header, which inflates view_classic_header and has Glide load the
 * ic_loading drawable into its logo image. The refresh widget drives the status label through the
 * IHeaderView callbacks. onPullingDown and onPullReleasing choose the pull or release label from
 * the drag fraction, and startAnim switches to the loading label. onFinish reports completion to
 * the widget's listener before hiding the progress bar. The labels are plain fields that the
 * setters overwrite and the callbacks read on their next call.
 */
package com.talritor.hypophysis.widget.pulltorefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.ui.widget.MaterialProgressBar;
import com.talritor.hypophysis.widget.pulltorefresh.IHeaderView;
import com.talritor.hypophysis.widget.pulltorefresh.OnAnimEndListener;

public class ClassicHeaderView extends FrameLayout implements IHeaderView {

    private final Context mContext;

    private TextView refreshTextView;
    private MaterialProgressBar progressBarView;
    private ImageView ivLogo;

    private String pullDownStr = "下拉刷新";
    private String releaseRefreshStr = "松开立即刷新";
    private String refreshingStr = "加载中";

    public ClassicHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public ClassicHeaderView(Context context) {
        this(context, null);
    }

    public ClassicHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.view_classic_header, null);
        refreshTextView = view.findViewById(R.id.tv_refresh_state);
        progressBarView = view.findViewById(R.id.pb_loading);
        ivLogo = view.findViewById(R.id.iv_logo);

        // RESOURCE stores the decoded drawable in the disk cache. Glide.with(mContext) ties the
        // request to that context's lifecycle.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(mContext).load(R.drawable.ic_loading).apply(options).into(ivLogo);
        addView(view);
    }

    public void setTextColor(int color) {
        refreshTextView.setTextColor(color);
    }

    public void setPullDownStr(String pullDownStr) {
        this.pullDownStr = pullDownStr;
    }

    public void setReleaseRefreshStr(String releaseRefreshStr) {
        this.releaseRefreshStr = releaseRefreshStr;
    }

    public void setRefreshingStr(String refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    @Override
    public void onPullingDown(float fraction, float currentHeight, float maxDragHeight) {
        // A fraction of exactly 1 matches neither test and leaves the label unchanged. For
        // example, 0.5 gives the pull label and 1.5 gives the release label.
        if (fraction < 1f) {
            refreshTextView.setText(pullDownStr);
        }
        if (fraction > 1f) {
            refreshTextView.setText(releaseRefreshStr);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float currentHeight, float maxDragHeight) {
        // A release at or past the threshold leaves the label as it is. Only a short release goes
        // back to the pull text.
        if (fraction < 1f) {
            refreshTextView.setText(pullDownStr);
        }
    }

    @Override
    public void startAnim(float currentHeight, float maxDragHeight) {
        refreshTextView.setText(refreshingStr);
        // During loading the progress bar is set to GONE as well, so only the label changes.
        progressBarView.setVisibility(GONE);
    }

    @Override
    public void onFinish(final OnAnimEndListener animEndListener) {
        // The listener is called synchronously, before the bar is hidden. A null listener throws
        // NullPointerException here.
        animEndListener.onAnimEnd();
        progressBarView.setVisibility(GONE);
    }

    @Override
    public void reset() {
        // Returns the header to idle: progress bar hidden and the pull label shown.
        progressBarView.setVisibility(GONE);
        refreshTextView.setText(pullDownStr);
    }

    @Override
    public View getView() {
        return this;
    }

}
