/*
 * Fetches version information: getVersion asks the model for a VersionData and registers the
 * request with mRxManager. The result goes to mView.getVersionSuccess, or the error code and
 * message go to mView.showErrorMsg.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.VersionData;
import com.talritor.hypophysis.frame.contract.MainAcContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

public class MainAcPresenter extends MainAcContract.Presenter {
    @Override
    public void getVersion() {
        mRxManager.addIoSubscriber(mModel.getVersion(), new ApiSubscriber<>(new ResponseCallback<VersionData>() {
            @Override
            public void onSuccess(int resultCode, VersionData model) {
                // resultCode is not forwarded.
                mView.getVersionSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }
}
