/*
 * Uploads an image, changes the user's head image, status and profile, reads the user detail, and
 * unbinds a device, all through the shared RetrofitClient service. headImgUpdate, deleteUser and
 * infoUpdate all send a UTF-8 JSON body to the same service.update call, and each one differs only
 * in which fields it puts in. getUserDetail reads the saved "user_id" preference itself, while the
 * other calls take their identifiers from the caller.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.entity.FileData;
import com.talritor.hypophysis.entity.UserDetailData;
import com.talritor.hypophysis.frame.contract.UserContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class UserModel implements UserContract.Model {

    @Override
    public Observable<ResponseData<FileData>> singleImgUpload(MultipartBody.Part part, String catalogue, String fileName) {
        // The multipart part is passed on exactly as the caller built it, with catalogue and
        // fileName sent alongside.
        return RetrofitClient.getInstance().service.singleImgUpload(part, catalogue, fileName);
    }

    @Override
    public Observable<ResponseData<String>> headImgUpdate(String headImgUrl, int userType, String uuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("headImgUrl", headImgUrl);
        jsbc.put("userType", userType);
        jsbc.put("uuid", uuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.update(rb);
    }

    @Override
    public Observable<ResponseData<String>> deleteUser(int status, int userType, String uuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("status", status);
        jsbc.put("userType", userType);
        jsbc.put("uuid", uuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.update(rb);
    }

    @Override
    public Observable<ResponseData<String>> infoUpdate(String account, String mobile, int gender, String birthday, int userType, String uuid) {
        JSONObject jsbc = new JSONObject();
        // The body carries account, gender, birthday, userType and uuid as the caller gives them.
        jsbc.put("account", account);
        jsbc.put("gender", gender);
        jsbc.put("birthday", birthday);
        jsbc.put("userType", userType);
        jsbc.put("uuid", uuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.update(rb);
    }

    @Override
    public Observable<ResponseData<UserDetailData>> getUserDetail() {
        return RetrofitClient.getInstance().service.getUserDetail(SharedPrefUtil.getValue("user_id", ""));
    }

    @Override
    public Observable<ResponseData<String>> getBlueToothUnbundle(String deviceMacAddr, String userUuid) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("deviceMacAddr", deviceMacAddr);
        jsbc.put("deviceType", Constants.DEVICE_TYPE);
        jsbc.put("userUuid", userUuid);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getBlueToothUnbundle(rb);
    }

}
