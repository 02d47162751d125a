package com.talritor.hypophysis.widget.pulltorefresh;

/**
 * Told when a header's closing animation has ended.
 */
public interface OnAnimEndListener {
    void onAnimEnd();
}
