/*
 * Edits one infusion plan: a name, an interval in minutes, a base dose, and a list of extra dose
 * points at 15-minute slots, drawn as a bar chart. The chart rebuild from interval, dose and extra
 * points is repeated in four places (both dialog callbacks, onActivityResult and
 * getPlanDetailSuccess), so a change to it must be made in all four. Saving an unselected plan
 * goes straight to the presenter's create or update. Saving a selected plan goes through the pump
 * instead: a 00F7 write, then an 80F7 reply that triggers the plan writes, an 8001 reply that
 * triggers the server update, and a 00F1 read-back whose 80F1 frames are parsed and pushed to the
 * presenter.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.ble.MessageData;
import com.talritor.hypophysis.entity.CreatePlanData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.frame.contract.PlanContract;
import com.talritor.hypophysis.frame.model.PlanModel;
import com.talritor.hypophysis.frame.presenter.PlanPresenter;
import com.talritor.hypophysis.sql.DefferentPoint;
import com.talritor.hypophysis.ui.dialog.ChooseDialog;
import com.talritor.hypophysis.ui.dialog.MaxDialog;
import com.talritor.hypophysis.ui.dialog.SignTimeDialog;
import com.talritor.hypophysis.utils.CombinedChartManager;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;
import com.talritor.hypophysis.widget.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 输注方案编辑页面
 */
