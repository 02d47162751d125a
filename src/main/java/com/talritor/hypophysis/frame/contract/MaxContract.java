/*
 * Declares the max-value contract in model–view–presenter form. getMax reads a MaxData and saveMax
 * writes two String values, each as an RxJava Observable of ResponseData. The abstract Presenter
 * repeats both calls with the same parameters. The View gets getMaxSuccess, saveMaxSuccess, or
 * showErrorMsg with a code and message.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.MaxData;
import com.talritor.hypophysis.net.ResponseData;

import rx.Observable;

public interface MaxContract {
    interface Model extends BaseModel {

        Observable<ResponseData<MaxData>> getMax();

        /**
         * maxInfusion and meac are both Strings. The reply is a plain String, while getMax answers
         * with a MaxData.
         */
        Observable<ResponseData<String>> saveMax(
                String maxInfusion,
                String meac);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getMaxSuccess(MaxData maxData);

        void saveMaxSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The override is empty, so subclasses need to supply only getMax and saveMax.
         */
        @Override
        public void onAttached() {

        }

        public abstract void getMax();

        public abstract void saveMax(
                String maxInfusion,
                String meac);
    }
}
