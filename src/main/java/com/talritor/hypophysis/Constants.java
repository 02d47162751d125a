package com.talritor.hypophysis;

import android.Manifest;

/**
 * Hosts, app-wide codes and permission groups. The hosts point at the replacement servers on this
 * machine.
 */
public class Constants {

    public static final String SERVER_HOST = "http://127.0.0.1:18080/";
    public static final String IMG_HOST = "http://127.0.0.1:18080/";
    public static final String H5_HOST = "http://127.0.0.1:18080/h5/";

    /** Key shared with the server for utils.AESPlus (16 characters, AES-128). */
    public static final String AES_KEY = "hypophysis-aes-1";

    public static final boolean APP_DEBUG = false;

    /** The patient's user type and the pump's device type on the server. */
    public static final int USER_TYPE = 3;
    public static final int DEVICE_TYPE = 1;

    /** Bluetooth on API 31 and newer. */
    public static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /** Bluetooth scans need the location permission below API 31. */
    public static final String[] BLUETOOTH_PERMISSIONS_M = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] BLUETOOTH_PERMISSIONS_FINE = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] BLUETOOTH_PERMISSIONS_COARSE = {
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] DOWNLAOD_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
