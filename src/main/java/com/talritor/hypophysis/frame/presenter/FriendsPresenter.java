/*
 * Runs friend searches and friend-add requests. getUserList passes the user id and a keyword to
 * the model and delivers a FriendsData to the view. getAddFriend sends the user id, the friend's
 * id and a PatientData, and delivers a String. Each call is registered with mRxManager, and any
 * failure goes to mView.showErrorMsg with its code and message unchanged.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.FriendsData;
import com.talritor.hypophysis.entity.PatientData;
import com.talritor.hypophysis.frame.contract.FriendsContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

public class FriendsPresenter extends FriendsContract.Presenter {
    @Override
    public void getUserList(String userUuid, String keyword) {
        mRxManager.addIoSubscriber(mModel.getUserList(userUuid,keyword), new ApiSubscriber<>(new ResponseCallback<FriendsData>() {
            @Override
            public void onSuccess(int resultCode, FriendsData model) {
                mView.getUserListSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getAddFriend(String userUuid, String friendUuid, PatientData patientData) {
        // patientData goes to the model as it is; nothing here checks it for null.
        mRxManager.addIoSubscriber(mModel.getAddFriend(userUuid,friendUuid,patientData), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.getAddFriendSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }
}
