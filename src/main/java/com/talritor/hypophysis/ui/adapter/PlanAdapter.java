/*
 * Renders infusion plans, each row with a title, a current-plan marker and a bar chart of doses
 * over one day. For duration 0, the bars are the plan's raw dose-point list. Otherwise the bars
 * form a grid of 1440/duration slots holding the default per-dose, which the
 * getPatientInfusionPlanVfd entries then replace or extend. The same duration test decides whether
 * edit opens DevicePlanDetailActivity with the whole plan, or PlanDetailActivity with its uuid and
 * isSel. xData, yBarDatas and alreadySetPoint are adapter fields reset for each row, so rows must
 * be built one at a time.
 */
package com.talritor.hypophysis.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseListAdapter;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.ui.activity.DevicePlanDetailActivity;
import com.talritor.hypophysis.ui.activity.PlanDetailActivity;
import com.talritor.hypophysis.utils.CombinedChartManager;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends BaseListAdapter<PlanData> {
    private final Context mContext;
    /**
     * Bar heights for the row being built. The list is reused across getView calls and cleared at
     * the start of each.
     */
    private final List<Float> yBarDatas = new ArrayList<>();
    /**
     * One empty label per bar, kept the same length as yBarDatas so labels and bars line up.
     */
    private final List<String> xData = new ArrayList<>();
    CombinedChartManager chartManager;
    /**
     * Counts off-grid bars inserted so far in the current row; each one shifts later slot indices
     * right by one.
     */
    private int alreadySetPoint = 0;//记录已经占用的位置 防止出现重叠

    public PlanAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_plan, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PlanData item = getItem(position);

        // isSel 1 marks the current plan; any other value offers to make this plan current.
        if (item.getIsSel() == 1) {
            holder.text.setText("当前");
            holder.image.setImageResource(R.mipmap.ic_check_blue_checked);
        } else {
            holder.text.setText("设为当前");
            holder.image.setImageResource(R.mipmap.ic_check_blue_normal);
        }

        holder.tvTitle.setText(item.getName());
        xData.clear();
        yBarDatas.clear();
        // A new manager wraps this row's chart each time, because a recycled holder's chart may
        // have shown another plan.
        chartManager = new CombinedChartManager(holder.chart);
        if (item.getDuration() == 0) {// plan given as a list of dose points
            for (int j = 0; j < item.getDosePoints().size(); j++) {
                xData.add("");
                yBarDatas.add(item.getDosePoints().get(j));
            }
            chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50);

            // The whole plan travels as an extra, which compiles only because PlanData is
            // Serializable or Parcelable.
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DevicePlanDetailActivity.class);
                    intent.putExtra("data", item);
                    mContext.startActivity(intent);
                }
            });
        } else {// plan with a fixed interval, time points counted in 15-minute steps
            alreadySetPoint = 0;
            // Integer division sets the slot count: duration 60 gives 24 slots and duration 15
            // gives 96. A duration that does not divide 1440 drops the remainder.
            for (int j = 0; j < (1440 / item.getDuration()); j++) {
                xData.add("");
                yBarDatas.add((float) item.getPerDose());
            }

            for (int k = 0; k < item.getPatientInfusionPlanVfd().size(); k++) {
                // Time points are in 15-minute units, and point 0 always maps to the first bar.
                if (item.getPatientInfusionPlanVfd().get(k).getTimePriont() != 0) {
                    // A point on the grid replaces its slot's default dose. For example, with
                    // duration 60, point 8 is 120 minutes and lands in slot 2, plus any earlier
                    // inserts.
                    if (item.getPatientInfusionPlanVfd().get(k).getTimePriont() * 15 % item.getDuration() == 0) {
                        yBarDatas.set(item.getPatientInfusionPlanVfd().get(k).getTimePriont() * 15 / item.getDuration() + alreadySetPoint, (float) item.getPatientInfusionPlanVfd().get(k).getPerInfusion());
                    } else {
                        // A point off the grid gets its own bar after its slot. For example, with
                        // duration 60, point 5 is 75 minutes and is inserted at index 2 plus
                        // earlier inserts. Both lists grow together so labels stay aligned with bars.
                        xData.add(item.getPatientInfusionPlanVfd().get(k).getTimePriont() * 15 / item.getDuration() + 1 + alreadySetPoint, "");
                        yBarDatas.add(item.getPatientInfusionPlanVfd().get(k).getTimePriont() * 15 / item.getDuration() + 1 + alreadySetPoint, (float) item.getPatientInfusionPlanVfd().get(k).getPerInfusion());
                        // Counting after the insert pushes later points past it. The indices come
                        // out right only when entries arrive in ascending time order.
                        alreadySetPoint++;
                    }
                } else {
                    // Index 0 needs no alreadySetPoint shift, because inserts always go at index 1
                    // or later.
                    yBarDatas.set(0, (float) item.getPatientInfusionPlanVfd().get(k).getPerInfusion());
                }
            }

            chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50);

            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The interval-plan editor receives only the plan's id and its selection flag.
                    Intent intent = new Intent(mContext, PlanDetailActivity.class);
                    intent.putExtra("id", item.getUuid());
                    intent.putExtra("isSel", item.getIsSel());
                    mContext.startActivity(intent);
                }
            });
        }


        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.chart)
        BarChart chart;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
