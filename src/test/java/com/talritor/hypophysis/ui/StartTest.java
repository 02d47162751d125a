/*
 * Launches SplashActivity with a launcher intent and follows each route it can take. On a first
 * run it shows the agreement dialogs. On later runs a timer routes to login, or to the main screen
 * when a token and user data are saved. It also covers the return from the system settings page
 * after refused permissions, and the two agreement pages. The is_first_user_notice preference
 * records acceptance. Each test reads the newest dialog from ShadowDialog and the started activity
 * from the splash's shadow.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.next;
import static com.talritor.hypophysis.Screens.nextName;
import static com.talritor.hypophysis.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.ui.activity.LoginActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.SecretAgreementActivity;
import com.talritor.hypophysis.ui.activity.SplashActivity;
import com.talritor.hypophysis.ui.activity.UserAgreementActivity;
import com.talritor.hypophysis.ui.dialog.AgreementDialog;
import com.talritor.hypophysis.ui.dialog.UnAgreementDialog;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (agreement on the first run, routing after the timer later) and the agreement
 * pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Uses a MAIN intent with the LAUNCHER category, the same intent a tap on the launcher icon
     * sends.
     */
    private static SplashActivity launch() {
        return open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void firstRunAsksForAgreementAndRefusingComesBackToIt() {
        SplashActivity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog);

        // tv_no on the agreement opens UnAgreementDialog. Its tv_sure leads back to a new
        // AgreementDialog rather than out of the app.
        agreement.findViewById(R.id.tv_no).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused instanceof UnAgreementDialog);
        refused.findViewById(R.id.tv_sure).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);

        // Accepting stores is_first_user_notice as false, so later launches skip the dialog. It
        // routes to login because no token is saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertFalse(SharedPrefUtil.getValue("is_first_user_notice", true));
        assertEquals(LoginActivity.class.getName(), nextName(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        SplashActivity splash = launch();
        // The first tv_no is on the agreement and the second on UnAgreementDialog. Two refusals in
        // a row finish the splash without starting any screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterRunRoutesAfterTheTimer() throws Exception {
        // Marks the agreement as already accepted, so the splash goes straight to its timer.
        SharedPrefUtil.putValue("is_first_user_notice", false);
        SplashActivity splash = launch();
        // Nothing starts at once. The 2300 ms sleep waits in real time, so the test relies on the
        // timer ending within that span.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        Thread.sleep(2300);
        assertEquals(LoginActivity.class.getName(), nextName(splash));

        // With a token and a saved user, the same launch routes to MainActivity instead of login.
        SharedPrefUtil.putValue("user_token", "t");
        SharedPrefUtil.putObject("user_data", new RegisterData());
        splash = launch();
        Thread.sleep(2300);
        assertEquals(MainActivity.class.getName(), nextName(splash));
    }

    @Test
    public void backFromTheSettingsPageWithThePermissionsGoesOn() {
        SplashActivity splash = launch();
        // Acts as if the user refused the permissions of request 115. The popup's positive button
        // opens the settings page, which is captured as settings.
        splash.onRefusePermissions(115);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = next(splash);
        // The Bluetooth permissions are granted before the result returns. RESULT_CANCELED, which
        // back from the settings page gives, still lets the splash go on to login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.BLUETOOTH_PERMISSIONS);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(LoginActivity.class.getName(), nextName(splash));
    }

    @Test
    public void agreementPagesOpenTheirAddresses() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement).performClick();
        Intent page = next(splash);
        assertEquals(UserAgreementActivity.class.getName(), page.getComponent().getClassName());
        UserAgreementActivity user = open(UserAgreementActivity.class, page);
        // The user agreement loads the H5_HOST page with the gnrhsignin route. For the privacy
        // page, only a non-null URL is checked.
        assertEquals(Constants.H5_HOST + "#/gnrhsignin", shadowOf((WebView) user.findViewById(R.id.webView)).getLastLoadedUrl());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_more).performClick();
        page = next(splash);
        assertEquals(SecretAgreementActivity.class.getName(), page.getComponent().getClassName());
        SecretAgreementActivity secret = open(SecretAgreementActivity.class, page);
        assertNotNull(shadowOf((WebView) secret.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
