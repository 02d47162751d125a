/*
 * Sends user-account requests: uploading an image as a multipart part, updating the head image
 * URL, deleting the user, reading user detail, editing profile fields and unbinding a device. Each
 * method calls the model with its arguments and registers that call with mRxManager. The result
 * goes to the view, or on failure the code and message go to showErrorMsg. Uploading an image and
 * setting the head image are separate calls, not chained here: singleImgUpload returns a FileData,
 * and headImgUpdate takes the URL as a String.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.FileData;
import com.talritor.hypophysis.entity.UserDetailData;
import com.talritor.hypophysis.frame.contract.UserContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

import okhttp3.MultipartBody;

public class UserPresenter extends UserContract.Presenter {

    @Override
    public void singleImgUpload(MultipartBody.Part part, String catalogue, String fileName) {
        // part is passed on as the caller built it; catalogue and fileName travel beside it as
        // plain Strings.
        mRxManager.addIoSubscriber(mModel.singleImgUpload(part,catalogue,fileName), new ApiSubscriber<>(new ResponseCallback<FileData>() {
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
    public void headImgUpdate(String headImgUrl, int userType, String uuid) {
        // Success here is reported through updateUserSuccess, so the view's handler for this reply
        // is updateUserSuccess.
        mRxManager.addIoSubscriber(mModel.headImgUpdate(headImgUrl,userType,uuid), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.updateUserSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void deleteUser(int status, int userType, String uuid) {
        // status, userType and uuid go out unchanged; the reply is only a String.
        mRxManager.addIoSubscriber(mModel.deleteUser(status,userType,uuid), new ApiSubscriber<>(new ResponseCallback<String>() {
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
        // getUserDetail takes no user id, so which user is read is decided by the model.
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
    public void infoUpdate(String account, String mobile, int gender, String birthday, int userType, String uuid) {
        // All six values go out unchanged. gender and userType are not range-checked here.
        mRxManager.addIoSubscriber(mModel.infoUpdate(account,mobile,gender,birthday,userType,uuid), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                // infoUpdateSuccess receives only the String body; resultCode is dropped.
                mView.infoUpdateSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getBlueToothUnbundle(String deviceMacAddr, String userUuid) {
        // This repeats BlueToothPresenter.getBlueToothUnbundle, with the reply going to this
        // contract's view instead.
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
