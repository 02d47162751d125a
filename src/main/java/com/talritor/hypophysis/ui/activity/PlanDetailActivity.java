/*
 * Edits one infusion plan: a base interval in minutes and a base dose, drawn as a 24-hour bar
 * chart, plus a list of per-slot overrides (defferentPoints). Started without an "id" extra, it
 * begins a new plan from the views' default text. With an id, it loads the plan through the
 * presenter, and the presenter's callbacks either fill the views or close the screen. Any change
 * to the interval, the dose or the override list rebuilds xData and yBarDatas and redraws the
 * chart. Saving an unselected plan calls the presenter directly. A selected plan (isSel 1) is
 * first streamed to the pump over BLE through onBle's "8001" answers, then saved, then read back
 * point by point on "80F1" and pushed up with updatePlanFromDevice.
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
 * Title: 输注方案编辑界面
 * Description: 输注方案编辑界面
 */
public class PlanDetailActivity extends BaseMvpActivity<PlanPresenter, PlanModel> implements PlanContract.View {

    /**
     * Wraps the bar chart; every rebuild passes it xData as labels, yBarDatas as values, a fixed
     * cyan colour and 50f.
     */
    CombinedChartManager chartManager;
    /**
     * Server form of defferentPoints, tagged with the current user's uuid; it is rebuilt on each
     * confirm tap and sent by createPlan or updatePlan, including the save that follows the pump's
     * "00" answer.
     */
    private List<CreatePlanData.PatientInfusionPlanVfdBean> patientInfusionPlanVfdBeans = new ArrayList<>();
    /**
     * One value per chart bar: 1440 / interval base bars at the plan dose, with overrides written
     * over them or inserted between them.
     */
    private List<Float> yBarDatas = new ArrayList<>();
    /**
     * Bar labels; every entry is empty and the list is kept the same length as yBarDatas.
     */
    private List<String> xData = new ArrayList<>();
    /**
     * Taken from the "isSel" extra, 0 when absent; 1 hides the delete button and sends confirm
     * through the BLE transfer before any save.
     */
    private int isSel = 0;
    /**
     * Plan id from the "id" extra; null for a new plan, which makes saving call createPlan instead
     * of updatePlan.
     */
    private String uuid = null;
    @BindView(R.id.tv_concentration)
    TextView tvConcentration;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.edt_plan)
    EditText edtPlan;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_change)
    LinearLayout llChange;
    @BindView(R.id.ll_concentration)
    LinearLayout llConcentration;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.tv_change)
    TextView tvChange;
    /**
     * Slot number of the readback record being parsed; set back to 0 when slot 95 is reached and
     * by setUsePlanSuccess.
     */
    private int inputPoint = 0;
    private String pointS = "";
    /**
     * Doses read back from the pump, in record order, that updatePlanFromDevice receives; cleared
     * only when a new BLE transfer is confirmed.
     */
    private List<Float> planYBarDatas = new ArrayList<>();
    /**
     * Complete 6-character records split off allPoints once a readback ends.
     */
    private List<String> allPointsList = new ArrayList<>();
    /**
     * Raw hex gathered from "80F1" packets until the end marker; a tail shorter than 6 characters
     * is left here after splitting.
     */
    private String allPoints = "";
    /**
     * Set once the last override, or a header with no overrides, has been sent, so a further "08"
     * answer sends nothing.
     */
    private boolean isSendComplete = false;
    /**
     * Index into defferentPoints of the next point to send on an "08" answer. It resets to 0 after
     * the last point is sent and when a new transfer starts.
     */
    private int planInputIndex = 0;
    private final boolean isDiff = false;   //是否有差异方案
    private final int diffPoint = 0;   //差异点个数
    private final int point = 1;   //点个数
    private final int index = 0;
    /**
     * Overrides, each with a timePriont slot and a dose; the slot times 15 is compared with the
     * interval in minutes to place it on the chart. Loaded from the server or replaced by the
     * ChangeActivity result.
     */
    private List<DefferentPoint> defferentPoints = new ArrayList<>();
    /**
     * Count of bars inserted so far in the current rebuild; it shifts later indices past earlier
     * inserts and is reset to 0 before each rebuild.
     */
    private int alreadySetPoint = 0;


    @Override
    protected int initLayout() {
        return R.layout.activity_plan_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("输注方案编辑");
        chartManager = new CombinedChartManager(chart);
        // With no "id" extra the chart comes from the layout's default interval and dose text; the
        // bar count is 1440 divided by the interval, so 30min gives 48 bars.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            for (int i = 0; i < (60 * 24) / Integer.valueOf(tvTime.getText().toString().replace("min", "")); i++) {
                xData.add("");
                yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
            }
            chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50f);

        } else {
            uuid = getIntent().getStringExtra("id");
            isSel = getIntent().getIntExtra("isSel", 0);
            // The detail arrives later in getPlanDetailSuccess, which fills the views and draws
            // the chart.
            mPresenter.getPlanDetail(uuid);
            // The delete button shows only when isSel is not 1.
            if (isSel == 1) {
                tvDelete.setVisibility(View.GONE);
            } else {
                tvDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.ll_concentration, R.id.ll_time, R.id.tv_delete, R.id.ll_change, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change:
                // The override list goes to ChangeActivity; its result returns through
                // onActivityResult, which does not check the 1112 request code.
                startActivityForResult(new Intent(this, ChangeActivity.class).putExtra("data", (Serializable) defferentPoints), 1112);
                break;
            case R.id.ll_concentration:
                // The dialog's limit is the stored "max_input" preference, 50 when unset, narrowed
                // to int.
                MaxDialog maxDialog = new MaxDialog(PlanDetailActivity.this, (int) SharedPrefUtil.getValue("max_input", 50L));
                maxDialog.setOnChoiceDialogListener(new MaxDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(MaxDialog dialog, String data) {
                        // After the dose changes the chart is rebuilt from scratch, so every base
                        // bar takes the new dose before the overrides are applied again.
                        tvConcentration.setText(data);
                        xData.clear();
                        yBarDatas.clear();
                        alreadySetPoint = 0;
                        for (int i = 0; i < (60 * 24) / Integer.valueOf(tvTime.getText().toString().replace("min", "")); i++) {
                            xData.add("");
                            yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
                        }
                        for (int i = 0; i < defferentPoints.size(); i++) {
                            if (defferentPoints.get(i).getTimePriont() != 0) {
                                // An override whose minute offset (timePriont * 15) is a multiple
                                // of the interval replaces the bar that starts there: timePriont 4
                                // with 30min gives 60 / 30 = index 2, plus any earlier inserts.
                                if (defferentPoints.get(i).getTimePriont() * 15 % Integer.valueOf(tvTime.getText().toString().replace("min", "")) == 0) {
                                    yBarDatas.set(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + alreadySetPoint, (float) defferentPoints.get(i).getPerInfusion());
                                } else {
                                    // An unaligned point is inserted after the bar it falls in: 45
                                    // / 30 + 1 = 2, plus earlier inserts. Both lists get the insert so labels and values
                                    // stay the same length.
                                    xData.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, "");
                                    yBarDatas.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                                    alreadySetPoint = alreadySetPoint + 1;
                                }
                            } else {
                                // Slot 0 always replaces the first bar and never inserts.
                                yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                            }
                        }
                        chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50f);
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
                SignTimeDialog signTimeDialog = new SignTimeDialog(PlanDetailActivity.this);
                signTimeDialog.setOnChoiceDialogListener(new SignTimeDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(SignTimeDialog dialog, String data) {
                        // "min" is added here and stripped again wherever the interval is parsed
                        // from this view.
                        tvTime.setText(data + "min");
                        xData.clear();
                        yBarDatas.clear();
                        alreadySetPoint = 0;
                        for (int i = 0; i < (60 * 24) / Integer.valueOf(tvTime.getText().toString().replace("min", "")); i++) {
                            xData.add("");
                            yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
                        }
                        // The override pass is rerun because a new interval changes which
                        // overrides fall on bar boundaries and where inserts land.
                        for (int i = 0; i < defferentPoints.size(); i++) {
                            if (defferentPoints.get(i).getTimePriont() != 0) {
                                if (defferentPoints.get(i).getTimePriont() * 15 % Integer.valueOf(tvTime.getText().toString().replace("min", "")) == 0) {
                                    yBarDatas.set(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + alreadySetPoint, (float) defferentPoints.get(i).getPerInfusion());
                                } else {
                                    xData.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, "");
                                    yBarDatas.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                                    alreadySetPoint = alreadySetPoint + 1;
                                }
                            } else {
                                yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                            }
                        }
                        chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50f);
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
                ChooseDialog delDialog = ChooseDialog.newInstance(this, "您是否需要删除当前输注方案？", "删除", 1);
                delDialog.setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                    @Override
                    public void onRenewButton(ChooseDialog dialog) {
                        // On success delPlanSuccess closes the screen.
                        mPresenter.delPlan(uuid);
                        dialog.dismiss();
                    }
                }).showDialog();
                break;
            case R.id.tv_sure:
                // A plan name is required before anything is saved or sent.
                if (TextUtils.isEmpty(edtPlan.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入方案名称");
                    return;
                }
                // The bean list is cleared and rebuilt on every tap, so repeated taps do not
                // duplicate entries.
                patientInfusionPlanVfdBeans.clear();
                for (int i = 0; i < defferentPoints.size(); i++) {
                    CreatePlanData.PatientInfusionPlanVfdBean bean = new CreatePlanData.PatientInfusionPlanVfdBean();
                    bean.setPerInfusion(Double.valueOf(defferentPoints.get(i).getPerInfusion()));
                    bean.setTime(defferentPoints.get(i).getTime());
                    bean.setTimePriont(defferentPoints.get(i).getTimePriont());
                    bean.setUserUuid(getUserUuid());
                    patientInfusionPlanVfdBeans.add(bean);
                }
                // A selected plan with an id goes to the pump before any server save; every other
                // case calls the presenter at once.
                if (!TextUtils.isEmpty(uuid) && isSel == 1) {
                    ChooseDialog sureDialog = ChooseDialog.newInstance(this, "您是否需要确认当前输注方案？", "确认", 2);
                    sureDialog.setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                        @Override
                        public void onRenewButton(ChooseDialog dialog) {
                            // While the BLE link flag is down nothing is sent, no loading dialog
                            // appears and the confirm dialog stays open.
                            if (!AppContext.bleIsLink) {
                                ToastUtils.showShortToast(PlanDetailActivity.this, "蓝牙已断开！");
                                return;
                            }
                            planYBarDatas.clear();
                            // Resets the send cursor and the readback list so each transfer starts
                            // at override 0 with no old doses.
                            planInputIndex = 0;
                            // Each field is lowercase hex padded on the left with zeros: a 30min
                            // interval becomes "1e" and a 5ug dose, sent as 50, becomes "0032".
                            String pointCount = Integer.toHexString(defferentPoints.size());
                            while (pointCount.length() < 2) {
                                pointCount = "0" + pointCount;
                            }
                            String time = Integer.toHexString(Integer.valueOf(tvTime.getText().toString().replace("min", "")));
                            while (time.length() < 2) {
                                time = "0" + time;
                            }
                            String dose = Integer.toHexString(Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")) * 10);
                            while (dose.length() < 4) {
                                dose = "0" + dose;
                            }
                            // With overrides the header starts with "CC" and the overrides follow
                            // one per "08" answer in onBle; with none the header carries count
                            // "00", e.g. "001e0032", and the transfer counts as complete at once.
                            if (defferentPoints.size() > 0) {
                                isSendComplete = false;
                                wrBLe("0001", "CC" + time + dose);
                            } else {
                                isSendComplete = true;
                                wrBLe("0001", pointCount + time + dose);
                            }
                            inputPoint = 0;
                            showDialogLoading(R.string.settting);
                            dialog.dismiss();

                        }
                    }).showDialog();
                } else {
                    // Without an id a new plan is created; otherwise the existing one is updated
                    // with the current isSel.
                    if (TextUtils.isEmpty(uuid)) {
                        mPresenter.createPlan(Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans);
                    } else {
                        mPresenter.updatePlan(uuid, Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans, isSel);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the current points and chart untouched.
        if (resultCode == RESULT_OK && data != null) {
            // The edited list replaces the old one, and the chart is rebuilt with the same
            // placement rules used by the dialogs.
            defferentPoints = (List<DefferentPoint>) data.getSerializableExtra("data");
            xData.clear();
            yBarDatas.clear();
            alreadySetPoint = 0;
            for (int i = 0; i < (60 * 24) / Integer.valueOf(tvTime.getText().toString().replace("min", "")); i++) {
                xData.add("");
                yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
            }
            for (int i = 0; i < defferentPoints.size(); i++) {
                if (defferentPoints.get(i).getTimePriont() != 0) {
                    if (defferentPoints.get(i).getTimePriont() * 15 % Integer.valueOf(tvTime.getText().toString().replace("min", "")) == 0) {
                        yBarDatas.set(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + alreadySetPoint, (float) defferentPoints.get(i).getPerInfusion());
                    } else {
                        xData.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, "");
                        yBarDatas.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                        alreadySetPoint = alreadySetPoint + 1;
                    }
                } else {
                    yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                }
            }
            chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50f);

        }
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        showErrorView(code, msg);
    }

    @Override
    public void createPlanSuccess(PlanData data) {
        // A null result leaves the loading dialog and the screen as they are.
        if (data != null) {
            hideDialogLoading();
            ToastUtils.showShortToast(this, "编辑成功");
            finish();
        }
    }

    @Override
    public void getPlansSuccess(List<PlanData> data) {

    }

    @Override
    public void getPlanDetailSuccess(PlanData data) {
        if (data != null) {
            xData.clear();
            yBarDatas.clear();
            alreadySetPoint = 0;
            defferentPoints.clear();
            defferentPoints.addAll(data.getPatientInfusionPlanVfd());
            edtPlan.setText(data.getName());
            // Duration and dose are written with their "min"/"ug" suffixes because every later
            // rebuild and send parses the numbers out of these views.
            tvTime.setText(data.getDuration() + "min");
            tvConcentration.setText(data.getPerDose() + "ug");
            for (int i = 0; i < (60 * 24) / Integer.valueOf(tvTime.getText().toString().replace("min", "")); i++) {
                xData.add("");
                yBarDatas.add(Float.valueOf(tvConcentration.getText().toString().replace("ug", "")));
            }
            for (int i = 0; i < defferentPoints.size(); i++) {
                if (defferentPoints.get(i).getTimePriont() != 0) {
                    if (defferentPoints.get(i).getTimePriont() * 15 % Integer.valueOf(tvTime.getText().toString().replace("min", "")) == 0) {
                        yBarDatas.set(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + alreadySetPoint, (float) defferentPoints.get(i).getPerInfusion());
                    } else {
                        xData.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, "");
                        yBarDatas.add(defferentPoints.get(i).getTimePriont() * 15 / Integer.valueOf(tvTime.getText().toString().replace("min", "")) + 1 + alreadySetPoint, Float.valueOf(defferentPoints.get(i).getPerInfusion()));
                        alreadySetPoint = alreadySetPoint + 1;
                    }
                } else {
                    yBarDatas.set(0, (float) defferentPoints.get(i).getPerInfusion());
                }
            }
            chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50f);

        }
    }

    @Override
    public void updatePlanSuccess(String data) {
        // For a selected plan the server save is followed by a "005F" readback request on "00F1".
        // The buffers are cleared first so old records don't mix in, and the screen stays open
        // until updatePlanFromDeviceSuccess.
        if (!TextUtils.isEmpty(uuid) && isSel == 1) {
            allPoints = "";
            allPointsList.clear();
            wrBLe("00F1", "005F");
        } else {
            hideDialogLoading();
            ToastUtils.showShortToast(this, "编辑成功");
            finish();
        }
    }

    @Override
    public void updatePlanFromDeviceSuccess(String data) {
        // Ends the selected-plan flow that began with the confirm dialog.
        hideDialogLoading();
        ToastUtils.showShortToast(this, "已为您更新输注方案");
        finish();
    }

    @Override
    public void delPlanSuccess(String data) {
        ToastUtils.showShortToast(this, "方案删除成功");
        finish();
    }

    @Subscriber(tag = "event_ble")
    public void onBle(MessageData data) {
        // Events arrive on the "event_ble" tag; the back code picks the branch and other codes are
        // ignored.
        switch (data.getBackCode()) {
            case "8001":
                //方案下发应答：00 保存方案，08 继续发送下一个差异点，其他为泵取消接收
                if ("00".equals(data.getContent())) {
                    // The presence of uuid decides between create and update.
                    if (TextUtils.isEmpty(uuid)) {
                        mPresenter.createPlan(Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans);
                    } else {
                        mPresenter.updatePlan(uuid, Integer.valueOf(tvTime.getText().toString().replace("min", "")), edtPlan.getText().toString(), Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")), patientInfusionPlanVfdBeans, isSel);
                    }
                } else if ("08".equals(data.getContent())) {
                    if (isSendComplete) {
                        return;
                    }
                    // Each "08" sends the override at planInputIndex, its slot as 2 hex digits and
                    // its dose × 10 as 4. With 3 overrides the answers send "03"+override 0,
                    // "03"+override 1, then "EE"+override 2, after which isSendComplete blocks
                    // more sends.
                    String pointCount = Integer.toHexString(defferentPoints.size());
                    while (pointCount.length() < 2) {
                        pointCount = "0" + pointCount;
                    }
                    String time = Integer.toHexString(defferentPoints.get(planInputIndex).getTimePriont());
                    while (time.length() < 2) {
                        time = "0" + time;
                    }
                    String dose = Integer.toHexString(defferentPoints.get(planInputIndex).getPerInfusion() * 10);
                    while (dose.length() < 4) {
                        dose = "0" + dose;
                    }
                    if (planInputIndex == defferentPoints.size() - 1) {
                        wrBLe("0001", "EE" + time + dose);
                        isSendComplete = true;
                        planInputIndex = 0;
                    } else {
                        planInputIndex = planInputIndex + 1;
                        wrBLe("0001", pointCount + time + dose);
                    }
                } else {
                    AlertDialog.newInstance(PlanDetailActivity.this, 1).setCancelAble(true).setContentText("泵取消接收方案").setButtonAlertText("确定").setOnAlertDialogListener(new AlertDialog.OnAlertDialogListener() {
                        @Override
                        public void onAlertButton(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).showDialog();
                    // The loading dialog from confirm is closed here because no save follows.
                    hideDialogLoading();
                }
                break;
            case "80F1":
                // The first 4 characters of each packet are dropped before the rest is appended; a
                // packet with "5F" at characters 2–3 ends the readback and starts parsing.
                allPoints = allPoints + data.getContent().substring(4);
                //硬件回传的输注点数据，以 5F 结束；每个点 6 位：2 位点序号 + 4 位剂量(×10)
                if (data.getContent().startsWith("5F", 2)) {
                    while (allPoints.length() >= 6) {
                        String point = allPoints.substring(0, 6);
                        allPointsList.add(point);
                        allPoints = allPoints.substring(6);
                    }
                    for (int i = 0; i < allPointsList.size(); i++) {
                        // A record "1e0032" gives slot 0x1e = 30 and dose 0x32 = 50, stored as
                        // 5.0.
                        inputPoint = Integer.valueOf(allPointsList.get(i).substring(0, 2), 16);
                        if (inputPoint > 95) {    //跳过超出范围的点
                            continue;
                        }
                        float dose = (float) (Integer.valueOf(allPointsList.get(i).substring(2), 16) / 10.0);
                        // A zero dose is stored as 0f.
                        if (dose > 0) {
                            planYBarDatas.add(dose);
                        } else {
                            planYBarDatas.add(0f);
                        }
                        // Reaching slot 95 hands the collected doses to updatePlanFromDevice,
                        // whose success closes the screen.
                        if (inputPoint == 95) {
                            inputPoint = 0;
                            mPresenter.updatePlanFromDevice(planYBarDatas);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void setUsePlanSuccess(String data) {
        // Clears the readback state, then on a background thread waits 15 seconds and sends the
        // same "005F" request on "00F1"; the answer is parsed in onBle's "80F1" branch.
        inputPoint = 0;
        allPoints = "";
        allPointsList.clear();
        pointS = Integer.toHexString(inputPoint);
        while (pointS.length() < 2) {
            pointS = "0" + pointS;
        }
        new Thread(() -> {
            try {
                Thread.sleep(15000);
                wrBLe("00F1", "005F");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }).start();
    }
}
