/*
 * Binds the views of ShareSettingActivity to its fields by resource id and clears them again. The
 * one-argument constructor searches the activity's window decor view. The two-argument one
 * searches any given view, which must already contain the inflated layout. unbind() may run once
 * per binding.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.R;

public class ShareSettingActivity_ViewBinding implements Unbinder {
  private ShareSettingActivity target;

  public ShareSettingActivity_ViewBinding(ShareSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareSettingActivity_ViewBinding(ShareSettingActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes
    // findRequiredViewAsType throw, naming the field in its message, instead of leaving the field
    // null.
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.scShare = Utils.findRequiredViewAsType(source, R.id.sc_share, "field 'scShare'", SwitchButton.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'tvWarning'", TextView.class);
    target.scWarning = Utils.findRequiredViewAsType(source, R.id.sc_warning, "field 'scWarning'", SwitchButton.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.scDevice = Utils.findRequiredViewAsType(source, R.id.sc_device, "field 'scDevice'", SwitchButton.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.scData = Utils.findRequiredViewAsType(source, R.id.sc_data, "field 'scData'", SwitchButton.class);
    target.tvInputHistory = Utils.findRequiredViewAsType(source, R.id.tv_input_history, "field 'tvInputHistory'", TextView.class);
    target.scInputHistory = Utils.findRequiredViewAsType(source, R.id.sc_input_history, "field 'scInputHistory'", SwitchButton.class);
    target.tvWarningHistory = Utils.findRequiredViewAsType(source, R.id.tv_warning_history, "field 'tvWarningHistory'", TextView.class);
    target.scWarningHistory = Utils.findRequiredViewAsType(source, R.id.sc_warning_history, "field 'scWarningHistory'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    ShareSettingActivity target = this.target;
    // target is cleared before the fields, so a second unbind() hits this check and throws rather
    // than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, and any later use of them
    // sees null.
    target.tvShare = null;
    target.scShare = null;
    target.tvTime = null;
    target.llTime = null;
    target.tvWarning = null;
    target.scWarning = null;
    target.tvDevice = null;
    target.scDevice = null;
    target.tvData = null;
    target.scData = null;
    target.tvInputHistory = null;
    target.scInputHistory = null;
    target.tvWarningHistory = null;
    target.scWarningHistory = null;
  }
}
