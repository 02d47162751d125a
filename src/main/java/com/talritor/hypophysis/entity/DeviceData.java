package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * The pump bound to the user (api/patientDevice/findByDetail): its uuid, MAC address and name
 * become the "ble_uuid", "ble_mac" and "ble_name" preferences.
 */
public class DeviceData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String deviceMacAddr;
    private String deviceName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
