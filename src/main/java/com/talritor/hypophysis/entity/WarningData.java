/*
 * Holds one pump alarm on both paths: built on the phone from the pump's 00FC records and
 * uploaded, then listed back from the server by page. deviceType, deviceUuid and userUuid tie the
 * alarm to the pump and to its owner.
 */
package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * One pump alarm: built from 00FC records and uploaded in getCreateWarning's "warningData",
 * and listed by api/patientWarning/page. warningTime is "yyyy-M-d H:m:s"; warningReason is the
 * code WaringAdapter names (2..17).
 */
public class WarningData extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * Constants.DEVICE_TYPE (1) is the pump's type on the server.
     */
    private int deviceType;
    private String deviceUuid;
    private String userUuid;
    private int status;
    /**
     * Codes outside 2..17 have no name in WaringAdapter.
     */
    private int warningReason;
    private String warningDesc;
    /**
     * Fields have no zero padding, as in HistoryData.infusionTime, so string comparison does not
     * order alarms by time: "-9-1 8:5:0" sorts after "-10-1 8:5:0".
     */
    private String warningTime;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWarningReason() {
        return warningReason;
    }

    public void setWarningReason(int warningReason) {
        this.warningReason = warningReason;
    }

    public String getWarningDesc() {
        return warningDesc;
    }

    public void setWarningDesc(String warningDesc) {
        this.warningDesc = warningDesc;
    }

    public String getWarningTime() {
        return warningTime;
    }

    public void setWarningTime(String warningTime) {
        this.warningTime = warningTime;
    }
}
