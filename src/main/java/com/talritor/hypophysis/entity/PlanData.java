/*
 * Holds one infusion plan as the server returns it. Its duration decides which fields apply: an
 * interval plan uses perDose with the DefferentPoint special points, and a dose-point plan uses
 * dosePoints. CreatePlanData's bean sends the same special points on the request side, but with
 * perInfusion as a double instead of an int.
 */
package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;
import com.talritor.hypophysis.sql.DefferentPoint;

import java.util.List;

/**
 * An infusion plan. Interval plans (duration > 0) give perDose ug every duration minutes plus
 * the special points patientInfusionPlanVfd; dose-point plans (duration 0) give dosePoints,
 * one ug value per 15-minute slot. isSel 1 marks the current plan.
 */
public class PlanData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String name;
    /**
     * Zero selects the dose-point form. For example, duration 60 with perDose 5 gives 5 ug every
     * hour: 24 doses and 120 ug a day from the interval alone.
     */
    private int duration;
    /**
     * Whole ug only, while dosePoints can hold fractions as Float values.
     */
    private int perDose;
    private int isSel;
    private List<DefferentPoint> patientInfusionPlanVfd;
    /**
     * Slot n starts n × 15 minutes after midnight, the same step count as
     * DefferentPoint.timePriont, so slot 34 starts at 08:30. A full day takes 96 slots.
     */
    private List<Float> dosePoints;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPerDose() {
        return perDose;
    }

    public void setPerDose(int perDose) {
        this.perDose = perDose;
    }

    public int getIsSel() {
        return isSel;
    }

    public void setIsSel(int isSel) {
        this.isSel = isSel;
    }

    public List<DefferentPoint> getPatientInfusionPlanVfd() {
        return patientInfusionPlanVfd;
    }

    public void setPatientInfusionPlanVfd(List<DefferentPoint> patientInfusionPlanVfd) {
        this.patientInfusionPlanVfd = patientInfusionPlanVfd;
    }

    public List<Float> getDosePoints() {
        return dosePoints;
    }

    public void setDosePoints(List<Float> dosePoints) {
        this.dosePoints = dosePoints;
    }
}
