/*
 * Styles and fills an MPAndroidChart bar chart whose bars are plotted on the right axis.
 * showCombinedChart drives the flow: initChart fixes the right axis to 0..maxValue, setXAxis
 * installs labels and the visible window, and getBarData builds one bar per value and recenters
 * the x axis; then the data is set and redrawn. The inputted count, set through setInputted,
 * colors the bars and picks the scroll target.
 */
package com.talritor.hypophysis.utils;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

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
 * 类的描述：主页面图表
 */
public class MainCombinedChartManager {

    private final BarChart mCombinedChart;

    private final XAxis xAxis;
    private final YAxis leftAxis;
    private final YAxis rightAxis;

    /**
     * Bars with an index below this count take the caller's color and the rest are gray. Set it
     * before showCombinedChart for it to affect colors.
     */
    private int inputted = 0;

    public MainCombinedChartManager(BarChart combinedChart) {
        mCombinedChart = combinedChart;


        this.leftAxis = combinedChart.getAxisLeft();
        this.rightAxis = combinedChart.getAxisRight();
        this.xAxis = combinedChart.getXAxis();
    }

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

        //设置x轴上的缩放，默认是true
        mCombinedChart.setScaleXEnabled(true);
        //设置y轴上的缩放，默认是true
        mCombinedChart.setScaleYEnabled(false);
        mCombinedChart.getAxisLeft().setEnabled(false);

        Legend l = mCombinedChart.getLegend();
        l.setEnabled(false);

        rightAxis.setDrawZeroLine(true);
        // Forces exactly 3 evenly spread labels, so maxValue 20 with the one-decimal formatter
        // gives 0.0, 10.0 and 20.0.
        rightAxis.setLabelCount(3, true);
        rightAxis.setDrawGridLines(false);//Y轴辅助线是否启用
        //设置Y轴最小值
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(maxValue);
        rightAxis.setValueFormatter(new DefaultAxisValueFormatter(1));

    }

    public void setXAxis(final List<String> xAxisValues) {
        //设置x轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //X轴坐标间隔
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);//X轴辅助线是否启用

        //设置X轴最小值,左侧
        xAxis.setAxisMinimum(0);
        //设置左边和右边完全显示(这句话非常重要，否则会出现左边和右边有空纬)
        xAxis.setAxisMaximum(xAxisValues.size());

        // At most 10 labels fit in one view; with more, only 10 units show and the rest is reached
        // by dragging, so 30 labels still shows 10.
        if (xAxisValues.size() < 11) {
            mCombinedChart.setVisibleXRange(0, xAxisValues.size());
        } else {
            mCombinedChart.setVisibleXRange(0, 10);
        }
        xAxis.setLabelCount(xAxisValues.size(), false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (xAxisValues.size() > 0) {
                    // The value is cast to int and wrapped by the label count, so with 7 labels
                    // value 7 shows the first one. The size check avoids a modulo by zero.
                    return xAxisValues.get(((int) value) % xAxisValues.size());
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        mCombinedChart.invalidate();
    }


    /**
     * @param value    list值
     * @param name     名称
     * @param colorSet 显示的颜色
     * @return
     */
    private BarData getBarData(final List<Float> value, String name, int colorSet) {
        //设置数据
        BarData d = new BarData();
        //数据集
        List<BarEntry> entries = new ArrayList<>();
        // Each bar sits at x equal to its list index.
        for (int index = 0; index < value.size(); index++) {
            entries.add(new BarEntry(index, value.get(index)));
        }

        //设置数据
        BarDataSet set = new BarDataSet(entries, name);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            // With inputted 3 and five values, bars 0 to 2 take colorSet and bars 3 and 4 are
            // gray.
            if (i >= inputted) {
                colors.add(Color.GRAY);
                continue;
            }
            colors.add(colorSet);
        }

        set.setColors(colors);
        set.setDrawValues(true);
        set.setValueFormatter(new DefaultValueFormatter(1));
        set.setValueTextSize(10f);
        set.setBarBorderColor(ContextCompat.getColor(mCombinedChart.getContext(), R.color.red));
        set.setBarShadowColor(ContextCompat.getColor(mCombinedChart.getContext(), R.color.gray));
        set.setHighlightEnabled(false);
        // Tied to the right axis, the only enabled y axis, so maxValue sets the bar scale.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        d.setBarWidth(0.5f);
        d.addDataSet(set);
        //设置居中显示
        xAxis.setAxisMinimum(0 - 0.5f);
        // Replaces the 0..size range from setXAxis, which runs first: with 7 values the axis spans
        // -0.5 to 6.5, so each half-width bar is centered on its label.
        xAxis.setAxisMaximum(entries.size() - 0.5f);
        return d;
    }

    /**
     * 显示图表
     *
     * @param xAxisValues x轴坐标名称
     * @param value       list值
     * @param name        名称
     * @param colorSet    显示的颜色
     */
    public void showCombinedChart(final List<String> xAxisValues, final List<Float> value,
                                  String name, int colorSet, float MaxValue) {
        //初始化图表
        initChart(MaxValue);
        // Must come before getBarData, whose axis range overwrites the one set here.
        setXAxis(xAxisValues);

        mCombinedChart.setData(getBarData(value, name, colorSet));
        mCombinedChart.invalidate();
    }


    //跳转到x指定轴
    public void scrollToXLast() {
        //滚动到已录入数据的末尾
        mCombinedChart.moveViewToAnimated(inputted - 9.5f, 0, YAxis.AxisDependency.LEFT, 1000);
    }

    /**
     * Only stores the count. Colors change on the next showCombinedChart, and scrollToXLast reads
     * it when called: inputted 15 puts the left edge at 5.5, so a 10-unit window shows bars 6 to
     * 15.
     */
    public void setInputted(int inputted) {
        this.inputted = inputted;
    }
}
