package com.talritor.hypophysis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.ble.BleUtils;
import com.talritor.hypophysis.entity.CreatePlanData;
import com.talritor.hypophysis.entity.PlanData;
import com.talritor.hypophysis.frame.model.MaxModel;
import com.talritor.hypophysis.frame.model.PlanModel;
import com.talritor.hypophysis.sql.DefferentPoint;
import com.talritor.hypophysis.ui.activity.ChangeActivity;
import com.talritor.hypophysis.ui.activity.ChangeDetailActivity;
import com.talritor.hypophysis.ui.activity.DevicePlanDetailActivity;
import com.talritor.hypophysis.ui.activity.InfusionSettingActivity;
import com.talritor.hypophysis.ui.activity.PlanActivity;
import com.talritor.hypophysis.ui.activity.PlanDetailActivity;
import com.talritor.hypophysis.ui.adapter.PlanAdapter;
import com.talritor.hypophysis.ui.widget.loopview.LoopView;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.widget.pulltorefresh.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import pump.PumpDevice;

/**
 * J13 (infusion settings), J14 (plan list), J15 (interval plan editor), J16 (dose-point plan
 * editor) against the backend replacement and the pump stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    private final PlanModel model = new PlanModel();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PumpDevice.reset();
        TestAccounts.loggedIn();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static void linkPump() {
        SharedPrefUtil.putValue("ble_mac", PumpDevice.MAC);
        SharedPrefUtil.putValue("ble_name", PumpDevice.NAME);
        SharedPrefUtil.putValue("ble_uuid", "pump-1");
        BleUtils.connectSaved();
        waitFor(() -> AppContext.bleIsLink);
    }

    /** Picks the wheel rows of the latest dialog (loopView, then loopView1) and confirms it. */
    private static void pick(int... rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LoopView) dialog.findViewById(R.id.loopView)).setInitPosition(rows[0]);
        if (rows.length > 1) {
            ((LoopView) dialog.findViewById(R.id.loopView1)).setInitPosition(rows[1]);
        }
        dialog.findViewById(R.id.tv_yes).performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static float[] bars(BarChart chart) {
        List<BarEntry> values = chart.getData().getDataSets().get(0).getValues();
        float[] y = new float[values.size()];
        for (int i = 0; i < y.length; i++) {
            y[i] = values.get(i).getY();
        }
        return y;
    }

    private List<PlanData> plans() {
        return model.getPlans(1).toBlocking().first().getData();
    }

    private PlanData plan(String name) {
        for (PlanData p : plans()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    private PlanData create(String name, int duration, int dose, int... points) {
        List<CreatePlanData.PatientInfusionPlanVfdBean> list = new ArrayList<>();
        for (int i = 0; i < points.length; i += 2) {
            CreatePlanData.PatientInfusionPlanVfdBean bean = new CreatePlanData.PatientInfusionPlanVfdBean();
            bean.setTimePriont(points[i]);
            bean.setPerInfusion(points[i + 1]);
            list.add(bean);
        }
        return model.createPlan(duration, name, dose, list).toBlocking().first().getData();
    }

    private static int[] slots(int dose, int every, int... points) {
        int[] slots = new int[96];
        for (int i = 0; i < 96; i += every) {
            slots[i] = dose;
        }
        for (int i = 0; i < points.length; i += 2) {
            slots[points[i]] = points[i + 1];
        }
        return slots;
    }

    private static int indexOf(PlanActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lv_plan);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PlanData) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static PlanActivity planList() {
        PlanActivity activity = Robolectric.buildActivity(PlanActivity.class).setup().get();
        return activity;
    }

    @Test
    public void infusionSettingSavesTheMaximumAndLeadsToPlans() {
        InfusionSettingActivity activity = Robolectric.buildActivity(InfusionSettingActivity.class).setup().get();
        click(activity, R.id.ll_max);
        pick(29);
        waitFor(() -> SharedPrefUtil.getValue("max_input", 0L) == 30L);
        assertEquals("30ug", ((TextView) activity.findViewById(R.id.tv_max)).getText().toString());
        assertEquals("30", new MaxModel().getMax().toBlocking().first().getData().getMaxInfusion().replace(".0", ""));

        SharedPrefUtil.putValue("max_input", 50L);
        activity = Robolectric.buildActivity(InfusionSettingActivity.class).setup().get();
        waitFor(() -> SharedPrefUtil.getValue("max_input", 0L) == 30L);
        click(activity, R.id.ll_plan);
        assertEquals(PlanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void planListSwitchesTheCurrentPlanOnThePumpAndDeletes() {
        create("A", 60, 2, 5, 5);
        create("B", 30, 1);
        linkPump();
        PlanActivity activity = planList();
        ListView list = activity.findViewById(R.id.lv_plan);
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, indexOf(activity, "A"), 0);
        confirm();
        waitFor(() -> plan("A").getIsSel() == 1 && ((PlanData) list.getAdapter().getItem(indexOf(activity, "A"))).getIsSel() == 1);
        assertTrue(Arrays.equals(slots(20, 4, 5, 50), PumpDevice.getPlan()));

        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(activity, "B"), 0);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(plan("B"));

        create("C", 30, 1);
        RefreshLayout refresh = activity.findViewById(R.id.rf_layout);
        refresh.startRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        refresh.startLoadMore();
        waitFor(() -> activity.getString(R.string.no_more).equals(toast()));
        assertEquals(2, list.getAdapter().getCount());
    }
}
