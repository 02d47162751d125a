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
        Observable<ResponseData<UserDetailData>> getUserDetail();

        /**
         * Same unbundle call as in BlueToothContract, with String type and macAddress.
         */
        Observable<ResponseData<String>> getBlueToothUnbundle(
                String type,
                String macAddress);

        /**
         * The result is reported on the View through updateUserSuccess; there is no callback named
         * after headImgUpdate.
         */
        Observable<ResponseData<String>> headImgUpdate(
                String patientId,
                int type,
                String url);

        /**
         * age and type are ints, while birthday and height are Strings.
         */
        Observable<ResponseData<String>> infoUpdate(
                String gender,
                String patientId,
                int age,
                String birthday,
                int type,
                String height);

        /**
         * patientId is an int here but a String in headImgUpdate, infoUpdate and singleImgUpload.
         */
        Observable<ResponseData<String>> deleteUser(
                int patientId,
                int type,
                String url);

        /**
         * type is a String here but an int in headImgUpdate, infoUpdate and deleteUser. file is an
         * OkHttp multipart part, and the reply is a FileData.
         */
        Observable<ResponseData<FileData>> singleImgUpload(
                MultipartBody.Part file,
                String patientId,
                String type);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getUserDetailSuccess(UserDetailData userDetailData);

        void getBlueToothUnbundleSuccess(String iso);

        void updateUserSuccess(String iso);

        void infoUpdateSuccess(String iso);

        void deleteUserSuccess(String iso);

        void singleImgUploadSuccess(FileData fileData);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onAttached() {

        }

        public abstract void getUserDetail();

        public abstract void getBlueToothUnbundle(
                String type,
                String macAddress);

        public abstract void headImgUpdate(
                String patientId,
                int type,
                String url);

        public abstract void infoUpdate(
                String gender,
                String patientId,
                int age,
                String birthday,
                int type,
                String height

        );

        public abstract void deleteUser(
                int patientId,
                int type,
                String url);

        public abstract void singleImgUpload(
                MultipartBody.Part file,
                String patientId,
                String type);
    }
}
