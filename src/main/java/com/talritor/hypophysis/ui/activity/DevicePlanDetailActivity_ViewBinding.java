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

/**
 * Binds DevicePlanDetailActivity's views and click handlers to its layout. A missing id or a wrong view type throws
 * at bind time.
 */
public class DevicePlanDetailActivity_ViewBinding implements Unbinder {
  private DevicePlanDetailActivity target;

  private View viewTvSure;

  private View viewLlConcentration;

  private View viewTvDelete;

  private View viewLlTime;

  private View viewLlChange;

  public DevicePlanDetailActivity_ViewBinding(DevicePlanDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevicePlanDetailActivity_ViewBinding(final DevicePlanDetailActivity target, View source) {
    this.target = target;

    View view;
    target.edtPlan = Utils.findRequiredViewAsType(source, R.id.edt_plan, "field 'edtPlan'", EditText.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.llConcentration = Utils.findRequiredViewAsType(source, R.id.ll_concentration, "field 'llConcentration'", LinearLayout.class);
    target.llChange = Utils.findRequiredViewAsType(source, R.id.ll_change, "field 'llChange'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvConcentration = Utils.findRequiredViewAsType(source, R.id.tv_concentration, "field 'tvConcentration'", TextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    viewTvSure = view;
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
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_time, "method 'onClick'");
    viewLlTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change, "method 'onClick'");
    viewLlChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DevicePlanDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPlan = null;
    target.llTime = null;
    target.llConcentration = null;
    target.llChange = null;
    target.tvTime = null;
    target.tvConcentration = null;
    target.tvChange = null;
    target.chart = null;
    target.tvDelete = null;

    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
    viewLlConcentration.setOnClickListener(null);
    viewLlConcentration = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewLlTime.setOnClickListener(null);
    viewLlTime = null;
    viewLlChange.setOnClickListener(null);
    viewLlChange = null;
  }
}
