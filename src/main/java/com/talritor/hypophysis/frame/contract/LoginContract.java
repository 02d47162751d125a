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
         * Model parameter order is code, password, password2, referral, telephone, with the phone
         * number last.
         */
        Observable<ResponseData<RegisterData>> register(
                String code,
                String password,
                String password2,
                String referral,
                String telephone);

        Observable<ResponseData<String>> sendForgetPasswordSms(
                String phone);

        Observable<ResponseData<RegisterData>> forgetPassword(
                String phone,
                String validCode,
                String password1,
                String password2);

        /**
         * Unlike forgetPassword, this takes no validation code.
         */
        Observable<ResponseData<RegisterData>> resetPassword(
                String phone,
                String password1,
                String password2);

        /**
         * Takes no arguments. Its result reaches the same View as the login calls, through
         * getDeviceDetailSuccess.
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

        /**
         * The Presenter takes the phone first, while Model.register takes it last as telephone. An
         * implementation that forwards the call must reorder the arguments. All five are Strings,
         * so the compiler will not catch a swap.
         */
        public abstract void register(
                String phone,
                String code,
                String password,
                String password2,
                String referral);

        public abstract void sendForgetPasswordSms(String phone);

        public abstract void forgetPassword(
                String phone,
                String validCode,
                String password1,
                String password2);

        public abstract void resetPassword(
                String phone,
                String password1,
                String password2
        );

        public abstract void getDeviceDetail();
    }
}
