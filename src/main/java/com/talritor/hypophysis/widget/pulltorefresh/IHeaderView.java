package com.talritor.hypophysis.widget.pulltorefresh;

import android.view.View;

/**
 * The view above the content that follows a pull down.
 */
public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction, float currentHeight, float maxDragHeight);

    void onPullReleasing(float fraction, float currentHeight, float maxDragHeight);

    void startAnim(float currentHeight, float maxDragHeight);

    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
