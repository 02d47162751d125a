package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * One stored infusion record of a chosen day (findByUserInfusiontime). infusionTime is "yyyy-
 * MM-dd HH:mm:ss" (characters 11-15 are shown), infusionDataDose in ug.
 */
public class DayInputData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String infusionTime;
    private float infusionDataDose;

    public String getInfusionTime() {
        return infusionTime;
    }

    public void setInfusionTime(String infusionTime) {
        this.infusionTime = infusionTime;
    }

    public float getInfusionDataDose() {
        return infusionDataDose;
    }

    public void setInfusionDataDose(float infusionDataDose) {
        this.infusionDataDose = infusionDataDose;
    }
}
