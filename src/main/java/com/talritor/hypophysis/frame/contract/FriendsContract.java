/*
 * Declares the friends contract in model–view–presenter form. The Model exposes a user list query
 * that takes a keyword and an add-friend request, each as an RxJava Observable of ResponseData.
 * The abstract Presenter repeats both calls with the same parameters. Results reach the View as a
 * FriendsData or a String, and failures arrive through showErrorMsg with a code and message.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.FriendsData;
import com.talritor.hypophysis.entity.PatientData;
import com.talritor.hypophysis.net.ResponseData;

import rx.Observable;

public interface FriendsContract {
    interface Model extends BaseModel {
        Observable<ResponseData<FriendsData>> getUserList(
                String userUuid,
                String keyword);

        /**
         * Takes the full PatientData entity along with the two uuids.
         */
        Observable<ResponseData<String>> getAddFriend(
                String userUuid,
                String friendUuid,
                PatientData patientData);
    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getUserListSuccess(FriendsData friendsData);

        void getAddFriendSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The override is empty, so concrete presenters implement only getUserList and
         * getAddFriend.
         */
        @Override
        public void onAttached() {

        }

        public abstract void getUserList(
                String userUuid,
                String keyword);

        public abstract void getAddFriend(
                String userUuid,
                String friendUuid,
                PatientData patientData);
    }
}
