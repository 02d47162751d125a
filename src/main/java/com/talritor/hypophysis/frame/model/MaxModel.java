/*
 * Saves and reads the user's maximum infusion settings through the shared RetrofitClient service.
 * The user is always the saved "user_id" preference, read at call time.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.entity.MaxData;
import com.talritor.hypophysis.frame.contract.MaxContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class MaxModel implements MaxContract.Model {

    @Override
    public Observable<ResponseData<String>> saveMax(String maxInfusion, String meac) {
        JSONObject jsbc = new JSONObject();
        // maxInfusion and meac are sent as the strings the caller passes, with no parsing or range
        // check here.
        jsbc.put("maxInfusion", maxInfusion);
        jsbc.put("meac", meac);
        jsbc.put("userUuid", SharedPrefUtil.getValue("user_id", ""));

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.saveMax(rb);
    }

    @Override
    public Observable<ResponseData<MaxData>> getMax() {
        return RetrofitClient.getInstance().service.getMax(SharedPrefUtil.getValue("user_id", ""));
    }
}
