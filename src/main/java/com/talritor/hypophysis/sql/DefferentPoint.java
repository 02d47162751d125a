package com.talritor.hypophysis.sql;

import com.talritor.hypophysis.base.BaseData;

/**
 * A special point of an interval plan: timePriont counts 15-minute steps from midnight (0..95),
 * time is the "HH:mm" text shown, perInfusion the dose in ug.
 */
public class DefferentPoint extends BaseData {
    private static final long serialVersionUID = 1L;

    private int perInfusion;
    private String time;
    private int timePriont;

    public int getPerInfusion() {
        return perInfusion;
    }

    public void setPerInfusion(int perInfusion) {
        this.perInfusion = perInfusion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimePriont() {
        return timePriont;
    }

    public void setTimePriont(int timePriont) {
        this.timePriont = timePriont;
    }
}
