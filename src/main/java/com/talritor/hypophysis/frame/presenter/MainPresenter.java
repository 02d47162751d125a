/*
 * Groups seven requests: saving and reading input history, reading the selected plan and a day's
 * inputs, pushing device doses into a plan, creating warnings and paging pending friend requests.
 * Each method turns its arguments into a model call, registers that call with mRxManager through
 * an ApiSubscriber and routes the outcome to the view. The typed value goes to that method's
 * success callback; the error code and message go to the shared showErrorMsg. The presenter keeps
 * no state of its own, so this code puts no order on the calls.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.DayInputData;
import com.talritor.hypophysis.entity.HistoryData;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.frame.contract.MainContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

import java.util.List;

public class MainPresenter extends MainContract.Presenter {
    @Override
    public void saveInputHistory(List<HistoryData> historyList) {
        // The list goes to the model as given; an empty or null list is neither checked nor
        // rejected here.
        mRxManager.addIoSubscriber(mModel.saveInputHistory(historyList), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.saveInputHistorySuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    /**
     * getNewInput delivers a single HistoryData, while saveInputHistory takes a list of them.
     */
    @Override
    public void getNewInput() {
        mRxManager.addIoSubscriber(mModel.getNewInput(), new ApiSubscriber<>(new ResponseCallback<HistoryData>() {
            @Override
            public void onSuccess(int resultCode, HistoryData model) {
                mView.getNewInputSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    /**
     * findByIsSel takes no argument, so the plan returned is chosen by the model, not by this
     * presenter.
     */
    @Override
    public void findByIsSel() {
        mRxManager.addIoSubscriber(mModel.findByIsSel(), new ApiSubscriber<>(new ResponseCallback<PlanData>() {
            @Override
            public void onSuccess(int resultCode, PlanData model) {
                mView.findByIsSelSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void findByUserInfusiontime(String infusionTime) {
        // infusionTime is passed as a String with no parsing, and the reply is a list of
        // DayInputData handed to the view whole.
        mRxManager.addIoSubscriber(mModel.findByUserInfusiontime(infusionTime), new ApiSubscriber<>(new ResponseCallback<List<DayInputData>>() {
            @Override
            public void onSuccess(int resultCode, List<DayInputData> model) {
                mView.findByUserInfusiontimeSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void updatePlanFromDevice(List<Float> doseList) {
        // Same request as PlanPresenter.updatePlanFromDevice, but the reply goes to this
        // contract's view.
        mRxManager.addIoSubscriber(mModel.updatePlanFromDevice(doseList), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.updatePlanFromDeviceSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getCreateWarning(List<WarningData> data) {
        // The whole list of WarningData is sent in one request, and only a String comes back.
        mRxManager.addIoSubscriber(mModel.getCreateWarning(data), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.getCreateWarningSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getNeedAddFriendsListData(int pageNum, int pageSize, String userId) {
        // pageNum and pageSize go out unchanged, so limits such as a zero or negative page are
        // left to the model. NeedAddFriendsPresenter's version of this call takes no pageSize.
        mRxManager.addIoSubscriber(mModel.getNeedAddFriendsListData(pageNum, pageSize, userId), new ApiSubscriber<>(new ResponseCallback<List<NeedAddFriendsData>>() {
            @Override
            public void onSuccess(int resultCode, List<NeedAddFriendsData> model) {
                mView.getNeedAddFriendsListDataSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

}
