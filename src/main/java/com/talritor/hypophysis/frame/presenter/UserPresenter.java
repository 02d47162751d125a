package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.FileData;
import com.talritor.hypophysis.entity.UserDetailData;
import com.talritor.hypophysis.frame.contract.UserContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

import okhttp3.MultipartBody;

/**
 * Profile requests, covering image upload, avatar change, delete, detail, info update and
 * unbinding. Every failure shares one showErrorMsg.
 */
public class UserPresenter extends UserContract.Presenter {

    @Override
    public void singleImgUpload(MultipartBody.Part model, String userId, String sn) {
        // In the callback, model is the FileData reply and shadows the MultipartBody.Part
        // argument.
        mRxManager.addIoSubscriber(mModel.singleImgUpload(model,userId,sn), new ApiSubscriber<>(new ResponseCallback<FileData>() {
            @Override
            public void onSuccess(int resultCode, FileData model) {
                mView.singleImgUploadSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void headImgUpdate(String userId, int headImgId, String sn) {
        mRxManager.addIoSubscriber(mModel.headImgUpdate(userId,headImgId,sn), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                // Success is reported through updateUserSuccess, not a callback named for the
                // avatar change. Views listening there receive this reply.
                mView.updateUserSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void deleteUser(int userId, int patientUserId, String sn) {
        // userId and patientUserId are ints here, while the other methods take userId as a String.
        mRxManager.addIoSubscriber(mModel.deleteUser(userId,patientUserId,sn), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.deleteUserSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getUserDetail() {
        mRxManager.addIoSubscriber(mModel.getUserDetail(), new ApiSubscriber<>(new ResponseCallback<UserDetailData>() {
            @Override
            public void onSuccess(int resultCode, UserDetailData model) {
                mView.getUserDetailSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void infoUpdate(String userId, String sn, int autoId, String cName, int gender, String email) {
        // All six values go out unchanged. gender and autoId are not range-checked here.
        mRxManager.addIoSubscriber(mModel.infoUpdate(userId,sn,autoId,cName,gender,email), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.infoUpdateSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getBlueToothUnbundle(String userId, String sn) {
        // Same unbind request as BlueToothPresenter.getBlueToothUnbundle, reported to this
        // contract's view.
        mRxManager.addIoSubscriber(mModel.getBlueToothUnbundle(userId,sn), new ApiSubscriber<>(new ResponseCallback<String>() {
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
