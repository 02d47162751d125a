package com.talritor.hypophysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talritor.hypophysis.ble.BleUtils;
import com.talritor.hypophysis.ui.widget.loopview.LoopView;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.com.heaton.blelibrary.ble.Ble;
import pump.PumpDevice;

/**
 * What the screen tests share: screens opened here are closed by closeAll(), which every test
 * class runs after each test (a screen left alive stays on the event bus and would answer later
 * tests, and ButterKnife's click guard is a static a finished test can leave shut); clicks, typing,
 * toasts, wheel dialogs, and waiting on the main looper for what the network or the pump answers.
 */
public final class Screens {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Sets up the screen the intent (if it names one, it must name this one) starts; closeAll() closes it. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        idle();
        return c;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Closes the screens opened since the last call, the last first, and opens the click guard again. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).close();
        }
        OPENED.clear();
        openClickGuard();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps each authority's folders statically, and every test has folders of its own. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void openClickGuard() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (about 20 s at most); the condition is asked once a round. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(0, condition);
    }

    /** The same, moving the looper's clock on by clockMillis each round (so delayed work, e.g. a sound, ends). */
    public static void waitFor(long clockMillis, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                idle();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMillis));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("last toast: " + toast());
    }

    /** Clicks as a user does, past ButterKnife's once-per-frame guard, and runs the looper. */
    public static void click(View view) {
        idle();
        openClickGuard();
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (the app's own toast layout, or a plain text toast), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** The next screen the app started, once it did. */
    public static Intent next(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    public static String nextName(Activity from) {
        return next(from).getComponent().getClassName();
    }

    /** Picks the wheel rows of the latest dialog (loopView, then loopView1) and confirms it. */
    public static void pick(int... rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LoopView) dialog.findViewById(R.id.loopView)).setInitPosition(rows[0]);
        if (rows.length > 1) {
            ((LoopView) dialog.findViewById(R.id.loopView1)).setInitPosition(rows[1]);
        }
        confirm();
    }

    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
    }

    /** The first view under root of this type whose text (if any is given) is the text. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pump stand-in saved as the bound pump (what login stores) and linked. */
    public static void linkPump() {
        SharedPrefUtil.putValue("ble_mac", PumpDevice.MAC);
        SharedPrefUtil.putValue("ble_name", PumpDevice.NAME);
        SharedPrefUtil.putValue("ble_uuid", "pump-1");
        BleUtils.connectSaved();
        waitFor(() -> AppContext.bleIsLink && !Ble.getInstance().getConnectedDevices().isEmpty());
    }
}