public class DevicePlanDetailActivity extends BaseMvpActivity<PlanPresenter, PlanModel> implements PlanContract.View {
    @BindView(R.id.edt_plan)
    EditText edtPlan;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.ll_concentration)
    LinearLayout llConcentration;
    @BindView(R.id.ll_change)
    LinearLayout llChange;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_concentration)
    TextView tvConcentration;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    /**
     * Rebuilt from defferentPoints on each valid save, and read again later by the 8001 handler,
     * so it must not be cleared between those two steps.
     */
    private final List<CreatePlanData.PatientInfusionPlanVfdBean> patientInfusionPlanVfdBeans = new ArrayList<>();//输注方案点的数据
    /**
     * Bar heights, kept the same length as xData because every insert goes into both lists at the
     * same index.
     */
    private final List<Float> yBarDatas= new ArrayList<>();

    /**
     * One empty label per bar; it only sets the bar count on the chart.
     */
    private final List<String> xData = new ArrayList<>();
    CombinedChartManager chartManager;
    PlanData planData = new PlanData();
    /**
     * Value 1 marks the plan as selected: the delete button is hidden and saving goes through the
     * pump before the server.
     */
    private int isSel = 0;
    /**
     * Empty or null means saving creates a new plan; otherwise saving updates this uuid.
     */
    private String uuid = null;//方案唯一标识
    /**
     * Reset to 0 before a write or a read-back; while 80F1 frames are parsed it holds the point
     * index of the current chunk.
     */
    private int inputPoint = 0;//剂量点[下发时控制]
    private String pointS = "";//剂量点[下发时控制]
    /**
     * Doses parsed from 80F1 frames, in chunk order; cleared only when an 80F7 reply arrives.
     */
    private final List<Float> planYBarDatas = new ArrayList<>();//方案点的数据--读取蓝牙返回的数据之后
    /**
     * Six-character chunks split from allPoints; cleared before each read-back so old chunks are
     * not parsed again.
     */
    private final List<String> allPointsList = new ArrayList<>();
    /**
     * Accumulates frame payloads across several 80F1 messages until the frame marked 5F arrives.
     */
    private String allPoints = "";//所有剂量点的内容--未拼接
    private final boolean isDiff = false;
    private final int diffPoint = 0;
    private final int point = 1;
    private final int index = 0;
    /**
     * Extra dose points; replaced wholesale by the ChangeActivity result, or filled from the
     * server plan in getPlanDetailSuccess.
     */
    private List<DefferentPoint> defferentPoints = new ArrayList<>();
    @Override
    protected int initLayout() {
        return R.layout.activity_device_plan_detail;
    }
    /**
     * Number of bars inserted so far during a rebuild; later indices are shifted by it, so the
     * shift is only right when defferentPoints is in ascending timePriont order.
     */
    private int alreadySetPoint=0;
    /**
     * Uses only the dose points of the passed plan for the first chart; interval, dose and extra
     * points start empty until chosen or loaded.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("输注方案编辑");
        chartManager = new CombinedChartManager(chart);
        // The starting intent must carry a PlanData under "data"; the next line dereferences it
        // without a null check.
        planData = (PlanData) this.getIntent().getSerializableExtra("data");
        edtPlan.setText(planData.getName());
        uuid = planData.getUuid();
        isSel = planData.getIsSel();
        // A selected plan cannot be deleted from here.
        if (isSel == 1) {
            tvDelete.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
        }
        // One bar per stored dose point, each with an empty label.
        for (int i = 0; i < planData.getDosePoints().size(); i++) {
            xData.add("");
            yBarDatas.add(planData.getDosePoints().get(i));
        }

        //显示方案的数据
        chartManager.showCombinedChart(xData, yBarDatas,"",

                Color.parseColor("#00DBFF"),50);

    }

    /**
     * Dispatches the five clickable views: points editor, dose picker, interval picker, delete and
     * save.
     */
    @OnClick({R.id.tv_sure, R.id.ll_concentration, R.id.tv_delete, R.id.ll_time, R.id.ll_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change:
                // The current points go to ChangeActivity and come back in onActivityResult; the
                // request code is not checked there.
                startActivityForResult(new Intent(this, ChangeActivity.class).putExtra("data", (Serializable) defferentPoints), 1112);
                break;
            case R.id.ll_concentration:
                // Upper limit comes from the max_input preference, defaulting to 50 when none is
                // stored.
                MaxDialog maxDialog = new MaxDialog(this,(int)SharedPrefUtil.getValue("max_input",50L));
                maxDialog.setOnChoiceDialogListener(new MaxDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(MaxDialog dialog, String p) {
                        // The text is stored as picked; later parsing strips a "ug" suffix if
                        // present, so both forms parse.
                        tvConcentration.setText(p);
                        // The chart is rebuilt only once both interval and dose are set; until
                        // then only the label changes.
                        if (TextUtils.isEmpty(tvTime.getText().toString()))
                        {
                            dialog.dismiss();
                            return;
                        }
                        // Clears both lists and the insert offset, because the overlay below
                        // indexes from a fresh base series.
                        xData.clear();
                        yBarDatas.clear();
                        alreadySetPoint=0;
                        // Base series is 1440 divided by the interval, all at the base dose; a
                        // 30min interval gives 48 bars.
                        for (int i=0;i<1440/Integer.valueOf(tvTime.getText().toString().replace("min", ""));i++)
                        {
                            xData.add("");
                            yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
                        }
                        // timePriont counts 15-minute slots. A point on an interval boundary
                        // replaces that bar, and any other point is inserted as an extra bar. With
                        // a 60min interval, timePriont 8 is 120 min and overwrites bar 2 (plus
                        // earlier inserts). timePriont 5 is 75 min and inserts a new bar at index
                        // 2 (plus earlier inserts).
                        for (int i=0;i<defferentPoints.size();i++)
                        {
                            // Slot 0 always overwrites the first bar, with no offset, since
                            // nothing can be inserted before it.
                            if (defferentPoints.get(i).getTimePriont() == 0) {
                                yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                            }
                            else
                            {
                                if ((defferentPoints.get(i).getTimePriont()*15)%Integer.valueOf(tvTime.getText().toString().replace("min", ""))==0)
                                {
                                    yBarDatas.set((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+alreadySetPoint, (float)defferentPoints.get(i).getPerInfusion());
                                }
                                else
                                {
                                    xData.add((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+1+alreadySetPoint, "");
                                    yBarDatas.add((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+1+alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                                    // Every later index moves right by one because this bar was
                                    // inserted.
                                    alreadySetPoint++;
                                }
                            }
                        }
                        chartManager.showCombinedChart(xData, yBarDatas,

                                "",Color.parseColor("#00DBFF"),50);

                        dialog.dismiss();
                    }

                    @Override
                    public void onNoButton(MaxDialog dialog) {
                        dialog.dismiss();
                    }
                });
                maxDialog.showDialog();
                break;
            case R.id.ll_time:
                // Same rebuild as the dose dialog, triggered from the interval side.
                SignTimeDialog signTimeDialog = new SignTimeDialog(this);
                signTimeDialog.setOnChoiceDialogListener(new SignTimeDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(SignTimeDialog dialog, String p) {
                        // Stored with a "min" suffix, which every parse removes again before
                        // Integer.valueOf.
                        tvTime.setText(p+"min");
                        // Waits for a dose before drawing.
                        if (TextUtils.isEmpty(tvConcentration.getText().toString()))
                        {
                            dialog.dismiss();
                            return;
                        }
                        xData.clear();
                        yBarDatas.clear();
                        alreadySetPoint=0;
                        // A 15min interval gives 96 base bars; an interval that does not divide
                        // 1440 drops the remainder through integer division.
                        for (int i=0;i<1440/Integer.valueOf(tvTime.getText().toString().replace("min", ""));i++)
                        {
                            xData.add("");
                            yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
                        }
                        // With a 30min interval, timePriont 3 is 45 min, 45 % 30 is 15, so a bar
                        // is inserted at 45 / 30 + 1 = 2.
                        for (int i=0;i<defferentPoints.size();i++)
                        {
                            if (defferentPoints.get(i).getTimePriont() == 0) {
                                yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                            }
                            else
                            {
                                if ((defferentPoints.get(i).getTimePriont()*15)%Integer.valueOf(tvTime.getText().toString().replace("min", ""))==0)
                                {
                                    yBarDatas.set((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+alreadySetPoint, (float)defferentPoints.get(i).getPerInfusion());
                                }
                                else
                                {
                                    xData.add((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+1+alreadySetPoint, "");
                                    yBarDatas.add((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+1+alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                                    alreadySetPoint++;
                                }
                            }
                        }
                        chartManager.showCombinedChart(xData, yBarDatas,

                                "",Color.parseColor("#00DBFF"),50);

                        dialog.dismiss();
                    }

                    @Override
                    public void onNoButton(SignTimeDialog dialog) {
                        dialog.dismiss();
                    }
                });
                signTimeDialog.showDialog();
                break;
            case R.id.tv_delete:
                // Deletes through the presenter only after confirmation; delPlanSuccess then
                // closes the screen.
                ChooseDialog.newInstance(this, "您是否需要删除当前输注方案？", "删除", 1)
                        .setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                            @Override
                            public void onRenewButton(ChooseDialog dialog) {
                                //删除方案
                                mPresenter.delPlan(planData.getUuid());
                                dialog.dismiss();
                            }
                        })
                        .showDialog();
                break;
            case R.id.tv_sure:

                // Checks name, then interval, then dose, and shows a toast for the first empty
                // one.
                if (TextUtils.isEmpty(edtPlan.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入方案名称");
                } else if (TextUtils.isEmpty(tvTime.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择输入间隔");
                } else if (TextUtils.isEmpty(tvConcentration.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择输入剂量");
                } else {
                    // Cleared first so repeated saves do not duplicate points.
                    patientInfusionPlanVfdBeans.clear();
                    for (int i = 0; i < defferentPoints.size(); i++) {
                        CreatePlanData.PatientInfusionPlanVfdBean patientInfusionPlanVfdBean = new CreatePlanData.PatientInfusionPlanVfdBean();
                        // Each point is copied field by field, with the current user uuid added.
                        patientInfusionPlanVfdBean.setPerInfusion(Double.valueOf(defferentPoints.get(i).getPerInfusion()));
                        patientInfusionPlanVfdBean.setTime(defferentPoints.get(i).getTime());
                        patientInfusionPlanVfdBean.setTimePriont(defferentPoints.get(i).getTimePriont());
                        patientInfusionPlanVfdBean.setUserUuid(getUserUuid());
                        patientInfusionPlanVfdBeans.add(patientInfusionPlanVfdBean);
                    }
                    // Only a selected, existing plan is written to the pump; the server update
                    // waits for the pump to reply 8001 with "00".
                    if (!TextUtils.isEmpty(uuid) && isSel == 1) {
                        //选定且需要下发
                        ChooseDialog.newInstance(this, "您是否需要确认当前输注方案？", "确认", 2)
                                .setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                                    @Override
                                    public void onRenewButton(ChooseDialog dialog) {
                                        // With no Bluetooth link the dialog stays open, so the
                                        // user can retry once connected.
                                        if (!AppContext.bleIsLink) {
                                            ToastUtils.showShortToast(DevicePlanDetailActivity.this, "蓝牙已断开！");
                                            return;
                                        }
                                        // Only starts the exchange; the plan itself is written
                                        // when the 80F7 reply arrives in onBle.
                                        wrBLe("00F7", "ff");
                                        dialog.dismiss();
                                    }
                                })
                                .showDialog();
                    } else {
                        //判断UUID  存在是为了编辑  不存在为了创建新方案
                        if (TextUtils.isEmpty(uuid)) {
                            // Interval and dose are parsed as integers; text that is not a whole
                            // number throws NumberFormatException.
                            mPresenter.createPlan(Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans);
                        } else {
                            // isSel is passed through unchanged, so an unselected plan stays
                            // unselected.
                            mPresenter.updatePlan(uuid, Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans, isSel);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙/下发回传数据监听
     *
     * @param messageData content
     */
    @Subscriber(tag = "event_ble")
    public void onBle(MessageData messageData) {
        // Handles pump replies by back code; codes not listed are ignored.
        switch (messageData.getBackCode()) {
            // Reply to the 00F7 write; sends a header and then one write per extra point.
            case "80F7":
                planYBarDatas.clear();
                inputPoint = 0;
                //重置已下发点
                String pointCount = Integer.toHexString(defferentPoints.size());
                while (pointCount.length() < 2) {//不足两位前面补0
                    pointCount = "0" + pointCount;
                }
                // Interval as two hex digits; 60 gives "3c".
                String interval = Integer.toHexString(Integer.valueOf(tvTime.getText().toString().replace("min", "")));
                while (interval.length() < 2) {//不足两位前面补0
                    interval = "0" + interval;
                }
                // Base dose times 10 as four hex digits; 5 ug gives 50, written "0032".
                String baseDose = Integer.toHexString(Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")) * 10);
                while (baseDose.length() < 4) {//不足4位前面补0
                    baseDose = "0" + baseDose;
                }

                // With extra points the header is prefixed CC, otherwise with the point count;
                // with none, only this header is written.
                if (defferentPoints.size()>0)
                {
                    wrBLe("0001", "CC" + interval + baseDose);
                }
                else
                {
                    wrBLe("0001", pointCount + interval + baseDose);
                }
                //计算分点
                for (int i = 0; i < defferentPoints.size(); i++) {
                    // Slot index as two hex digits; slot 8 gives "08".
                    String pointTime = Integer.toHexString(defferentPoints.get(i).getTimePriont());
                    while (pointTime.length() < 2) {//不足两位前面补0
                        pointTime = "0" + pointTime;
                    }
                    // Point dose times 10 as four hex digits; 3 gives 30, written "001e".
                    String pointDose = Integer.toHexString(defferentPoints.get(i).getPerInfusion() * 10);
                    while (pointDose.length() < 4) {//不足4位前面补0
                        pointDose = "0" + pointDose;
                    }
                    // The last point is prefixed EE; earlier points carry the point count.
                    if (i == defferentPoints.size() - 1) {
                        wrBLe("0001", "EE" + pointTime + pointDose);
                    } else {
                        wrBLe("0001", pointCount + pointTime + pointDose);
                    }
                }
                // Stays visible until the server reply or a rejection from the pump hides it.
                showDialogLoading(R.string.settting);

                break;
            // Pump reply to the plan writes; the content decides whether the server is updated.
            case "8001":
                // "00" sends the same create or update the unselected path uses, now with the
                // points built at save time.
                if ("00".equals(messageData.getContent())) {
                    //判断UUID  存在是为了编辑  不存在为了创建新方案
                    if (TextUtils.isEmpty(uuid)) {

                        mPresenter.createPlan(Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans);
                    } else {

                        mPresenter.updatePlan(uuid, Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans, isSel);
                    }
                } else if ("08".equals(messageData.getContent())) {
                } else {
                    // Any content other than "00" or "08" shows a dismissable alert and stops the
                    // loading.
                    AlertDialog.newInstance(DevicePlanDetailActivity.this, 1).setCancelAble(true)
                            .setContentText("泵取消接收方案")
                            .setButtonAlertText("确定")
                            .setOnAlertDialogListener(new AlertDialog.OnAlertDialogListener() {
                                @Override
                                public void onAlertButton(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .showDialog();
                    hideDialogLoading();
                }
                break;
            // One frame of the read-back; the payload after the first four characters is buffered.
            case "80F1":

                // Frames are concatenated in arrival order, so a chunk may span two frames.
                allPoints= allPoints+messageData.getContent().substring(4);
                // Characters 2 and 3 equal to 5F mark the final frame; only then is the buffer
                // parsed.
                if (messageData.getContent().startsWith("5F", 2)) {
                    //结束码

                    while (allPoints.length() >= 6) {
                        // Each chunk is two hex digits of point index and four of dose times 10;
                        // any leftover under six characters stays in allPoints.
                        allPointsList.add(allPoints.substring(0, 6));
                        allPoints=allPoints.substring(6);
                    }

                    for (int i = 0; i < allPointsList.size(); i++) {
                        // "08001e" gives point 8 and dose 30 / 10 = 3.0.
                        inputPoint= Integer.valueOf(allPointsList.get(i).substring(0, 2), 16);
                        // Indices above 95 are skipped, so only chunks 0 to 95 produce bars.
                        if (inputPoint>95)
                        {
                            continue;
                        }
                        // Divided by 10.0 to undo the scaling used when writing.
                        float dose= (float) (Integer.valueOf(allPointsList.get(i).substring(2), 16) / 10.0);
                        // A parsed dose is never negative, so zero is the only value stored as 0f.
                        if (dose>0)
                        {
                            planYBarDatas.add(dose);
                        }
                        else
                        {
                            planYBarDatas.add(0f);
                        }
                        // Index 95 sends all collected doses to the presenter and resets the
                        // index.
                        if (inputPoint==95)
                        {
                            inputPoint=0;
                            mPresenter.updatePlanFromDevice(planYBarDatas);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or one with no data, leaves points and chart unchanged.
        if (resultCode == RESULT_OK && data != null) {
            defferentPoints = (List<DefferentPoint>) data.getSerializableExtra("data");
            if (TextUtils.isEmpty(tvTime.getText().toString()))
            {
                return;
            }
            if (TextUtils.isEmpty(tvConcentration.getText().toString()))
            {
                return;
            }
            // Same overlay as the dialogs: with a 60min interval, slot 4 is 60 min and overwrites
            // bar 1 plus any earlier inserts.
            xData.clear();
            yBarDatas.clear();
            alreadySetPoint = 0;
            for (int i = 0; i < 1440 / Integer.valueOf(tvTime.getText().toString().replace("min", "")); i++) {
                xData.add("");
                yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
            }
            for (int i = 0; i < defferentPoints.size(); i++) {
                if (defferentPoints.get(i).getTimePriont() == 0) {
                    yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                } else {
                    if ((defferentPoints.get(i).getTimePriont()*15)% Integer.valueOf(tvTime.getText().toString().replace("min", "")) == 0) {
                        yBarDatas.set((defferentPoints.get(i).getTimePriont()*15) / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + alreadySetPoint, (float) defferentPoints.get(i).getPerInfusion());
                    } else {
                        xData.add((defferentPoints.get(i).getTimePriont()*15) / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, "");
                        yBarDatas.add((defferentPoints.get(i).getTimePriont()*15) / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                        alreadySetPoint++;
                    }
                }
            }
            // Redraws with the new bars, the same color and the same last argument as the other
            // calls.
            chartManager.showCombinedChart(xData, yBarDatas,

                    "", Color.parseColor("#00DBFF"),50);

        }

    }

    @Override
    public void showErrorMsg(int code, String msg) {
        showErrorView(code, msg);
    }

    @Override
    public void getPlansSuccess(List<PlanData> result) {

    }

    @Override
    public void createPlanSuccess(PlanData result) {
        if (result != null) {
            hideDialogLoading();
            ToastUtils.showShortToast(this, "编辑成功");
            finish();
        }
    }

    @Override
    public void setUsePlanSuccess(String result) {
        inputPoint = 0;
        allPoints = "";
        allPointsList.clear();
        // The reset index as two hex digits, "00".
        pointS = Integer.toHexString(inputPoint);
        if (pointS.length() < 2) {
            pointS = "0" + pointS;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                    wrBLe("00F1", "005F");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void delPlanSuccess(String result) {
        ToastUtils.showShortToast(this, "方案删除成功");
        finish();
    }

    @Override
    public void getPlanDetailSuccess(PlanData result) {
        if (result != null) {
            xData.clear();
            yBarDatas.clear();
            alreadySetPoint=0;
            // Cleared before addAll so reloading the plan does not duplicate points.
            defferentPoints.clear();
            defferentPoints.addAll(result.getPatientInfusionPlanVfd());
            edtPlan.setText(result.getName());
            // Suffixes are added so the parsing elsewhere, which strips "min" and "ug", handles
            // this text as well.
            tvTime.setText(result.getDuration() + "min");
            tvConcentration.setText(result.getPerDose() + "ug");
            for (int i=0;i<1440/Integer.valueOf(tvTime.getText().toString().replace("min", ""));i++)
            {
                xData.add("");
                yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
            }


            for (int i=0;i<defferentPoints.size();i++)
            {
                if (defferentPoints.get(i).getTimePriont() == 0) {
                    yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                }
                else
                {
                    if ((defferentPoints.get(i).getTimePriont()*15)%Integer.valueOf(tvTime.getText().toString().replace("min", ""))==0)
                    {
                        yBarDatas.set((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+alreadySetPoint, (float)defferentPoints.get(i).getPerInfusion());
                    }
                    else
                    {
                        xData.add((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+1+alreadySetPoint, "");
                        yBarDatas.add((defferentPoints.get(i).getTimePriont()*15)/Integer.valueOf(tvTime.getText().toString().replace("min", ""))+1+alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                        alreadySetPoint++;
                    }
                }
            }
            //显示方案的数据
            chartManager.showCombinedChart(xData, yBarDatas,

                    "",Color.parseColor("#00DBFF"),50);

        }
    }

    @Override
    public void updatePlanSuccess(String result) {
        if (!TextUtils.isEmpty(uuid) && isSel == 1) {
            allPoints = "";
            allPointsList.clear();
            //选定且需要下发
            wrBLe("00F1", "005F");
        } else {

            hideDialogLoading();
            ToastUtils.showShortToast(this, "编辑成功");
            finish();
        }
    }

    @Override
    public void updatePlanFromDeviceSuccess(String result) {
        hideDialogLoading();
        ToastUtils.showShortToast(this, "已为您更新输注方案");
        finish();
    }
}
