/*
 * Shows the home screen for a paired pump. It drives a chain of Bluetooth requests through
 * BaseActivity.wrBLe and handles each reply as it arrives on the event bus, updating the battery
 * bar, remaining amount, today's bar chart, next-dose text and alarm banner. getData resets all
 * per-sync state and sends 00F7. Each reply handler in onBle then sends the next request, so
 * replies arrive in the order 80F7, 80F4, 80FA (once per history record), 80F1, 80FB, 80F6, 80F9,
 * 80FC (once per alarm record, when there are any) and last 80F8. History and alarm records newer
 * than the timestamps kept in SharedPrefUtil go to the presenter, whose success callbacks move
 * those timestamps forward, while AppContext.bleIsLink, stillMode and msgCount are shared flags
 * read and written here.
 */
package com.talritor.hypophysis.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;

import com.github.mikephil.charting.charts.BarChart;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.base.BaseMvpFragment;
import com.talritor.hypophysis.ble.MessageData;
import com.talritor.hypophysis.entity.DayInputData;
import com.talritor.hypophysis.entity.HistoryData;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.frame.contract.MainContract;
import com.talritor.hypophysis.frame.model.MainModel;
import com.talritor.hypophysis.frame.presenter.MainPresenter;
import com.talritor.hypophysis.ui.activity.AboutUsActivity;
import com.talritor.hypophysis.ui.activity.DeviceMangeActivity;
import com.talritor.hypophysis.ui.activity.DeviceSettingActivity;
import com.talritor.hypophysis.ui.activity.InfusionSettingActivity;
import com.talritor.hypophysis.ui.activity.MenuActivity;
import com.talritor.hypophysis.ui.activity.WarningListActivity;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.ListDataSave;
import com.talritor.hypophysis.utils.MainCombinedChartManager;
import com.talritor.hypophysis.utils.PermissionUtil;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

/*
    主页
 */
public class MainFragment extends BaseMvpFragment<MainPresenter, MainModel> implements MainContract.View, BleStatusCallback {

