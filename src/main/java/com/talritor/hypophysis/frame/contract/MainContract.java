/*
 * Declares the main screen's contract in model–view–presenter form. It groups input history, a
 * per-day input lookup, a plan lookup by isSel, warning creation, the NeedAddFriendsData list and
 * sending plan values from the device. Each Model call returns an RxJava Observable of
 * ResponseData, and the abstract Presenter repeats each as a void method with the same name and
 * parameters. The View has one success callback per call, typed to its reply, plus showErrorMsg.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.DayInputData;
import com.talritor.hypophysis.entity.HistoryData;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.net.ResponseData;

import java.util.List;

import rx.Observable;

public interface MainContract {
    interface Model extends BaseModel {
        Observable<ResponseData<HistoryData>> getNewInput();

        /**
         * Saves a whole list of HistoryData in one request and answers with a String, while
         * getNewInput returns a single HistoryData.
         */
        Observable<ResponseData<String>> saveInputHistory(
                List<HistoryData> historyDatas);

        /**
         * The result is a list of DayInputData, one request per day.
         */
        Observable<ResponseData<List<DayInputData>>> findByUserInfusiontime(
                String infusionTime);

        Observable<ResponseData<PlanData>> findByIsSel();

        /**
         * Sends a batch of WarningData; WarningContract declares the same call with the same list
         * parameter and reply type.
         */
        Observable<ResponseData<String>> getCreateWarning(
                List<WarningData> warningDatas);


        /**
         * Takes the page size in addition to page and uid, unlike NeedAddFriendsContract's call
         * of the same name.
         */
        Observable<ResponseData<List<NeedAddFriendsData>>> getNeedAddFriendsListData(
                int page,
                int size,
                String uid);

        /**
         * Sends the infusion values as a list of Float; PlanContract declares the same call with
         * the same types.
         */
        Observable<ResponseData<String>> updatePlanFromDevice(
                List<Float> infusion);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getNewInputSuccess(HistoryData history);

        void saveInputHistorySuccess(String result);

        void findByUserInfusiontimeSuccess(List<DayInputData> dayInputDatas);

        void findByIsSelSuccess(PlanData planData);

        void getCreateWarningSuccess(String result);

        void getNeedAddFriendsListDataSuccess(List<NeedAddFriendsData> list);

        void updatePlanFromDeviceSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onAttached() {

        }

        public abstract void getNewInput();

        public abstract void saveInputHistory(
                List<HistoryData> historyDatas);

        public abstract void findByUserInfusiontime(
                String infusionTime);


        public abstract void findByIsSel();

        public abstract void getCreateWarning(
                List<WarningData> warningDatas);

        public abstract void getNeedAddFriendsListData(
                int page,
                int size,
                String uid);

        public abstract void updatePlanFromDevice(List<Float> infusion);
    }
}
