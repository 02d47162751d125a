/*
 * Lists the user's alarm records from the server in pages and uploads new alarm records read from
 * the pump over Bluetooth. The toolbar refresh button starts the pump read. onBle receives the
 * replies on the event bus, first the record count, then one record per request, and collects in
 * warningDataList only the records later than the stored last upload time. When the read ends, the
 * collected list is sent through getCreateWarning, and getCreateWarningSuccess saves the first
 * record's time as the new threshold. The paging state (mPage, mIsLoadMore) is shared between the
 * refresh listener and getWarningListSuccess.
 */
package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.ble.MessageData;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.frame.contract.WarningContract;
import com.talritor.hypophysis.frame.model.WarningModel;
import com.talritor.hypophysis.frame.presenter.WarningPresenter;
import com.talritor.hypophysis.ui.adapter.WaringAdapter;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;
import com.talritor.hypophysis.widget.pulltorefresh.OnRefreshListener;
import com.talritor.hypophysis.widget.pulltorefresh.RefreshLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class WarningListActivity extends BaseMvpActivity<WarningPresenter, WarningModel> implements WarningContract.View {


    @BindView(R.id.rf_layout)
    RefreshLayout rfLayout;
    @BindView(R.id.lv_warning)
    ListView lvWarning;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private WaringAdapter waringAdapter;
    /**
     * Set by the refresh listener before each request, so getWarningListSuccess knows whether to
     * append or replace.
     */
    boolean mIsLoadMore;
    /**
     * Page number for the next request: refresh resets it to 1, and each load that returns data
     * moves it one past the page just shown.
     */
    private int mPage = 1;
    private List<WarningData> listWarning;
    /**
     * Index of the next pump record to request; maxWaringPoint holds the limit taken from the 80F9
     * reply.
     */
    private int recordWaringPoint = 0;
    private int maxWaringPoint = 0;
    /**
     * Records read in the current pump pass; cleared on each toolbar refresh and sent to the
     * server when the pass ends.
     */
    private final List<WarningData> warningDataList = new ArrayList<>();
    /**
     * Stored time of the last uploaded threshold, in CommUtils.dateToStamp units; a record not
     * later than it ends the read.
     */
    private long timeWaringUpdate;
    private String recordWaringPointS = "";
    private long recordTime;


    @Override
    protected void initView(Bundle savedInstanceState) {

        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("报警记录");
        setToolbarRightImageView(R.mipmap.ic_refresh_white);
        waringAdapter = new WaringAdapter(this);
        lvWarning.setAdapter(waringAdapter);
        rfLayout.setEnableLoadMore(true);
        rfLayout.setOnRefreshListener(refreshListener);
        listWarning = new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getWarningList(mPage, Constants.DEVICE_TYPE,getUserUuid());
        // Defaults to 0 when nothing was ever uploaded, so on first use every pump record counts
        // as new.
        timeWaringUpdate = SharedPrefUtil.getValue("last_waring_time", 0L);
        recordWaringPoint = 0;
        maxWaringPoint = 0;
        warningDataList.clear();
    }

    @Override
    protected void onToolbarRightClick() {
        super.onToolbarRightClick();
        // The dialog stays up until the pump pass ends in one of onBle's stop branches.
        showDialogLoading(R.string.get_data_plus);
        // Each refresh starts again from index 0 with an empty list.
        recordWaringPoint = 0;
        warningDataList.clear();
        // The alarm record count (00F9) comes first; the read then starts at record index "00"
        // and each 80FC reply requests the next index.
        wrBLe("00F9", "ff");
    }

    @Subscriber(tag = "event_ble")
    public void onBle(MessageData messageData) {
        // Replies are handled on the UI thread because the branches below show and hide dialogs
        // and call the presenter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (messageData.getBackCode()) {
                    case "80F9":
                        // The limit is the third byte of the reply. For example, "0A" gives 10:
                        // records 00 through 0a are parsed, and the reply that follows ends the
                        // pass.
                        maxWaringPoint = Integer.valueOf(messageData.getContent().substring(4, 6), 16);
                        // Starts the record read at index 00, with recordWaringPoint already reset
                        // to 0 by the toolbar refresh.
                        wrBLe("00FC", "00");
                        break;
                    case "80FC":
                        Log.e(TAG, "80FC: " + messageData.getContent());
                        // Reached on the reply after the last parsed index; it ends the pass and
                        // uploads whatever was collected.
                        if (recordWaringPoint > maxWaringPoint) {
                            hideDialogLoading();
                            if (warningDataList != null && warningDataList.size() > 0) {
                                mPresenter.getCreateWarning(warningDataList);
                            }
                        } else {
                            // A reply of two characters or fewer carries no record and ends the
                            // pass like the other stop branches.
                            if (messageData.getContent().length() > 2) {
                                // Record layout: year - 2000, month, day, hour, minute, second, then a little-endian alarm code
                                String year = Integer.valueOf(messageData.getContent().substring(0, 2), 16) + 2000 + "";
                                try {
                                    recordTime = CommUtils.dateToStamp(year + "-" + Integer.valueOf(messageData.getContent().substring(2, 4), 16) + "-" +
                                            Integer.valueOf(messageData.getContent().substring(4, 6), 16) + " " + Integer.valueOf(messageData.getContent().substring(6, 8), 16) +
                                            ":" + Integer.valueOf(messageData.getContent().substring(8, 10), 16) + ":" + Integer.valueOf(messageData.getContent().substring(10, 12), 16));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Only records later than the last upload time are kept; the first
                                // record that is not ends the read, so records after it are never
                                // requested.
                                if (recordTime > timeWaringUpdate) {
                                    WarningData warningData = new WarningData();
                                    String dateTime = year + "-" + Integer.valueOf(messageData.getContent().substring(2, 4), 16) + "-" +
                                            Integer.valueOf(messageData.getContent().substring(4, 6), 16) + " " + Integer.valueOf(messageData.getContent().substring(6, 8), 16) +
                                            ":" + Integer.valueOf(messageData.getContent().substring(8, 10), 16) + ":" + Integer.valueOf(messageData.getContent().substring(10, 12), 16);
                                    warningData.setWarningTime(dateTime);
                                    warningData.setDeviceType(Constants.DEVICE_TYPE);
                                    warningData.setUserUuid(getUserLoginInfo().getUuid());
                                    warningData.setStatus(1);
                                    warningData.setDeviceUuid(SharedPrefUtil.getValue("ble_uuid", ""));

                                    // The alarm code is little-endian: characters 12-16 "1100" are
                                    // swapped to "0011", that is 0x11, the second case. A code
                                    // outside 0x10-0x16 still adds the record, with no reason or
                                    // description set.
                                    switch (Integer.valueOf(messageData.getContent().substring(14, 16) + messageData.getContent().substring(12, 14), 16)) {
                                        case 0x0010:
                                            warningData.setWarningReason(7);
                                            warningData.setWarningDesc("堵塞");
                                            break;
                                        case 0x0011:
                                            warningData.setWarningReason(8);
                                            warningData.setWarningDesc("输注关闭");
                                            break;
                                        case 0x0012:
                                            warningData.setWarningReason(6);
                                            warningData.setWarningDesc("药尽");
                                            break;
                                        case 0x0013:
                                            warningData.setWarningReason(5);
                                            warningData.setWarningDesc("电量尽");
                                            break;
                                        case 0x0014:
                                            warningData.setWarningReason(2);
                                            warningData.setWarningDesc("超日总量");
                                            break;
                                        case 0x0015:
                                            warningData.setWarningDesc("充盈");
                                            warningData.setWarningReason(16);
                                            break;
                                        case 0x0016:
                                            warningData.setWarningDesc("复位");
                                            warningData.setWarningReason(17);
                                            break;
                                    }
                                    warningDataList.add(warningData);
                                    recordWaringPoint++;
                                    // Request the next record by its two-digit hex index
                                    recordWaringPointS = Integer.toHexString(recordWaringPoint);
                                    // For example, index 10 gives "a", padded to "0a", while 16
                                    // gives "10" unchanged.
                                    if (recordWaringPointS.length() < 2) {
                                        recordWaringPointS = "0" + recordWaringPointS;
                                    }
                                    wrBLe("00FC", recordWaringPointS);
                                } else {
                                    hideDialogLoading();
                                    if (warningDataList != null && warningDataList.size() > 0) {
                                        mPresenter.getCreateWarning(warningDataList);
                                    }
                                }
                            } else {
                                hideDialogLoading();
                                if (warningDataList != null && warningDataList.size() > 0) {
                                    mPresenter.getCreateWarning(warningDataList);
                                }
                            }
                        }
                        break;

                }
            }
        });
    }

    @Override
    public void showErrorMsg(int code, String msg) {

    }

    @Override
    public void getWarningListSuccess(List<WarningData> warningDataList) {
        // The parameter shadows the field of the same name; only the server page is handled here,
        // and the pump list is untouched.
        hideDialogLoading();
        if (warningDataList != null && warningDataList.size() > 0) {
            rfLayout.setVisibility(View.VISIBLE);
            // For example, after a refresh mPage is 2; a load more requests page 2 and, if that
            // page has data, appends it and moves mPage to 3.
            if (mIsLoadMore) {
                mPage++;
                waringAdapter.addData(warningDataList);
                rfLayout.finishLoadMore();
            } else {
                mPage = 2;
                waringAdapter.setData(warningDataList);
                rfLayout.finishRefresh();
            }
        } else if (mPage > 1) {
            rfLayout.finishLoadMore();
            ToastUtils.showShortToast(this, getString(R.string.no_more));
        } else {
            // With no records at all, the list area is hidden and the refresh spinner stopped.
            rfLayout.setVisibility(View.GONE);
            rfLayout.finishRefresh();
        }
    }

    @Override
    public void getCreateWarningSuccess(String s) {
        try {

            // The first record of the pass becomes the new threshold, so the next toolbar refresh
            // stops at records up to that time; the list still holds the uploaded records because
            // only the toolbar refresh clears it.
            SharedPrefUtil.putValue("last_waring_time", CommUtils.dateToStamp(warningDataList.get(0).getWarningTime()).longValue());
            // Read back from preferences so the in-memory threshold matches what was saved.
            timeWaringUpdate = SharedPrefUtil.getValue("last_waring_time", 0L);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_warninglist;
    }


    /**
     * Pull-to-refresh resets to page 1 and replaces the list; load more asks for mPage, which
     * getWarningListSuccess moves forward only when the page has data.
     */
    OnRefreshListener refreshListener = new OnRefreshListener(){
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            mPage = 1;
            mIsLoadMore = false;
            mPresenter.getWarningList(mPage, Constants.DEVICE_TYPE, getUserUuid());
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            mIsLoadMore = true;
            mPresenter.getWarningList(mPage, Constants.DEVICE_TYPE, getUserUuid());
        }
    };
}
