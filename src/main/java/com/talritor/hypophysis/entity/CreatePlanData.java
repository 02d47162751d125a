package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * Request side of a plan's special points (the plan's own fields go straight into the body).
 */
public class CreatePlanData extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * One special point as sent in "patientInfusionPlanVfd" of create and update.
     */
    public static class PatientInfusionPlanVfdBean extends BaseData {
        private static final long serialVersionUID = 1L;

        private double perInfusion;
        private String time;
        private int timePriont;
        private String userUuid;

        public double getPerInfusion() {
            return perInfusion;
        }

        public void setPerInfusion(double perInfusion) {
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

        public String getUserUuid() {
            return userUuid;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }
    }
}
