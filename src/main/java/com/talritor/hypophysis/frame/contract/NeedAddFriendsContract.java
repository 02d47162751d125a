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
         * Paged by page and uid only. MainContract's call of the same name also takes the page
         * size.
         */
        Observable<ResponseData<List<NeedAddFriendsData>>> getNeedAddFriendsListData(
                int page,
                String uid);

        /**
         * This call and getResponseAddFriends take the same uuid and status and both answer
         * with a String. Each reports to its own View callback.
         */
        Observable<ResponseData<String>> getResponseAddFriendsData(
                String uuid,
                int status);

        Observable<ResponseData<String>> getResponseAddFriends(
                String uuid,
                int status);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getNeedAddFriendsListSuccess(List<NeedAddFriendsData> list);

        void getResponseAddFriendsDataSuccess(String result);

        void getResponseAddFriendsSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onAttached() {

        }

        public abstract void getNeedAddFriendsListData(
                int page,
                String uid);


        public abstract void getResponseAddFriendsData(
                String uuid,
                int status);

        public abstract void getResponseAddFriends(
                String uuid,
                int status);
    }
}
