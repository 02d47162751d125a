package com.talritor.hypophysis.utils;

import com.github.mikephil.charting.charts.BarChart;

/**
 * 类的描述：输注方案图表. The home chart's bars, every one in the caller's colour (a plan has no
 * part still to come).
 */
public class CombinedChartManager extends MainCombinedChartManager {

    public CombinedChartManager(BarChart combinedChart) {
        super(combinedChart);
        setInputted(Integer.MAX_VALUE);
    }
}
