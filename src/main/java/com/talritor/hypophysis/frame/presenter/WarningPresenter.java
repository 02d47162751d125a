/*
 * Connects the warning screen to the model. Each method subscribes an ApiSubscriber to the model's
 * observable through mRxManager.addIoSubscriber and forwards the unwrapped result to a view
 * callback. Any failure, including network and parse errors that ApiSubscriber maps to its own
 * codes, goes to mView.showErrorMsg.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.frame.contract.WarningContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

import java.util.List;

public class WarningPresenter extends WarningContract.Presenter {

    @Override
    public void getWarningList(int pageNum, int deviceType, String userUuid) {
        // The callback is typed List<WarningData>, so onSuccess receives the data field of the
        // response envelope, not the envelope itself.
        mRxManager.addIoSubscriber(mModel.getWarningList(pageNum, deviceType, userUuid), new ApiSubscriber<>(new ResponseCallback<List<WarningData>>() {

            @Override
            public void onSuccess(int code, List<WarningData> data) {
                mView.getWarningListSuccess(data);
            }

            @Override
            public void onFailure(int code, String message) {
                mView.showErrorMsg(code, message);
            }

        }));
    }

    @Override
    public void getCreateWarning(List<WarningData> data) {
        mRxManager.addIoSubscriber(mModel.getCreateWarning(data), new ApiSubscriber<>(new ResponseCallback<String>() {

            @Override
            public void onSuccess(int code, String msg) {
                mView.getCreateWarningSuccess(msg);
            }

            @Override
            public void onFailure(int code, String message) {
                mView.showErrorMsg(code, message);
            }

        }));
    }


}
