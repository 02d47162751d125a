package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.net.ResponseData;

import java.util.List;

import rx.Observable;

public interface NeedAddFriendsContract {
    interface Model extends BaseModel {

        /**
         * Paged by page and uid only. MainContract's call of the same name also takes
         * protocolStatus.
         */
        Observable<ResponseData<List<NeedAddFriendsData>>> getNeedAddFriendsListData(
                int page,
                String uid);

        /**
         * This call and getResponseAddFriends take the same uid and responseId and both answer
         * with a String. Each reports to its own View callback.
         */
        Observable<ResponseData<String>> getResponseAddFriendsData(
                String uid,
                int responseId);

        Observable<ResponseData<String>> getResponseAddFriends(
                String uid,
                int responseId);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getNeedAddFriendsListSuccess(List<NeedAddFriendsData> list);

        void getResponseAddFriendsDataSuccess(String iso);

        void getResponseAddFriendsSuccess(String iso);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onAttached() {

        }

        public abstract void getNeedAddFriendsListData(
                int page,
                String uid);


        public abstract void getResponseAddFriendsData(
                String uid,
                int responseId);

        public abstract void getResponseAddFriends(
                String uid,
                int responseId);
    }
}
