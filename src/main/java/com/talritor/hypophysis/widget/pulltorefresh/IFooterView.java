package com.talritor.hypophysis.widget.pulltorefresh;

import android.view.View;

/**
 * The view below the content that follows a pull up.
 */
public interface IFooterView {
    View getView();

    void initView(boolean isHasData);

    void onPullingUp(float fraction, float currentHeight, float maxDragHeight);

    void onPullReleasing(float fraction, float currentHeight, float maxDragHeight);

    void startAnim(float currentHeight, float maxDragHeight);

    void onFinish();

    void reset();
}
