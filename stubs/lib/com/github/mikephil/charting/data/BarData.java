/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
 * written for this project from its callers, not the library's code. The data sets of a bar chart and their bar width (in x units).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<BarDataSet> mDataSets = new ArrayList<>();
    private float mBarWidth = 0.85f;

    public void addDataSet(BarDataSet d) {
        mDataSets.add(d);
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public int getEntryCount() {
        int n = 0;
        for (BarDataSet set : mDataSets) {
            n += set.getEntryCount();
        }
        return n;
    }
}
