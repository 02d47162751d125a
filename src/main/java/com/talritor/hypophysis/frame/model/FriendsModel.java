/*
 * Sends two friend-related calls through the shared RetrofitClient service. A user search goes out
 * as plain call arguments, and a friend request goes out as a JSON body. Both return the service's
 * Observable unchanged.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.entity.FriendsData;
import com.talritor.hypophysis.entity.PatientData;
import com.talritor.hypophysis.frame.contract.FriendsContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class FriendsModel implements FriendsContract.Model {
    @Override
    public Observable<ResponseData<FriendsData>> getUserList(String userUuid, String keyword) {
        // The service takes keyword before userUuid, which is the reverse of this method's
        // parameter order.
        return RetrofitClient.getInstance().service.getUserList(keyword, userUuid);
    }

    @Override
    public Observable<ResponseData<String>> getAddFriend(String userUuid, String friendUuid, PatientData patient) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("userUuid", userUuid);
        jsbc.put("friendUuid", friendUuid);
        // The whole PatientData object goes under "friend", so fastjson writes it as a nested JSON
        // object when toString runs.
        jsbc.put("friend", patient);
        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getAddFriend(rb);
    }
}
