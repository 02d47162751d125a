/*
 * Lists warnings a page at a time and uploads new ones through the shared RetrofitClient service.
 * Both calls send a fastjson body as UTF-8 JSON and return the service's Observable unchanged.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.frame.contract.WarningContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class WarningModel implements WarningContract.Model {

    @Override
    public Observable<ResponseData<List<WarningData>>> getWarningList(int page, int deviceType, String userUuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("page", page);
        // The page size is fixed at 10, while deviceType and userUuid filter the list as the
        // caller passes them.
        jsbc.put("size", 10);
        jsbc.put("deviceType", deviceType);
        jsbc.put("userUuid", userUuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getWarningList(rb);
    }

    @Override
    public Observable<ResponseData<String>> getCreateWarning(List<WarningData> warningList) {

        // warningList must not be empty, because the top-level device and user fields are read
        // from get(0), which throws on an empty list. The body is the same one that
        // MainModel.getCreateWarning builds.
        JSONObject jsbc = new JSONObject();
        jsbc.put("deviceType", warningList.get(0).getDeviceType());
        jsbc.put("deviceUuid", warningList.get(0).getDeviceUuid());
        jsbc.put("userUuid", warningList.get(0).getUserUuid());
        jsbc.put("warningData", warningList);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getCreateWarning(rb);
    }
}
