/*
 * Lists the user's infusion plans with pull-to-refresh paging, and makes a chosen plan current by
 * sending it to the pump over Bluetooth one frame at a time. Tapping a non-current row asks for
 * confirmation and writes 00F7. onBle then handles the replies: 80F7 sends a header frame for the
 * remembered row, each 8001 reply of 08 sends the next frame until one starting with EE, and 8001
 * with 00 asks the server to mark the plan in use. Dose-point plans are padded to 96 points and
 * sent as one common value plus the points that differ from it. Plans with a duration send their
 * timed entries instead. Server results arrive through the PlanContract.View callbacks, which
 * mostly reload the first page.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.ble.MessageData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.frame.contract.PlanContract;
import com.talritor.hypophysis.frame.model.PlanModel;
import com.talritor.hypophysis.frame.presenter.PlanPresenter;
import com.talritor.hypophysis.ui.adapter.PlanAdapter;
import com.talritor.hypophysis.ui.dialog.ChooseDialog;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;
import com.talritor.hypophysis.widget.AlertDialog;
import com.talritor.hypophysis.widget.pulltorefresh.OnRefreshListener;
import com.talritor.hypophysis.widget.pulltorefresh.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class PlanActivity extends BaseMvpActivity<PlanPresenter, PlanModel> implements PlanContract.View {
    private PlanAdapter planAdapter;
    /**
     * Plan being transferred; replaced by the remembered adapter row when 80F7 arrives and read
     * again on every 8001 reply.
     */
    private PlanData planData = new PlanData();

    @BindView(R.id.lv_plan)
    ListView lvPlan;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.rf_layout)
    RefreshLayout rfLayout;
    private final int point = 1;
    private final int index = 0;
    private final boolean isDiff = false;
    /**
     * Per-dose ceiling checked before a transfer starts; initView replaces this default with the
     * stored value.
     */
    private long maxInput = 50;
    private boolean isNoDuration = true;
    boolean mIsLoadMore;
    /**
     * Next page to request; getPlansSuccess advances it after each non-empty page.
     */
    private int mPage = 1;
    /**
     * True between onResume and onPause; onBle ignores all events while it is false.
     */
    private boolean isShow = true;

    private final int diffPoint = 0;
    private String diffSize = "";
    /**
     * Cursor into the dose points or the infusion entries, kept across 8001 replies; it goes back
     * to 0 when the last frame is sent and when a new transfer starts.
     */
    private int planInputIndex = 0;
    /**
     * Number of the 96 dose points equal to the most common value; 96 means the header frame alone
     * carries the whole plan.
     */
    private int maxCount = 0;
    /**
     * Common value sent in the header frame; later frames skip every point equal to it.
     */
    private float mostRepeatedElement = 0;
    /**
     * Row tapped for switching, stored before 00F7 is written because the 80F7 handler reads it.
     */
    private int choosePosition;
    /**
     * Set once the last frame is sent, or when the header alone completes the plan; while true,
     * 8001 replies of 08 send nothing more.
     */
    private boolean isSendComplete = false;
    @Override
    protected int initLayout() {
        return R.layout.activity_plan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarRightImageView(R.mipmap.ic_add);
        setToolbarTitleText("输注方案");

        planAdapter = new PlanAdapter(this);
        lvPlan.setAdapter(planAdapter);
        rfLayout.setOnRefreshListener(refreshListener);

        // Reads the limit stored under max_input, with 50 as the default.
        maxInput = (int) SharedPrefUtil.getValue("max_input", (long) 50);

        lvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose getIsSel() is 0, meaning not the current plan, offer the switch.
                if (planAdapter.getItem(position).getIsSel() == 0) {
                    ChooseDialog.newInstance(PlanActivity.this, "您是否需要将此方案设为当前方案？", "切换", 2).setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                        @Override
                        public void onRenewButton(ChooseDialog dialog) {
                            // Without a link nothing is written, so no transfer state changes.
                            if(!AppContext.bleIsLink){
                                ToastUtils.showShortToast(PlanActivity.this, "蓝牙已断开！");
                                return;
                            }
                            choosePosition = position;
                             wrBLe("00F7", "ff");
                            dialog.dismiss();
                        }
                    }).showDialog();
                }
            }
        });

        lvPlan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is offered only for non-current plans; returning true for every row
                // consumes the long press so the click dialog does not also open.
                if (planAdapter.getItem(position).getIsSel() == 0) {
                    ChooseDialog.newInstance(PlanActivity.this, "您是否需要删除当前输注方案？", "删除", 1).setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                        @Override
                        public void onRenewButton(ChooseDialog dialog) {
                            mPresenter.delPlan(planAdapter.getItem(position).getUuid());
                            dialog.dismiss();
                        }
                    }).showDialog();
                }
                return true;
            }
        });
    }

    @Subscriber(tag = "event_ble")
    public void onBle(MessageData messageData) {
        // Replies are handled only while this screen is resumed and the app is in the foreground.
        if (isShow && CommUtils.isForeground(PlanActivity.this)) {
            switch (messageData.getBackCode()) {
                case "80F7":// 需要更新的方案
                    planData = planAdapter.getItem(choosePosition);
                    // A new transfer starts at the first point, even after one the pump cancelled.
                    planInputIndex = 0;
                    // A duration of 0 selects the dose-point form; any other duration sends the
                    // timed entries.
                    if (planData.getDuration() == 0) {
                        // Any point above maxInput aborts before any frame is sent or the loading
                        // dialog is shown.
                        for (int i = 0; i < planData.getDosePoints().size(); i++) {
                            if (planData.getDosePoints().get(i) > maxInput) {
                                ToastUtils.showShortToast(PlanActivity.this, "单次剂量不能大于单次最大输注量！");
                                return;
                            }
                        }
                        isNoDuration = true;
                        // Padding with zeros to 96 makes the header count and the differing-point
                        // count cover exactly 96 slots; a longer list is left as it is.
                        while (planData.getDosePoints().size() < 96) {
                            planData.getDosePoints().add(0.0f);
                        }
                       // 查找出现次数最多的元素
                        maxCount = 0;
                        // Counts are keyed by String.valueOf of each point, and the strict
                        // greater-than keeps the first maximum met in HashMap order, so a tie may
                        // pick any of the tied values. Example: 90 points of 1.0 and 6 of 2.5 give
                        // maxCount 90 and mostRepeatedElement 1.0.
                        Map<String, Integer> map = new HashMap<>();
                        for (float element : planData.getDosePoints()) {
                            map.put(String.valueOf(element), map.getOrDefault(String.valueOf(element), 0) + 1);
                        }
                        for (Map.Entry<String, Integer> entry : map.entrySet()) {
                            if (entry.getValue() > maxCount) {
                                maxCount = entry.getValue();
                                mostRepeatedElement = Float.parseFloat(entry.getKey()) ;
                            }
                        }
                        //方案下发第一步用最多的重复元素下发
                        String point = Integer.toHexString((int)(mostRepeatedElement*10));
                        // The value is multiplied by 10, truncated to int and written as hex
                        // padded to four digits, e.g. 1.5 → 15 → 000f.
                        while (point.length() < 4) {
                            point = "0" + point;
                        }
                        // If all 96 points are equal, the 000F header completes the plan.
                        // Otherwise CC0F tells the pump that more frames follow.
                        if (maxCount == 96) {
                            isSendComplete = true;
                            wrBLe("0001", "000F" + point);
                        } else {
                            isSendComplete = false;
                            wrBLe("0001", "CC0F" + point);
                        }
                    } else {
                        // The per-dose amount and each entry's per-infusion amount must stay
                        // within maxInput.
                        if (planData.getPerDose() > maxInput) {
                            ToastUtils.showShortToast(PlanActivity.this, "单次剂量不能大于单次最大输注量！");
                            return;
                        }
                        for (int i = 0; i < planData.getPatientInfusionPlanVfd().size(); i++) {
                            if (planData.getPatientInfusionPlanVfd().get(i).getPerInfusion() > maxInput) {
                                ToastUtils.showShortToast(PlanActivity.this, "单次剂量不能大于单次最大输注量！");
                                return;
                            }
                        }
                        // nums is sent only when there are no entries, so in practice it is "00".
                        String nums = Integer.toHexString(planData.getPatientInfusionPlanVfd().size());
                        while (nums.length() < 2) {
                            nums = "0" + nums;
                        }
                        // Example: duration 5 and perDose 2 give time "05" and perDose "0014".
                        String time = Integer.toHexString(planData.getDuration());
                        while (time.length() < 2) {
                            time = "0" + time;
                        }
                        String perDose = Integer.toHexString(planData.getPerDose() * 10);
                        while (perDose.length() < 4) {
                            perDose = "0" + perDose;
                        }
                        // With entries, the CC header is followed by one frame per entry. Without
                        // entries, a single frame such as "00050014" is the whole plan.
                        if (planData.getPatientInfusionPlanVfd().size() > 0) {
                            isSendComplete =false;
                            wrBLe("0001", "CC" + time + perDose);
                        } else {
                            isSendComplete = true;
                            wrBLe("0001", nums + time + perDose);
                        }
                    }
                    // The loading dialog stays until a reload succeeds or the pump refuses.
                    showDialogLoading(R.string.settting);
                    break;
                case "80F1":
                    Log.e("888", "inputPoint==" + inputPoint);
                    // Stores the device's own points. Each frame's first four hex characters are
                    // divided by 10. The 96th frame (inputPoint 95) uploads the list, and frames
                    // after that are ignored.
                    if (inputPoint <= 95) {
                        float yBar = (float) (Integer.valueOf(messageData.getContent().substring(0, 4), 16) / 10.0);
                        if (yBar > 0) {
                            planYBarDatas.add(yBar);
                        } else {
                            planYBarDatas.add(0.0f);
                        }
                        if (inputPoint == 95) {
                          mPresenter.updatePlanFromDevice(planYBarDatas);
                        }
                        inputPoint++;
                    }
                    break;
                    case "8001":
                    Log.e("00000---", messageData.getContent());
                    // 00 means the pump accepted the plan. setUsePlanSuccess then reloads the
                    // list, and getPlansSuccess hides the loading dialog.
                    if ("00".equals(messageData.getContent())) {
                        // 根据方案更新是否成功 更新方案

                                 mPresenter.setUsePlan(planData.getUuid());

                    } else if ("08".equals(messageData.getContent())) {
                        // 08 asks for the next frame in whichever form the 80F7 header started.
                        if (planData.getDuration() == 0) {
                            if(!isSendComplete) {
                                Log.e("00000888888---", "");
                                // 方案下发第二步全都是重复元素数量
                                String index = Integer.toHexString(planData.getDosePoints().size() - maxCount);
                                while (index.length() < 2) {
                                    index = "0" + index;
                                }
                                int maxPlanInputIndex = 0; // 方案序号不是重复元素最大序号
                                // The last slot whose value differs from the common one; its frame
                                // is sent with EE.
                                for (int i = 0; i < planData.getDosePoints().size(); i++) {
                                    if (planData.getDosePoints().get(i) != mostRepeatedElement) {
                                        maxPlanInputIndex = i;
                                    }
                                }
                                Log.e("00000888888---", String.valueOf(planInputIndex));
                                Log.e("00000888888---", String.valueOf(planData.getDosePoints().size()));
                                if(planInputIndex < planData.getDosePoints().size()) { // 防止序号超过有效数据范围
                                    // Moves the cursor to the next differing slot. If none is left
                                    // from the cursor on, the cursor stays put, the check below
                                    // fails and nothing is sent.
                                    for (int i = planInputIndex; i < planData.getDosePoints().size(); i++) { // 查找数据元素不为重复元素值得序号值
                                        if (planData.getDosePoints().get(i) != mostRepeatedElement) {
                                            planInputIndex = i;
                                            break;
                                        }
                                    }
                                    Log.e("000008888881---", String.valueOf(planInputIndex));
                                    if(!(planData.getDosePoints().get(planInputIndex) == mostRepeatedElement)) { // 防止序号元素值不等重复元素值
                                        // Slot number as two hex digits and value×10 as four, e.g.
                                        // slot 10 with 2.5 → "0a" and "0019".
                                        String dataIndex = Integer.toHexString(planInputIndex);
                                        while (dataIndex.length() < 2) {
                                            dataIndex = "0" + dataIndex;
                                        }
                                        String point = Integer.toHexString((int) (planData.getDosePoints().get(planInputIndex) * 10)); // 方案元素值
                                        while (point.length() < 4) {
                                            point = "0" + point;
                                        }
                                        // The last differing slot ends the transfer: state is
                                        // reset and marked complete, and the break leaves the
                                        // switch so no second frame is written.
                                        if (planInputIndex == maxPlanInputIndex) {
                                            wrBLe("0001", "EE" + dataIndex + point);
                                            maxCount = 0;
                                            planInputIndex = 0;
                                            isSendComplete = true;
                                            break;
                                        }
                                        // The cursor moves past the slot just sent, so the next 08
                                        // reply resumes after it.
                                        planInputIndex++;
                                        wrBLe("0001", index + dataIndex + point);
                                    }
                                }
                            }

                        }else {
                            // One frame per entry in list order: entry count (two hex digits),
                            // timePriont (two), perInfusion×10 (four). The last entry uses EE
                            // instead of the count. Example: with 3 entries, the frames for
                            // entries 0 and 1 start with "03" and entry 2's frame starts with EE.
                            if(!isSendComplete) {
                                diffSize = Integer.toHexString(planData.getPatientInfusionPlanVfd().size());
                                while (diffSize.length() < 2) {
                                    diffSize = "0" + diffSize;
                                }
                                String time = Integer.toHexString(planData.getPatientInfusionPlanVfd().get(planInputIndex).getTimePriont());
                                while (time.length() < 2) {
                                    time = "0" + time;
                                }
                                String perDose = Integer.toHexString(planData.getPatientInfusionPlanVfd().get(planInputIndex).getPerInfusion() * 10);
                                while (perDose.length() < 4) {
                                    perDose = "0" + perDose;
                                }
                                if (planInputIndex == planData.getPatientInfusionPlanVfd().size()-1) {
                                    wrBLe("0001", "EE" + time + perDose);
                                    planInputIndex = 0;
                                    isSendComplete = true;
                                    break;
                                }
                                planInputIndex++;
                                wrBLe("0001", diffSize+time +perDose);
                            }
                        }
                    } else {
                        // Any other reply means the pump refused the plan. The next 80F7 resets
                        // the cursor before sending again.
                        AlertDialog.newInstance(this, 1).setCancelAble(true).setContentText("泵取消接收方案").setButtonAlertText("确定").setOnAlertDialogListener(new AlertDialog.OnAlertDialogListener() {
                            @Override
                            public void onAlertButton(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).showDialog();
                        hideDialogLoading();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refresh restarts at page 1. Load-more requests mPage, which getPlansSuccess has already
     * moved past the last loaded page.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            mPage = 1;
            mIsLoadMore = false;
            mPresenter.getPlans(mPage);
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            mIsLoadMore = true;
            mPresenter.getPlans(mPage);
        }
    };


    @Override
    protected void onResume() {
        // Every resume reloads page 1 and lets onBle act again.
        super.onResume();
        isShow = true;
        mIsLoadMore = false;
        mPage = 1;
        mPresenter.getPlans(mPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void onToolbarRightClick() {
        super.onToolbarRightClick();
        // The limit counts adapter rows, so only pages already loaded are included.
        if (planAdapter.getCount() >= 10) {
            ToastUtils.showShortToast(PlanActivity.this, "最多只可设置10个方案");
        } else {
            startActivity(new Intent(this, PlanDetailActivity.class));
        }
    }

    @Override
    public void getPlansSuccess(List<PlanData> planData) {
        hideDialogLoading();
        if (planData != null && planData.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            if (mIsLoadMore) {
                mPage++;
                planAdapter.addData(planData);
                rfLayout.finishLoadMore();
            } else {
                mPage = 2;
                planAdapter.setData(planData);
                rfLayout.finishRefresh();
            }
        } else if (mPage > 1) {
            rfLayout.finishLoadMore();
            ToastUtils.showShortToast(PlanActivity.this, getString(R.string.no_more));
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            planAdapter.clear();
            rfLayout.finishRefresh();
        }
    }

    @Override
    public void updatePlanSuccess(String code) {

    }

    @Override
    public void createPlanSuccess(PlanData planData) {

    }

    @Override
    public void getPlanDetailSuccess(PlanData planData) {

    }

    @Override
    public void setUsePlanSuccess(String code) {
        // The reload triggered here is what hides the loading dialog shown at 80F7.
        ToastUtils.showShortToast(PlanActivity.this, "已为您更新输注方案");
        mPage = 1;
        mIsLoadMore = false;
        mPresenter.getPlans(mPage);
    }

    @Override
    public void delPlanSuccess(String code) {
        mPage = 1;
        mIsLoadMore = false;
        mPresenter.getPlans(mPage);
    }
   // 获取纵坐标
    private int inputPoint = 0;
    private final String pointS = "";
    /**
     * Points from 80F1 frames in arrival order, uploaded whole once 96 have arrived.
     */
    private final List<Float> planYBarDatas = new ArrayList<>();
    @Override
    public void updatePlanFromDeviceSuccess(String result) {
        // Called after the device's points are saved; it reloads page 1 so the list shows the
        // change.
        hideDialogLoading();
        ToastUtils.showShortToast(PlanActivity.this, "已为您更新输注方案");
        mPage = 1;
        mIsLoadMore = false;
        mPresenter.getPlans(mPage);
    }

    @Override
    public void showErrorMsg(int id, String msg) {
        showErrorView(id, msg);
    }
}
