/*
 * Binds the dose and time views of a ChangeDetailActivity and routes clicks on the dose row, the
 * time row and the confirm button to its onClick, which tells them apart by view id. Each
 * clickable view is kept in its own field here so unbind can detach its listener. unbind then
 * nulls the activity fields and those references, and it may run only once.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class ChangeDetailActivity_ViewBinding implements Unbinder {
  private ChangeDetailActivity target;

  private View llConcentrationView;

  private View llTimeView;

  private View tvSureView;

  public ChangeDetailActivity_ViewBinding(ChangeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeDetailActivity_ViewBinding(final ChangeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvConcentration = Utils.findRequiredViewAsType(source, R.id.tv_concentration, "field 'tvConcentration'", TextView.class);
    // Looked up once, then both cast into the field and given the listener; the description string
    // names the field and method in the exception thrown if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.ll_concentration, "field 'llConcentration' and method 'onClick'");
    target.llConcentration = Utils.castView(view, R.id.ll_concentration, "field 'llConcentration'", LinearLayout.class);
    llConcentrationView = view;
    // The debouncing listener drops rapid repeat clicks and forwards the rest to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_time, "field 'llTime' and method 'onClick'");
    target.llTime = Utils.castView(view, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    llTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm button has no field in the activity, so its only reference is kept here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConcentration = null;
    target.llConcentration = null;
    target.tvTime = null;
    target.llTime = null;

    llConcentrationView.setOnClickListener(null);
    llConcentrationView = null;
    llTimeView.setOnClickListener(null);
    llTimeView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
