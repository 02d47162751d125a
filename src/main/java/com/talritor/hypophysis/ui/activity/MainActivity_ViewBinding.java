/*
 * Connects MainActivity's three tab labels: the constructor stores them in the activity's fields
 * and points their taps at its onClick, and unbind clears both. Each label is looked up twice with
 * the same id, once typed as a field and once as a click target. target is nulled at the start of
 * unbind, so a second call throws.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

/**
 * Binds MainActivity's views and click handlers to its layout. A missing id or a wrong view type throws
 * at bind time.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewTvTabHome;

  private View viewTvTabDevice;

  private View viewTvTabMine;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is used as the root, so the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.tvTabHome = Utils.findRequiredViewAsType(source, R.id.tv_tab_home, "field 'tvTabHome'", TextView.class);
    target.tvTabDevice = Utils.findRequiredViewAsType(source, R.id.tv_tab_device, "field 'tvTabDevice'", TextView.class);
    target.tvTabMine = Utils.findRequiredViewAsType(source, R.id.tv_tab_mine, "field 'tvTabMine'", TextView.class);
    // The message names the click method and only appears if the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_tab_home, "method 'onClick'");
    viewTvTabHome = view;
    // Quick repeat taps are dropped by the debouncing wrapper, and the rest reach onClick with the
    // tapped label.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_device, "method 'onClick'");
    viewTvTabDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_mine, "method 'onClick'");
    viewTvTabMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTabHome = null;
    target.tvTabDevice = null;
    target.tvTabMine = null;

    // The listeners capture target, so they are removed before the references go, leaving nothing
    // that keeps the activity alive.
    viewTvTabHome.setOnClickListener(null);
    viewTvTabHome = null;
    viewTvTabDevice.setOnClickListener(null);
    viewTvTabDevice = null;
    viewTvTabMine.setOnClickListener(null);
    viewTvTabMine = null;
  }
}
