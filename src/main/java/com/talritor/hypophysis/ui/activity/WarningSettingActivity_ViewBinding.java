/*
 * Looks up the label and switch of a WarningSettingActivity by id, from its window decor view or
 * from a given root, and assigns them to the activity's fields. unbind nulls both fields. Each
 * lookup is required, so a missing id fails at bind time. Unbinding a second time throws
 * IllegalStateException.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.R;

public class WarningSettingActivity_ViewBinding implements Unbinder {
  private WarningSettingActivity target;

  public WarningSettingActivity_ViewBinding(WarningSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WarningSettingActivity_ViewBinding(WarningSettingActivity target, View source) {
    this.target = target;

    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.scShare = Utils.findRequiredViewAsType(source, R.id.sc_share, "field 'scShare'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    WarningSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShare = null;
    target.scShare = null;
  }
}
