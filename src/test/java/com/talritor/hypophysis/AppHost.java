package com.talritor.hypophysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.talritor.hypophysis.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command's host (scripts/start.sh), not a test of the suite: starts the replacement
 * servers, launches the app from its launcher intent as Android does, starts the screens it asks
 * for, lets it run and prints each screen that comes up (activity, toolbar title, visible texts,
 * dialogs, toasts). A person acts through commands, from -Dhost.script ("click TEXT_OR_ID;
 * type ID TEXT; back; wait SECONDS", separated by ";") and from lines appended to
 * target/host-commands.txt while it runs; -Dhost.seconds ends it (default 30 after the last
 * command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastScreen = "";

    @Test
    public void run() throws Exception {
        StubHosts.start();
        List<String> commands = new ArrayList<>(Arrays.asList(System.getProperty("host.script", "").split(";")));
        File input = new File("target/host-commands.txt");
        int inputLines = input.exists() ? Files.readAllLines(input.toPath()).size() : 0;
        long idleMillis = Long.getLong("host.seconds", 30L) * 1000;

        stack.add(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
        long lastAction = System.currentTimeMillis();
        long waitUntil = 0;
        while (System.currentTimeMillis() - lastAction < idleMillis && !stack.isEmpty()) {
            step();
            if (input.exists()) {
                List<String> lines = Files.readAllLines(input.toPath(), StandardCharsets.UTF_8);
                commands.addAll(lines.subList(Math.min(inputLines, lines.size()), lines.size()));
                inputLines = lines.size();
            }
            String command = commands.isEmpty() ? null : commands.get(0).trim();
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

    /** Runs the main looper, starts what the app started, drops what it finished, prints changes. */
    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("intent: " + next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty() && !top().isFinishing()) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                stack.add(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("no such screen: " + next.getComponent());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
            }
        }
        print();
        Thread.sleep(100);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void print() {
        if (stack.isEmpty()) {
            return;
        }
        StringBuilder screen = new StringBuilder("== " + top().getClass().getSimpleName());
        TextView title = top().findViewById(R.id.tv_toolbar_title);
        if (title != null && title.isShown()) {
            screen.append(" [").append(title.getText()).append(']');
        }
        screen.append("\n   ").append(texts(top().getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("\n   dialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append("\n   toast: ").append(Screens.toast());
        }
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            System.out.println(lastScreen);
        }
    }

    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            return "[" + ((EditText) view).getText() + (hint == null ? "" : "|" + hint) + "] ";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text.toString().replace('\n', ' ') + " | ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Carries out one command; returns when the next may run. */
    private long act(String command) {
        String[] parts = command.split(" ", 3);
        switch (parts[0]) {
            case "wait":
                return System.currentTimeMillis() + Long.parseLong(parts[1]) * 1000;
            case "back":
                top().onBackPressed();
                break;
            case "type": {
                View view = find(parts[1]);
                if (view instanceof EditText) {
                    ((EditText) view).setText(parts.length > 2 ? parts[2] : "");
                }
                break;
            }
            case "click": {
                View view = find(command.substring(6));
                if (view != null) {
                    view.performClick();
                }
                break;
            }
            default:
                System.out.println("commands: click TEXT_OR_ID | type ID TEXT | back | wait SECONDS");
        }
        return 0;
    }

    /** A view of the shown dialog or the top screen, by id name or by its text. */
    private View find(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        for (View root : roots) {
            View found = id != 0 ? root.findViewById(id) : null;
            if (found == null) {
                found = byText(root, key);
            }
            if (found != null) {
                return clickable(found);
            }
        }
        System.out.println("not found: " + key);
        return null;
    }

    private static View byText(View view, String text) {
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

    /** The view itself, or the nearest parent that takes clicks. */
    private static View clickable(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v.hasOnClickListeners() ? v : view;
    }
}
