/*
 * Runs the update flow on MainActivity for a logged-in account whose version check offers 1.1.0.
 * The flow covers the storage permission, the download with its progress dialog, the install
 * intent, and a failed download that keeps the offer. Other checks cover services: MainActivity
 * starts and stops MyService, destroying MyService drops the pump link, and ReStartService opens
 * the splash after its delay. The last test calls getVersionSuccess by hand to test which version
 * numbers are offered and how a forced update blocks the way back into the app.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.find;
import static com.talritor.hypophysis.Screens.next;
import static com.talritor.hypophysis.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.base.MyService;
import com.talritor.hypophysis.entity.VersionData;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.SplashActivity;
import com.talritor.hypophysis.ui.dialog.UpdateDialog;
import com.talritor.hypophysis.utils.ReStartService;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.widget.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import cn.com.heaton.blelibrary.ble.Ble;

/**
 * A newer version offered, downloaded with its progress and handed to the installer, and
 * MyService and ReStartService, then the rules of the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Logs in and opens the main screen, then waits until the version check shows an UpdateDialog.
     * Callers rely on that offer being the latest dialog.
     */
    private MainActivity mainWithOffer() throws Exception {
        TestAccounts.loggedIn();
        MainActivity main = Screens.open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return main;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MainActivity main = mainWithOffer();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer names the version found, here 1.1.0.
        assertTrue(((TextView) offer.findViewById(R.id.tv_content)).getText().toString().contains("1.1.0"));

        // No storage permission yet: the app explains, asks, and the grant starts the download.
        offer.findViewById(R.id.tv_positive).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        find(explain.getWindow().getDecorView(), TextView.class, "去授权").performClick();
        // 115 is the request code the screen uses for storage. The test grants the permissions and
        // calls onRequestPermissionsResult itself, since Robolectric shows no system prompt.
        assertEquals(115, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.DOWNLAOD_PERMISSIONS);
        main.onRequestPermissionsResult(115, Constants.DOWNLAOD_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The grant brings up an AlertDialog holding a ProgressBar. The bar is kept so its final
        // value can still be read after the dialog closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof AlertDialog);
        ProgressBar bar = find(progress.getWindow().getDecorView(), ProgressBar.class, null);
        // The download is done when a dialog with the button clicked below appears. By then the
        // bar reads 100 and the progress dialog is closed.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "安装") != null);
        assertEquals(100, bar.getProgress());
        assertFalse(progress.isShowing());

        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "安装").performClick();
        // The installer gets an ACTION_VIEW with the APK MIME type and a content URI from the
        // app's FileProvider. The URI points at download/hypophysis-1.1.0.apk.
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.talritor.hypophysis.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/download/hypophysis-1.1.0.apk"));
        // Opening the saved file as a zip and finding an entry shows that the bytes form an
        // archive, as an APK does.
        File apk = new File(main.getExternalFilesDir(null), "download/hypophysis-1.1.0.apk");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            assertNotNull(zip.getNextEntry());
        }
    }

    @Test
    public void aFailedDownloadClosesItsProgressAndTheOfferStays() throws Exception {
        MainActivity main = mainWithOffer();
        // Permissions are granted up front so that the positive button can start the download
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.DOWNLAOD_PERMISSIONS);
        VersionData version = new VersionData();
        version.setDownloadUrl(Constants.SERVER_HOST + "download/missing.apk");
        version.setVersionCode("1.1.0");
        // Integer.MAX_VALUE as the version number makes the offer appear whatever the installed
        // code is, and the missing.apk URL makes the download fail.
        version.setVersionNum(Integer.MAX_VALUE);
        main.getVersionSuccess(version);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // On failure the progress dialog closes and the toast appears, while the offer stays up
        // for another try.
        waitFor(() -> "下载失败请重试！".equals(Screens.toast()));
        assertFalse(progress.isShowing());
        assertTrue(offer.isShowing());
    }

    @Test
    public void servicesDisconnectThePumpAndRestartTheApp() throws Exception {
        TestAccounts.loggedIn();
        // Creating MainActivity starts MyService, and destroying the activity stops it again.
        ActivityController<MainActivity> controller = Screens.controller(MainActivity.class, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        controller.destroy();
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The pump link made here must be gone once MyService is created and destroyed.
        Screens.linkPump();
        Robolectric.buildService(MyService.class).create().destroy();
        assertTrue(Ble.getInstance().getConnectedDevices().isEmpty());
        SharedPrefUtil.removeKey(new String[]{"ble_mac"});

        // delayed is 500 ms: after 400 ms nothing has started, and after another 100 ms the splash
        // starts and the service stops itself.
        Intent restart = new Intent().putExtra("package_name", RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("delayed", 500L);
        // startCommand(0, 1) passes no flags and start id 1.
        ReStartService service = Robolectric.buildService(ReStartService.class, restart).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(null, shadowOf(service).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SplashActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void onlyANewerVersionIsOfferedAndAForcedOneCannotBeCancelledIntoTheApp() throws Exception {
        // Cancelling a normal offer only closes it; the main screen stays open.
        MainActivity main = mainWithOffer();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_negative).performClick();
        assertFalse(first.isShowing());
        assertFalse(main.isFinishing());

        // A version number equal to the installed versionCode is not newer, so no dialog appears
        // and the first offer is still the latest.
        int current = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
        VersionData version = new VersionData();
        version.setDownloadUrl(Constants.SERVER_HOST + "download/hypophysis-1.1.0.apk");
        version.setVersionCode("1.1.0");
        version.setVersionNum(current);
        main.getVersionSuccess(version);
        assertSame(first, ShadowDialog.getLatestDialog());

        // One above the installed code, with updatedFlag set, gives a forced offer. It cannot be
        // cancelled, back leaves it showing, and its negative button finishes the screen and kills
        // the process.
        version.setVersionNum(current + 1);
        version.setUpdatedFlag(true);
        main.getVersionSuccess(version);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.tv_negative).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
