/*
 * Sends the main screen's requests: it uploads infusion history and warnings, pushes plan doses
 * read from the device, and fetches the latest input, the selected plan, a day's inputs and
 * pending friend requests. The user and the device are mostly read from saved preferences
 * ("user_id", "ble_mac") each time a call runs. Each request becomes either a UTF-8 JSON body or
 * plain arguments on the shared RetrofitClient service, and the Observable goes back unchanged.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.entity.DayInputData;
import com.talritor.hypophysis.entity.HistoryData;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.frame.contract.MainContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class MainModel implements MainContract.Model {

    @Override
    public Observable<ResponseData<String>> saveInputHistory(List<HistoryData> historyList) {
        JSONObject jsbc = new JSONObject();
        // The device MAC address comes from the saved "ble_mac" preference, not from the history
        // entries themselves.
        jsbc.put("deviceMacAddr", SharedPrefUtil.getValue("ble_mac", ""));
        // The whole list is put in as is, and fastjson writes each HistoryData as one element of
        // the "infusionDatas" array.
        jsbc.put("infusionDatas", historyList);
        jsbc.put("userUuid", SharedPrefUtil.getValue("user_id", ""));

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.saveInputHistory(rb);
    }

    @Override
    public Observable<ResponseData<HistoryData>> getNewInput() {
        // These lookups take only the saved user id, passed as a plain call argument.
        return RetrofitClient.getInstance().service.getNewInput(SharedPrefUtil.getValue("user_id", ""));
    }

    @Override
    public Observable<ResponseData<PlanData>> findByIsSel() {
        return RetrofitClient.getInstance().service.findByIsSel(SharedPrefUtil.getValue("user_id", ""));
    }

    /**
     * The list must not be empty, because get(0) on an empty list throws IndexOutOfBoundsException
     * before any request is built.
     */
    @Override
    public Observable<ResponseData<String>> getCreateWarning(List<WarningData> warningList) {
        JSONObject jsbc = new JSONObject();
        // deviceType, deviceUuid and userUuid at the top level all come from the first warning, so
        // every entry is taken to belong to the same device and user.
        jsbc.put("deviceType", warningList.get(0).getDeviceType());
        jsbc.put("deviceUuid", warningList.get(0).getDeviceUuid());
        jsbc.put("userUuid", warningList.get(0).getUserUuid());
        jsbc.put("warningData", warningList);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getCreateWarning(rb);
    }

    @Override
    public Observable<ResponseData<String>> updatePlanFromDevice(List<Float> doseList) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("doseList", doseList);
        jsbc.put("userUuid", SharedPrefUtil.getValue("user_id", ""));

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.updatePlanFromDevice(rb);
    }

    @Override
    public Observable<ResponseData<List<DayInputData>>> findByUserInfusiontime(String infusionTime) {
        return RetrofitClient.getInstance().service.findByUserInfusiontime(SharedPrefUtil.getValue("user_id", ""), infusionTime);
    }

    @Override
    public Observable<ResponseData<List<NeedAddFriendsData>>> getNeedAddFriendsListData(int page, int size, String userUuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("page", page);
        jsbc.put("size", size);
        // status is always 1 here, while page and size come from the caller, unlike
        // NeedAddFriendsModel, which fixes size at 10.
        jsbc.put("status", 1);
        jsbc.put("userUuid", userUuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getNeedAddFriendsListData(rb);
    }
}
