/*
 * Drives the infusion-setting screen, the plan list and the two plan editors under Robolectric,
 * against one PlanModel for the server side and PumpDevice for the pump, whose 96-entry plan is
 * read with PumpDevice.getPlan. Each test starts from a reset pump and a logged-in account. It
 * builds plans straight through the model with create or fromDevice, opens screens through Screens
 * and the planList helper, and uses waitFor for anything that finishes asynchronously. Expected
 * pump contents are built with slots, where a plan dose appears at ten times its value, so a dose
 * of 2 is 20 on the pump. The After hook closes every screen between tests.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.click;
import static com.talritor.hypophysis.Screens.confirm;
import static com.talritor.hypophysis.Screens.linkPump;
import static com.talritor.hypophysis.Screens.next;
import static com.talritor.hypophysis.Screens.nextName;
import static com.talritor.hypophysis.Screens.open;
import static com.talritor.hypophysis.Screens.pick;
import static com.talritor.hypophysis.Screens.toast;
import static com.talritor.hypophysis.Screens.type;
import static com.talritor.hypophysis.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.TestAccounts;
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
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.widget.pulltorefresh.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * The infusion settings, the plan list, the interval plan editor and the dose-point plan
 * editor against the backend replacement and the pump stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * One model serves every helper and test that reads or writes the server's plans without going
     * through a screen.
     */
    private final PlanModel model = new PlanModel();

    @Before
    public void setUp() throws Exception {
        // The reset comes first so that each test starts from the same pump plan; the refusal
        // checks expect slots(20, 4) when nothing has been sent to it.
        PumpDevice.reset();
        TestAccounts.loggedIn();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Copies the y values of the chart's first data set in entry order, so that whole bar
     * sequences can be compared with Arrays.equals; the chart must already have data.
     */
    private static float[] bars(BarChart chart) {
        List<BarEntry> values = chart.getData().getDataSets().get(0).getValues();
        float[] y = new float[values.size()];
        for (int i = 0; i < y.length; i++) {
            y[i] = values.get(i).getY();
        }
        return y;
    }

    /**
     * Reads only page 1, which atMostTenPlans shows holds all ten plans the tests ever create.
     */
    private List<PlanData> plans() {
        return model.getPlans(1).toBlocking().first().getData();
    }

    /**
     * Searches by name and returns null when no plan matches, which the deletion checks rely on.
     */
    private PlanData plan(String name) {
        for (PlanData p : plans()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    /**
     * points is read as pairs (slot, dose), so create("A", 60, 2, 5, 5) makes a 60-minute plan of
     * dose 2 with one point of dose 5 at slot 5 (01:15). An odd-length array fails on the last
     * pair. The returned plan comes from the server, so it carries the uuid that later calls need.
     */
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

    /**
     * Builds the pump's expected 96 slots: each slot from 0 in steps of every gets dose, then each
     * (index, value) pair overwrites its slot. slots(20, 4, 5, 50) gives 20 at 0, 4, 8 … 92, 50 at
     * 5 and 0 elsewhere; every of 1 fills all 96.
     */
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

    /**
     * Returns the row of the named plan in the adapter, or -1 when it is absent; switchTo waits
     * for a non-negative index before clicking.
     */
    private static int indexOf(PlanActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lv_plan);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PlanData) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list screen created last, kept so that the next planList or leaveList can move it to the
     * background.
     */
    private ActivityController<PlanActivity> listScreen;

    /** Opens the plan list; a list opened before goes to the background, as behind a new screen. */
    private PlanActivity planList() {
        leaveList();
        listScreen = Screens.controller(PlanActivity.class, null);
        return listScreen.get();
    }

    private void leaveList() {
        if (listScreen != null) {
            // Only pause and stop, not destroy: the old list stays alive and can still be queried,
            // as tests that reuse it after opening another one do.
            listScreen.pause().stop();
        }
    }

    @Test
    public void infusionSettingSavesTheMaximumAndLeadsToPlans() {
        InfusionSettingActivity activity = open(InfusionSettingActivity.class);
        // The screen shows a dialog while it starts; the rows are touched only once that dialog is
        // gone.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.ll_max);
        // Picker row 29 saves a maximum of 30, as both the stored preference and the label show.
        pick(29);
        waitFor(() -> SharedPrefUtil.getValue("max_input", 0L) == 30L);
        assertEquals("30ug", ((TextView) activity.findViewById(R.id.tv_max)).getText().toString());
        // The server's copy must match too; its number may carry ".0", which is stripped before
        // comparing.
        assertEquals("30", new MaxModel().getMax().toBlocking().first().getData().getMaxInfusion().replace(".0", ""));

        // A local 50 that disagrees with the server; reopening the screen must bring the
        // preference back to the server's 30.
        SharedPrefUtil.putValue("max_input", 50L);
        activity = open(InfusionSettingActivity.class);
        waitFor(() -> SharedPrefUtil.getValue("max_input", 0L) == 30L);
        click(activity, R.id.ll_plan);
        assertEquals(PlanActivity.class.getName(), nextName(activity));
    }

    @Test
    public void planListSwitchesTheCurrentPlanOnThePumpAndDeletes() {
        // A is a 60-minute plan of dose 2 with a dose-5 point at slot 5; B has no points.
        create("A", 60, 2, 5, 5);
        create("B", 30, 1);
        linkPump();
        PlanActivity activity = planList();
        ListView list = activity.findViewById(R.id.lv_plan);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // A row click asks for confirmation before switching, and confirm accepts it.
        list.performItemClick(null, indexOf(activity, "A"), 0);
        confirm();
        // Both the server and the list row must mark A as current before the pump is checked.
        waitFor(() -> plan("A").getIsSel() == 1 && ((PlanData) list.getAdapter().getItem(indexOf(activity, "A"))).getIsSel() == 1);
        // A on the pump: 20 in every fourth slot and 50 at slot 5.
        assertTrue(Arrays.equals(slots(20, 4, 5, 50), PumpDevice.getPlan()));

        // A long click deletes the plan once it is confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(activity, "B"), 0);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(plan("B"));

        // C is created without the screen knowing, so only a pull-to-refresh brings it into the
        // list.
        create("C", 30, 1);
        RefreshLayout refresh = activity.findViewById(R.id.rf_layout);
        refresh.startRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Loading more past the first page adds nothing, shows the no_more toast and leaves the
        // count at 2.
        refresh.startLoadMore();
        waitFor(() -> activity.getString(R.string.no_more).equals(toast()));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Adds a special point through ChangeDetailActivity to the open ChangeActivity. */
    private void addPoint(ChangeActivity change, int hour, int quarter, int doseRow) {
        // Runs the round trip Android would: the toolbar button starts ChangeDetailActivity, its
        // intent opens that screen, and its result goes back to the change screen. hour and
        // quarter set the time, so (1, 1) is 01:15, slot 5. doseRow sets the dose: row 4 gives 5
        // and row 8 gives 9 in these tests.
        change.findViewById(R.id.iv_toolbar_right).performClick();
        Intent open = next(change);
        ChangeDetailActivity detail = open(ChangeDetailActivity.class, open);
        click(detail, R.id.ll_time);
        pick(hour, quarter);
        click(detail, R.id.ll_concentration);
        pick(doseRow);
        click(detail, R.id.tv_sure);
        shadowOf(change).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
    }

    @Test
    public void intervalPlanIsCreatedWithSpecialPointsEditedOnThePumpAndDeleted() {
        PlanActivity list = planList();
        list.findViewById(R.id.iv_toolbar_right).performClick();
        Intent open = next(list);
        // The list goes to the background before the editor opens, as it would behind a new
        // screen.
        leaveList();
        PlanDetailActivity detail = open(PlanDetailActivity.class, open);
        type(detail, R.id.edt_plan, "Day");
        click(detail, R.id.ll_time);
        // Time row 3 gives 60 minutes and concentration row 1 gives dose 2, as the duration and
        // the bars below confirm.
        pick(3);
        click(detail, R.id.ll_concentration);
        pick(1);
        click(detail, R.id.ll_change);
        Intent change = next(detail);
        ChangeActivity points = open(ChangeActivity.class, change);
        addPoint(points, 1, 1, 4);
        addPoint(points, 2, 1, 8);
        // Handing the change screen's result to the editor redraws its chart with the two points.
        shadowOf(detail).receiveResult(change, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        float[] bars = bars(detail.findViewById(R.id.chart));
        // 24 hourly bars plus one bar for each point, placed after its hour: 2, 2, 5, 2, 9, 2
        // covers 00:00, 01:00, 01:15, 02:00, 02:15 and 03:00.
        assertEquals(26, bars.length);
        assertTrue(Arrays.equals(new float[]{2, 2, 5, 2, 9, 2}, Arrays.copyOf(bars, 6)));
        click(detail, R.id.tv_sure);
        waitFor(detail::isFinishing);
        PlanData day = plan("Day");
        assertEquals(60, day.getDuration());
        assertEquals(2, day.getPatientInfusionPlanVfd().size());
        assertEquals("02:15", day.getPatientInfusionPlanVfd().get(1).getTime());

        // The current plan goes to the pump first, then to the server, and is read back.
        model.setUsePlan(day.getUuid()).toBlocking().first();
        linkPump();
        // isSel 1 opens the editor for the current plan: delete is hidden, and saving asks for
        // confirmation and sends the plan to the pump.
        open = new Intent(list, PlanDetailActivity.class).putExtra("id", day.getUuid()).putExtra("isSel", 1);
        PlanDetailActivity edit = open(PlanDetailActivity.class, open);
        waitFor(() -> "Day".equals(((EditText) edit.findViewById(R.id.edt_plan)).getText().toString()));
        assertTrue(Arrays.equals(bars, bars(edit.findViewById(R.id.chart))));
        assertEquals(View.GONE, edit.findViewById(R.id.tv_delete).getVisibility());
        click(edit, R.id.ll_concentration);
        // Row 2 gives dose 3, so the pump gets 30 in every fourth slot while the points' 50 and 90
        // stay.
        pick(2);
        click(edit, R.id.tv_sure);
        confirm();
        waitFor(edit::isFinishing);
        assertTrue(Arrays.equals(slots(30, 4, 5, 50, 9, 90), PumpDevice.getPlan()));
        PlanData read = plan("Day");
        // After a pump send the server keeps the plan as per-slot dose points with duration 0:
        // slot 9 holds the 9.0 point and slot 4 holds the new 3.0.
        assertEquals(0, read.getDuration());
        assertEquals(9.0f, read.getDosePoints().get(9), 0);
        assertEquals(3.0f, read.getDosePoints().get(4), 0);

        // A plan that is not current is saved straight away, and can be deleted.
        PlanData night = create("Night", 30, 1);
        // Without isSel the editor saves to the server alone, with no confirmation.
        open = new Intent(list, PlanDetailActivity.class).putExtra("id", night.getUuid());
        PlanDetailActivity other = open(PlanDetailActivity.class, open);
        waitFor(() -> "Night".equals(((EditText) other.findViewById(R.id.edt_plan)).getText().toString()));
        click(other, R.id.ll_time);
        // Time row 4 gives 90 minutes.
        pick(4);
        click(other, R.id.tv_sure);
        waitFor(other::isFinishing);
        assertEquals(90, plan("Night").getDuration());
        // Opening the same intent again gives a fresh editor, this one showing delete.
        PlanDetailActivity gone = open(PlanDetailActivity.class, open);
        click(gone, R.id.tv_delete);
        confirm();
        waitFor(gone::isFinishing);
        assertNull(plan("Night"));
    }

    /** Makes the plan current and turns it into a dose-point plan, as the pump's read-back does. */
    private void fromDevice(PlanData plan, List<Float> doses) {
        // updatePlanFromDevice takes no plan, so it must follow setUsePlan to act on this plan.
        model.setUsePlan(plan.getUuid()).toBlocking().first();
        model.updatePlanFromDevice(doses).toBlocking().first();
    }

    @Test
    public void dosePointPlanIsEditedAndSentToThePump() {
        // 96 doses of 1 with 3 at slot 10, stored as a dose-point plan.
        List<Float> doses = new ArrayList<>(Collections.nCopies(96, 1f));
        doses.set(10, 3f);
        fromDevice(create("Dev", 60, 1), doses);
        linkPump();
        PlanActivity activity = planList();
        ListView list = activity.findViewById(R.id.lv_plan);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The row's edit button opens DevicePlanDetailActivity, which shows one bar per slot,
        // hence 96 bars.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_edit).performClick();
        Intent open = next(activity);
        leaveList();
        DevicePlanDetailActivity detail = open(DevicePlanDetailActivity.class, open);
        float[] bars = bars(detail.findViewById(R.id.chart));
        assertEquals(96, bars.length);
        assertEquals(3f, bars[10], 0);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());
        // Saving before an interval is chosen is refused with a toast.
        click(detail, R.id.tv_sure);
        assertEquals("请选择输入间隔", toast());

        click(detail, R.id.ll_time);
        // Time row 5 gives a 120-minute interval (every eighth slot); concentration row 3 gives
        // dose 4; the point is 01:15 at 5.
        pick(5);
        click(detail, R.id.ll_concentration);
        pick(3);
        click(detail, R.id.ll_change);
        Intent change = next(detail);
        ChangeActivity points = open(ChangeActivity.class, change);
        addPoint(points, 1, 1, 4);
        shadowOf(detail).receiveResult(change, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        bars = bars(detail.findViewById(R.id.chart));
        // 12 interval bars plus the 01:15 point: 4, 5, 4 for 00:00, 01:15 and 02:00.
        assertEquals(13, bars.length);
        assertTrue(Arrays.equals(new float[]{4, 5, 4}, Arrays.copyOf(bars, 3)));
        click(detail, R.id.tv_sure);
        confirm();
        waitFor(detail::isFinishing);
        assertTrue(Arrays.equals(slots(40, 8, 5, 50), PumpDevice.getPlan()));
        PlanData read = plan("Dev");
        // The send replaces the old doses, so slot 10's earlier 3 reads back as 0.
        assertEquals(0, read.getDuration());
        assertEquals(5f, read.getDosePoints().get(5), 0);
        assertEquals(4f, read.getDosePoints().get(8), 0);
        assertEquals(0f, read.getDosePoints().get(10), 0);
    }

    /** Switches to the named plan from the list and waits until the pump has answered. */
    private void switchTo(PlanActivity activity, String name, BooleanSupplier done) {
        ListView list = activity.findViewById(R.id.lv_plan);
        // The list loads asynchronously, so the row must exist before it is clicked; done tells
        // whether the switch succeeded or was refused.
        waitFor(() -> indexOf(activity, name) >= 0);
        list.performItemClick(null, indexOf(activity, name), 0);
        confirm();
        waitFor(done);
    }

    @Test
    public void dosePointFramesCarryTheCommonDoseThenEachDifferentPoint() {
        // Mixed has 1 in every slot, 2.5 at slot 3 and 4 at slot 10. Flat has 2 everywhere. Other
        // is made current on the server only.
        List<Float> doses = new ArrayList<>(Collections.nCopies(96, 1f));
        doses.set(3, 2.5f);
        doses.set(10, 4f);
        fromDevice(create("Mixed", 60, 1), doses);
        fromDevice(create("Flat", 60, 1), Collections.nCopies(96, 2f));
        create("Other", 30, 1);
        model.setUsePlan(plan("Other").getUuid()).toBlocking().first();
        linkPump();

        // A point above the maximum dose stops the send before any frame.
        SharedPrefUtil.putValue("max_input", 3L);
        PlanActivity activity = planList();
        switchTo(activity, "Mixed", () -> "单次剂量不能大于单次最大输注量！".equals(toast()));
        assertTrue(Arrays.equals(slots(20, 4), PumpDevice.getPlan()));

        SharedPrefUtil.putValue("max_input", 50L);
        // planList puts the previous list in the background, so this fresh list loads again with
        // the new maximum.
        PlanActivity again = planList();
        switchTo(again, "Mixed", () -> plan("Mixed").getIsSel() == 1);
        // Mixed on the pump: 10 in every slot, 25 at slot 3 and 40 at slot 10.
        assertTrue(Arrays.equals(slots(10, 1, 3, 25, 10, 40), PumpDevice.getPlan()));
        // All 96 points alike go as one frame.
        switchTo(again, "Flat", () -> plan("Flat").getIsSel() == 1);
        assertTrue(Arrays.equals(slots(20, 1), PumpDevice.getPlan()));
    }

    @Test
    public void pumpRefusalCancelsTheSendAndKeepsTheServerPlan() {
        PlanData a = create("A", 60, 2, 5, 5);
        create("B", 30, 1);
        model.setUsePlan(a.getUuid()).toBlocking().first();
        linkPump();
        // From here the pump refuses sends, so every switch or save that needs it ends in the
        // app's AlertDialog.
        PumpDevice.setRefuse(true);
        PlanActivity activity = planList();
        switchTo(activity, "B", () -> ShadowDialog.getLatestDialog() instanceof com.talritor.hypophysis.widget.AlertDialog);
        // The server still has A as current, so the refused switch to B was not saved.
        assertEquals(1, plan("A").getIsSel());

        leaveList();
        Intent open = new Intent(activity, PlanDetailActivity.class).putExtra("id", a.getUuid()).putExtra("isSel", 1);
        PlanDetailActivity edit = open(PlanDetailActivity.class, open);
        waitFor(() -> "A".equals(((EditText) edit.findViewById(R.id.edt_plan)).getText().toString()));
        click(edit, R.id.ll_time);
        // Time row 1 changes A's interval, but the refused send keeps the editor open and the
        // server's duration at 60.
        pick(1);
        click(edit, R.id.tv_sure);
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.talritor.hypophysis.widget.AlertDialog);
        assertFalse(edit.isFinishing());
        assertEquals(60, plan("A").getDuration());
        assertTrue(Arrays.equals(slots(20, 4), PumpDevice.getPlan()));
    }

    @Test
    public void aSendThePumpCancelsPartwayGoesWholeNextTime() {
        List<Float> doses = new ArrayList<>(Collections.nCopies(96, 1f));
        doses.set(3, 2.5f);
        doses.set(10, 4f);
        fromDevice(create("Mixed", 60, 1), doses);
        // A has points at slots 5 and 9.
        PlanData a = create("A", 60, 2, 5, 5, 9, 9);
        model.setUsePlan(a.getUuid()).toBlocking().first();
        linkPump();

        ActivityController<PlanDetailActivity> editor = Screens.controller(PlanDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanDetailActivity.class).putExtra("id", a.getUuid()).putExtra("isSel", 1));
        PlanDetailActivity edit = editor.get();
        waitFor(() -> "A".equals(((EditText) edit.findViewById(R.id.edt_plan)).getText().toString()));
        // On the first pass the pump cancels partway through the points and the dialog appears; on
        // the second it accepts and the editor finishes.
        for (boolean cancel : new boolean[]{true, false}) {
            PumpDevice.setRefusePoints(cancel);
            click(edit, R.id.tv_sure);
            confirm();
            waitFor(() -> cancel ? ShadowDialog.getLatestDialog() instanceof com.talritor.hypophysis.widget.AlertDialog : edit.isFinishing());
        }
        // After the retry the pump holds all of A, both points included.
        assertTrue(Arrays.equals(slots(20, 4, 5, 50, 9, 90), PumpDevice.getPlan()));
        editor.pause().stop().destroy();

        PlanActivity activity = planList();
        PumpDevice.setRefusePoints(true);
        // The same cancel-then-retry for a dose-point plan must end with all of Mixed on the pump.
        switchTo(activity, "Mixed", () -> ShadowDialog.getLatestDialog() instanceof com.talritor.hypophysis.widget.AlertDialog);
        PumpDevice.setRefusePoints(false);
        switchTo(activity, "Mixed", () -> plan("Mixed").getIsSel() == 1);
        assertTrue(Arrays.equals(slots(10, 1, 3, 25, 10, 40), PumpDevice.getPlan()));
    }

    @Test
    public void deletingTheLastPlanEmptiesTheList() {
        create("Solo", 60, 1);
        PlanActivity activity = planList();
        ListView list = activity.findViewById(R.id.lv_plan);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Once the last row is gone the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void atMostTenPlans() {
        // Ten plans is the limit the list enforces.
        for (int i = 0; i < 10; i++) {
            create("P" + i, 60, 1);
        }
        PlanActivity activity = planList();
        waitFor(() -> ((ListView) activity.findViewById(R.id.lv_plan)).getAdapter().getCount() == 10);
        activity.findViewById(R.id.iv_toolbar_right).performClick();
        assertEquals("最多只可设置10个方案", toast());
        // Instead of opening the editor, the add button shows the toast.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The server refuses an eleventh plan however the editor is reached.
        leaveList();
        // The toasts are cleared so that the wait below sees the editor's toast rather than the
        // list's earlier one.
        ShadowToast.reset();
        // Opened without extras, as the editor for a new plan.
        PlanDetailActivity detail = open(PlanDetailActivity.class);
        type(detail, R.id.edt_plan, "P10");
        click(detail, R.id.tv_sure);
        waitFor(() -> "最多只可设置10个方案".equals(toast()) && plans().size() == 10);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void specialPointsOffTheGridGetTheirOwnBarsAfterEarlierOnes() {
        // The row chart is built by PlanAdapter from a PlanData that is never saved, so no server
        // call is involved.
        PlanData plan = new PlanData();
        plan.setName("Chart");
        plan.setDuration(60);
        plan.setPerDose(2);
        List<DefferentPoint> points = new ArrayList<>();
        for (int[] p : new int[][]{{0, 7}, {5, 5}, {9, 9}, {12, 12}}) {
            DefferentPoint point = new DefferentPoint();
            point.setTimePriont(p[0]);
            point.setPerInfusion(p[1]);
            points.add(point);
        }
        plan.setPatientInfusionPlanVfd(points);
        PlanActivity activity = planList();
        PlanAdapter adapter = new PlanAdapter(activity);
        adapter.setData(Collections.singletonList(plan));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        float[] bars = bars(row.findViewById(R.id.chart));
        // 24 hourly bars plus points 5 (01:15) and 9 (02:15), which fall between hours; points 0
        // and 12 sit on hours and add no bar.
        assertEquals(26, bars.length);
        // 00:00 replaces the first bar, 01:15 and 02:15 follow 01:00 and 02:00, 03:00 replaces its bar.
        assertTrue(Arrays.equals(new float[]{7, 2, 5, 2, 9, 12, 2}, Arrays.copyOf(bars, 7)));
    }
}
