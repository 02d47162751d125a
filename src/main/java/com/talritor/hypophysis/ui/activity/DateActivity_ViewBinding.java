package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

/**
 * Binds DateActivity's views and click handlers to its layout. A missing id or a wrong view type throws
 * at bind time.
 */
public class DateActivity_ViewBinding implements Unbinder {
  private DateActivity target;

  public DateActivity_ViewBinding(DateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DateActivity_ViewBinding(final DateActivity target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvTime = null;
  }
}
