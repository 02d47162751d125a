/*
 * Declares the Bluetooth contract in model–view–presenter form. The Model turns the device-data
 * request and the unbundle request into RxJava Observables of ResponseData wrapping a String. The
 * abstract Presenter exposes both requests with the same parameters. The View receives a String
 * result through a success callback, or an error code and message through showErrorMsg.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.net.ResponseData;

import rx.Observable;

public interface BlueToothContract {
    interface Model extends BaseModel {
        Observable<ResponseData<String>> getBlueToothData(
                String deviceMacAddr,
                String deviceName,
                int deviceType,
                String userUuid);

        /**
         * UserContract declares the same unbundle call.
         */
        Observable<ResponseData<String>> getBlueToothUnbundle(
                String deviceMacAddr,
                String userUuid);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getBlueToothDataSuccess(String result);

        void getBlueToothUnbundleSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The override is empty, so concrete presenters only need to implement the two request
         * methods.
         */
        @Override
        public void onAttached() {

        }

        public abstract void getBlueToothData(
                String deviceMacAddr,
                String deviceName,
                int deviceType,
                String userUuid);

        public abstract void getBlueToothUnbundle(
                String deviceMacAddr,
                String userUuid);
    }
}
