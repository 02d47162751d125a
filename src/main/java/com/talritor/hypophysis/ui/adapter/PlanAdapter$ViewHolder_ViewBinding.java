/*
 * Assigns the title, check image, status text, edit label and bar chart of a PlanAdapter row
 * holder from the row's root view. Each id is required, and a missing one fails at bind time with
 * the quoted field name. unbind nulls the five fields and clears the target, so a second call
 * throws IllegalStateException.
 */
package com.talritor.hypophysis.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.talritor.hypophysis.R;

public class PlanAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlanAdapter.ViewHolder target;

  public PlanAdapter$ViewHolder_ViewBinding(PlanAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    // The view with this id must be a BarChart, or the typed lookup fails.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
  }

  @Override
  public void unbind() {
    PlanAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.image = null;
    target.text = null;
    target.tvEdit = null;
    target.chart = null;
  }
}
