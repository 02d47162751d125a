/*
 * Binds the list view, empty-state text and pull-to-refresh layout of a WarningListActivity to its
 * fields by resource id, and clears them again on unbind. The one-argument constructor searches
 * the activity's window decor view, while the two-argument one searches any root it is given. Each
 * lookup is required, so a layout without one of the ids fails during binding, with the quoted
 * field name.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.widget.pulltorefresh.RefreshLayout;

public class WarningListActivity_ViewBinding implements Unbinder {
  private WarningListActivity target;

  public WarningListActivity_ViewBinding(WarningListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WarningListActivity_ViewBinding(WarningListActivity target, View source) {
    this.target = target;

    target.lvWarning = Utils.findRequiredViewAsType(source, R.id.lv_warning, "field 'lvWarning'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.rfLayout = Utils.findRequiredViewAsType(source, R.id.rf_layout, "field 'rfLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    WarningListActivity target = this.target;
    // unbind may run only once, because the first call nulls target and any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvWarning = null;
    target.tvEmpty = null;
    target.rfLayout = null;
  }
}
