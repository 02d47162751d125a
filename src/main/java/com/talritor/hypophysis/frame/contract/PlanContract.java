/*
 * Declares the plan contract in model–view–presenter form. It covers listing plans by page,
 * reading one plan, creating, updating, marking a plan for use, deleting, and sending plan values
 * from the device. Each Model call returns an RxJava Observable of ResponseData, and the abstract
 * Presenter declares the same calls with the same parameters. The View has one success callback
 * per call plus showErrorMsg.
 */
package com.talritor.hypophysis.frame.contract;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.entity.CreatePlanData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.net.ResponseData;

import java.util.List;

import rx.Observable;

public interface PlanContract {
    interface Model extends BaseModel {
        /**
         * The page is a boxed Integer here, so null can be passed, unlike the int page taken by
         * the other contracts' paged calls.
         */
        Observable<ResponseData<List<PlanData>>> getPlans(
                Integer page);

        Observable<ResponseData<PlanData>> getPlanDetail(
                String planId);

        /**
         * createPlan replies with the created PlanData, while updatePlan, setUsePlan and delPlan
         * reply only with a String.
         */
        Observable<ResponseData<PlanData>> createPlan(
                Integer duration,
                String name,
                Integer perDose,
                List<CreatePlanData.PatientInfusionPlanVfdBean> patientInfusionPlanVfd);

        /**
         * Carries the plan's id and isSel besides the values createPlan takes.
         */
        Observable<ResponseData<String>> updatePlan(
                String planId,
                Integer duration,
                String name,
                Integer perDose,
                List<CreatePlanData.PatientInfusionPlanVfdBean> patientInfusionPlanVfd,
                int isSel);

        /**
         * Selecting, deleting and reading a plan all key on planId as a String.
         */
        Observable<ResponseData<String>> setUsePlan(
                String planId);

        Observable<ResponseData<String>> delPlan(
                String planId);

        /**
         * Takes raw Float values, not the PatientInfusionPlanVfdBean list that createPlan and
         * updatePlan take.
         */
        Observable<ResponseData<String>> updatePlanFromDevice(
                List<Float> patientInfusionPlanVfd);

    }

    interface View extends BaseView {
        void showErrorMsg(int code, String msg);

        void getPlansSuccess(List<PlanData> planData);

        void getPlanDetailSuccess(PlanData planData);

        void createPlanSuccess(PlanData planData);

        void updatePlanSuccess(String result);

        void setUsePlanSuccess(String result);

        void delPlanSuccess(String result);

        void updatePlanFromDeviceSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The override is empty, so subclasses implement only the seven request methods.
         */
        @Override
        public void onAttached() {

        }

        public abstract void getPlans(
                Integer page);

        public abstract void getPlanDetail(
                String planId);

        public abstract void createPlan(
                Integer duration,
                String name,
                Integer perDose,

                List<CreatePlanData.PatientInfusionPlanVfdBean> patientInfusionPlanVfd);

        public abstract void updatePlan(
                String planId,
                Integer duration,
                String name,
                Integer perDose,
                List<CreatePlanData.PatientInfusionPlanVfdBean> patientInfusionPlanVfd, int isSel);


        public abstract void setUsePlan(
                String planId);

        public abstract void delPlan(
                String planId);

        public abstract void updatePlanFromDevice(List<Float> infusion);
    }
}
