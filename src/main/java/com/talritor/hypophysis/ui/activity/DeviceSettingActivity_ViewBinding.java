/*
 * Connects DeviceSettingActivity's annotated fields to views in its layout and routes clicks on
 * the three settings rows to target.onClick. It keeps the target and the three clickable views so
 * that unbind can detach the listeners and null the fields again.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.R;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  private DeviceSettingActivity target;

  /**
   * The three row views are kept so unbind can remove their click listeners even after the
   * target's fields have been nulled.
   */
  private View llShareSettingView;
  private View llDateView;
  private View llWarningSettingView;

  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // With only the activity given, the window's decor view is used as the root for all view
    // lookups.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or the view has a different type. The quoted
    // text names the field in that error.
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.scDevice = Utils.findRequiredViewAsType(source, R.id.sc_device, "field 'scDevice'", SwitchButton.class);
    // The row is fetched once as a plain View so it can be both cast into the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.ll_share_setting, "field 'llShareSetting' and method 'onClick'");
    target.llShareSetting = Utils.castView(view, R.id.ll_share_setting, "field 'llShareSetting'", LinearLayout.class);
    llShareSettingView = view;
    // ButterKnife's debouncing listener drops a second click that comes before clicks are
    // re-enabled, so rapid taps open only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_date, "field 'llDate' and method 'onClick'");
    target.llDate = Utils.castView(view, R.id.ll_date, "field 'llDate'", LinearLayout.class);
    llDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_warning_setting, "field 'llWarningSetting' and method 'onClick'");
    target.llWarningSetting = Utils.castView(view, R.id.ll_warning_setting, "field 'llWarningSetting'", LinearLayout.class);
    llWarningSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the nulled listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDevice = null;
    target.scDevice = null;
    target.llShareSetting = null;
    target.llDate = null;
    target.llWarningSetting = null;

    // Removing the listeners breaks the view-to-activity reference held by each anonymous
    // listener.
    llShareSettingView.setOnClickListener(null);
    llShareSettingView = null;
    llDateView.setOnClickListener(null);
    llDateView = null;
    llWarningSettingView.setOnClickListener(null);
    llWarningSettingView = null;
  }
}
