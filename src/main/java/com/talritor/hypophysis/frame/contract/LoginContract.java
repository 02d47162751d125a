/*
 * Declares the account contract in model–view–presenter form, covering login, SMS sending,
 * registration, password recovery, password reset and a device-detail lookup. Each Model call
 * returns an RxJava Observable of ResponseData, and the abstract Presenter declares a void method
 * with the same name and parameters for each. Login, register, forgetPassword and resetPassword
 * reply with RegisterData, the two SMS calls reply with a String, and getDeviceDetail replies with
 * DeviceData. The View has one success callback per call taking that type, plus showErrorMsg for
 * failures.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.DeviceData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.net.ResponseData;

import rx.Observable;

public interface LoginContract {
    interface Model extends BaseModel {
        Observable<ResponseData<RegisterData>> login(
                String username,
                String password);

        Observable<ResponseData<String>> sendSms(
                String phone);

        /**
         * register takes both a code and a verifyCode besides account, mobile and password, all as
         * Strings.
         */
        Observable<ResponseData<RegisterData>> register(
                String account,
                String mobile,
                String code,
                String password,
                String verifyCode);

        Observable<ResponseData<String>> sendForgetPasswordSms(
                String phone);

        Observable<ResponseData<RegisterData>> forgetPassword(
                String password,
                String passwordCom,
                String mobile,
                String verifyCode);

        /**
         * resetPassword sends three password Strings and no account or mobile.
         */
        Observable<ResponseData<RegisterData>> resetPassword(
                String newPassword,
                String password,
                String plainPassword);

        /**
         * getDeviceDetail takes no arguments, so nothing identifying the device or user is passed
         * in this call.
         */
        Observable<ResponseData<DeviceData>> getDeviceDetail();
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void loginSuccess(RegisterData registerData);

        void sendSmsSuccess(String result);

        void registerSuccess(RegisterData registerData);

        void sendForgetPasswordSmsSuccess(String result);

        void forgetPasswordSuccess(RegisterData registerData);

        void resetPasswordSuccess(RegisterData registerData);

        void getDeviceDetailSuccess(DeviceData deviceData);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onAttached() {

        }

        public abstract void login(String username, String password);

        public abstract void sendSms(String phone);

        public abstract void register(
                String account,
                String mobile,
                String code,
                String password,
                String verifyCode);

        public abstract void sendForgetPasswordSms(String phone);

        public abstract void forgetPassword(
                String password,
                String passwordCom,
                String mobile,
                String verifyCode);

        public abstract void resetPassword(
                String newPassword,
                String password,
                String plainPassword
        );

        public abstract void getDeviceDetail();
    }
}
