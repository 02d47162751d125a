/*
 * Stacks a header, the content and a footer vertically; the header and footer start at height 0
 * and are opened by changing their layout height. onInterceptTouchEvent takes over a vertical drag
 * once it passes the touch slop while the content is at its top or end. onTouchEvent then sizes
 * the header or footer, and on release either starts a refresh or load or collapses it. While a
 * refresh or load runs no drag is taken over, so the listener must call finishRefresh or
 * finishLoadMore before pulling works again.
 */
package com.talritor.hypophysis.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.talritor.hypophysis.widget.pulltorefresh.footer.ClassicFooterView;
import com.talritor.hypophysis.widget.pulltorefresh.header.ClassicHeaderView;

/**
 * Holds one scrolling view: pulled down at its top it refreshes, pulled up at its end it loads
 * more (when enabled). The header and footer show the pull's state until finishRefresh or
 * finishLoadMore.
 */
public class RefreshLayout extends LinearLayout {

    private final IHeaderView mHeader;
    private final IFooterView mFooter;
    private final float mMaxHeight;
    private final int mTouchSlop;
    private View mContent;
    private OnRefreshListener mListener;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mPullingDown;
    private float mDownY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60dp serves both as the height a pull must reach to trigger and as the open height while
        // refreshing or loading.
        mMaxHeight = 60 * context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ClassicHeaderView(context);
        mFooter = new ClassicFooterView(context);
        mFooter.initView(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first inflated child is used as content; it gets height 0 and weight 1 so it
        // fills whatever the header and footer leave. Without a child, no pull is ever taken over.
        mContent = getChildAt(0);
        if (mContent != null) {
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void startRefresh() {
        mRefreshing = true;
        setHeight(mHeader.getView(), mMaxHeight);
        mHeader.startAnim(mMaxHeight, mMaxHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        mLoadingMore = true;
        setHeight(mFooter.getView(), mMaxHeight);
        mFooter.startAnim(mMaxHeight, mMaxHeight);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    public void finishRefresh() {
        mRefreshing = false;
        // The header closes only when its finishing animation reports its end, while the footer
        // below closes at once.
        mHeader.onFinish(() -> {
            setHeight(mHeader.getView(), 0);
            mHeader.reset();
        });
    }

    public void finishLoadMore() {
        mLoadingMore = false;
        mFooter.onFinish();
        setHeight(mFooter.getView(), 0);
        mFooter.reset();
    }

    private boolean canPullDown() {
        return mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // A downward drag counts only at the top, where the content cannot scroll up, and an
            // upward drag only at the end with load more enabled. mPullingDown records which one
            // for onTouchEvent.
            if (dy > mTouchSlop && canPullDown()) {
                mPullingDown = true;
                return true;
            }
            if (dy < -mTouchSlop && canPullUp()) {
                mPullingDown = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view follows half the finger's travel, capped at twice the trigger height. At
        // density 3 the trigger is 180px: a 400px drag gives height 200 and fraction about 1.11,
        // so release refreshes; a 300px drag gives 150 and 0.83, so it collapses; a 900px drag is
        // capped at 360, fraction 2.
        float height = Math.min(Math.abs(event.getY() - mDownY) / 2, mMaxHeight * 2);
        float fraction = height / mMaxHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullingDown) {
                    setHeight(mHeader.getView(), height);
                    mHeader.onPullingDown(fraction, height, mMaxHeight);
                } else {
                    setHeight(mFooter.getView(), height);
                    mFooter.onPullingUp(fraction, height, mMaxHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingDown) {
                    mHeader.onPullReleasing(fraction, height, mMaxHeight);
                    if (fraction >= 1f) {
                        startRefresh();
                    } else {
                        setHeight(mHeader.getView(), 0);
                    }
                } else {
                    mFooter.onPullReleasing(fraction, height, mMaxHeight);
                    if (fraction >= 1f) {
                        startLoadMore();
                    } else {
                        setHeight(mFooter.getView(), 0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Views passed here must carry LinearLayout params, as the header and footer are given in
     * onFinishInflate; the float height is truncated to whole pixels.
     */
    private void setHeight(View view, float height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }
}
