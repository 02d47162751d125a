/*
 * Declares the user-profile contract in model–view–presenter form. It covers reading user detail,
 * unbundling a Bluetooth device, updating the head image URL or profile fields, removing the
 * account, and uploading a single image. Each Model call returns an RxJava Observable of
 * ResponseData, and the abstract Presenter declares the same calls with the same parameters.
 * Replies reach the View through its success callbacks, which take UserDetailData, FileData or a
 * String, or through showErrorMsg.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.FileData;
import com.talritor.hypophysis.entity.UserDetailData;
import com.talritor.hypophysis.net.ResponseData;

import okhttp3.MultipartBody;

import rx.Observable;

public interface UserContract {
    interface Model extends BaseModel {
        /**
         * Takes no arguments, while the update calls below each pass a uuid and userType
         * explicitly.
         */
        Observable<ResponseData<UserDetailData>> getUserDetail();

        /**
         * Same unbundle call as in BlueToothContract.
         */
        Observable<ResponseData<String>> getBlueToothUnbundle(
                String deviceMacAddr,
                String userUuid);

        /**
         * headImgUpdate sends only a URL String, not file content.
         */
        Observable<ResponseData<String>> headImgUpdate(
                String headImgUrl,
                int userType,
                String uuid);

        /**
         * gender and userType are ints, the others Strings.
         */
        Observable<ResponseData<String>> infoUpdate(
                String account,
                String mobile,
                int gender,
                String birthday,
                int userType,
                String uuid);

        /**
         * Account removal is a status change sent through the same update call.
         */
        Observable<ResponseData<String>> deleteUser(
                int status,
                int userType,
                String uuid);

        /**
         * file is an OkHttp multipart part, and the reply is a FileData.
         */
        Observable<ResponseData<FileData>> singleImgUpload(
                MultipartBody.Part file,
                String catalogue,
                String fileName);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getUserDetailSuccess(UserDetailData userDetailData);

        void getBlueToothUnbundleSuccess(String result);

        void updateUserSuccess(String result);

        void infoUpdateSuccess(String result);

        void deleteUserSuccess(String result);

        void singleImgUploadSuccess(FileData fileData);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The override is empty, so subclasses implement only the six request methods.
         */
        @Override
        public void onAttached() {

        }

        public abstract void getUserDetail();

        /**
         * Same name and parameters as the Presenter method in BlueToothContract.
         */
        public abstract void getBlueToothUnbundle(
                String deviceMacAddr,
                String userUuid);

        public abstract void headImgUpdate(
                String headImgUrl,
                int userType,
                String uuid);

        public abstract void infoUpdate(
                String account,
                String mobile,
                int gender,
                String birthday,
                int userType,
                String uuid

        );

        public abstract void deleteUser(
                int status,
                int userType,
                String uuid);

        /**
         * catalogue and fileName travel as plain Strings alongside the multipart file.
         */
        public abstract void singleImgUpload(
                MultipartBody.Part file,
                String catalogue,
                String fileName);
    }
}
