/*
 * Sends the account requests for SMS codes, registration, login, password change and password
 * recovery, and reads the device detail. Each request is a UTF-8 JSON body or a pair of call
 * arguments sent to the shared RetrofitClient service, whose Observable is returned as is. Mobile
 * numbers always go through AESPlus.encrypt before they are sent, and so does the login account.
 * Other fields, passwords among them, are sent exactly as the caller passes them.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.entity.DeviceData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.contract.LoginContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;
import com.talritor.hypophysis.utils.AESPlus;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class LoginModel implements LoginContract.Model{

    /**
     * Sends a body that holds only the encrypted mobile number.
     */
    @Override
    public Observable<ResponseData<String>> sendSms(String mobile) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("mobile", AESPlus.encrypt(mobile));
        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.sendSms(rb);
    }

    /**
     * Uses the same body as sendSms, but sends it to the forgotten-password SMS endpoint.
     */
    @Override
    public Observable<ResponseData<String>> sendForgetPasswordSms(String mobile) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("mobile", AESPlus.encrypt(mobile));
        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.sendForgetPasswordSms(rb);
    }

    @Override
    public Observable<ResponseData<RegisterData>> register(String account, String mobile, String code, String password, String verifyCode) {
        JSONObject jsbc = new JSONObject();
        // Unlike login, registration sends the account as given, and only the mobile number is
        // encrypted.
        jsbc.put("account", account);
        jsbc.put("mobile", AESPlus.encrypt(mobile));
        jsbc.put("code", code);
        jsbc.put("password", password);
        jsbc.put("verifyCode", verifyCode);
        // sourceType is always 1 here and callers cannot change it, while userType comes from
        // Constants.USER_TYPE.
        jsbc.put("sourceType", 1);
        jsbc.put("userType", Constants.USER_TYPE);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.register(rb);
    }

    @Override
    public Observable<ResponseData<RegisterData>> login(String account, String password) {
        JSONObject jsbc = new JSONObject();
        // Login encrypts the account but not the password, so any hashing of the password is up to
        // the caller.
        jsbc.put("account", AESPlus.encrypt(account));
        jsbc.put("password", password);
        // The same Constants.USER_TYPE is sent on register, login and forgetPassword, so the three
        // calls agree on the user type.
        jsbc.put("userType", Constants.USER_TYPE);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.login(rb);
    }

    /**
     * The old, new and plain password values are put in the body as given.
     */
    @Override
    public Observable<ResponseData<RegisterData>> resetPassword(String newPassword, String password, String plainPassword) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("newPassword", newPassword);
        jsbc.put("password", password);
        jsbc.put("plainPassword", plainPassword);
        // The uuid is read from the saved "user_id" preference each time this method runs, not
        // passed in by the caller.
        jsbc.put("uuid", SharedPrefUtil.getValue("user_id", ""));
        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.resetPassword(rb);
    }

    @Override
    public Observable<ResponseData<RegisterData>> forgetPassword(String password, String passwordCom, String mobile, String verifyCode) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("password", password);
        jsbc.put("passwordCom", passwordCom);
        jsbc.put("mobile", AESPlus.encrypt(mobile));
        jsbc.put("userType", Constants.USER_TYPE);
        jsbc.put("verifyCode", verifyCode);
        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.forgetPassword(rb);
    }

    @Override
    public Observable<ResponseData<DeviceData>> getDeviceDetail() {
        // Device detail is asked for the saved user and the pump's device type.
        return RetrofitClient.getInstance().service.getDeviceDetail(SharedPrefUtil.getValue("user_id", ""), Constants.DEVICE_TYPE);
    }
}
