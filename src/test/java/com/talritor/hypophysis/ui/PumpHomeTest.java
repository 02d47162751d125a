/*
 * Drives MainActivity, its menu and the device screen against PumpDevice, whose battery, drug,
 * status, records, alarms and 96-slot plan each test sets before the home screen syncs. syncedHome
 * stores the bound pump as login would and waits for the first sync. refresh starts another sync,
 * and main.wrBLe writes a command whose reply updates the log and the status banner. Results are
 * checked in the home fragment's views, in the log text and, through MainModel, WarningModel and
 * LoginModel, on the backend. quietPump sets records and plan values relative to midnight, in
 * tenths of the shown amounts.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.click;
import static com.talritor.hypophysis.Screens.next;
import static com.talritor.hypophysis.Screens.open;
import static com.talritor.hypophysis.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.DayInputData;
import com.talritor.hypophysis.entity.HistoryData;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.frame.model.LoginModel;
import com.talritor.hypophysis.frame.model.MainModel;
import com.talritor.hypophysis.frame.model.WarningModel;
import com.talritor.hypophysis.ui.activity.DeviceMangeActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.MenuActivity;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import pump.PumpDevice;

/**
 * Binding and unbinding the pump, the home sync, the status banner and another day's
 * history, then the rules the sync rests on, all through MainActivity and the pump stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpHomeTest {

    /**
     * Every data source given to a MediaPlayer is recorded, so sounds.size() counts the sounds
     * started.
     */
    private final List<Object> sounds = new ArrayList<>();
    private long midnight;
    private MainActivity main;

    @Before
    public void setUp() {
        PumpDevice.reset();
        // Each sound lasts 300 ms, and its 0 preparation delay lets it prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // Today's start in local time, which anchors the record and alarm times.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        midnight = c.getTimeInMillis();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private View view(int id) {
        // The home views live in the first fragment of MainActivity.
        return main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int progress() {
        return ((ProgressBar) view(R.id.pgb_ele)).getProgress();
    }

    /** The refresh button, past its double-click guard. */
    private void refresh() throws InterruptedException {
        // The one-second sleep gets past the refresh button's double-click guard.
        Thread.sleep(1000);
        view(R.id.iv_refresh).performClick();
    }

    private static int count(String s, String part) {
        // The -1 limit keeps trailing empty strings, so a match at the end still counts: "aXbX"
        // split on "X" gives ["a", "b", ""], a count of 2. part is a regex; the callers pass plain
        // text.
        return s.split(part, -1).length - 1;
    }

    /** Logged in with the pump bound (what login stores), the home screen after its first sync. */
    private void syncedHome() throws Exception {
        TestAccounts.loggedIn();
        SharedPrefUtil.putValue("ble_mac", PumpDevice.MAC);
        SharedPrefUtil.putValue("ble_name", PumpDevice.NAME);
        SharedPrefUtil.putValue("ble_uuid", "dev-1");
        main = open(MainActivity.class);
        // The refresh time shows "--" until the first sync has finished.
        waitFor(50, () -> !text(R.id.tv_refresh_time).contains("--"));
    }

    /** A pump that gives no doses during the test, with one record today and one yesterday. */
    private void quietPump() {
        // With the pump switched off, no doses are added while the test runs.
        PumpDevice.setSwitchOn(false);
        PumpDevice.clearRecords();
        // 25 is 2.5 at 00:00 today; 45 is 4.5 at 22:00 yesterday; the alarm is at 10:00 yesterday.
        PumpDevice.addRecord(midnight, 25);
        PumpDevice.addRecord(midnight - 2 * 3600_000L, 45);
        PumpDevice.addAlarm(midnight - 14 * 3600_000L, 0x12);
        int[] plan = new int[96];
        // Slot 8 (02:00) gets 1.5 and slot 95 (23:45) gets 3.5: 5.0 a day.
        plan[8] = 15;
        plan[95] = 35;
        PumpDevice.setPlan(plan);
    }

    private static String yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // The date form in which the backend queries history.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void bindFromHomeThenUnbindFromMenu() throws Exception {
        long n = System.nanoTime();  // a pump no account on the shared backend has bound
        // The low 32 bits of the nano time become the last four address bytes, so each run uses a
        // new address.
        String mac = String.format("D4:36:%02X:%02X:%02X:%02X", n >> 24 & 255, n >> 16 & 255, n >> 8 & 255, n & 255);
        PumpDevice.setAddress(mac);
        TestAccounts.loggedIn();
        ActivityController<MainActivity> home = Screens.controller(MainActivity.class, null);
        main = home.get();
        // With no pump bound, the home screen shows its no-data view.
        assertEquals(View.VISIBLE, view(R.id.ll_no_data).getVisibility());
        view(R.id.iv_add_device).performClick();
        Intent open = next(main);
        // The "first" extra marks the device screen as opened from home; the menu path sends none,
        // as checked below.
        assertEquals("first", open.getStringExtra("first"));
        home.pause().stop();
        DeviceMangeActivity device = open(DeviceMangeActivity.class, open);
        click(device, R.id.tv_scan);
        assertEquals(PumpDevice.NAME, ((TextView) device.findViewById(R.id.tv_device_name)).getText().toString());
        device.findViewById(R.id.tv_bind).performClick();
        waitFor(50, device::isFinishing);
        assertEquals(mac, SharedPrefUtil.getValue("ble_mac", ""));
        // Binding is stored both in the preferences and on the backend.
        assertEquals(mac, new LoginModel().getDeviceDetail().toBlocking().first().getData().getDeviceMacAddr());

        // Back on the home screen: its data view, synced from the pump.
        Intent back = next(device);
        // The device screen returns home with CLEAR_TOP; the test plays this out by destroying the
        // old home and opening a new one with that intent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        home.destroy();
        main = open(MainActivity.class, back);
        assertEquals(View.VISIBLE, view(R.id.sv_data).getVisibility());
        // 80 is the battery the reset pump reports.
        waitFor(50, () -> progress() == 80);

        view(R.id.iv_menu).performClick();
        MenuActivity menu = open(MenuActivity.class, next(main));
        menu.findViewById(R.id.ll_device_manage).performClick();
        open = next(menu);
        assertEquals(null, open.getStringExtra("first"));
        device = open(DeviceMangeActivity.class, open);
        assertEquals(mac, ((TextView) device.findViewById(R.id.tv_device_mac)).getText().toString());
        device.findViewById(R.id.tv_unbind).performClick();
        // Unbinding clears the stored address, the backend's device record and the link flag, and
        // brings the scan button back.
        waitFor(50, () -> SharedPrefUtil.getValue("ble_mac", "").isEmpty());
        assertEquals(null, new LoginModel().getDeviceDetail().toBlocking().first().getData());
        assertFalse(AppContext.bleIsLink);
        assertEquals(View.VISIBLE, device.findViewById(R.id.tv_scan).getVisibility());
    }

    @Test
    public void homeSyncsAfterLoginAndOnRefresh() throws Exception {
        quietPump();
        PumpDevice.setBattery(55);
        PumpDevice.setDrug(123456);
        syncedHome();
        assertEquals(55, progress());
        // A drug count of 123456 shows as 123.5: thousandths rounded to one decimal.
        assertEquals("123.5", text(R.id.tv_device_main));
        // Today's total is the 00:00 record alone, which is also the first bar.
        assertEquals("日总量 2.5ug", text(R.id.tv_day_volume));
        BarChart chart = (BarChart) view(R.id.chart);
        List<BarEntry> bars = chart.getData().getDataSets().get(0).getValues();
        assertEquals(2.5f, bars.get(0).getY(), 0.01f);
        // After 23:45 there is no later point today, so these checks run only up to 23:45.
        if (!CommUtils.getCurrentFormatTime().matches("23:(4[6-9]|5.)")) {
            assertEquals("下个输注点:23:45", text(R.id.tv_next_time));
            assertEquals("输注量 3.5ug", text(R.id.tv_volume));
            assertEquals(3.5f, bars.get(bars.size() - 1).getY(), 0.01f);
        }
        assertTrue(text(R.id.tv_ble_log).contains("返回数据：80F737"));

        // Uploaded: the history of both days, the plan read back, the alarms.
        MainModel model = new MainModel();
        // Uploads finish asynchronously; yesterday's record arrives with its full timestamp and
        // 4.5.
        waitFor(50, () -> model.findByUserInfusiontime(yesterday()).toBlocking().first().getData().size() == 1);
        DayInputData old = model.findByUserInfusiontime(yesterday()).toBlocking().first().getData().get(0);
        assertEquals(yesterday() + " 22:00:00", old.getInfusionTime());
        assertEquals(4.5f, old.getInfusionDataDose(), 0.01f);
        waitFor(50, () -> model.findByIsSel().toBlocking().first().getData() != null);
        List<Float> points = model.findByIsSel().toBlocking().first().getData().getDosePoints();
        // The plan read back turns the pump's tenths into doses: 15 becomes 1.5 at slot 8.
        assertEquals(1.5f, points.get(8), 0.01f);
        assertEquals(3.5f, points.get(95), 0.01f);
        WarningModel warnings = new WarningModel();
        String me = SharedPrefUtil.getValue("user_id", "");
        // The backend holds two warnings, the second with reason 6.
        waitFor(50, () -> warnings.getWarningList(1, 1, me).toBlocking().first().getData().size() == 2);
        WarningData drugOut = warnings.getWarningList(1, 1, me).toBlocking().first().getData().get(1);
        assertEquals(6, drugOut.getWarningReason());
        assertEquals("药尽", drugOut.getWarningDesc());

        PumpDevice.setBattery(40);
        // The new battery level appears only after a refresh.
        refresh();
        waitFor(50, () -> progress() == 40);
    }

    @Test
    public void statusBannerSoundsConfirmsAndMutes() throws Exception {
        // Players refuse calls in the wrong state, as a phone's do, and a sound is still
        // preparing when the next warning comes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, -1);
        });
        // Status 6 raises the banner with its text and starts a sound.
        PumpDevice.setStatus(6);
        syncedHome();
        assertEquals(View.VISIBLE, view(R.id.RL_warning).getVisibility());
        assertEquals("药尽", text(R.id.tv_warning_text));
        assertFalse(sounds.isEmpty());
        view(R.id.btn_warning_confirm).performClick();
        assertEquals(View.GONE, view(R.id.RL_warning).getVisibility());

        int played = sounds.size();
        // A fresh status query brings the banner back with one more sound, even though the earlier
        // sound is still preparing.
        main.wrBLe("00F8", "ff");
        waitFor(50, () -> view(R.id.RL_warning).getVisibility() == View.VISIBLE);
        assertEquals(played + 1, sounds.size());
        // The still button mutes the pump and sets stillMode.
        view(R.id.btn_warning_still).performClick();
        waitFor(50, () -> view(R.id.RL_warning).getVisibility() == View.GONE);
        assertTrue(PumpDevice.isMuted());
        assertTrue(AppContext.stillMode);
    }

    @Test
    public void anotherDayShowsWhatTheBackendHolds() throws Exception {
        syncedHome();
        HistoryData h = new HistoryData();
        // An hour and second written without padding.
        h.setInfusionTime(yesterday() + " 7:30:0");
        h.setInfusionDataDose(4);
        new MainModel().saveInputHistory(Collections.singletonList(h)).toBlocking().first();

        view(R.id.iv_more_record).performClick();
        View dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dp_date);
        String[] day = yesterday().split("-");
        ((DatePicker) dialog).updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm_date).performClick();
        BarChart chart = (BarChart) view(R.id.chart);
        // The chart then shows the single entry the backend holds for that day.
        waitFor(50, () -> chart.getData().getEntryCount() == 1);
        assertEquals(4f, chart.getData().getDataSets().get(0).getValues().get(0).getY(), 0.01f);
    }

    @Test
    public void statusValuesShowTheirBanner() throws Exception {
        syncedHome();
        assertEquals(View.GONE, view(R.id.RL_warning).getVisibility());
        // Each status is paired with its banner text; null means the banner stays hidden.
        int[] values = {0, 2, 7, 8, 9, 15, 1};
        String[] texts = {"输注关", "超日总量", "阻塞", null, "按键卡住", "时钟故障", null};
        for (int i = 0; i < values.length; i++) {
            PumpDevice.setStatus(values[i]);
            // Waiting for the log to change makes sure the reply was handled before the banner is
            // checked.
            String before = text(R.id.tv_ble_log);
            main.wrBLe("00F8", "ff");
            waitFor(50, () -> !text(R.id.tv_ble_log).equals(before));
            assertEquals(texts[i] == null ? View.GONE : View.VISIBLE, view(R.id.RL_warning).getVisibility());
            if (texts[i] != null) {
                assertEquals(texts[i], text(R.id.tv_warning_text));
            }
        }
    }

    @Test
    public void recordListsEndAtTheMarkerOrAtWhatIsUploaded() throws Exception {
        quietPump();
        syncedHome();
        String log = text(R.id.tv_ble_log);
        // The first sync walks both lists in full: three replies of each kind.
        assertEquals(3, count(log, "返回数据：80FA"));
        assertEquals(3, count(log, "返回数据：80FC"));
        // Once uploaded, a record or alarm not newer than the last upload ends its list.
        waitFor(50, () -> SharedPrefUtil.getValue("last_update_time", 0L) == midnight
                && SharedPrefUtil.getValue("last_waring_time", 0L) == midnight);
        refresh();
        waitFor(50, () -> text(R.id.tv_ble_log).contains("返回数据：80F8"));
        log = text(R.id.tv_ble_log);
        // The second sync stops at the markers: two record replies and one alarm reply.
        assertEquals(2, count(log, "返回数据：80FA"));
        assertEquals(1, count(log, "返回数据：80FC"));
        // Only today's records are on the chart: yesterday's 4.5 is not.
        for (BarEntry e : ((BarChart) view(R.id.chart)).getData().getDataSets().get(0).getValues()) {
            assertTrue(e.getY() != 4.5f);
        }
    }

    @Test
    public void planReadBackGivesTheChangeDate() throws Exception {
        quietPump();
        PumpDevice.setDrug(100000);
        syncedHome();
        // After 23:45 no point is left today, so the date checks below are skipped.
        boolean late = CommUtils.getCurrentFormatTime().matches("23:(4[6-9]|5.)");
        if (!late) {
            // 100 ug, 5.0 a day, 3.5 (or all 5.0) still to give today: 19 whole days more.
            assertEquals("预计下次换药时间：" + CommUtils.getSysDate(20), text(R.id.pgb_dosage));
        }
        // 1 ug covers less than what is left today, so the change date becomes today's date.
        PumpDevice.setDrug(1000);
        refresh();
        // When late, the wait ends at once without checking the date.
        waitFor(50, () -> late || text(R.id.pgb_dosage).equals("预计下次换药时间：" + CommUtils.getCurrentFormatDate()));

        // With an empty plan there is no next point and a volume of 0, and slot 95 on the backend
        // becomes 0.
        PumpDevice.setPlan(new int[96]);
        refresh();
        waitFor(50, () -> text(R.id.pgb_dosage).equals("预计下次换药时间：今天"));
        assertEquals("下个输注点:**:**", text(R.id.tv_next_time));
        assertEquals("输注量 0ug", text(R.id.tv_volume));
        waitFor(50, () -> new MainModel().findByIsSel().toBlocking().first().getData().getDosePoints().get(95) == 0f);
    }
}
