/*
 * Provides the load-more footer of the pull-to-refresh widget. It inflates view_classic_footer
 * once, and the widget then drives its label and spinner through the IFooterView callbacks as the
 * user drags up, releases and waits for loading. The drag fraction picks the pull or release
 * label, startAnim shows the loading label and spinner, and reset returns both to idle. initView
 * switches between the has-data and no-data panels separately from these states.
 */
package com.talritor.hypophysis.widget.pulltorefresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.ui.widget.MaterialProgressBar;
import com.talritor.hypophysis.widget.pulltorefresh.IFooterView;

public class ClassicFooterView extends FrameLayout implements IFooterView {

    private final Context mContext;

    private TextView refreshTextView;
    private MaterialProgressBar loadingView;
    private LinearLayout llHasData;
    private RelativeLayout rlNoData;

    /**
     * Default labels for the three states. The setters below replace them, but a new value only
     * appears when the next callback sets the text.
     */
    private String pullDownStr = "上拉加载";
    private String releaseRefreshStr = "释放立即加载";
    private String refreshingStr = "加载中";

    public ClassicFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Every constructor chains here, so the child views are looked up before any callback can
        // touch them.
        init();
    }

    public ClassicFooterView(Context context) {
        this(context, null);
    }

    public ClassicFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initView(boolean isHasData) {
        if (isHasData) {
            llHasData.setVisibility(VISIBLE);
            rlNoData.setVisibility(GONE);
        } else {
            llHasData.setVisibility(GONE);
            rlNoData.setVisibility(VISIBLE);
        }
    }

    private void init() {
        // The layout is inflated without a parent and then attached by addView, so this
        // FrameLayout holds it as its only child.
        View view = View.inflate(getContext(), R.layout.view_classic_footer, null);
        llHasData = view.findViewById(R.id.ll_has_data);
        rlNoData = view.findViewById(R.id.ll_no_data);
        refreshTextView = view.findViewById(R.id.tv_loadmore_state);
        loadingView = view.findViewById(R.id.pb_loading);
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
    public void onPullingUp(float fraction, float currentHeight, float maxDragHeight) {
        // With a fraction of exactly 1, neither branch runs and the label keeps its last text. For
        // example, 0.6 shows the pull label and 1.2 shows the release label.
        if (fraction < 1f) {
            refreshTextView.setText(pullDownStr);
        }
        if (fraction > 1f) {
            refreshTextView.setText(releaseRefreshStr);
        }
    }

    @Override
    public void startAnim(float currentHeight, float maxDragHeight) {
        refreshTextView.setText(refreshingStr);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onPullReleasing(float fraction, float currentHeight, float maxDragHeight) {
        // Only a release that ends short of the threshold clears the spinner and restores the pull
        // label. At or above 1 nothing changes here.
        if (fraction < 1f) {
            refreshTextView.setText(pullDownStr);
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void reset() {
        // Hides the spinner and restores the pull label, whatever state the drag or load left
        // behind.
        loadingView.setVisibility(GONE);
        refreshTextView.setText(pullDownStr);
    }

    @Override
    public View getView() {
        return this;
    }

}
