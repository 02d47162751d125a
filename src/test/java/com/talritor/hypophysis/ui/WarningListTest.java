package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.toast;
import static com.talritor.hypophysis.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.WarningData;
import com.talritor.hypophysis.ui.activity.WarningListActivity;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.widget.pulltorefresh.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import pump.PumpDevice;

/** The alarm list, its pages and the pump's alarm records uploaded from its refresh. */
@RunWith(RobolectricTestRunner.class)
public class WarningListTest {

    /** Two days ago at a whole minute, so the pump's second-precision times read back exactly. */
    private final long base = (System.currentTimeMillis() - 2 * 86400000L) / 60000 * 60000;

    @Before
    public void loginAndLinkPump() throws Exception {
        TestAccounts.loggedIn();
        PumpDevice.reset();
        PumpDevice.clearAlarms();
        Screens.linkPump();
    }

    private static ListAdapter rows(WarningListActivity screen) {
        return ((ListView) screen.findViewById(R.id.lv_warning)).getAdapter();
    }

    private static String row(WarningListActivity screen, int i, int id) {
        ListView lv = screen.findViewById(R.id.lv_warning);
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** Opens the list anew, as the user does after leaving it. */
    private WarningListActivity open() {
        Screens.closeAll();
        WarningListActivity screen = Screens.open(WarningListActivity.class);
        waitFor(() -> rows(screen).getCount() > 0 || screen.findViewById(R.id.rf_layout).getVisibility() == View.GONE);
        return screen;
    }

    /** The toolbar's refresh: reads the pump's new alarms and uploads them; done when the time is stored. */
    private void readPump(WarningListActivity screen, long newest) {
        screen.findViewById(R.id.iv_toolbar_right).performClick();
        waitFor(() -> SharedPrefUtil.getValue("last_waring_time", 0L) == newest);
    }

    @Test
    public void refreshUploadsTheNewPumpAlarmsAndTheListShowsThem() throws Exception {
        for (int i = 1; i <= 3; i++) {
            PumpDevice.addAlarm(base + i * 60000, 0x10 + i);
        }
        WarningListActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.rf_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());

        readPump(screen, base + 3 * 60000);
        // A second refresh reads the pump again: only the newer alarm goes up.
        PumpDevice.addAlarm(base + 4 * 60000, 0x14);
        readPump(screen, base + 4 * 60000);

        screen = open();
        assertEquals(4, rows(screen).getCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(base + 4 * 60000)), row(screen, 0, R.id.tv_date));
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(base + 4 * 60000)), row(screen, 0, R.id.tv_time));
        assertEquals("超日总量", row(screen, 0, R.id.tv_text));
        assertEquals("电量耗尽", row(screen, 1, R.id.tv_text));
        assertEquals("停输", row(screen, 3, R.id.tv_text));
    }

    /**
     * Pump codes to reasons, the read ending at the first record not newer than last_waring_time,
     * then the server's pages of ten up to "no more", and a pull to refresh back to the first page.
     */
    @Test
    public void alarmCodesCutOffAndPaging() throws Exception {
        int[] codes = {0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x30};
        int[] reasons = {7, 8, 6, 5, 2, 16, 17, 0};
        String[] descs = {"堵塞", "输注关闭", "药尽", "电量尽", "超日总量", "充盈", "复位", ""};
        SharedPrefUtil.putValue("last_waring_time", base);
        PumpDevice.addAlarm(base - 60000, 0x10);
        PumpDevice.addAlarm(base, 0x11);
        for (int i = 1; i <= 12; i++) {
            PumpDevice.addAlarm(base + i * 60000, codes[(12 - i) % 8]);
        }
        WarningListActivity screen = open();
        readPump(screen, base + 12 * 60000);

        screen = open();
        ListAdapter rows = rows(screen);
        assertEquals(10, rows.getCount());
        for (int i = 0; i < 10; i++) {
            WarningData w = (WarningData) rows.getItem(i);
            assertEquals(reasons[i % 8], w.getWarningReason());
            assertEquals(descs[i % 8], w.getWarningDesc());
        }
        RefreshLayout refresh = screen.findViewById(R.id.rf_layout);
        refresh.startLoadMore();
        waitFor(() -> rows.getCount() == 12);
        refresh.startLoadMore();
        waitFor(() -> "没有更多数据".equals(toast()));
        assertEquals(12, rows.getCount());
        assertEquals(reasons[11 % 8], ((WarningData) rows.getItem(11)).getWarningReason());
        refresh.startRefresh();
        waitFor(() -> rows.getCount() == 10);
    }
}
