package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * Infusion limits of the user (api/patientInfusionSetting): maxInfusion is the single-dose
 * maximum in ug (kept as the long preference "max_input"), meac the second value saveMax
 * sends. Both travel as strings, as saveMax sends them.
 */
public class MaxData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String maxInfusion;
    private String meac;

    public String getMaxInfusion() {
        return maxInfusion;
    }

    public void setMaxInfusion(String maxInfusion) {
        this.maxInfusion = maxInfusion;
    }

    public String getMeac() {
        return meac;
    }

    public void setMeac(String meac) {
        this.meac = meac;
    }
}
