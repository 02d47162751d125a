/*
 * Manages plans through the model: creating them, listing them by page, selecting one for use,
 * deleting, editing, reading one plan and updating a plan from a list of device doses. Each method
 * passes its arguments straight to the same-named model method and registers that with mRxManager
 * via an ApiSubscriber. The value goes to the view's matching success callback, or the error code
 * and message go to showErrorMsg. createPlan and getPlanDetail yield a PlanData and getPlans a
 * list of them; the rest yield only a String. setUsePlan, delPlan, updatePlan and getPlanDetail
 * address a plan by its planId string.
 */
package com.talritor.hypophysis.frame.presenter;

import com.talritor.hypophysis.entity.CreatePlanData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.frame.contract.PlanContract;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.net.ResponseCallback;

import java.util.List;

public class PlanPresenter extends PlanContract.Presenter {
    @Override
    public void createPlan(Integer duration, String planName,Integer perDose, List<CreatePlanData.PatientInfusionPlanVfdBean> dataList) {
        // duration and perDose are boxed Integers and may be null. They and dataList reach the
        // model unchanged, with no check here.
        mRxManager.addIoSubscriber(mModel.createPlan(duration,planName,perDose, dataList), new ApiSubscriber<>(new ResponseCallback<PlanData>() {
            @Override
            public void onSuccess(int resultCode, PlanData model) {
                mView.createPlanSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getPlans(Integer page) {
        // page is boxed and passed as it is; the reply is the list for that page.
        mRxManager.addIoSubscriber(mModel.getPlans(page), new ApiSubscriber<>(new ResponseCallback<List<PlanData>>() {
            @Override
            public void onSuccess(int resultCode, List<PlanData> model) {
                mView.getPlansSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void setUsePlan(String planId) {
        // setUsePlan and delPlan take just the planId and report success as a String.
        mRxManager.addIoSubscriber(mModel.setUsePlan(planId), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.setUsePlanSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void delPlan(String planId) {
        // delPlan gives the view only a String, so any list shown from getPlans is not updated by
        // this presenter.
        mRxManager.addIoSubscriber(mModel.delPlan(planId), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.delPlanSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void updatePlanFromDevice(List<Float> list) {
        // The Float doses are sent as a list without conversion; an empty list is not treated
        // specially here.
        mRxManager.addIoSubscriber(mModel.updatePlanFromDevice(list), new ApiSubscriber<>(new ResponseCallback<String>() {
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
    public void updatePlan(String planId,Integer duration,String planName,Integer perDose,List<CreatePlanData.PatientInfusionPlanVfdBean> dataList,int isSel) {
        // isSel is a primitive int while the other numeric arguments are boxed, so only
        // isSel can never be null.
        mRxManager.addIoSubscriber(mModel.updatePlan(planId,duration,planName,perDose,dataList,isSel), new ApiSubscriber<>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String model) {
                mView.updatePlanSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void getPlanDetail(String planId) {
        // The PlanData for planId is handed to getPlanDetailSuccess; resultCode is dropped, as in
        // every callback here.
        mRxManager.addIoSubscriber(mModel.getPlanDetail(planId), new ApiSubscriber<>(new ResponseCallback<PlanData>() {
            @Override
            public void onSuccess(int resultCode, PlanData model) {
                mView.getPlanDetailSuccess(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mView.showErrorMsg(errorCode, errorMsg);
            }
        }));
    }
}
