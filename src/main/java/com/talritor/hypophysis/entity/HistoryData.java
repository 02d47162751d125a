package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * One infusion record read from the pump, uploaded in saveInputHistory's "infusionDatas"; also
 * the newest stored record (getNewInput). infusionTime is "yyyy-M-d H:m:s", belongDate "yyyy-
 * M-d", infusionDataDose in ug.
 */
public class HistoryData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String infusionTime;
    private String belongDate;
    private float infusionDataDose;

    public String getInfusionTime() {
        return infusionTime;
    }

    public void setInfusionTime(String infusionTime) {
        this.infusionTime = infusionTime;
    }

    public String getBelongDate() {
        return belongDate;
    }

    public void setBelongDate(String belongDate) {
        this.belongDate = belongDate;
    }

    public float getInfusionDataDose() {
        return infusionDataDose;
    }

    public void setInfusionDataDose(float infusionDataDose) {
        this.infusionDataDose = infusionDataDose;
    }
}
