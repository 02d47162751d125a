/*
 * Fills the time and text views of a DiffAdapter row holder from the row's root view, and nulls
 * them on unbind. There is no decor-view constructor because a holder has no window. The holder's
 * ButterKnife.bind call with its row view is what creates this binding. Each id is required.
 */
package com.talritor.hypophysis.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class DiffAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DiffAdapter.ViewHolder target;

  public DiffAdapter$ViewHolder_ViewBinding(DiffAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    DiffAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvText = null;
  }
}
