package com.talritor.hypophysis.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.talritor.hypophysis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述：输注方案图表
 */
public class CombinedChartManager {

    /**
     * Bar chart of a plan's doses, one bar per list entry, every bar in the caller's colour and
     * scaled on the right axis.
     */
    private final BarChart mCombinedChart;

    private final XAxis xAxis;
    private final YAxis rightAxis;

    public CombinedChartManager(BarChart combinedChart) {
        mCombinedChart = combinedChart;
        this.rightAxis = combinedChart.getAxisRight();
        this.xAxis = combinedChart.getXAxis();
    }

    /**
     * The right axis runs from 0 to maxValue with 3 evenly forced labels, e.g. 50 gives 0, 25
     * and 50.
     */
    private void initChart(float maxValue) {
        mCombinedChart.setNoDataText("暂无数据.");

        mCombinedChart.getDescription().setEnabled(false);
        mCombinedChart.setBackgroundColor(Color.WHITE);

        mCombinedChart.setDrawGridBackground(false);
        mCombinedChart.setDrawBarShadow(false);

        mCombinedChart.setHighlightFullBarEnabled(false);

        mCombinedChart.setDrawBorders(false);

        //设置是否可以拖动
        mCombinedChart.setDragEnabled(true);
        //是否可以缩放 x和y轴, 默认是true
        mCombinedChart.setScaleEnabled(false);
        mCombinedChart.setScaleXEnabled(true);
        mCombinedChart.setScaleYEnabled(false);
        // The left axis is hidden. The bars are bound to the right axis.
        mCombinedChart.getAxisLeft().setEnabled(false);

        Legend l = mCombinedChart.getLegend();
        l.setEnabled(false);

        rightAxis.setDrawZeroLine(true);
        rightAxis.setLabelCount(3, true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(maxValue);
        rightAxis.setValueFormatter(new DefaultAxisValueFormatter(1));
    }

    private void setXAxis(final List<String> xAxisValues) {
        //设置x轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);

        // At most 10 bars are shown at once. A longer plan scrolls horizontally.
        if (xAxisValues.size() < 11) {
            mCombinedChart.setVisibleXRange(0, xAxisValues.size());
        } else {
            mCombinedChart.setVisibleXRange(0, 10);
        }
        xAxis.setLabelCount(xAxisValues.size(), false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The int cast truncates toward zero, so the padded edge at -0.5 maps to label 0.
                if (xAxisValues.size() > 0) {
                    return xAxisValues.get(((int) value) % xAxisValues.size());
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * One bar per value at x = its index, so the labels must be in the same order as the values.
     */
    private BarData getBarData(final List<Float> value, String name, int colorSet) {
        BarData d = new BarData();
        List<BarEntry> entries = new ArrayList<>();
        for (int index = 0; index < value.size(); index++) {
            entries.add(new BarEntry(index, value.get(index)));
        }

        BarDataSet set = new BarDataSet(entries, name);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            colors.add(colorSet);
        }
        set.setColors(colors);
        set.setDrawValues(true);
        set.setValueFormatter(new DefaultValueFormatter(1));
        set.setValueTextSize(10f);
        set.setBarBorderColor(R.color.red);
        set.setBarShadowColor(R.color.gray);
        set.setHighlightEnabled(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        d.setBarWidth(0.5f);
        d.addDataSet(set);
        //设置居中显示
        xAxis.setAxisMinimum(0 - 0.5f);
        xAxis.setAxisMaximum(entries.size() - 0.5f);
        return d;
    }

    /**
     * 显示图表
     *
     * @param xAxisValues x轴坐标名称, one per value
     * @param value       每个点的剂量
     * @param name        名称
     * @param colorSet    显示的颜色
     * @param maxValue    右侧Y轴的最大值
     */
    public void showCombinedChart(final List<String> xAxisValues, final List<Float> value,
                                  String name, int colorSet, float maxValue) {
        initChart(maxValue);
        setXAxis(xAxisValues);
        mCombinedChart.setData(getBarData(value, name, colorSet));
        mCombinedChart.invalidate();
    }
}
