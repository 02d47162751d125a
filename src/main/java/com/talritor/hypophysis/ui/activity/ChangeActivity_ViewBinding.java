/*
 * Finds the list and empty-state views of a ChangeActivity and assigns them to its fields, then
 * clears them again on unbind. The one-argument constructor searches the window's decor view.
 * unbind may run only once, and a second call throws.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class ChangeActivity_ViewBinding implements Unbinder {
  private ChangeActivity target;

  public ChangeActivity_ViewBinding(ChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeActivity_ViewBinding(ChangeActivity target, View source) {
    this.target = target;

    target.lvPlan = Utils.findRequiredViewAsType(source, R.id.lv_plan, "field 'lvPlan'", ListView.class);
    target.tv_noData = Utils.findRequiredViewAsType(source, R.id.tv_noData, "field 'tv_noData'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPlan = null;
    target.tv_noData = null;
  }
}
