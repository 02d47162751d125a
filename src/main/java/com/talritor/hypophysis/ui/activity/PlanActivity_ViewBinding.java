/*
 * Finds PlanActivity's list, empty-text and refresh views in a root view, or in the window's decor
 * view by default, and assigns them to its fields. Each lookup fails if its view is missing.
 * unbind nulls those fields and may be called only once.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.widget.pulltorefresh.RefreshLayout;

public class PlanActivity_ViewBinding implements Unbinder {
  private PlanActivity target;

  public PlanActivity_ViewBinding(PlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanActivity_ViewBinding(PlanActivity target, View source) {
    this.target = target;

    target.lvPlan = Utils.findRequiredViewAsType(source, R.id.lv_plan, "field 'lvPlan'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.rfLayout = Utils.findRequiredViewAsType(source, R.id.rf_layout, "field 'rfLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    PlanActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPlan = null;
    target.tvEmpty = null;
    target.rfLayout = null;
  }
}
