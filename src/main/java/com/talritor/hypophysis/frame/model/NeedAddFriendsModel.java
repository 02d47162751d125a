/*
 * Pages through pending friend requests and answers them through the shared RetrofitClient
 * service. The list call sends a JSON body, and the two answer calls pass uuid and status as plain
 * arguments.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.frame.contract.NeedAddFriendsContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class NeedAddFriendsModel implements NeedAddFriendsContract.Model {

    @Override
    public Observable<ResponseData<List<NeedAddFriendsData>>> getNeedAddFriendsListData(int page, String userUuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("page", page);
        // The page size is fixed at 10 and status at 1, so callers choose only the page and the
        // user.
        jsbc.put("size", 10);
        jsbc.put("status", 1);
        jsbc.put("userUuid", userUuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getNeedAddFriendsListData(rb);
    }

    @Override
    public Observable<ResponseData<String>> getResponseAddFriendsData(String uuid, int status) {
        return RetrofitClient.getInstance().service.getResponseAddFriendsData(uuid, status);
    }

    @Override
    public Observable<ResponseData<String>> getResponseAddFriends(String uuid, int status) {
        return RetrofitClient.getInstance().service.getResponseAddFriends(uuid, status);
    }
}
