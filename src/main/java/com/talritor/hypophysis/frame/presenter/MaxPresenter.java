package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.MaxData;
import com.talritor.hypophysis.frame.contract.MaxContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

public class MaxPresenter extends MaxContract.Presenter {
    @Override
    public void saveMax(String maxInfusion, String meac) {
        // meac is sent as a string, with no parsing or formatting here. The caller must
        // supply it in the form the model expects.
        mRxManager.addIoSubscriber(mModel.saveMax(maxInfusion, meac), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.saveMaxSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getMax() {
        // This takes no user id, so whose value is read depends on the model.
        mRxManager.addIoSubscriber(mModel.getMax(), new ApiSubscriber<>(new ResponseCallback<MaxData>() {
            @Override
            public void onSuccess(int resultCode, MaxData model) {
                mView.getMaxSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }
}
