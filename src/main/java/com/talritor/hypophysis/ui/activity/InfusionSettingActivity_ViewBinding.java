/*
 * Connects InfusionSettingActivity to its layout. The constructor assigns five view fields and
 * wires the three row layouts to the activity's onClick, and unbind clears both. Each row layout
 * is looked up twice, once as a typed field and once as a click target, and both lookups use the
 * same id in the same source. target is nulled first in unbind, so a repeated call is caught and
 * throws.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

/**
 * Binds InfusionSettingActivity's views and click handlers to its layout. A missing id or a wrong view type throws
 * at bind time.
 */
public class InfusionSettingActivity_ViewBinding implements Unbinder {
  private InfusionSettingActivity target;

  private View viewLlMax;

  private View viewLlConcentration;

  private View viewLlPlan;

  public InfusionSettingActivity_ViewBinding(InfusionSettingActivity target) {
    // The decor view is the search root, so the ids are found anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public InfusionSettingActivity_ViewBinding(final InfusionSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tvMax'", TextView.class);
    target.llMax = Utils.findRequiredViewAsType(source, R.id.ll_max, "field 'llMax'", LinearLayout.class);
    target.tvConcentration = Utils.findRequiredViewAsType(source, R.id.tv_concentration, "field 'tvConcentration'", TextView.class);
    target.llConcentration = Utils.findRequiredViewAsType(source, R.id.ll_concentration, "field 'llConcentration'", LinearLayout.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    // The untyped lookup is enough here because only setOnClickListener is needed, and the string
    // names the method in the missing-id exception.
    view = Utils.findRequiredView(source, R.id.ll_max, "method 'onClick'");
    viewLlMax = view;
    // The debouncing wrapper drops quick repeat taps before forwarding the view to the activity's
    // single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_concentration, "method 'onClick'");
    viewLlConcentration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_plan, "method 'onClick'");
    viewLlPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InfusionSettingActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any later use of them in the activity
    // would fail.
    target.tvMax = null;
    target.llMax = null;
    target.tvConcentration = null;
    target.llConcentration = null;
    target.llPlan = null;

    // The listeners hold the final target, so they are removed before the references are dropped,
    // letting the activity be freed.
    viewLlMax.setOnClickListener(null);
    viewLlMax = null;
    viewLlConcentration.setOnClickListener(null);
    viewLlConcentration = null;
    viewLlPlan.setOnClickListener(null);
    viewLlPlan = null;
  }
}
