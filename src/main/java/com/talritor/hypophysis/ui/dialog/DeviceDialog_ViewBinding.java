/*
 * Binds DeviceDialog's llPanel field to the ll_panel view in the dialog's window, and sets it back
 * to null on unbind. The lookup fails if that view is missing or is not a LinearLayout, and a
 * second unbind throws.
 */
package com.talritor.hypophysis.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class DeviceDialog_ViewBinding implements Unbinder {
  private DeviceDialog target;

  public DeviceDialog_ViewBinding(DeviceDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDialog_ViewBinding(DeviceDialog target, View source) {
    this.target = target;

    target.llPanel = Utils.findRequiredViewAsType(source, R.id.ll_panel, "field 'llPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPanel = null;
  }
}
