/*
 * Creates, lists, selects, deletes, updates and reads infusion plans, and pushes doses read from
 * the device. Every call except getPlanDetail attaches the saved "user_id" preference as the
 * owner. Bodies are fastjson objects sent as UTF-8 JSON, and the shared RetrofitClient service's
 * Observable is returned unchanged.
 */
package com.talritor.hypophysis.frame.model;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.entity.CreatePlanData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.frame.contract.PlanContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class PlanModel implements PlanContract.Model {

    @Override
    public Observable<ResponseData<PlanData>> createPlan(Integer duration, String name, Integer perDose, List<CreatePlanData.PatientInfusionPlanVfdBean> infusionPlanVfdList) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("duration", duration);
        jsbc.put("name", name);
        jsbc.put("perDose", perDose);
        jsbc.put("userUuid", SharedPrefUtil.getValue("user_id", ""));
        // A new plan is always sent with isSel 0, whereas updatePlan sends the isSel value the
        // caller passes.
        jsbc.put("isSel", 0);
        jsbc.put("patientInfusionPlanVfd", infusionPlanVfdList);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.createPlan(rb);
    }

    @Override
    public Observable<ResponseData<List<PlanData>>> getPlans(Integer page) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("page", page);
        // Pages are fixed at 10 plans, so page alone chooses which slice comes back.
        jsbc.put("size", 10);
        jsbc.put("userUuid", SharedPrefUtil.getValue("user_id", ""));

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.getPlans(rb);
    }

    @Override
    public Observable<ResponseData<String>> setUsePlan(String uuid) {
        // setUsePlan and delPlan pass the plan uuid and the saved user id as plain arguments, not
        // as a JSON body.
        return RetrofitClient.getInstance().service.setUsePlan(uuid, SharedPrefUtil.getValue("user_id", ""));
    }

    @Override
    public Observable<ResponseData<String>> delPlan(String uuid) {
        return RetrofitClient.getInstance().service.delPlan(uuid, SharedPrefUtil.getValue("user_id", ""));
    }

    @Override
    public Observable<ResponseData<String>> updatePlan(String uuid, Integer duration, String name, Integer perDose, List<CreatePlanData.PatientInfusionPlanVfdBean> infusionPlanVfdList, int isSel) {
        JSONObject jsbc = new JSONObject();
        // The body matches createPlan's fields plus the plan's uuid, and the caller decides isSel.
        jsbc.put("uuid", uuid);
        jsbc.put("duration", duration);
        jsbc.put("name", name);
        jsbc.put("perDose", perDose);
        jsbc.put("userUuid", SharedPrefUtil.getValue("user_id", ""));
        jsbc.put("isSel", isSel);
        jsbc.put("patientInfusionPlanVfd", infusionPlanVfdList);

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.updatePlan(rb);
    }

    @Override
    public Observable<ResponseData<PlanData>> getPlanDetail(String uuid) {
        // This is the only plan call that sends no user id, just the plan uuid.
        return RetrofitClient.getInstance().service.getPlanDetail(uuid);
    }

    @Override
    public Observable<ResponseData<String>> updatePlanFromDevice(List<Float> doseList) {
        JSONObject jsbc = new JSONObject();
        jsbc.put("doseList", doseList);
        jsbc.put("userUuid", SharedPrefUtil.getValue("user_id", ""));

        RequestBody rb =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsbc.toString());
        return RetrofitClient.getInstance().service.updatePlanFromDevice(rb);
    }
}
