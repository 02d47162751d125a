package com.talritor.hypophysis.base.mvp;

/**
 * The screen side of a presenter.
 */
public interface BaseView {
}
