/*
 * Connects ChooseDialog's annotated view fields to the views in its window, and clears them again
 * on unbind, as ButterKnife.bind expects. The one-argument constructor searches the dialog's decor
 * view, so the content view has to be set first. Each lookup fails if a view id is missing or the
 * view is of another type.
 */
package com.talritor.hypophysis.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class ChooseDialog_ViewBinding implements Unbinder {
  private ChooseDialog target;

  public ChooseDialog_ViewBinding(ChooseDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseDialog_ViewBinding(ChooseDialog target, View source) {
    this.target = target;

    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.tvYes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tvYes'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.llPanel = Utils.findRequiredViewAsType(source, R.id.ll_panel, "field 'llPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChooseDialog target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotice = null;
    target.tvYes = null;
    target.tvNo = null;
    target.llPanel = null;
  }
}
