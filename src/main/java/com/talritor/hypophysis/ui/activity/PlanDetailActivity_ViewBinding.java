/*
 * Binds PlanDetailActivity's edit field, texts, layouts and chart from a root view, or from the
 * window's decor view by default. Taps on the time, concentration, change, delete and sure views
 * are routed to the activity's onClick through Butter Knife's debouncing listener, which
 * suppresses rapid repeat taps. The five clickable views are kept in fields so that unbind can
 * detach their listeners before nulling everything.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.talritor.hypophysis.R;

public class PlanDetailActivity_ViewBinding implements Unbinder {
  private PlanDetailActivity target;

  /**
   * Each of these fields holds one clickable view only so that unbind can remove its listener.
   */
  private View view7f0901ad;

  private View view7f09018d;

  private View view7f090189;

  private View view7f0902f5;

  private View view7f09032c;

  public PlanDetailActivity_ViewBinding(PlanDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanDetailActivity_ViewBinding(final PlanDetailActivity target, View source) {
    this.target = target;

    View view;
    target.edtPlan = Utils.findRequiredViewAsType(source, R.id.edt_plan, "field 'edtPlan'", EditText.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // This view both fills a field and gets a click listener, so it is found as a plain View and
    // then cast.
    view = Utils.findRequiredView(source, R.id.ll_time, "field 'llTime' and method 'onClick'");
    target.llTime = Utils.castView(view, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click goes to the same onClick, which must tell the views apart by the View
        // it receives.
        target.onClick(p0);
      }
    });
    target.tvConcentration = Utils.findRequiredViewAsType(source, R.id.tv_concentration, "field 'tvConcentration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_concentration, "field 'llConcentration' and method 'onClick'");
    target.llConcentration = Utils.castView(view, R.id.ll_concentration, "field 'llConcentration'", LinearLayout.class);
    view7f09018d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_change, "field 'llChange' and method 'onClick'");
    target.llChange = Utils.castView(view, R.id.ll_change, "field 'llChange'", LinearLayout.class);
    view7f090189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view7f0902f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    // tv_sure is bound only for its click and gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    view7f09032c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlanDetailActivity target = this.target;
    // Bindings can be cleared once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPlan = null;
    target.tvTime = null;
    target.llTime = null;
    target.tvConcentration = null;
    target.llConcentration = null;
    target.tvChange = null;
    target.llChange = null;
    target.tvDelete = null;
    target.chart = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f09018d.setOnClickListener(null);
    view7f09018d = null;
    view7f090189.setOnClickListener(null);
    view7f090189 = null;
    view7f0902f5.setOnClickListener(null);
    view7f0902f5 = null;
    view7f09032c.setOnClickListener(null);
    view7f09032c = null;
  }
}
