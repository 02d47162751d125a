/*
 * Drives the device, warning and share setting screens under Robolectric against PumpDevice, and
 * reads the pump state back after each switch is clicked. Before every test, linkPump resets
 * PumpDevice and links it. After every test, closeScreens closes the opened screens, so no test
 * inherits another's pump flags or activities. The pump tests follow one order: set a PumpDevice
 * flag, click, run idle(), then compare the pump value, the switch, its label and the toast.
 * loading() gives the busy state.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.click;
import static com.talritor.hypophysis.Screens.idle;
import static com.talritor.hypophysis.Screens.nextName;
import static com.talritor.hypophysis.Screens.open;
import static com.talritor.hypophysis.Screens.pick;
import static com.talritor.hypophysis.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.ui.activity.DateActivity;
import com.talritor.hypophysis.ui.activity.DeviceSettingActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.ShareSettingActivity;
import com.talritor.hypophysis.ui.activity.WarningSettingActivity;
import com.talritor.hypophysis.ui.dialog.AllTimeDialog;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.widget.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pump.PumpDevice;

/** The pump settings screens against the pump stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PumpSettingsTest {

    @Before
    public void linkPump() {
        // Reset comes before the link so flags an earlier test set, such as refuse, mute or
        // confirm, do not shape this link.
        PumpDevice.reset();
        Screens.linkPump();
    }

    @After
    public void closeScreens() {
        // Every test opens its screens through Screens.open, so they are closed here in one place
        // rather than in each test.
        Screens.closeAll();
    }

    /**
     * True only when the newest dialog exists, is showing and is not the app's AlertDialog. The
     * refused popup is an AlertDialog, so it never counts as loading, and with no dialog at all
     * this is false.
     */
    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && !(d instanceof AlertDialog);
    }

    @Test
    public void settingsScreenShowsAndSwitchesThePumpAndOpensItsRows() {
        // The linked pump starts switched on, so the switch is checked and the label reads On
        // before any click.
        DeviceSettingActivity settings = open(DeviceSettingActivity.class);
        CompoundButton sc = settings.findViewById(R.id.sc_device);
        assertTrue(sc.isChecked());
        assertEquals("On", ((TextView) settings.findViewById(R.id.tv_device)).getText().toString());

        // One click turns the pump off. No busy dialog remains because the pump answered without
        // asking for confirmation.
        sc.performClick();
        idle();
        assertFalse(PumpDevice.isSwitchOn());
        assertEquals("Off", ((TextView) settings.findViewById(R.id.tv_device)).getText().toString());
        assertFalse(sc.isChecked());
        assertFalse(loading());

        // rows[i] must open screens[i]. The two arrays are kept in the same order, so a new row
        // needs its screen at the same index.
        int[] rows = {R.id.ll_share_setting, R.id.ll_date, R.id.ll_warning_setting};
        Class<?>[] screens = {ShareSettingActivity.class, DateActivity.class, WarningSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(screens[i].getName(), nextName(settings));
        }
        // The date screen shows today's date in the format CommUtils.getCurrentFormatDate
        // produces.
        DateActivity date = open(DateActivity.class);
        assertEquals(CommUtils.getCurrentFormatDate(), ((TextView) date.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void muteIsReadAndSet() {
        // Mute is set on the pump before the screen opens, so the checked switch shows the screen
        // reads the pump when it starts.
        PumpDevice.setMute(true);
        WarningSettingActivity screen = open(WarningSettingActivity.class);
        CompoundButton sc = screen.findViewById(R.id.sc_share);
        assertTrue(sc.isChecked());
        assertEquals("On", ((TextView) screen.findViewById(R.id.tv_share)).getText().toString());

        sc.performClick();
        idle();
        assertFalse(PumpDevice.isMuted());
        // Unmuting must also leave the app-wide AppContext.stillMode false, not only the pump.
        assertFalse(AppContext.stillMode);
        assertEquals("Off", ((TextView) screen.findViewById(R.id.tv_share)).getText().toString());
        assertFalse(loading());
    }

    /** 8003 and 8005: done, confirm on the pump ("08", then 00 once confirmed), refused. */
    @Test
    public void pumpAnswersToSwitchAndMute() {
        // Both screens are open at once and share one PumpDevice. The loop puts the power switch
        // (index 0) and then the mute switch through the same three answers.
        DeviceSettingActivity settings = open(DeviceSettingActivity.class);
        WarningSettingActivity mute = open(WarningSettingActivity.class);
        CompoundButton[] switches = {settings.findViewById(R.id.sc_device), mute.findViewById(R.id.sc_share)};
        for (CompoundButton sc : switches) {
            // Recorded per switch so every check holds whatever that switch's starting state is.
            boolean before = sc.isChecked();
            PumpDevice.setConfirmOnPump(true);
            sc.performClick();
            idle();
            assertEquals("请在泵上确认", toast());
            // While the pump waits for confirmation, the busy dialog stays up and the pump value
            // is still the old one.
            assertTrue(loading());
            assertEquals(before, sc == switches[0] ? PumpDevice.isSwitchOn() : PumpDevice.isMuted());
            // Confirmation is turned off before confirmOnPump, so the refused click further down
            // gets a direct answer instead of waiting again.
            PumpDevice.setConfirmOnPump(false);
            PumpDevice.confirmOnPump();
            idle();
            assertEquals("设置成功", toast());
            assertEquals(!before, sc == switches[0] ? PumpDevice.isSwitchOn() : PumpDevice.isMuted());
            assertEquals(!before, sc.isChecked());
            assertFalse(loading());

            // A refusal shows an AlertDialog and leaves both the pump and the switch at the value
            // the confirmed change set. The popup must be dismissed before loading() turns false.
            PumpDevice.setRefuse(true);
            sc.performClick();
            idle();
            Dialog refused = ShadowDialog.getLatestDialog();
            assertTrue(refused instanceof AlertDialog && refused.isShowing());
            assertEquals(!before, sc == switches[0] ? PumpDevice.isSwitchOn() : PumpDevice.isMuted());
            assertEquals(!before, sc.isChecked());
            refused.dismiss();
            assertFalse(loading());
            // Cleared so the second switch's first click is not refused.
            PumpDevice.setRefuse(false);
        }
    }

    @Test
    public void shareSettingsAndTheirTimeAreKept() {
        // ids and keys pair by index: the switch ids[i] is stored under keys[i]. Clicking indexes
        // 0, 2 and 4 turns those three off, and the checks below assume all six start on.
        ShareSettingActivity share = open(ShareSettingActivity.class);
        int[] ids = {R.id.sc_share, R.id.sc_warning, R.id.sc_device, R.id.sc_data, R.id.sc_input_history, R.id.sc_warning_history};
        String[] keys = {"share_item_setting", "warning_setting", "share_setting", "share_input", "share_input_history", "share_warning_history"};
        for (int i = 0; i < ids.length; i += 2) {
            ((CompoundButton) share.findViewById(ids[i])).performClick();
        }
        // The time row opens an AllTimeDialog. Picking 7 and 30 closes it and stores the text
        // 07:30 under share_time.
        share.findViewById(R.id.ll_time).performClick();
        AllTimeDialog dialog = (AllTimeDialog) ShadowDialog.getLatestDialog();
        pick(7, 30);
        assertFalse(dialog.isShowing());
        assertEquals("07:30", SharedPrefUtil.getValue("share_time", ""));

        // Finishing and reopening makes the new screen read its switches and time from the stored
        // preferences instead of from the old views.
        share.finish();
        share = open(ShareSettingActivity.class);
        for (int i = 0; i < ids.length; i++) {
            // For i = 1 the expected value is true and for i = 2 it is false, matching the clicks
            // above. keys[i] serves as the failure message.
            assertEquals(keys[i], i % 2 != 0, ((CompoundButton) share.findViewById(ids[i])).isChecked());
            assertEquals(keys[i], i % 2 != 0, SharedPrefUtil.getValue(keys[i], true));
        }
        assertEquals("07:30", ((TextView) share.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void aTouchWhileTheLinkIsDownClosesTheScreens() {
        // All three screens open while the link is up. The pump then leaves range, and after
        // idle() bleIsLink shows the link is gone.
        Activity[] screens = {open(DeviceSettingActivity.class), open(ShareSettingActivity.class), open(WarningSettingActivity.class)};
        PumpDevice.setInRange(false);
        idle();
        assertFalse(AppContext.bleIsLink);
        for (Activity screen : screens) {
            long t = SystemClock.uptimeMillis();
            // A single ACTION_DOWN at (10, 10) is enough: each screen finishes itself and shows
            // the link-lost toast on the first touch.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertTrue(screen.isFinishing());
            assertEquals("蓝牙连接已断开，该页面功能无法使用，请连接设备后重试", toast());
        }
        // Only the last screen is asked for its next activity, which must be MainActivity.
        assertEquals(MainActivity.class.getName(), nextName(screens[2]));
    }
}
