/*
 * Covers the account requests: sending an SMS code, sending a forgotten-password code,
 * registering, resetting and recovering a password, logging in and reading device detail. Every
 * method takes the same path: it calls the matching mModel method, registers the result with
 * mRxManager through an ApiSubscriber, then forwards the success value to the view's matching
 * success method, or the failure's code and message to mView.showErrorMsg. register,
 * resetPassword, forgetPassword and login all deliver a RegisterData, each to its own view
 * callback. No state is kept between calls, so nothing here makes one request wait for another,
 * such as register for sendSms.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.DeviceData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.contract.LoginContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

public class LoginPresenter extends LoginContract.Presenter {
    @Override
    public void sendSms(String phone) {
        // sendSms and sendForgetPasswordSms both take only the phone and both report success as a
        // String; they differ only in the model call and the view method.
        mRxManager.addIoSubscriber(mModel.sendSms(phone), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.sendSmsSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void sendForgetPasswordSms(String phone) {
        mRxManager.addIoSubscriber(mModel.sendForgetPasswordSms(phone), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.sendForgetPasswordSmsSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void register(String account, String mobile, String code, String password, String verifyCode) {
        // code and verifyCode are separate String arguments passed in this order, so swapping them
        // here would still compile and reach the model unnoticed.
        mRxManager.addIoSubscriber(mModel.register(account,mobile,code,password,verifyCode), new ApiSubscriber<>(new ResponseCallback<RegisterData>() {
            @Override
            public void onSuccess(int resultCode, RegisterData model) {
                mView.registerSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void resetPassword(String newPassword, String password, String plainPassword) {
        // Unlike forgetPassword, this takes no verifyCode. Both are separate requests with separate
        // view callbacks.
        mRxManager.addIoSubscriber(mModel.resetPassword(newPassword,password,plainPassword), new ApiSubscriber<>(new ResponseCallback<RegisterData>() {
            @Override
            public void onSuccess(int resultCode, RegisterData model) {
                mView.resetPasswordSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void forgetPassword(String password, String passwordCom, String mobile, String verifyCode) {
        // password and passwordCom are both sent; this presenter does not compare them.
        mRxManager.addIoSubscriber(mModel.forgetPassword(password,passwordCom,mobile,verifyCode), new ApiSubscriber<>(new ResponseCallback<RegisterData>() {
            @Override
            public void onSuccess(int resultCode, RegisterData model) {
                mView.forgetPasswordSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void login(String name, String pwd) {
        // Only the RegisterData body reaches loginSuccess; resultCode is not passed on.
        mRxManager.addIoSubscriber(mModel.login(name,pwd), new ApiSubscriber<>(new ResponseCallback<RegisterData>() {
            @Override
            public void onSuccess(int resultCode, RegisterData model) {
                mView.loginSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getDeviceDetail() {
        // getDeviceDetail takes no argument, so which device is read is left to the model.
        mRxManager.addIoSubscriber(mModel.getDeviceDetail(), new ApiSubscriber<>(new ResponseCallback<DeviceData>() {
            @Override
            public void onSuccess(int resultCode, DeviceData model) {
                mView.getDeviceDetailSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }
}
