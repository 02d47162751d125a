/*
 * Handles incoming friend requests. One method reads a page of them, and two send a reply to one
 * request, given by uuid and status. Each goes through the model and mRxManager. Every success
 * goes to its own view callback, and every failure goes to showErrorMsg.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.frame.contract.NeedAddFriendsContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

import java.util.List;

public class NeedAddFriendsPresenter extends NeedAddFriendsContract.Presenter {
    @Override
    public void getNeedAddFriendsListData(int pageNum, String userId) {
        // Only pageNum and userId are sent. Unlike MainPresenter's call of the same name, there is
        // no pageSize, so the page size is not chosen here.
        mRxManager.addIoSubscriber(mModel.getNeedAddFriendsListData(pageNum, userId), new ApiSubscriber<>(new ResponseCallback<List<NeedAddFriendsData>>() {
            @Override
            public void onSuccess(int resultCode, List<NeedAddFriendsData> model) {
                mView.getNeedAddFriendsListSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getResponseAddFriendsData(String uuid, int status) {
        // Both go to the model as given.
        mRxManager.addIoSubscriber(mModel.getResponseAddFriendsData(uuid, status), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.getResponseAddFriendsDataSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getResponseAddFriends(String uuid, int status) {
        // This sends the same uuid and status as getResponseAddFriendsData, but through a
        // different model method, and its success goes to getResponseAddFriendsSuccess instead.
        mRxManager.addIoSubscriber(mModel.getResponseAddFriends(uuid, status), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.getResponseAddFriendsSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }
}
