/*
 * Wires a WaringAdapter.ViewHolder's four TextView fields to the children of a row view by id, and
 * clears them again on unbind. The constructor must run on a view that holds every id, because
 * each lookup is required; unbind can only run once.
 */
package com.talritor.hypophysis.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class WaringAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WaringAdapter.ViewHolder target;

  public WaringAdapter$ViewHolder_ViewBinding(WaringAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
  }

  @Override
  public void unbind() {
    WaringAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.tvTime = null;
    target.tvText = null;
    target.tvMore = null;
  }
}