    /**
     * Badge for pending friend requests; getNeedAddFriendsListDataSuccess fills it and caps the
     * text at 99, and onResume hides it when AppContext.msgCount is 0.
     */
    @BindView(R.id.tv_msgCount)
    TextView tv_msgCount;
    @BindView(R.id.iv_setting)
    ImageView iv_setting;
    @BindView(R.id.iv_more_record)
    ImageView ivMoreRecord;
    @BindView(R.id.ll_input)
    LinearLayout ll_input;
    @BindView(R.id.ll_warning_list)
    LinearLayout ll_warning_list;
    /**
     * Bar chart of today's doses. chartManager draws it from xData and yBarDatas, or from a past
     * day's server data after a date is picked.
     */
    @BindView(R.id.chart)
    BarChart chart;
    MainCombinedChartManager chartManager;
    /**
     * Persist the planned slot labels and doses under the keys plan_x and plan_y once the 80F1
     * parse reaches slot 95; the two stores are opened with the names listx and listy.
     */
    ListDataSave planXSave;
    ListDataSave planYSave;
    @BindView(R.id.ll_normal)
    LinearLayout llNormal;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    /**
     * Its progress is set straight from the hex value of the 80F7 reply, with no scaling.
     */
    @BindView(R.id.pgb_ele)
    ProgressBar pgbEle;
    /**
     * Shows the 80F4 value divided by 1000 with one decimal, for example 0x3039 = 12345 gives
     * 12.3.
     */
    @BindView(R.id.tv_device_main)
    TextView tvDeviceMain;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    /**
     * Despite the prefix this is a TextView; it holds the estimated next refill date worked out at
     * slot 95 of the 80F1 parse.
     */
    @BindView(R.id.pgb_dosage)
    TextView pgbDosage;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_next_time)
    TextView tvNextTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_device_time)
    TextView tvDeviceTime;
    @BindView(R.id.sv_data)
    ScrollView svData;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_back_in)
    TextView tvBackIn;
    @BindView(R.id.tv_day_volume)
    TextView tvDayVolume;
    @BindView(R.id.RL_warning)
    RelativeLayout RL_warning;
    @BindView(R.id.tv_warning_text)
    TextView tv_warning_text;
    /**
     * Running text log of the Bluetooth exchange. Each line is stamped with logDateFormat, and the
     * log is cleared on refresh and whenever a sync starts from initData.
     */
    @BindView(R.id.tv_ble_log)
    TextView tvBleLog;
    @BindView(R.id.tv_refresh_time)
    TextView tvRefreshTime;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_notice)
    ImageView ivNotice;
    @BindView(R.id.ll_change)
    LinearLayout llChange;
    @BindView(R.id.iv_add_device)
    ImageView ivAddDevice;
    @BindView(R.id.iv_medicine)
    ImageView ivMedicine;
    @BindView(R.id.iv_help)
    ImageView ivHelp;

    /**
     * Date-picker dialog built once in initDialog and shown from the more-records button when the
     * pump is linked.
     */
    private AlertDialog dialog;
    private DatePicker datePicker;
    /**
     * Shared player for alarm sounds. After stop and release it is replaced by a new instance so
     * later calls still have a usable player; onDestroy releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Millisecond timestamps for the lines of the Bluetooth log.
     */
    private final SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Together with hour, the next quarter-hour slot as strings. Minutes are one of "0", "00",
     * "15", "30" or "45", and the 80FA handlers turn them into point and nextPoint.
     */
    private String min = "";  //下一输注点的分钟
    private String hour = "";
    private String pointS = "";
    /**
     * Quarter index within the hour, 0 to 3, derived from min.
     */
    int point = 0;
    /**
     * Slot index of the 6-character group being parsed from 80F1. Each slot is a quarter hour, so
     * index 37 is 9:15 (37 / 4 = 9, 37 % 4 * 15 = 15).
     */
    private int inputPoint = 0; //输注点
    /**
     * First slot at or after the current time, hour * 4 + point. Slots below it count as past and
     * are left out of the upcoming bars and out of nowDayInput.
     */
    private int nextPoint = 0;  //下次输注点
    /**
     * Index sent with each 00FA request for one history record. It starts at 0 on every sync and
     * goes up by one per record read.
     */
    private int recordPoitn = 0; //历史记录点序号
    /**
     * Index sent with each 00FC request for one alarm record. It is reset to 0 in getData and
     * compared with maxWaringPoint to stop the loop.
     */
    private int recordWaringPoint = 0; //警报记录点序号
    /**
     * Largest alarm record index, read from characters 4–5 of the 80F9 reply. When it is 0, the
     * alarm loop is skipped.
     */
    private int maxWaringPoint = 0; //记录点的最大值
    private String recordPoitnS = "";  //记录点的字符串形式
    private String recordWaringPointS = "";  //记录点的字符串形式
    /**
     * Cleared by the first slot with a nonzero dose at or after nextPoint, so only that slot fills
     * the next-dose and volume labels.
     */
    private boolean isFirstPoint = true;  //是否是第一个有值的点
    /**
     * History records newer than timeUpdate, collected during the 80FA loop and uploaded when the
     * loop ends.
     */
    private final List<HistoryData> historyDataList = new ArrayList<>();
    /**
     * Alarm records newer than timeWaringUpdate, collected during the 80FC loop and uploaded when
     * the loop ends.
     */
    private final List<WarningData> warningDataList = new ArrayList<>();
    /**
     * Millisecond timestamp of the newest uploaded history record. It is loaded from
     * last_update_time, and records not after it are not collected again.
     */
    private long timeUpdate; //服务器最新的时间
    private long timeWaringUpdate; //服务器最新的时间
    /**
     * Raw 80F1 hex is appended to allPoints across replies, then cut into 6-character groups here:
     * 2 characters of slot index and 4 of dose.
     */
    private final List<String> allPointsList = new ArrayList<>();
    private String allPoints = "";
    /**
     * Number of today's history bars already in xData when the slot request is sent. It marks
     * where past bars end for the chart and decides when the chart is scrolled to the end.
     */
    private int inputted = 0; //已输药
    /**
     * Bar heights for the chart, paired by index with xData. History records are inserted at index
     * 0 and upcoming slots are appended.
     */
    private final List<Float> yBarDatas = new ArrayList<>();
    private final List<String> xData = new ArrayList<>();
    /**
     * One dose per slot from 0 to 95 in parse order, with 0 for empty slots, sent to the presenter
     * as the device plan.
     */
    private final List<Float> planDatas = new ArrayList<>();
    /**
     * Nonzero slot doses only, paired by index with planXData, and saved under plan_y.
     */
    private final List<Float> planYBarDatas = new ArrayList<>();
    private final List<String> planXData = new ArrayList<>();
    /**
     * Sum of all slot doses in one day, filled by the 80F1 parse (or by findByIsSelSuccess). It is
     * the daily use in the refill estimate.
     */
    private float dayInput = 0;
    /**
     * Sum of the doses still due today, counting only slots at or after nextPoint.
     */
    private float nowDayInput = 0;
    /**
     * Millisecond timestamp of the history or alarm record just parsed. It is left unchanged when
     * CommUtils.dateToStamp throws.
     */
    long recordTime;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date chosen in the picker as yyyy-MM-dd. It starts as today, and the picker keeps it
     * zero-padded so it can be compared with sdf output as a string.
     */
    private String date = sdf.format(System.currentTimeMillis());
    /**
     * True between onResume and onPause. While it is false, every reply except 80F8 is ignored.
     */
    private boolean isShow = true;
    /**
     * Remaining amount from the last 80F4 reply (raw value / 1000), used as the stock in the
     * refill estimate.
     */
    private double allDose = 0;

    private Timer timer;

    /**
     * Each run sends 00F8 with ff, the same request that ends a sync and brings back the 80F8
     * status reply.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // 请求泵的当前状态
            ((BaseActivity) mContext).wrBLe("00F8", "ff");
        }
    };


    @Override
    protected int initLayout() {
        return R.layout.fragment_main;
    }


    /**
     * Registers this fragment with the application as the Bluetooth status callback, so
     * onBluetoothStatusChanged updates AppContext.bleIsLink. It also restores the last sync
     * timestamps and refresh time saved in SharedPrefUtil.
     */
    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        ((AppContext) (getActivity().getApplication())).setCallBack(MainFragment.this);
        planXSave = new ListDataSave(getContext(), "listx");
        planYSave = new ListDataSave(getContext(), "listy");
        chart.setNoDataText("暂无数据.");
        chartManager = new MainCombinedChartManager(chart);
        // 服务器时间
        timeUpdate = SharedPrefUtil.getValue("last_update_time", 0L);
        // Defaults of 0 mean nothing has been uploaded yet, so every record read from the pump is
        // newer.
        timeWaringUpdate = SharedPrefUtil.getValue("last_waring_time", 0L);

        chart.setNoDataText("暂无数据.");
        // Shows the last time an 80F8 reply arrived, or --:-- if none has been stored.
        tvRefreshTime.setText("刷新时间：" + SharedPrefUtil.getValue("refresh_time", "--:--"));
        tvBleLog.setText("");
        ivMenu.setOnClickListener(view -> startActivity(new Intent(mContext, MenuActivity.class)));
    }

    /**
     * With no saved pump MAC it only shows the empty view; otherwise it starts the Bluetooth sync.
     * When no history timestamp is stored, it first asks the server for the newest record so that
     * records the server already has are not uploaded again.
     */
    @Override
    protected void initData() {
        super.initData();
        // 第一次登入没绑定设备MAC地址为空
        if (TextUtils.isEmpty(SharedPrefUtil.getValue("ble_mac", ""))) {
            llNoData.setVisibility(View.VISIBLE);
            svData.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.GONE);
            svData.setVisibility(View.VISIBLE);
            if (timeUpdate <= 0) {
                mPresenter.getNewInput();
            }
            tvBleLog.setText("");
            getBle();
        }
        // The dialog and player are created on both branches so that the click handlers and alarms
        // can rely on them.
        initDialog();
        mediaPlayer = new MediaPlayer();
        // Loads the first page of up to 100 pending friend requests for the logged-in user, to
        // fill the badge.
        mPresenter.getNeedAddFriendsListData(1, 100, getUserLoginInfo().getUuid());
    }


    // 开启蓝牙
    private void getBle() {
        // Starts the log again and begins a sync once the pump connection is reported as ready.
        tvBleLog.setText(logDateFormat.format(new Date()) + " 开启蓝牙\n");
        // Needs both a connected device in the Ble library and the blue_connected flag. A
        // connected device without the flag means the link is not ready yet.
        if (Ble.getInstance().getConnectedDevices() != null && Ble.getInstance().getConnectedDevices().size() > 0) {
            // 重要判断，返回是否连接成功，如果没有返回成功则表示主界面蓝牙没有连接上
            if (SharedPrefUtil.getValue("blue_connected", false)) {
                hideDialogLoading();
                tvBleLog.setText(tvBleLog.getText().toString() + logDateFormat.format(new Date()) + " " + R.string.get_data_plus + "\n");
                showDialogLoading(R.string.get_data_plus);
                getData();
            } else {
                // Shows the connecting dialog and calls itself again every 2000 ms until
                // blue_connected turns true. Nothing here stops the retries while a device stays
                // connected without the flag.
                showDialogLoading(R.string.get_blue);
                tvBleLog.setText(tvBleLog.getText().toString() + logDateFormat.format(new Date()) + " " + R.string.get_blue + "\n");
                // 等待断开的连接的蓝牙再次连上，重新获取连接状态
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getBle();
                    }
                }, 2000);
            }
        } else {
            // No connected device: the dialog is shown only when no pump MAC is saved, so with a
            // saved MAC this path does nothing more.
            if (TextUtils.isEmpty(SharedPrefUtil.getValue("ble_mac", ""))) {
                showDialogLoading(R.string.get_blue);
                tvBleLog.setText(tvBleLog.getText().toString() + logDateFormat.format(new Date()) + " " + R.string.get_blue + "\n");
            }
        }
    }

    /**
     * Builds the history date picker, starting on the date field. Confirming today's date syncs
     * again from the pump, an earlier date is fetched from the server, and a future date is
     * refused.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date, null);
        builder.setView(view);

        datePicker = view.findViewById(R.id.dp_date);
        Button btn = view.findViewById(R.id.btn_confirm_date);
        // Reads year, month and day from fixed positions of the yyyy-MM-dd string. DatePicker
        // months count from 0, hence month - 1.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int dayOfMonth = Integer.parseInt(date.substring(8, 10));
        datePicker.init(year, month - 1, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Converts back to a 1-based month and pads month and day to two digits, so for
                // example 2024, 2, 5 becomes 2024-03-05.
                int month = monthOfYear + 1;
                String monthS = month + "";
                String dayS = dayOfMonth + "";
                if (month < 10) {
                    monthS = "0" + monthS;
                }
                if (dayOfMonth < 10) {
                    dayS = "0" + dayS;
                }
                date = year + "-" + monthS + "-" + dayS;
                Log.e(TAG, "onDateChanged: " + date);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Parsing gives midnight of the chosen day, so today passes and only a later date
                // is refused. On a ParseException the check is skipped and the flow goes on.
                try {
                    // 判断是否时间大于当前时间
                    long time = sdf.parse(date).getTime();
                    if (time > now) {
                        ToastUtils.showShortToast(getActivity(), "无法显示以后的数据");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Compares the strings with today's yyyy-MM-dd. Equal means live data from the
                // pump; anything else is a server query whose reply arrives in
                // findByUserInfusiontimeSuccess.
                if (date.compareTo(sdf.format(System.currentTimeMillis())) == 0) {
                    showDialogLoading(R.string.get_data);
                    getData();
                } else {
                    mPresenter.findByUserInfusiontime(date);
                }
                dialog.dismiss();
            }
        });
        dialog = builder.create();
    }

    /**
     * Replaces the whole log text. The change is posted to the UI thread, so callers may run on
     * other threads.
     */
    public void setBleLogTextView(String ble) {
        mContext.runOnUiThread(() -> tvBleLog.setText(ble));
    }

    /**
     * Returns the current log text, read directly from the view.
     */
    public String getBleLogTextView() {
        return tvBleLog.getText().toString();
    }

    /**
     * Marks the page visible so pump replies are handled again. If the pump MAC has been cleared,
     * it switches to the empty view and cancels the timer when there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("777", "onResume");
        isShow = true;
        tvName.setText(getUserLoginInfo().getAccount());
        if (TextUtils.isEmpty(SharedPrefUtil.getValue("ble_mac", ""))) {
            llNoData.setVisibility(View.VISIBLE);
            svData.setVisibility(View.GONE);
            // 停止定时器
            if (timer != null) {
                timer.cancel();
            }
        }

        // Only resets the badge when the count dropped to 0; a nonzero count keeps what the last
        // request showed.
        if (AppContext.msgCount == 0) {
            tv_msgCount.setVisibility(View.GONE);
            tv_msgCount.setText("0");
        }
    }

    /**
     * Stops reply handling while another screen is in front; 80F8 status alarms still go through,
     * because they are handled separately.
     */
    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
        if (timer != null) {
            timer.cancel();
        }
    }


    // 刷新蓝牙的Log
    @Subscriber(tag = "event_ble_log")
    public void onBleLog(String ble) {
        // Appends one stamped line per raw reply on the UI thread, keeping earlier lines.
        mContext.runOnUiThread(() -> tvBleLog.setText(tvBleLog.getText() + logDateFormat.format(new Date()) + " 返回数据：" + ble + "\n"));

    }

    /**
     * 主页数据处理
     */
    @Subscriber(tag = "event_ble")
    public void onBle(MessageData messageData) {
        // 00F8状态变更命令返回数据处理(0~F)
        mContext.runOnUiThread(() -> {
            // This first block handles only the 80F8 status reply and runs even when the page is
            // hidden. The whole content is read as one hex number, so "06" gives 6.
            if (messageData.getBackCode().equals("80F8")) {
                WarningData warningData = new WarningData();
                int warning = Integer.valueOf(messageData.getContent(), 16);
                Log.e(TAG, "run: " + warning);
                // Every status reply refreshes the shown and stored refresh time, before the
                // status value is checked.
                tvRefreshTime.setText("刷新时间：" + CommUtils.getCurrentFormatTime());
                SharedPrefUtil.putValue("refresh_time", CommUtils.getCurrentFormatTime());
                switch (warning) {
                    case 1:
                    case 8:
                    // Statuses 1 and 8 and any value outside 0–15 hide the banner. The return ends
                    // this block, so no sound plays and the text is not changed.
                    default: // 不显示警报
                        RL_warning.setVisibility(View.GONE);
                        return;
                    case 2:  // 02HEX 超日总量
                        warningData.setWarningDesc("超日总量");
                        // Tier 1 (beep.wav) covers statuses 2–4, tier 2 (low_alarm.wav) covers 0
                        // and 5–7, tier 3 (high_alarm.wav) covers 9–15; playWarningBeep makes no
                        // sound in mute mode.
                        playWarningBeep(1);
                        break;
                    case 3:  // 03HEX 药量低
                        warningData.setWarningDesc("药量低");
                        playWarningBeep(1);
                        break;
                    case 4:  // 04HEX 低电量
                        warningData.setWarningDesc("低电量");
                        playWarningBeep(1);
                        break;
                    case 5:  // 05HEX 电量尽
                        warningData.setWarningDesc("电量尽");
                        playWarningBeep(2);
                        break;
                    case 6:  // 06HEX 药尽
                        warningData.setWarningDesc("药尽");
                        playWarningBeep(2);
                        break;
                    case 7:  // 07HEX 阻塞
                        warningData.setWarningDesc("阻塞");
                        playWarningBeep(2);
                        break;
                    case 0:  // 00HEX 输注关
                        warningData.setWarningDesc("输注关");
                        playWarningBeep(2);
                        break;
                    case 9:  // 09HEX 按键卡住
                        warningData.setWarningDesc("按键卡住");
                        playWarningBeep(3);
                        break;
                    case 10: // 0AHEX 编码器故障
                        warningData.setWarningDesc("编码器故障");
                        playWarningBeep(3);
                        break;
                    case 11: // 0BHEX 主控故障
                        warningData.setWarningDesc("主控故障");
                        playWarningBeep(3);
                        break;
                    case 12: // 0CHEX 电机故障
                        warningData.setWarningDesc("电机故障");
                        playWarningBeep(3);
                        break;
                    case 13: // 0DHEX 内存故障
                        warningData.setWarningDesc("内存故障");
                        playWarningBeep(3);
                        break;
                    case 14: // 0EHEX 通信故障
                        warningData.setWarningDesc("通信故障");
                        playWarningBeep(3);
                        break;
                    case 15: // 0FHEX 时钟故障
                        warningData.setWarningDesc("时钟故障");
                        playWarningBeep(3);
                        break;
                }
                // Only statuses that reach here show the banner with the text chosen above.
                tv_warning_text.setText(warningData.getWarningDesc());
                RL_warning.setVisibility(View.VISIBLE);
            }

        });

        // Second block: every other reply, handled only while the page is visible. Each case sends
        // the request for the next step of the sync.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 当不显示此页面时，不处理返回数据
                if (!isShow) {
                    Log.e("777", "在后台");
                    return;
                }

                switch (messageData.getBackCode()) {
                    default:
                        break;
                    // 全部输注点返回
                    case "80F1":
                        // Each 80F1 reply drops its first four hex characters and adds the rest to
                        // allPoints. Parsing waits for a reply whose characters 2–3 are 5F (0x5F =
                        // 95, the last slot index).
                        allPoints += messageData.getContent().substring(4);
                        if (messageData.getContent().startsWith("5F", 2)) {
                            // 按6位一组拆分
                            while (allPoints.length() >= 6) {
                                // Cuts complete 6-character groups from the front. A tail shorter
                                // than 6 stays in allPoints and is not parsed.
                                allPointsList.add(allPoints.substring(0, 6));
                                allPoints = allPoints.substring(6);
                            }
                            for (int i = 0; i < allPointsList.size(); i++) {
                                // Group "250032" gives slot 0x25 = 37 and dose 0x0032 = 50, which
                                // is 5.0 ug after dividing by 10.
                                inputPoint = Integer.valueOf(allPointsList.get(i).substring(0, 2), 16);   //输注点
                                if (Integer.valueOf(allPointsList.get(i).substring(2), 16) != 0) {
                                    // The first nonzero slot at or after nextPoint sets the
                                    // next-dose labels. Slot 38 prints 9:30, and slot 40 prints
                                    // 10:00 through the % 4 == 0 branch.
                                    if (inputPoint >= nextPoint && isFirstPoint) {
                                        isFirstPoint = false;
                                        tvVolume.setText("输注量 " + Integer.valueOf(allPointsList.get(i).substring(2), 16) / 10.0 + "ug");
                                        if (inputPoint % 4 == 0) {
                                            tvNextTime.setText("下个输注点:" + inputPoint / 4 + ":00");
                                        } else {
                                            tvNextTime.setText("下个输注点:" + inputPoint / 4 + ":" + inputPoint % 4 * 15);
                                        }
                                    }
                                }
                                // Only slots 0 to 95 are counted; groups with a higher index are
                                // skipped entirely.
                                if (inputPoint <= 95) {
                                    float pointDose = (float) (Integer.valueOf(allPointsList.get(i).substring(2), 16) / 10.0);
                                    Log.e("777", "输注点:" + inputPoint + "runXiaoshu: " + pointDose);
                                    // Every slot adds to the daily total, but only slots from
                                    // nextPoint onward add to the amount still due today.
                                    dayInput += pointDose;
                                    if (inputPoint >= nextPoint) {
                                        nowDayInput += pointDose;
                                    }
                                    // Upcoming nonzero doses become bars appended after today's
                                    // history bars, with labels built the same way as the
                                    // next-dose text.
                                    if (pointDose > 0) {
                                        if (inputPoint >= nextPoint) {
                                            yBarDatas.add(pointDose);
                                            if (inputPoint % 4 == 0) {
                                                xData.add((inputPoint / 4) + ":00");
                                            } else {
                                                xData.add((inputPoint / 4) + ":" + inputPoint % 4 * 15);
                                            }
                                        }
                                    }
                                    //历史点+下次预置的点
                                    if (pointDose > 0) {
                                        // Unlike the upcoming bars, the plan lists take every
                                        // nonzero slot of the day, past ones too; planDatas also
                                        // gets a 0 for each empty slot.
                                        planYBarDatas.add(pointDose);
                                        planDatas.add(pointDose);
                                        if (inputPoint % 4 == 0) {
                                            planXData.add((inputPoint / 4) + ":00");
                                        } else {
                                            planXData.add((inputPoint / 4) + ":" + inputPoint % 4 * 15);
                                        }
                                    } else {
                                        planDatas.add(0f);
                                    }

                                    //记录全部点到服务器
                                    if (inputPoint == 95) {
                                        // Refill estimate runs once, at slot 95. The whole days of
                                        // stock after today's remaining doses become a date via
                                        // CommUtils.getSysDate.
                                        if (dayInput != 0 && allDose != 0) {
                                            if (allDose > nowDayInput) {
                                                // Example: allDose 100, nowDayInput 10, dayInput 30
                                                // gives (100 - 10) / 30 = 3 days, and getSysDate(4)
                                                // is shown. When stock does not cover today, today's
                                                // date is shown.
                                                int day = (int) ((allDose - nowDayInput) / dayInput);
                                                pgbDosage.setText("预计下次换药时间：" + CommUtils.getSysDate(day + 1));
                                            } else {
                                                pgbDosage.setText("预计下次换药时间：" + CommUtils.getCurrentFormatDate());
                                            }
                                        } else if (dayInput == 0) {
                                            pgbDosage.setText("预计下次换药时间：今天");
                                            tvVolume.setText("输注量 " + 0 + "ug");
                                            tvNextTime.setText("下个输注点:**:**");
                                        }

                                        // Saves the plan locally and sends the 96-slot dose list
                                        // to the presenter before the chart is redrawn.
                                        planXSave.setDataList("plan_x", planXData);
                                        planYSave.setDataList("plan_y", planYBarDatas);
                                        mPresenter.updatePlanFromDevice(planDatas);

                                        //UI实时更新
                                        if (xData != null && xData.size() > 0) {
                                            // inputted tells chartManager how many leading bars
                                            // are history. More than 9 bars of history scroll the
                                            // chart to its end.
                                            chartManager.setInputted(inputted);
                                            chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50f);
                                        }
                                        //滚动到最后
                                        if (inputted > 9) {
                                            chartManager.scrollToXLast();
                                        }
                                        ((BaseActivity) mContext).wrBLe("00FB", "00");
                                    }
                                }
                            }
                        }
                        break;
                    // 返回剩余药量
                    case "80F4":
                        // "#.0" drops the leading zero below 1, so 500 gives ".5" and 0 gives
                        // ".0"; the check on the next line replaces ".0" with "0".
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        tvDeviceMain.setText(decimalFormat.format(Integer.valueOf(messageData.getContent(), 16) / 1000.0));
                        if (tvDeviceMain.getText().equals(".0"))
                            tvDeviceMain.setText("0");
                        // Keeps the unrounded amount for the refill estimate.
                        allDose = Integer.valueOf(messageData.getContent(), 16) / 1000.0;
                        // recordPoitn is 0 at this point in a sync, so the first history request
                        // asks for record "00". Values up to 255 pad to two characters, for
                        // example 10 gives "0a".
                        recordPoitnS = Integer.toHexString(recordPoitn);
                        if (recordPoitnS.length() < 2) {
                            recordPoitnS = "0" + recordPoitnS;
                        }
                        // 只要返回了剩余药量就表明蓝牙已连接设备
                        if (tvDeviceMain.getText().toString().compareTo("--") != 0) {
                            // The text was just set to a number, so this sets the link flag on
                            // every 80F4 reply.
                            AppContext.bleIsLink = true;
                        }
                        ((BaseActivity) mContext).wrBLe("00FA", recordPoitnS);
                        break;
                    // 返回静音状态
                    case "80F6":
                        // "00" clears and "01" sets the shared mute flag; any other content leaves
                        // it as it was. Either way the next step is 00F9.
                        switch (messageData.getContent()) {
                            default:
                                break;
                            case "00": // 非静音
                                AppContext.stillMode = false;
                                break;
                            case "01": // 静音
                                AppContext.stillMode = true;
                                break;
                        }
                        ((BaseActivity) mContext).wrBLe("00F9", "ff");
                        break;
                    // 返回的电量
                    case "80F7":
                        // Battery reply, read as hex. The next request is 00F4, which returns the
                        // remaining amount.
                        pgbEle.setProgress(Integer.valueOf(messageData.getContent(), 16));
                        //获取剩余药量
                        ((BaseActivity) mContext).wrBLe("00F4", "ff");
                        break;
                    // 返回警报记录点最大值
                    case "80F9":
                        // Takes characters 4–5 as the last alarm index. Zero skips the alarm loop
                        // and goes straight to the status request 00F8.
                        maxWaringPoint = Integer.valueOf(messageData.getContent().substring(4, 6), 16);
                        if (maxWaringPoint > 0) {
                            recordWaringPointS = Integer.toHexString(recordWaringPoint);
                            if (recordWaringPointS.length() < 2) {
                                recordWaringPointS = "0" + recordWaringPointS;
                            }
                            ((BaseActivity) mContext).wrBLe("00FC", recordWaringPointS);
                        } else {
                            ((BaseActivity) mContext).wrBLe("00F8", "ff");
                        }
                        // The loading dialog closes here, even though the alarm loop and the
                        // status reply may still follow.
                        hideDialogLoading();
                        break;
                    // 历史输注记录返回
                    case "80FA":
                        // A reply of two characters or fewer means there are no more history
                        // records, so the next slot is computed and the full plan is requested.
                        if (messageData.getContent().length() <= 2) {
                            // Reads characters 0–1 of CommUtils.getCurrentFormatTime as the hour
                            // and those from index 3 on as the minutes, and rounds up to the next
                            // quarter: 09:20 gives ceil(1.33) = 2, so "30"; 09:50 gives 4, which
                            // is above 3, so hour 10 and "00".
                            if (Math.ceil(Double.valueOf(CommUtils.getCurrentFormatTime().substring(3)) / 15) > 3) {
                                hour = "" + (Integer.valueOf(CommUtils.getCurrentFormatTime().substring(0, 2)) + 1);
                                min = "00";
                            } else {
                                hour = CommUtils.getCurrentFormatTime().substring(0, 2);
                                min = "" + Math.round(Math.ceil(Double.valueOf(CommUtils.getCurrentFormatTime().substring(3)) / 15) * 15);
                            }
                            // Maps the minutes string to the quarter index. "0" is produced when
                            // the minutes are 0, because Math.round returns a long.
                            switch (min) {
                                case "0":
                                case "00":
                                    point = 0;
                                    break;
                                case "15":
                                    point = 1;
                                    break;
                                case "30":
                                    point = 2;
                                    break;
                                case "45":
                                    point = 3;
                                    break;
                            }
                            // Example: 09:20 gives 9 * 4 + 2 = 38. Slots from 38 on count as still
                            // due today.
                            nextPoint = Integer.valueOf(hour) * 4 + point;
                            pointS = Integer.toHexString(inputPoint);
                            if (pointS.length() < 2) {
                                pointS = "0" + pointS;
                            }
                            // All history bars are in xData now, so their count marks where past
                            // bars end before the slot bars are appended.
                            inputted = xData.size();
                            ((BaseActivity) mContext).wrBLe("00F1", "005F");
                            // History upload is skipped when nothing new was read, or when the
                            // share_input_history setting is false (it defaults to true).
                            if (historyDataList.size() > 0 && SharedPrefUtil.getValue("share_input_history", true)) {
                                //更新历史数据
                                mPresenter.saveInputHistory(historyDataList);
                            }
                        } else {
                            // Record layout in hex pairs: year minus 2000, month, day, hour,
                            // minute, second, then a 2-byte dose with the low byte first.
                            String year = "" + (Integer.valueOf(messageData.getContent().substring(0, 2), 16) + 2000);
                            String month = messageData.getContent().substring(2, 4);
                            String day = messageData.getContent().substring(4, 6);
                            String hour = messageData.getContent().substring(6, 8);
                            String min = messageData.getContent().substring(8, 10);
                            String sec = messageData.getContent().substring(10, 12);
                            try {
                                // Builds "year-month-day h:m:s" from the decimal values, without
                                // zero padding, and converts it to milliseconds.
                                recordTime = CommUtils.dateToStamp(year + "-" + Integer.valueOf(month, 16) + "-" + Integer.valueOf(day, 16) + " " + Integer.valueOf(hour, 16) + ":" + Integer.valueOf(min, 16) + ":" + Integer.valueOf(sec, 16));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // 开始循环获取下一个历史数据
                            recordPoitn += 1;
                            // 只显示当天的历史数据
                            if (Integer.valueOf(month, 16) == Integer.valueOf(CommUtils.getCurrentFormatTimeByMouth()) && Integer.valueOf(day, 16) == Integer.valueOf(CommUtils.getCurrentFormatTimeByDay())) {
                                // A record from today becomes a bar inserted at the front, and the
                                // next record is always requested, whether or not it is newer than
                                // timeUpdate.
                                if (Integer.valueOf(min, 16) == 0) {
                                    xData.add(0, (Integer.valueOf(hour, 16)) + ":00");
                                } else {
                                    xData.add(0, (Integer.valueOf(hour, 16)) + ":" + (Integer.valueOf(min, 16)));
                                }
                                // The byte swap reads the dose low byte first: "3412" becomes
                                // 0x1234 = 4660, shown as 466.0.
                                yBarDatas.add(0, (float) ((Integer.valueOf(messageData.getContent().substring(14, 16) + messageData.getContent().substring(12, 14), 16)) / 10.0));

                                recordPoitnS = Integer.toHexString(recordPoitn);
                                if (recordPoitnS.length() < 2) {
                                    recordPoitnS = "0" + recordPoitnS;
                                }
                                ((BaseActivity) mContext).wrBLe("00FA", recordPoitnS);
                                // Today's record is queued for upload only if it is newer than the
                                // last uploaded one.
                                if (recordTime > timeUpdate) {
                                    HistoryData historyData = new HistoryData();
                                    historyData.setInfusionTime(year + "-" + Integer.valueOf(month, 16) + "-" + Integer.valueOf(day, 16) + " " + Integer.valueOf(hour, 16) + ":" + Integer.valueOf(min, 16) + ":" + Integer.valueOf(sec, 16));
                                    historyData.setBelongDate(year + "-" + Integer.valueOf(month, 16) + "-" + Integer.valueOf(day, 16));
                                    historyData.setInfusionDataDose((Integer.valueOf(messageData.getContent().substring(14, 16) + messageData.getContent().substring(12, 14), 16) / 10f));
                                    historyDataList.add(historyData);
                                }
                            } else {
                                // A record from another day keeps the loop going only while it is
                                // newer than timeUpdate; the first older one ends the history
                                // loop.
                                if (recordTime > timeUpdate) {
                                    HistoryData historyData = new HistoryData();
                                    historyData.setInfusionTime(year + "-" + Integer.valueOf(month, 16) + "-" + Integer.valueOf(day, 16) + " " + Integer.valueOf(hour, 16) + ":" + Integer.valueOf(min, 16) + ":" + Integer.valueOf(sec, 16));
                                    historyData.setBelongDate(year + "-" + Integer.valueOf(month, 16) + "-" + Integer.valueOf(day, 16));
                                    historyData.setInfusionDataDose((Integer.valueOf(messageData.getContent().substring(14, 16) + messageData.getContent().substring(12, 14), 16)) / 10f);
                                    historyDataList.add(historyData);
                                    recordPoitnS = Integer.toHexString(recordPoitn);
                                    if (recordPoitnS.length() < 2) {
                                        recordPoitnS = "0" + recordPoitnS;
                                    }
                                    ((BaseActivity) mContext).wrBLe("00FA", recordPoitnS);
                                } else {
                                    // 已是服务器上有的记录，结束获取历史数据
                                    if (Math.ceil(Double.valueOf(CommUtils.getCurrentFormatTime().substring(3)) / 15) > 3) {
                                        // Uses the outer fields, because this block declares local
                                        // hour and min for the record fields. The steps then
                                        // repeat the end-of-history path: next slot, plan request,
                                        // upload.
                                        MainFragment.this.hour = "" + (Integer.valueOf(CommUtils.getCurrentFormatTime().substring(0, 2)) + 1);
                                        MainFragment.this.min = "00";
                                    } else {
                                        MainFragment.this.hour = CommUtils.getCurrentFormatTime().substring(0, 2);
                                        MainFragment.this.min = "" + Math.round(Math.ceil(Double.valueOf(CommUtils.getCurrentFormatTime().substring(3)) / 15) * 15);
                                    }
                                    switch (MainFragment.this.min) {
                                        case "0":
                                        case "00":
                                            point = 0;
                                            break;
                                        case "15":
                                            point = 1;
                                            break;
                                        case "30":
                                            point = 2;
                                            break;
                                        case "45":
                                            point = 3;
                                            break;
                                    }
                                    nextPoint = Integer.valueOf(MainFragment.this.hour) * 4 + point;
                                    pointS = Integer.toHexString(inputPoint);
                                    if (pointS.length() < 2) {
                                        pointS = "0" + pointS;
                                    }
                                    inputted = xData.size();
                                    ((BaseActivity) mContext).wrBLe("00F1", "005F");
                                    if (historyDataList.size() > 0 && SharedPrefUtil.getValue("share_input_history", true)) {
                                        //更新历史数据
                                        mPresenter.saveInputHistory(historyDataList);
                                    }
                                }
                            }
                        }
                        break;
                    // 返回日总量
                    case "80FB":
                        // A short reply has no date, so the day total is skipped and the next
                        // step, 00F6, is sent.
                        if (messageData.getContent().length() < 4) {
                            ((BaseActivity) mContext).wrBLe("00F6", "FF");
                        } else {
                            // Month and day come from characters 2–5 and are padded to MM-dd, so
                            // they can be compared as strings with today formatted the same way.
                            String month = "" + Integer.valueOf(messageData.getContent().substring(2, 4), 16);
                            String day = "" + Integer.valueOf(messageData.getContent().substring(4, 6), 16);
                            if (month.length() < 2) {
                                month = "0" + month;
                            }
                            if (day.length() < 2) {
                                day = "0" + day;
                            }
                            day = month + "-" + day;
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                            String nowDay = sdf.format(new Date());
                            Log.e(TAG, "day: " + day);
                            Log.e(TAG, "nowDay: " + nowDay);
                            if (nowDay.compareTo(day) == 0) {
                                // Day total uses the same low-byte-first 2-byte value divided by
                                // 10 as the history records. It is shown only when the reply is
                                // for today.
                                float dayTotal = (float) (Integer.valueOf(messageData.getContent().substring(14, 16) + messageData.getContent().substring(12, 14), 16)) / 10;
                                tvDayVolume.setText("日总量 " + dayTotal + "ug");
                            }
                            ((BaseActivity) mContext).wrBLe("00F6", "ff");
                        }
                        break;
                    // 警报记录返回
                    case "80FC":
                        String content;
                        // The alarm loop ends once the index passes the last one reported by 80F9.
                        // Any collected alarms are uploaded, then the status request follows.
                        if (recordWaringPoint > maxWaringPoint) {
                            if (warningDataList != null && warningDataList.size() > 0) {
                                //更新记录
                                mPresenter.getCreateWarning(warningDataList);
                            }
                            ((BaseActivity) mContext).wrBLe("00F8", "ff");
                        } else {
                            content = messageData.getContent();
                            // Content of two characters or fewer also ends the loop, the same way.
                            if (content.length() > 2) {
                                String year = "" + (Integer.valueOf(messageData.getContent().substring(0, 2), 16) + 2000);
                                String month = messageData.getContent().substring(2, 4);
                                String day = messageData.getContent().substring(4, 6);
                                String hour = messageData.getContent().substring(6, 8);
                                String min = messageData.getContent().substring(8, 10);
                                String sec = messageData.getContent().substring(10, 12);
                                try {
                                    recordTime = CommUtils.dateToStamp(year + "-" + Integer.valueOf(month, 16) + "-" + Integer.valueOf(day, 16) + " " + Integer.valueOf(hour, 16) + ":" + Integer.valueOf(min, 16) + ":" + Integer.valueOf(sec, 16));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Only alarms newer than the last uploaded one are kept, and only
                                // they advance the index; the first older one ends the loop.
                                if (recordTime > timeWaringUpdate) {
                                    WarningData warningData = new WarningData();
                                    warningData.setWarningTime(year + "-" + Integer.valueOf(month, 16) + "-" + Integer.valueOf(day, 16) + " " + Integer.valueOf(hour, 16) + ":" + Integer.valueOf(min, 16) + ":" + Integer.valueOf(sec, 16));
                                    warningData.setDeviceType(Constants.DEVICE_TYPE);
                                    warningData.setUserUuid(getUserLoginInfo().getUuid());
                                    warningData.setStatus(1);
                                    warningData.setDeviceUuid(SharedPrefUtil.getValue("ble_uuid", ""));
                                    // Codes 16 to 22 map to a reason number and text; any other
                                    // code leaves both unset, but the record is still added.
                                    switch (Integer.valueOf(messageData.getContent().substring(14, 16) + messageData.getContent().substring(12, 14), 16)) {
                                        default:
                                            break;
                                        case 16:
                                            //堵塞
                                            warningData.setWarningReason(7);
                                            warningData.setWarningDesc("堵塞");
                                            break;
                                        case 17:
                                            //输注关
                                            warningData.setWarningReason(8);
                                            warningData.setWarningDesc("输注关闭");
                                            break;
                                        case 18:
                                            //药尽
                                            warningData.setWarningReason(6);
                                            warningData.setWarningDesc("药尽");
                                            break;
                                        case 19:
                                            //电量尽
                                            warningData.setWarningReason(5);
                                            warningData.setWarningDesc("电量尽");
                                            break;
                                        case 20:
                                            //超日总量
                                            warningData.setWarningReason(2);
                                            warningData.setWarningDesc("超日总量");
                                            break;
                                        case 21:
                                            //充盈
                                            warningData.setWarningDesc("充盈");
                                            warningData.setWarningReason(16);
                                            break;
                                        case 22:
                                            //复位
                                            warningData.setWarningDesc("复位");
                                            warningData.setWarningReason(17);
                                            break;
                                    }
                                    // The record is added and the next index requested, so alarms
                                    // are read one reply at a time.
                                    warningDataList.add(warningData);
                                    recordWaringPoint += 1;
                                    recordWaringPointS = Integer.toHexString(recordWaringPoint);
                                    if (recordWaringPointS.length() < 2) {
                                        recordWaringPointS = "0" + recordWaringPointS;
                                    }
                                    ((BaseActivity) mContext).wrBLe("00FC", recordWaringPointS);
                                } else {
                                    // Reaching an alarm that was already uploaded sends what was
                                    // collected and moves on to the status request.
                                    if (warningDataList != null && warningDataList.size() > 0) {
                                        //更新记录
                                        mPresenter.getCreateWarning(warningDataList);
                                    }
                                    ((BaseActivity) mContext).wrBLe("00F8", "ff");
                                }
                            } else {
                                // Same ending for an empty alarm record.
                                if (warningDataList != null && warningDataList.size() > 0) {
                                    //更新记录
                                    mPresenter.getCreateWarning(warningDataList);
                                }
                                ((BaseActivity) mContext).wrBLe("00F8", "ff");
                            }
                        }
                        break;
                    case "8005":
                        // 00表示静音成功，08表示需要在泵上确认
                        if ("00".equals(messageData.getContent())) {
                            // A successful mute sets the flag that makes playWarningBeep return
                            // early, hides the banner and stops any sound that is playing.
                            AppContext.stillMode = true;
                            RL_warning.setVisibility(View.GONE);
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = new MediaPlayer();
                            }
                            ToastUtils.showLongToast(getActivity(), "垂体泵已静音");
                        } else {
                            // 08 only shows a hint; any other value shows the refusal dialog and
                            // closes the loading dialog.
                            if ("08".equals(messageData.getContent())) {
                                ToastUtils.showShortToast(getActivity(), "请在泵上确认");
                            } else {
                                com.talritor.hypophysis.widget.AlertDialog.newInstance(getActivity(), 1)
                                        .setCancelAble(true)
                                        .setContentText("泵已拒绝您的请求")
                                        .setButtonAlertText("确定")
                                        .setOnAlertDialogListener(com.talritor.hypophysis.widget.AlertDialog::dismiss).showDialog();
                                hideDialogLoading();
                            }
                        }
                        break;
                }
            }
        });

    }

    /**
     * Picks the sound by tier: 2 is low_alarm.wav, 3 is high_alarm.wav, and any other value is
     * beep.wav. Mute mode returns before any audio change.
     */
    private void playWarningBeep(int type) {
        try {
            if (AppContext.stillMode) {
                return;
            }
            String path = "beep.wav";
            if (type == 2) {
                path = "low_alarm.wav";
            } else if (type == 3) {
                path = "high_alarm.wav";
            }
            // 将媒体音量设为最大值的一半
            AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Sets the media stream to half its maximum each time a sound plays, so the alarm is
            // heard even after the user lowered the volume; integer division turns a maximum of 15
            // into 7.
            int streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume / 2, 0);
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(path);
            // setDataSource works only on a player in the idle state. A warning that comes while
            // the last one is still preparing or playing resets the player to idle first.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs in the background, and playback starts in the prepared listener.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 音频文件准备完毕后，开始播放
                    mediaPlayer.start();
                }
            });
            // Resetting when playback ends puts the player back in the idle state, so the next
            // alarm can load its file.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 音频文件播放完毕
                    mediaPlayer.reset();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 监听蓝牙连接事件，重新刷新主页数据
    @Subscriber(tag = "event_refresh_home")
    public void onBleReady() {
        // Sent when the Bluetooth link becomes ready. It replaces any loading dialog with the sync
        // dialog and starts a full sync.
        Log.e("777", "EVENT_REFRESH_HOME");
        hideDialogLoading();
        showDialogLoading(R.string.get_data_plus);
        getData();
    }

    // 同步数据
    private void getData() {
        // Clears every counter, index and list that the reply handlers build up, so a new sync
        // does not add to the last one's totals or bars. It then sends 00F7, the first request of
        // the chain.
        Log.e("777", "bleStart");
        //点击刷新时数值归零
        inputted = 0;
        dayInput = 0;
        nowDayInput = 0;
        recordPoitn = 0;
        recordWaringPoint = 0;
        isFirstPoint = true;
        inputPoint = 0; //输注点
        nextPoint = 0;
        allPoints = "";
        allPointsList.clear();
        historyDataList.clear();
        warningDataList.clear();
        xData.clear();
        yBarDatas.clear();
        planYBarDatas.clear();
        planDatas.clear();
        planXData.clear();

        ((BaseActivity) mContext).wrBLe("00F7", "ff");
    }


    /**
     * One handler for the bound buttons. Most actions need AppContext.bleIsLink; otherwise they
     * show a toast or ask for Bluetooth permissions.
     */
    @OnClick({R.id.ll_input, R.id.ll_warning_list, R.id.iv_more_record, R.id.iv_refresh, R.id.iv_setting, R.id.btn_warning_confirm, R.id.btn_warning_still, R.id.iv_add_device, R.id.iv_medicine, R.id.iv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.iv_help:
                startActivity(new Intent(mContext, AboutUsActivity.class).putExtra("title", "帮助"));
                break;
            case R.id.iv_add_device:
                startActivity(new Intent(mContext, DeviceMangeActivity.class).putExtra("first", "first"));
                break;
            case R.id.btn_warning_confirm: // 警报确认，停止提示音
                RL_warning.setVisibility(View.GONE);
                // Stop and release are followed by a new player, because a released player cannot
                // be used by later alarms.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                }
                break;
            // Asks the pump to mute. The result comes back as an 8005 reply and is handled in
            // onBle.
            case R.id.btn_warning_still: // 请求静音
                ((BaseActivity) mContext).wrBLe("0005", "01");
                break;
            // 最近历史数据
            case R.id.iv_more_record:
                // Past records need the pump linked, because choosing today syncs again from it.
                if (AppContext.bleIsLink) {
                    dialog.show();
                } else {
                    ToastUtils.showLongToast(mContext, "蓝牙已断开，请连接设备后重试");
                }
                break;
            case R.id.iv_refresh:
                tvBleLog.setText("");
                // When linked, a full sync starts unless CommUtils.isFastDoubleClick reports a
                // repeat click.
                if (AppContext.bleIsLink) {
                    // 控制发送频率
                    if (!CommUtils.isFastDoubleClick(getContext())) {
                        showDialogLoading(R.string.get_data_plus);
                        getData();
                    }
                } else {
                    // Not linked: the permission checked depends on the API level. Android 12 and
                    // up needs BLUETOOTH_CONNECT (request code 115), Android 9 and below coarse
                    // location, and Android 10 and 11 fine location (request code 126).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(115, Constants.BLUETOOTH_PERMISSIONS);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(126, Constants.BLUETOOTH_PERMISSIONS_FINE);
                        }
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(126, Constants.BLUETOOTH_PERMISSIONS_COARSE);
                        }
                    } else {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(126, Constants.BLUETOOTH_PERMISSIONS_FINE);
                        }
                    }
                }
                break;
            // Same permission check as refresh when not linked; when linked it opens the device
            // settings.
            case R.id.iv_setting:
                // 泵已连接
                if (AppContext.bleIsLink) {
                    startActivity(new Intent(mContext, DeviceSettingActivity.class));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(115, Constants.BLUETOOTH_PERMISSIONS);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(126, Constants.BLUETOOTH_PERMISSIONS_FINE);
                        }
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(126, Constants.BLUETOOTH_PERMISSIONS_COARSE);
                        }
                    } else {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(126, Constants.BLUETOOTH_PERMISSIONS_FINE);
                        }
                    }
                }
                break;
            // 点击输注设置
            case R.id.ll_input:
                // Infusion settings and alarm list open only while the pump is linked.
                if (AppContext.bleIsLink) {
                    startActivity(new Intent(mContext,InfusionSettingActivity.class));
                } else {
                    ToastUtils.showLongToast(mContext, "蓝牙已断开，请连接设备后重试");
                }
                break;
            // 点击报警记录
            case R.id.ll_warning_list:
                if (AppContext.bleIsLink) {
                    startActivity(new Intent(mContext, WarningListActivity.class));
                } else {
                    ToastUtils.showLongToast(mContext, "蓝牙已断开，请连接设备后重试");
                }
                break;
        }
    }

    @Override
    public void updatePlanFromDeviceSuccess(String time) {

    }

    /**
     * Saves the time of the first history record read in this sync as the new upload mark. A
     * failed parse keeps the old mark.
     */
    @Override
    public void saveInputHistorySuccess(String s) {
        // 更新最新时间，以免下次重复获取
        try {
            SharedPrefUtil.putValue("last_update_time", CommUtils.dateToStamp(historyDataList.get(0).getInfusionTime()).longValue());
            timeUpdate = SharedPrefUtil.getValue("last_update_time", 0L);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds timeUpdate from the server's newest record without saving it. A null result leaves the
     * mark at 0, so every record is collected.
     */
    @Override
    public void getNewInputSuccess(HistoryData historyData) {
        // 第一次需要获取
        if (historyData != null) {
            try {
                timeUpdate = CommUtils.dateToStamp(historyData.getInfusionTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a fixed interval, the daily total is 1440 minutes divided by the duration, times the
     * per-dose amount, plus each extra infusion. For example, a 60-minute interval with 2 per dose
     * gives 24 * 2 = 48.
     */
    @Override
    public void findByIsSelSuccess(PlanData planDataVfd) {
        if (planDataVfd != null && planDataVfd.getDuration() != 0 && planDataVfd.getPerDose() != 0) {
            dayInput = (1440 / planDataVfd.getDuration()) * planDataVfd.getPerDose(); //日总量
            for (int i = 0; i < planDataVfd.getPatientInfusionPlanVfd().size(); i++) {
                dayInput += (float) planDataVfd.getPatientInfusionPlanVfd().get(i).getPerInfusion(); //日总量
            }
        } else {
            // Without an interval plan, the dose points are added to the current dayInput, which
            // is not reset first.
            if (planDataVfd != null && planDataVfd.getDosePoints() != null && planDataVfd.getDosePoints().size() > 0) {
                for (int i = 0; i < planDataVfd.getDosePoints().size(); i++) {
                    dayInput = dayInput + planDataVfd.getDosePoints().get(i);
                }
            } else {
                // No plan data clears the total and sets the estimate text to none.
                dayInput = 0;
                pgbDosage.setText("预计下次换药时间：暂无");
            }
        }
    }

    /**
     * Saves the time of the first alarm read in this sync, so older alarms are skipped next time.
     */
    @Override
    public void getCreateWarningSuccess(String s) {
        //记录警报记录时间，以便前面确定获取的时间点
        try {
            SharedPrefUtil.putValue("last_waring_time", CommUtils.dateToStamp(warningDataList.get(0).getWarningTime()).longValue());
            timeWaringUpdate = SharedPrefUtil.getValue("last_waring_time", 0L);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a past day from the server, replacing the pump bars. Every bar counts as history, so
     * inputted equals the bar count.
     */
    @Override
    public void findByUserInfusiontimeSuccess(List<DayInputData> dayInputDataList) {
        if (dayInputDataList != null && dayInputDataList.size() > 0) {
            Log.e(TAG, "findByUserInfusiontimeSuccess: " + dayInputDataList.size());
            xData.clear();
            yBarDatas.clear();
            for (int i = 0; i < dayInputDataList.size(); i++) {
                // Characters 11 to 15 of the infusion time string become the bar label.
                xData.add(dayInputDataList.get(i).getInfusionTime().substring(11, 16));
                yBarDatas.add(Float.valueOf(dayInputDataList.get(i).getInfusionDataDose()));
            }
            chartManager.setInputted(yBarDatas.size());
            chartManager.showCombinedChart(xData, yBarDatas, "", Color.parseColor("#00DBFF"), 50f);
        } else {
            // An empty or null result clears the chart, so it shows its no-data text.
            chart.clear();

        }
    }

    /**
     * Stores the pending friend-request count in AppContext.msgCount and shows the badge only when
     * it is above 0.
     */
    @Override
    public void getNeedAddFriendsListDataSuccess(List<NeedAddFriendsData> needAddFriendsDataList) {
        AppContext.msgCount = needAddFriendsDataList.size();
        tv_msgCount.setText("" + needAddFriendsDataList.size());
        if (needAddFriendsDataList.size() > 0) {
            tv_msgCount.setVisibility(View.VISIBLE);
            // Counts above 99 display as 99; the stored count stays exact.
            if (needAddFriendsDataList.size() > 99) {
                tv_msgCount.setText("99");
            }
        } else {
            tv_msgCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        Log.e("GGG", "showErrorMsg: " + code + "\nMSG:" + msg);
        showErrorView(code, msg);
    }

    /**
     * Turns the four pump-related entry points on or off together.
     */
    private void viewSetEnabled(boolean b) {
        iv_setting.setEnabled(b);
        ll_input.setEnabled(b);
        ll_warning_list.setEnabled(b);
        ivMoreRecord.setEnabled(b);
    }

    /**
     * Called through the callback registered in initView. It only updates the shared link flag
     * that the click handlers check.
     */
    @Override
    public void onBluetoothStatusChanged(boolean isConnected) {
        Log.e(TAG, "onBluetoothStatusChanged: " + isConnected);
        AppContext.bleIsLink = isConnected;

    }

    /**
     * Stops and releases the alarm player and sets the field to null once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * When every permission is already granted, it only tells the user to wait for the connection.
     * Otherwise it requests just the denied ones with the given request code.
     */
    public void requestPermission(int REQUEST_CODE, String... permissions) {
        if (PermissionUtil.checkPermissions(mContext, permissions)) {
            ToastUtils.showLongToast(mContext, "蓝牙未连接，请等待蓝牙连接");
        } else {
            //没有权限
            //筛选，剔除已经允许的权限
            List<String> requestList = PermissionUtil.getDeniedPermissions(mContext, permissions);
            //申请没有允许的权限
            ActivityCompat.requestPermissions(mContext, requestList.toArray(new String[requestList.size()]), REQUEST_CODE);
        }
    }
}
