/*
 * Builds the requests that bind a Bluetooth device to a user and unbind it, and returns the
 * Observable from the shared RetrofitClient service to the caller. Each method puts its fields
 * into a fastjson JSONObject, turns it into text with toString, and wraps that text in an OkHttp
 * body with a UTF-8 JSON media type.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.frame.contract.BlueToothContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class BlueToothModel implements BlueToothContract.Model {

    /**
     * Binding sends the deviceType that the caller passes in, while unbinding below always sends a
     * fixed type.
     */
    @Override
    public Observable<ResponseData<String>> getBlueToothData(String deviceMacAddr, String deviceName, int deviceType, String userUuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("deviceMacAddr", deviceMacAddr);
        jsbc.put("deviceName", deviceName);
        jsbc.put("deviceType", deviceType);
        jsbc.put("userUuid", userUuid);

        // The service's Observable goes back as it is, and this model adds no threading or error
        // handling of its own.
        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getBlueToothData(rb);
    }

    @Override
    public Observable<ResponseData<String>> getBlueToothUnbundle(String deviceMacAddr, String userUuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("deviceMacAddr", deviceMacAddr);
        // Unbinding always sends the pump's device type, whatever type was used when binding.
        jsbc.put("deviceType", Constants.DEVICE_TYPE);
        jsbc.put("userUuid", userUuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getBlueToothUnbundle(rb);
    }
}
