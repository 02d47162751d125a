/*
 * Fetches data for a device by its MAC address, name and type, and unbinds a MAC address from a
 * user. Each method hands the model's call, wrapped with a callback, to mRxManager. Neither method
 * returns anything: the outcome reaches mView only through onSuccess or onFailure. Failures from
 * both requests go to the same showErrorMsg.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.frame.contract.BlueToothContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

public class BlueToothPresenter extends BlueToothContract.Presenter {
    @Override
    public void getBlueToothData(String deviceMacAddr, String deviceName, int deviceType,String userUuid) {
        mRxManager.addIoSubscriber(mModel.getBlueToothData(deviceMacAddr,deviceName,deviceType,userUuid), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                // The resultCode is dropped, so the view sees only the String the model yields.
                mView.getBlueToothDataSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getBlueToothUnbundle(String deviceMacAddr, String userUuid) {
        mRxManager.addIoSubscriber(mModel.getBlueToothUnbundle(deviceMacAddr,userUuid), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.getBlueToothUnbundleSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }
}
