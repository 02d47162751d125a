/*
 * Declares the warning contract in model–view–presenter form. The Model pages through WarningData
 * for a device type and user uuid, and creates warnings from a list, each as an RxJava Observable
 * of ResponseData. The abstract Presenter repeats both calls with the same parameters. The View
 * receives the warning list, a String reply, or an error code and message.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.net.ResponseData;

import java.util.List;

import rx.Observable;

public interface WarningContract {
    interface Model extends BaseModel {
        /**
         * Paged by page for one deviceType and userUuid.
         */
        Observable<ResponseData<List<WarningData>>> getWarningList(
                int page,
                int deviceType,
                String userUuid);

        /**
         * Same signature as MainContract's getCreateWarning.
         */
        Observable<ResponseData<String>> getCreateWarning(
                List<WarningData> warningDatas);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);


        void getWarningListSuccess(List<WarningData> warningDatas);

        void getCreateWarningSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onAttached() {

        }

        public abstract void getWarningList(
                int page,
                int deviceType,
                String userUuid);

        public abstract void getCreateWarning(
                List<WarningData> warningDatas);
    }
}
