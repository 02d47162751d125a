/*
 * Runs the account screens under Robolectric with accounts from TestAccounts and the app's models,
 * waiting on server replies through waitFor. Logout and account deletion are judged by
 * CLEARED_KEYS. linkPump first gives each of those keys a value and links the pump, so the test
 * can see every key removed and Ble's connected list emptied. The other tests cover the menu rows
 * and message badge, the avatar upload through the photo picker, and the name, birthday and gender
 * saved and read back.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.click;
import static com.talritor.hypophysis.Screens.confirm;
import static com.talritor.hypophysis.Screens.next;
import static com.talritor.hypophysis.Screens.nextName;
import static com.talritor.hypophysis.Screens.open;
import static com.talritor.hypophysis.Screens.pick;
import static com.talritor.hypophysis.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.model.BlueToothModel;
import com.talritor.hypophysis.frame.model.LoginModel;
import com.talritor.hypophysis.frame.model.UserModel;
import com.talritor.hypophysis.ui.activity.AboutUsActivity;
import com.talritor.hypophysis.ui.activity.ChangePasswordActivity;
import com.talritor.hypophysis.ui.activity.DeviceMangeActivity;
import com.talritor.hypophysis.ui.activity.LoginActivity;
import com.talritor.hypophysis.ui.activity.MenuActivity;
import com.talritor.hypophysis.ui.activity.NeedAddFriendsActivity;
import com.talritor.hypophysis.ui.activity.NoticeActivity;
import com.talritor.hypophysis.ui.activity.ScreenActivity;
import com.talritor.hypophysis.ui.activity.SecretAgreementActivity;
import com.talritor.hypophysis.ui.activity.UserAgreementActivity;
import com.talritor.hypophysis.ui.activity.UserInfoActivity;
import com.talritor.hypophysis.ui.activity.UserSettingActivity;
import com.talritor.hypophysis.ui.widget.loopview.LoopView;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.remote.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import cn.com.heaton.blelibrary.ble.Ble;
import pump.PumpDevice;

/**
 * The menu and logout, the avatar and account deletion, name, birthday and gender, and the
 * static screens, with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * The preferences that logout and account deletion must remove. linkPump fills any missing
     * ones first, so each removal can be seen.
     */
    private static final String[] CLEARED_KEYS = {"user_data", "user_token", "ble_name", "ble_mac", "ble_uuid",
            "share_input_history", "warning_setting", "share_time"};

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Only absent keys get the value "x", so values a test already saved, such as user_data from
     * login, are kept.
     */
    private static void linkPump() {
        for (String key : CLEARED_KEYS) {
            if (!SharedPrefUtil.containsKey(key)) {
                SharedPrefUtil.putValue(key, "x");
            }
        }
        Screens.linkPump();
    }

    @Test
    public void menuOpensItsRowsAndTheStaticScreensAndLogsOut() throws Exception {
        RegisterData user = TestAccounts.loggedIn();
        // 150 unread messages is more than the badge shows, so it reads 99.
        AppContext.msgCount = 150;
        MenuActivity menu = open(MenuActivity.class);
        assertEquals(user.getAccount(), ((TextView) menu.findViewById(R.id.tv_name)).getText().toString());
        TextView badge = menu.findViewById(R.id.tv_msgCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99", badge.getText().toString());
        // The input-history share switch starts on, and one click stores false under
        // share_input_history.
        SwitchButton share = menu.findViewById(R.id.sc_input_history);
        assertTrue(share.isChecked());
        share.performClick();
        assertFalse(SharedPrefUtil.getValue("share_input_history", true));

        // rows[i] must open screens[i], so keep both arrays in the same order.
        int[] rows = {R.id.ll_name, R.id.ll_device_manage, R.id.ll_screen, R.id.ll_notice, R.id.ll_need_add_friend,
                R.id.ll_agreement, R.id.ll_privacy_agreement};
        Class<?>[] screens = {UserSettingActivity.class, DeviceMangeActivity.class, ScreenActivity.class,
                NoticeActivity.class, NeedAddFriendsActivity.class, UserAgreementActivity.class, SecretAgreementActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu.findViewById(rows[i]));
            assertEquals(screens[i].getName(), nextName(menu));
        }
        // Once the rows have been opened, the badge is hidden and msgCount is back to 0.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, AppContext.msgCount);
        click(menu.findViewById(R.id.ll_aboutus));
        Intent about = next(menu);
        AboutUsActivity aboutUs = open(AboutUsActivity.class, about);
        assertEquals("关于", ((TextView) aboutUs.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The about screen's version line is expected to read V1.0.0.
        assertEquals("V1.0.0", ((TextView) aboutUs.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("主屏幕设置", ((TextView) open(ScreenActivity.class)
                .findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("通知", ((TextView) open(NoticeActivity.class)
                .findViewById(R.id.tv_toolbar_title)).getText().toString());

        // Logout: the keys it lists go, the pump is let go, the login screen opens.
        linkPump();
        click(menu.findViewById(R.id.tv_exit));
        // Every listed key must be gone, not only the login token.
        for (String key : CLEARED_KEYS) {
            assertFalse(key, SharedPrefUtil.containsKey(key));
        }
        assertTrue(Ble.getInstance().getConnectedDevices().isEmpty());
        // Logout finishes the about screen the menu opened as well as the menu itself.
        assertTrue(menu.isFinishing() && aboutUs.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextName(menu));
    }

    @Test
    public void newAvatarIsUploadedSavedAndShownFromImgHost() throws Exception {
        TestAccounts.loggedIn();
        // Camera and storage permissions are granted so the picker opens without asking. An 8×8
        // PNG is written to the pictures dir as the image to pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.MOUNT_UNMOUNT_FILESYSTEMS");
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserSettingActivity settings = open(UserSettingActivity.class);
        click(settings.findViewById(R.id.ll_change_password));
        assertEquals(ChangePasswordActivity.class.getName(), nextName(settings));
        click(settings.findViewById(R.id.ll_info));
        assertEquals(UserInfoActivity.class.getName(), nextName(settings));

        click(settings.findViewById(R.id.iv_header));
        // The avatar opens EasyPhotosActivity for a result. The test runs it, clicks item 0 and
        // passes its result code and intent back to the settings screen.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        EasyPhotosActivity album = open(EasyPhotosActivity.class, pick);
        ListView list = (ListView) shadowOf(album).getContentView();
        shadowOf(list).performItemClick(0);
        shadowOf(settings).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // The upload is over once the saved user's headImgUrl is non-empty. It holds a relative
        // path under upload/ ending in .png.
        waitFor(() -> !SharedPrefUtil.getObject("user_data", RegisterData.class).getHeadImgUrl().isEmpty());
        String path = SharedPrefUtil.getObject("user_data", RegisterData.class).getHeadImgUrl();
        assertTrue(path, path.startsWith("upload/") && path.endsWith(".png"));
        ImageView header = settings.findViewById(R.id.iv_header);
        // Glide's request for the header must name IMG_HOST joined with that path as its model.
        assertTrue(String.valueOf(new DrawableImageViewTarget(header).getRequest()).contains("[model=" + Constants.IMG_HOST + path));

        // The server keeps it: the menu opened afterwards shows it from IMG_HOST too.
        MenuActivity menu = open(MenuActivity.class);
        ImageView menuHeader = menu.findViewById(R.id.iv_header);
        assertTrue(String.valueOf(new DrawableImageViewTarget(menuHeader).getRequest()).contains("[model=" + Constants.IMG_HOST + path));
    }

    @Test
    public void deletingTheAccountUnbindsThePumpEndsTheChatUserAndClearsTheLogin() throws Exception {
        String mobile = TestAccounts.newMobile();
        TestAccounts.register(mobile, "abc12345");
        RegisterData user = TestAccounts.login(mobile, "abc12345");
        // A pump address of this test's own: the servers are shared, so the one stand-in pump may be bound elsewhere.
        String mac = mobile.substring(3).replaceAll("(..)(?!$)", "$1:");
        // Binding this address to the new user must succeed, so the deletion has a bound pump to
        // release.
        assertEquals(200, new BlueToothModel().getBlueToothData(mac, PumpDevice.NAME, Constants.DEVICE_TYPE,
                user.getUuid()).toBlocking().first().getCode());
        // The chat started after login, as the app does it (UserManager with this user's IM account).
        UserManager.init(RuntimeEnvironment.getApplication(), Config.IM_SERVER_HOST);
        RemoteUser im = new RemoteUser();
        im.setUsername("del" + mobile);
        UserManager.Instance().registerUser(im);
        waitFor(() -> UserManager.Instance().getUser() != null && im.getUsername().equals(UserManager.Instance().getUser().getUsername()));
        // registerUser completes later, hence the wait. The id is kept to tell a new IM user from
        // this one at the end.
        int imId = UserManager.Instance().getUser().getId();
        linkPump();
        // ble_mac is overwritten after linkPump with the bound address, so deletion unbinds that
        // pump.
        SharedPrefUtil.putValue("ble_mac", mac);

        UserSettingActivity settings = open(UserSettingActivity.class);
        click(settings.findViewById(R.id.tv_delete));
        // Deleting asks for confirmation first. The login screen starting marks the end of the
        // server calls.
        confirm();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextName(settings));
        assertTrue(settings.isFinishing());
        for (String key : CLEARED_KEYS) {
            assertFalse(key, SharedPrefUtil.containsKey(key));
        }
        assertTrue(Ble.getInstance().getConnectedDevices().isEmpty());
        // The deleted account can no longer log in with its password.
        assertNotEquals(200, new LoginModel().login(mobile, "abc12345").toBlocking().first().getCode());
        // The pump is free again: another account can bind it.
        RegisterData other = TestAccounts.loggedIn();
        assertEquals(200, new BlueToothModel().getBlueToothData(mac, PumpDevice.NAME, Constants.DEVICE_TYPE,
                other.getUuid()).toBlocking().first().getCode());
        // The chat user was deleted: registering the name again makes a new IM user.
        UserManager.Instance().registerUser(im);
        waitFor(() -> UserManager.Instance().getUser().getId() != imId);
    }

    @Test
    public void nameBirthdayAndGenderRoundTrip() throws Exception {
        RegisterData user = TestAccounts.loggedIn();
        // Stores 1990-05-07 as the birthday on the server before the screen opens, so the screen
        // must load it from there.
        assertEquals(200, new UserModel().infoUpdate(user.getAccount(), "", 0, "1990-05-07", 3, user.getUuid())
                .toBlocking().first().getCode());
        UserInfoActivity info = open(UserInfoActivity.class);
        TextView birthday = info.findViewById(R.id.edt_age);
        Spinner gender = info.findViewById(R.id.sp_male);
        waitFor(() -> "1990-05-07".equals(birthday.getText().toString()));
        assertEquals(1, gender.getSelectedItemPosition());

        birthday.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year wheel's index is the current year minus the birth year, so 1990 gives year -
        // 1990. Picking index year - 1985 sets 1985 and keeps month and day.
        assertEquals(year - 1990, ((LoopView) picker.findViewById(R.id.loopView)).getSelectedItem());
        pick(year - 1985);
        assertEquals("1985-05-07", birthday.getText().toString());
        // The server reports spinner position 0 as gender 1, so spinner index and stored value are
        // different numbers.
        gender.setSelection(0);
        // A name built from newMobile stays unique on the shared server.
        String name = "n" + TestAccounts.newMobile();
        ((TextView) info.findViewById(R.id.edt_name)).setText(name);
        click(info.findViewById(R.id.tv_save));
        // Saving finishes the screen once the server answers; the saved user_data then carries the
        // new name.
        waitFor(info::isFinishing);
        assertEquals(name, SharedPrefUtil.getObject("user_data", RegisterData.class).getAccount());
        assertEquals(1, new UserModel().getUserDetail().toBlocking().first().getData().getGender());

        // A new screen must load all three values back from the server.
        UserInfoActivity again = open(UserInfoActivity.class);
        TextView birthdayAgain = again.findViewById(R.id.edt_age);
        waitFor(() -> "1985-05-07".equals(birthdayAgain.getText().toString()));
        assertEquals(0, ((Spinner) again.findViewById(R.id.sp_male)).getSelectedItemPosition());
        assertEquals(name, ((TextView) again.findViewById(R.id.edt_name)).getText().toString());
    }
}
