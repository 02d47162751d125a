/*
 * Declares the version-check contract in model–view–presenter form. The Model returns an RxJava
 * Observable of ResponseData carrying VersionData, and the abstract Presenter exposes a matching
 * getVersion. The View receives the VersionData, or an error code and message.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.VersionData;
import com.talritor.hypophysis.net.ResponseData;

import rx.Observable;

public interface MainAcContract {
    interface Model extends BaseModel {
        Observable<ResponseData<VersionData>> getVersion();
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getVersionSuccess(VersionData versionData);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onAttached() {

        }

        public abstract void getVersion();
    }
}
