/*
 * Drives the app inside Robolectric as an interactive session. run registers a viewer app and the
 * sound metadata, then launches the splash screen. It then loops over step and act until the stack
 * is empty or no command has come for the idle time. The Screen list mirrors Android's back stack,
 * outside holds system requests still waiting for an answer, and clock ties the paused main looper
 * to wall time. step opens what the app started, closes finished screens and returns their
 * results, draws, and prints the screen when its text changed. act parses one command and finds
 * views in the drop-down, the dialog and the top window, in that order.
 */
package com.talritor.hypophysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.bumptech.glide.request.Request;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.robolectric.RuntimeEnvironment;

import com.talritor.hypophysis.ui.activity.SplashActivity;
import com.talritor.hypophysis.ui.widget.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The start command's host (scripts/start.sh), not a test of the suite: starts the replacement
 * servers, launches the app from its launcher intent as Android does, starts the screens it asks
 * for, hands a finished screen's result to the screen that asked for it, lets the main looper's
 * clock follow wall time and prints each screen that comes up (activity, toolbar title, visible
 * texts, pictures loaded while it runs with their size, sounds as they start, wheels, web
 * addresses, menus, drop-downs, dialogs, toasts, and requests for the system: permissions,
 * documents, settings, a file's viewer, which the phone has for files of any type). A person acts
 * through commands, from -Dhost.script (separated by ";") and from lines appended to
 * target/host-commands.txt while it runs: click TEXT_OR_ID (a list row is tapped, a drop-down
 * choice or a menu item picked), press TEXT_OR_ID (long press), type ID TEXT, swipe TEXT_OR_ID
 * up|down DP, back (from a system screen, else to the shown dialog, else to the screen), allow,
 * deny (the permission request), photo PATH (into the phone's Pictures), choose PATH (answers the
 * document request), restart (a later launch), wait SECONDS. -Dhost.seconds ends it (default 30
 * after the last command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a common phone's screen, 1080 x 2340 pixels
public class AppHost {

    /**
     * The action and extras that requestPermissions puts in its system intent; the host reads the
     * names from it and answers with results in the same extras.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** A screen, the request that started it and the screen that waits for its result. */
    private static final class Screen {
        /**
         * The Robolectric driver of the screen; null for a system request kept in outside.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * A requestCode below 0 means the screen was started without asking for a result; the
         * launch uses -1.
         */
        final IntentForResult request;
        /**
         * Null for the first, launched screen, which has no screen to answer.
         */
        final Activity caller;

        Screen(ActivityController<? extends Activity> controller, IntentForResult request, Activity caller) {
            this.controller = controller;
            this.request = request;
            this.caller = caller;
        }
    }

    /**
     * Open screens with the top one last; the loop in run ends when this list is empty.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * The last printed text, so print writes only when the screen changed.
     */
    private String lastScreen = "";
    /**
     * Wall time up to which the main looper has been run.
     */
    private long clock = System.currentTimeMillis();
    /** System screens (permissions, documents, settings) open for a result, the newest last. */
    private final List<Screen> outside = new ArrayList<>();
    /**
     * An offscreen bitmap of the display size, created on the first draw and reused after that.
     */
    private Canvas display;

    @Test
    public void run() throws Exception {
        StubHosts.start();
        // An empty property gives [""], a blank command that the loop drops without acting.
        List<String> commands = new ArrayList<>(Arrays.asList(System.getProperty("host.script", "").split(";")));
        File input = new File("target/host-commands.txt");
        // Lines already in the file when the host starts are skipped; only lines appended later
        // count as commands.
        int inputLines = input.exists() ? Files.readAllLines(input.toPath()).size() : 0;
        // For example, -Dhost.seconds=60 ends the session 60 s after the last command.
        long idleMillis = Long.getLong("host.seconds", 30L) * 1000;

        viewer();
        sounds();
        launch();
        long lastAction = System.currentTimeMillis();
        long waitUntil = 0;
        // Also ends when the app's last screen has finished, for example after back on the first
        // screen.
        while (System.currentTimeMillis() - lastAction < idleMillis && !stack.isEmpty()) {
            step();
            if (input.exists()) {
                List<String> lines = Files.readAllLines(input.toPath(), StandardCharsets.UTF_8);
                commands.addAll(lines.subList(Math.min(inputLines, lines.size()), lines.size()));
                inputLines = lines.size();
            }
            String command = commands.isEmpty() ? null : commands.get(0).trim();
            // A wait command sets waitUntil, so later commands stay queued until then while step
            // keeps running the app.
            if (command != null && System.currentTimeMillis() >= waitUntil) {
                commands.remove(0);
                if (!command.isEmpty()) {
                    System.out.println("> " + command);
                    waitUntil = act(command);
                    lastAction = System.currentTimeMillis();
                }
            }
        }
        System.out.println("host: done");
    }

    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the splash screen through create, start and resume. A request code of -1
        // means its finish never returns a result.
        stack.add(new Screen(Robolectric.buildActivity(SplashActivity.class, main).setup(), new IntentForResult(main, -1), null));
    }

    /** The phone's document viewer: it takes VIEW intents of files of any type. */
    private static void viewer() throws IntentFilter.MalformedMimeTypeException {
        // Registered only with the package manager, so the app's queries find a viewer for VIEW
        // intents. An intent started without a component is printed, not opened.
        ComponentName viewer = new ComponentName("com.android.viewer", "com.android.viewer.ViewerActivity");
        IntentFilter files = new IntentFilter(Intent.ACTION_VIEW);
        files.addCategory(Intent.CATEGORY_DEFAULT);
        files.addDataScheme("content");
        files.addDataScheme("file");
        // Matches every mime type.
        files.addDataType("*/*");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        packages.addIntentFilterForActivity(viewer, files);
    }

    /** The phone plays the app's sounds (Robolectric's player knows none) and the print shows each as it starts. */
    private static void sounds() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Map<Long, String> names = new HashMap<>();
        // list("") lists only the top level of the assets folder.
        for (String name : assets.list("")) {
            if (name.endsWith(".wav")) {
                AudioFileFormat format;
                // openFd gives the sound's start offset inside the package file, which is how the
                // player sees it later. The stream supplies the wav header.
                try (AssetFileDescriptor sound = assets.openFd(name); InputStream in = new BufferedInputStream(assets.open(name))) {
                    names.put(sound.getStartOffset(), name);
                    format = AudioSystem.getAudioFileFormat(in);
                }
                // The duration comes from frames and rate: 22050 frames at 44100 frames per second
                // give 500 ms.
                int millis = (int) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate());
                // A preparation delay of 0, so prepare completes at once.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
                // The event is at 1 ms, so the print comes just as playback starts.
                info.scheduleEventAtOffset(1, (player, shadow) -> System.out.println("sound: " + name + " (" + millis + " ms)"));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(name), info);
            }
        }
        // A sound is opened from the app's package, so the player knows it by where it starts there.
        DataSource.setFileDescriptorTransform((fd, offset) -> names.getOrDefault(offset, fd.toString() + offset));
    }

    /** Runs the main looper up to now, starts what the app started, drops what it finished, prints changes. */
    private void step() throws InterruptedException {
        long now = System.currentTimeMillis();
        // The paused main looper runs only here, for the wall time passed since the last step, so
        // posted delays and animations keep real pace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        // The app's starts are queued for the whole app: a screen started while another opens, or
        // while the one below comes back, is opened in turn, even after every screen has finished.
        ShadowActivity starts = shadowOf(top());
        // Repeats until a round leaves nothing queued, so a chain of screens started during one
        // step all open in this step.
        do {
            List<IntentForResult> started = new ArrayList<>();
            IntentForResult next;
            // getNextStartedActivityForResult takes each queued start out of the queue. Adding
            // each one at the front reverses the order in which the shadow hands them out.
            while ((next = starts.getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            for (IntentForResult request : started) {
                // Each start is pushed above the screen that is then on top.
                start(request);
            }
            // Goes from the top down, so removing an index does not shift the entries still to
            // check.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                // Robolectric only marks finish(); the host closes the controller itself here.
                if (screen.controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    // close takes the activity down to destroyed.
                    stack.remove(i).controller.close();
                    if (wasTop && !stack.isEmpty()) {
                        // onRestart and onStart come before the result, and resume comes after it.
                        // This is the order in which Android delivers onActivityResult to the
                        // screen it reveals.
                        stack.get(stack.size() - 1).controller.restart();
                    }
                    if (screen.request.requestCode >= 0) {
                        Activity done = screen.controller.get();
                        answer(screen, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).controller.resume();
                    }
                }
            }
        } while (starts.peekNextStartedActivityForResult() != null);
        if (!stack.isEmpty()) {
            // Drawn every step, so the print sees what a frame would show.
            draw(top().getWindow().getDecorView());
            Dialog dialog = dialog();
            if (dialog != null) {
                draw(dialog.getWindow().getDecorView());
            }
        }
        print();
        // The 100 ms sleep is the session's tick: looper time and commands advance at this pace.
        Thread.sleep(100);
    }

    private void start(IntentForResult request) {
        Intent next = request.intent;
        // Taken before this start pushes a screen, so the new screen's result goes to the screen
        // that was on top.
        Activity caller = stack.isEmpty() ? null : top();
        // An intent without a component asks for a system screen or another app (permissions,
        // documents, settings, a viewer). It is only printed, and kept in outside when it expects
        // a result.
        if (next.getComponent() == null) {
            if (REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("permission request: " + String.join(", ", next.getStringArrayExtra(PERMISSION_NAMES)) + " (allow | deny)");
            } else {
                System.out.println("intent: " + next);
            }
            if (request.requestCode >= 0) {
                // Its controller stays null; allow, deny, choose or back answer it later.
                outside.add(new Screen(null, request, caller));
            }
            return;
        }
        try {
            // An explicit intent names an activity class; a class missing from the classpath lands
            // in the catch below.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // With CLEAR_TOP, the first screen of that class and every screen above it are
            // finished. The next step closes them, and a new instance is pushed rather than the
            // old one reused.
            for (int i = 0; (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < stack.size(); i++) {
                if (type.isInstance(stack.get(i).controller.get())) {
                    stack.subList(i, stack.size()).forEach(screen -> screen.controller.get().finish());
                    break;
                }
            }
            // The caller is stopped only while it is still running; one that already called
            // finish() is closed by the next step instead.
            if (caller != null && !caller.isFinishing()) {
                // pause and then stop, as Android does when a full screen covers another.
                stack.get(stack.size() - 1).controller.pause().stop();
            }
            // The new screen is built with the intent, so its getIntent sees the extras.
            stack.add(new Screen(Robolectric.buildActivity(type, next).setup(), request, caller));
        } catch (ClassNotFoundException e) {
            System.out.println("no such screen: " + next.getComponent());
        }
    }

    /** Draws the window as the display does each frame (scrolling views move on while they draw). */
    private void draw(View window) {
        // Created once, from the metrics that the qualifiers give.
        if (display == null) {
            DisplayMetrics size = window.getResources().getDisplayMetrics();
            display = new Canvas(Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888));
        }
        window.draw(display);
    }

    /** The newest open system screen that asks for permissions (or, with false, for anything else). */
    private Screen outside(boolean permissions) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            // true picks the newest REQUEST_PERMISSIONS entry and false the newest entry of any
            // other action, so choose can answer a document request while a permission request is
            // also open.
            if (permissions == REQUEST_PERMISSIONS.equals(outside.get(i).request.intent.getAction())) {
                return outside.get(i);
            }
        }
        System.out.println(permissions ? "no permission request is open" : "no system screen is open");
        return null;
    }

    /** A screen (or system screen) started for a result returns it to the screen that asked, as Android does. */
    private void answer(Screen screen, int resultCode, Intent data) {
        // Removing a Screen that is not in outside, such as a finished app screen, changes
        // nothing.
        outside.remove(screen);
        // A caller destroyed in the meantime, for example by CLEAR_TOP, gets no result.
        if (!screen.caller.isDestroyed()) {
            // receiveResult matches the request by the intent the caller started and calls the
            // caller's onActivityResult.
            shadowOf(screen.caller).receiveResult(screen.request.intent, resultCode, data);
        }
    }

    /** The latest dialog while it shows over the top screen (a closed screen's windows are gone). */
    private Dialog dialog() {
        // ShadowDialog keeps the last dialog created even after it is dismissed or its screen
        // closes, hence the checks below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        // A dialog's context is often a wrapper around the activity; unwrapping finds the activity
        // that owns it.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // A null dialog leaves owner null, which never equals top(), so isShowing is never reached
        // on null.
        return owner == top() && dialog.isShowing() ? dialog : null;
    }

    /** The open drop-down of the top screen (a spinner's choices): a window attached to the screen's window. */
    private View dropDown() {
        // The window token of the screen's decor view, matched against the other windows below.
        IBinder screen = top().getWindow().getDecorView().getWindowToken();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The first shown window whose layout token is the screen's window token counts as the
            // drop-down.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).token == screen && window.isShown()) {
                return window;
            }
        }
        return null;
    }

    private Activity top() {
        // The newest screen's activity; the stack must not be empty.
        return stack.get(stack.size() - 1).controller.get();
    }

    private void print() {
        if (stack.isEmpty()) {
            return;
        }
        // Prints as "== ClassName [title]", then one indented line per part.
        StringBuilder screen = new StringBuilder("== " + top().getClass().getSimpleName());
        TextView title = top().findViewById(R.id.tv_toolbar_title);
        if (title != null && title.isShown()) {
            screen.append(" [").append(title.getText()).append(']');
        }
        screen.append("\n   ").append(texts(top().getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null) {
            screen.append("\n   dialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        View dropDown = dropDown();
        if (dropDown != null) {
            screen.append("\n   drop-down: ").append(texts(dropDown));
        }
        PopupMenu popup = popup();
        if (popup != null) {
            screen.append("\n   popup menu: ").append(titles(popup.getMenu()));
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append("\n   toast: ").append(Screens.toast());
        }
        // Printed only on change, so a still screen prints once and the log shows each change.
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            System.out.println(lastScreen);
        }
    }

    private static String texts(View view) {
        // Hidden views add nothing, and neither do their children.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            // For example, an empty field with the hint "Name" prints "[|Name] ".
            return "[" + ((EditText) view).getText() + (hint == null ? "" : "|" + hint) + "] ";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Newlines are flattened so each part stays on one line.
            return text.length() == 0 ? "" : text.toString().replace('\n', ' ') + " | ";
        }
        if (view instanceof LoopView) {
            // The wheel gives only its selected index, so its items are read from its field.
            return wheel(view, wheelItems((LoopView) view).get(((LoopView) view).getSelectedItem()));
        }
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            String[] shown = picker.getDisplayedValues();
            // Displayed values are indexed from 0, while value counts from minValue: with min 1
            // and value 3, shown[2] is printed.
            return wheel(view, shown == null ? String.valueOf(picker.getValue()) : shown[picker.getValue() - picker.getMinValue()]);
        }
        if (view instanceof BarChart) {
            BarChart chart = (BarChart) view;
            StringBuilder bars = new StringBuilder("chart:");
            for (BarDataSet set : chart.getData() == null ? new ArrayList<BarDataSet>() : chart.getData().getDataSets()) {
                for (BarEntry bar : set.getValues()) {
                    String label = chart.getXAxis().getFormattedLabel(bar.getX());
                    // Zero bars are skipped. The label comes from the axis formatter, or from x as
                    // an int when the label is empty, as in " Mon=3.0" or " 2=5.0".
                    if (bar.getY() != 0) {
                        bars.append(' ').append(label.isEmpty() ? String.valueOf((int) bar.getX()) : label).append('=').append(bar.getY());
                    }
                }
            }
            return bars + " | ";
        }
        // Glide tags a view it loads into with its Request; only a finished load prints, with the
        // picture's intrinsic size.
        Object load = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (view instanceof ImageView && load instanceof Request && ((Request) load).isComplete()) {
            Drawable picture = ((ImageView) view).getDrawable();
            String name = view.getId() == View.NO_ID ? "image" : view.getResources().getResourceEntryName(view.getId());
            return "(" + name + " " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight() + ") ";
        }
        // Clickable icons without a loaded picture print by id, so click can name them.
        if (view instanceof ImageView && view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            return "(" + view.getResources().getResourceEntryName(view.getId()) + ") ";
        }
        if (view instanceof WebView) {
            return "web: " + shadowOf((WebView) view).getLastLoadedUrl() + " | ";
        }
        if (view instanceof ActionMenuView) {
            Menu menu = ((ActionMenuView) view).peekMenu();
            // A menu with no visible item prints nothing.
            return menu == null || titles(menu).isEmpty() ? "" : "menu: " + titles(menu) + " | ";
        }
        StringBuilder out = new StringBuilder();
        // Any other view group adds its children's texts in child order; leaf views of other kinds
        // add nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A wheel by its id, which swipe takes, and the item it shows. */
    private static String wheel(View view, String item) {
        return "wheel " + view.getResources().getResourceEntryName(view.getId()) + ": " + item + " | ";
    }

    @SuppressWarnings("unchecked")
    private static List<String> wheelItems(LoopView wheel) {
        try {
            // mItems is the wheel's private list; if the field is missing, an
            // IllegalStateException stops the host.
            Field items = LoopView.class.getDeclaredField("mItems");
            items.setAccessible(true);
            return (List<String>) items.get(wheel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        // For example, "Edit / Delete".
        return String.join(" / ", titles);
    }

    private static MenuItem item(Menu menu, String title) {
        // A null menu yields null.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            // Compares the title's text exactly, and only for visible items.
            if (menu.getItem(i).isVisible() && title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private static PopupMenu popup() {
        // getLatestPopupMenu stays set after the menu closes, hence the isShowing check.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    /** Carries out one command; returns when the next may run. */
    private long act(String command) {
        // Split into at most three parts, so type keeps the spaces in its text: "type et_name John
        // Smith" gives ["type", "et_name", "John Smith"].
        String[] parts = command.split(" ", 3);
        switch (parts[0]) {
            case "wait":
                // For example, "wait 5" returns now + 5000 ms, and run holds later commands until
                // then.
                return System.currentTimeMillis() + Long.parseLong(parts[1]) * 1000;
            case "back": {
                Dialog dialog = dialog();
                // An open system request is cancelled first, then the dialog gets back, and only
                // then the screen.
                if (!outside.isEmpty()) {
                    answer(outside.get(outside.size() - 1), Activity.RESULT_CANCELED, null);
                } else if (dialog != null) {
                    // Down and then up, because a dialog handles back on the key-up that follows a
                    // down.
                    KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    dialog.dispatchKeyEvent(key);
                    dialog.dispatchKeyEvent(KeyEvent.changeAction(key, KeyEvent.ACTION_UP));
                } else {
                    // When the screen finishes, the next step closes it and returns its result.
                    top().onBackPressed();
                }
                break;
            }
            case "type": {
                View view = find(parts[1]);
                if (view instanceof EditText) {
                    ((EditText) view).setText(parts.length > 2 ? parts[2] : "");
                }
                break;
            }
            case "click":
                // substring(6) skips "click " and keeps any spaces inside the key.
                click(command.substring(6));
                break;
            case "press": {
                View view = find(command.substring(6));
                if (view != null) {
                    press(view);
                }
                break;
            }
            case "swipe": {
                String[] swipe = command.substring(6).split(" ");
                // The last two words are the direction and the distance, and the rest is the key:
                // "swipe Start date up 120" gives the key "Start date".
                View view = find(String.join(" ", Arrays.copyOf(swipe, swipe.length - 2)));
                if (view != null) {
                    // Anything other than "up" means down.
                    swipe(view, "up".equals(swipe[swipe.length - 2]), Float.parseFloat(swipe[swipe.length - 1]));
                }
                break;
            }
            case "allow":
            case "deny": {
                Screen request = outside(true);
                if (request != null) {
                    permissions(request, "allow".equals(parts[0]));
                }
                break;
            }
            case "photo": {
                File photo = new File(command.substring(6));
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                pictures.mkdirs();
                try {
                    // A picture with the same name in Pictures is replaced.
                    Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    System.out.println("cannot copy: " + e);
                }
                break;
            }
            case "choose": {
                Screen documents = outside(false);
                if (documents != null) {
                    // substring(7) skips "choose ".
                    choose(documents, new File(command.substring(7)));
                }
                break;
            }
            case "restart":
                // Closed from the top down, without results, since the callers go as well.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    stack.remove(i).controller.close();
                }
                // Pending system requests belong to the old screens, so they are dropped.
                outside.clear();
                launch();
                break;
            default:
                System.out.println("commands: click TEXT_OR_ID | press TEXT_OR_ID | type ID TEXT | swipe TEXT_OR_ID up|down DP"
                        + " | back | allow | deny | photo PATH | choose PATH | restart | wait SECONDS");
        }
        // 0 lets the next command run on the next step.
        return 0;
    }

    /** An item of the shown popup menu, a view, or an item of the screen's options menu. */
    private void click(String key) {
        // A popup item is tried first. Next comes an options menu item, but only when no visible
        // text on the screen matches. Last comes a view by id or by text.
        PopupMenu popup = popup();
        MenuItem item = popup == null ? null : item(popup.getMenu(), key);
        if (item != null) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            popup.dismiss();
            return;
        }
        ActionMenuView actions = Screens.find(top().getWindow().getDecorView(), ActionMenuView.class, null);
        Menu options = actions == null ? null : actions.peekMenu();
        // A text on the screen wins over a menu item with the same title.
        item = byText(top().getWindow().getDecorView(), key) == null ? item(options, key) : null;
        if (item != null) {
            // performIdentifierAction runs the item as a tap on the menu would.
            options.performIdentifierAction(item.getItemId(), 0);
            return;
        }
        View view = find(key);
        if (view == null) {
            return;
        }
        // Climbs from the found view, often a text inside a row, to the first ancestor that has a
        // click listener or is a row of a list.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // A row without its own listener is tapped through its list, so onItemClick gets its
            // position; a drop-down choice is a row of such a list.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // With no clickable ancestor, the view itself is clicked.
        view.performClick();
    }

    /** A long press: the row's item long click in a list, else the nearest view that takes long clicks. */
    private static void press(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
            // Otherwise the nearest long-clickable ancestor gets the press; if none exists,
            // nothing happens.
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
        }
    }

    /** A finger drag from the view's middle, dp up or down, through its window. */
    private static void swipe(View view, boolean up, float dp) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view, in the window coordinates in which the root view measures its
        // touch events.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // dp is converted to pixels: 100 dp at xxhdpi density 3 is 300 px.
        float dy = (up ? -dp : dp) * view.getResources().getDisplayMetrics().density;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart spread the distance evenly, 30 px each for 300 px, and the up
        // event comes at 220 ms.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Answers the open permission request as its system dialog does. */
    private void permissions(Screen request, boolean allow) {
        String[] names = request.request.intent.getStringArrayExtra(PERMISSION_NAMES);
        if (allow) {
            // Granting to the application first makes checkSelfPermission agree with the result
            // the screen receives.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // RESULT_OK carries the names and results in the extras that the activity turns into
        // onRequestPermissionsResult.
        answer(request, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /** Answers the open document request with a document of the phone's storage holding the file. */
    private void choose(Screen documents, File file) {
        Application app = RuntimeEnvironment.getApplication();
        // The name is percent-encoded, so spaces and the colon stay inside one path segment.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/"
                + Uri.encode("primary:Download/" + file.getName()));
        // Each openInputStream on that uri gets a fresh stream of the local file.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(document, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        answer(documents, Activity.RESULT_OK, new Intent().setData(document));
    }

    /** A view of the open drop-down, the shown dialog or the top screen, by id name or by its text. */
    private View find(String key) {
        Dialog dialog = dialog();
        View dropDown = dropDown();
        List<View> roots = new ArrayList<>();
        // Roots are searched in the order drop-down, dialog, screen, topmost window first, as a
        // finger would hit them.
        if (dropDown != null) {
            roots.add(dropDown);
        }
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        // getIdentifier returns 0 when no such id exists, for example when the key is a text.
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        int framework = top().getResources().getIdentifier(key, "id", "android");
        for (View root : roots) {
            // The app's id is tried first, then a shown text, then an android id such as those on
            // alert dialog buttons.
            View found = id != 0 ? root.findViewById(id) : null;
            if (found == null) {
                found = byText(root, key);
            }
            if (found == null && framework != 0) {
                found = root.findViewById(framework);
            }
            if (found != null) {
                return found;
            }
        }
        System.out.println("not found: " + key);
        return null;
    }

    private static View byText(View view, String text) {
        // The text is trimmed before comparing, only shown views match, and the depth-first search
        // returns the first match in child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
