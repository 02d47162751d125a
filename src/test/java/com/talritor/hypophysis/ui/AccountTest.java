/*
 * Drives the account screens under Robolectric against the stub hosts started before each test.
 * Each test opens activities through the Screens helpers, types into their fields, clicks buttons
 * and follows the intents they start, then checks toasts, finishing state and the values
 * SharedPrefUtil holds. Accounts are set up directly through TestAccounts, and the backend's
 * verdict on a password is read through LoginModel, so a test can check both what a screen did and
 * what the server now accepts. The sendCode, passwords and login helpers rely on field ids that
 * several screens share, which lets one helper serve the register, forgotten-password and
 * change-password screens.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.click;
import static com.talritor.hypophysis.Screens.next;
import static com.talritor.hypophysis.Screens.nextName;
import static com.talritor.hypophysis.Screens.open;
import static com.talritor.hypophysis.Screens.toast;
import static com.talritor.hypophysis.Screens.type;
import static com.talritor.hypophysis.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.StubHosts;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.model.BlueToothModel;
import com.talritor.hypophysis.frame.model.LoginModel;
import com.talritor.hypophysis.ui.activity.ChangePasswordActivity;
import com.talritor.hypophysis.ui.activity.ForgetPasswordActivity;
import com.talritor.hypophysis.ui.activity.LoginActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.RegisterActivity;
import com.talritor.hypophysis.ui.activity.RegisterSuccessActivity;
import com.talritor.hypophysis.ui.activity.SplashActivity;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login, registration, a forgotten password and a changed password, through the screens against
 * the backend replacement, and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Eight characters mixing letters and digits; registration and login succeed with it, unlike
     * the all-letter and all-digit passwords that screensCheckPasswordsBeforeSending expects to be
     * refused.
     */
    private static final String PW = "abc12345";

    @Before
    public void servers() {
        // Runs before each test so the screens' network calls and the direct model calls have a
        // server to answer them.
        StubHosts.start();
    }

    @After
    public void closeScreens() {
        // Closes the activities a test opened so they do not carry into the next test.
        Screens.closeAll();
    }

    /** Sends the code from a screen and waits for the countdown on its button. */
    private static String sendCode(Activity a, String mobile) throws Exception {
        type(a, R.id.edt_phone, mobile);
        click(a, R.id.tv_send_sms);
        TextView button = a.findViewById(R.id.tv_send_sms);
        // The screen disables the send button once the request is under way, and its label then
        // becomes a countdown, which the next line checks by the trailing s.
        waitFor(() -> !button.isEnabled());
        assertTrue(button.getText().toString().endsWith("s"));
        // The code is read from the stub host's record for this mobile, not from the screen, so
        // callers can type it back into the code field as a user would.
        return StubHosts.smsCode(mobile);
    }

    /**
     * Fills the new-password and repeat fields, whose ids are the same on the register,
     * forgotten-password and change-password screens.
     */
    private static void passwords(Activity a, String pw, String again) {
        type(a, R.id.edt_password, pw);
        type(a, R.id.edt_password_again, again);
    }

    /**
     * Presses login without waiting for the answer; callers read the started activity or the toast
     * afterwards, and the returned activity lets the form be filled again.
     */
    private static LoginActivity login(LoginActivity login, String mobile, String pw) {
        type(login, R.id.edt_phone, mobile);
        type(login, R.id.edt_password, pw);
        click(login, R.id.tv_login);
        return login;
    }

    private static int loginCode(String mobile, String pw) {
        // Asks the backend directly and blocks on the first emission; the tests read 200 as an
        // accepted password and 400 as a refused one.
        return new LoginModel().login(mobile, pw).toBlocking().first().getCode();
    }

    @Test
    public void registerLogInAndStartAgainToTheMainScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        // The register screen is opened with the intent the login screen produced for the click,
        // so it starts as the app would start it.
        RegisterActivity register = open(RegisterActivity.class, next(login));
        String mobile = TestAccounts.newMobile();
        type(register, R.id.edt_name, "n" + mobile);
        String code = sendCode(register, mobile);
        passwords(register, PW, PW);
        type(register, R.id.edt_sms, code);
        ((CheckBox) register.findViewById(R.id.ckb_agreement)).setChecked(true);
        click(register, R.id.tv_register);
        RegisterSuccessActivity success = open(RegisterSuccessActivity.class, next(register));
        // A successful registration finishes the register screen as it moves on to the success
        // screen.
        assertTrue(register.isFinishing());
        click(success, R.id.tv_start);

        // The success screen's start button leads back to login, where the new mobile logs in with
        // the same password.
        login = login(open(LoginActivity.class, next(success)), mobile, PW);
        open(MainActivity.class, next(login));
        assertTrue(login.isFinishing());
        // After login the stored user_data object must carry the mobile that was registered.
        RegisterData user = SharedPrefUtil.getObject("user_data", RegisterData.class);
        assertEquals(mobile, user.getMobile());

        // With the first-use notice flag off and a user stored, the splash screen is expected to
        // hand over straight to MainActivity.
        SharedPrefUtil.putValue("is_first_user_notice", false);
        SplashActivity splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // A real sleep lets the splash screen's delay pass before its started activity is read;
        // reading earlier would find none.
        Thread.sleep(2300);
        assertEquals(MainActivity.class.getName(), nextName(splash));
    }

    @Test
    public void loginStoresTheUserAndTheBoundPump() throws Exception {
        String mobile = TestAccounts.newMobile();
        RegisterData user = TestAccounts.register(mobile, PW);
        TestAccounts.login(mobile, PW);
        // Builds a mac from the mobile so each account binds a different pump; for 13912345678,
        // substring(3) gives 12345678, the regex puts a colon after each pair but the last,
        // 12:34:56:78, and the result is AA:BB:12:34:56:78.
        String mac = "AA:BB:" + mobile.substring(3).replaceAll("(..)(?!$)", "$1:");
        // Binds the pump on the backend before the screen logs in, so the login has a bound pump
        // to fetch; 200 confirms the bind.
        assertEquals(200, new BlueToothModel().getBlueToothData(mac, "pump1", 1, user.getUuid()).toBlocking().first().getCode());
        // Removes the login keys TestAccounts.login stored, so the values checked below can only
        // come from the screen's own login.
        SharedPrefUtil.removeKey(new String[]{"user_data", "user_token", "user_id"});

        LoginActivity login = login(open(LoginActivity.class), mobile, PW);
        assertEquals(MainActivity.class.getName(), nextName(login));
        assertEquals(user.getUuid(), SharedPrefUtil.getValue("user_id", ""));
        assertEquals(user.getUuid(), SharedPrefUtil.getObject("user_data", RegisterData.class).getUuid());
        assertTrue(SharedPrefUtil.getValue("user_token", "").length() > 0);
        // The bound pump comes back into ble_mac and ble_name exactly; ble_uuid is only checked to
        // be non-empty.
        assertEquals(mac, SharedPrefUtil.getValue("ble_mac", ""));
        assertEquals("pump1", SharedPrefUtil.getValue("ble_name", ""));
        assertTrue(SharedPrefUtil.getValue("ble_uuid", "").length() > 0);
    }

    @Test
    public void forgottenPasswordIsResetWithANewCode() throws Exception {
        String mobile = TestAccounts.newMobile();
        // The account is registered directly; only the reset goes through the screen.
        TestAccounts.register(mobile, PW);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, next(login));
        String code = sendCode(forget, mobile);
        passwords(forget, "new12345", "new12345");
        type(forget, R.id.edt_sms, code);
        click(forget, R.id.tv_change);
        // The screen finishes once the reset succeeds, and waiting for that keeps the backend
        // checks below from running before the request is done.
        waitFor(forget::isFinishing);
        assertEquals(200, loginCode(mobile, "new12345"));
        // The old password now gets 400, so the reset replaced it.
        assertEquals(400, loginCode(mobile, PW));
    }

    @Test
    public void changedPasswordLogsInAndTheOldIsRefused() throws Exception {
        String mobile = TestAccounts.newMobile();
        TestAccounts.register(mobile, PW);
        // Logging in first gives the change screen a stored session to send with the request.
        TestAccounts.login(mobile, PW);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.edt_old, PW);
        passwords(change, "chg12345", "chg12345");
        click(change, R.id.tv_change);
        waitFor(change::isFinishing);
        assertEquals(200, loginCode(mobile, "chg12345"));
        assertEquals(400, loginCode(mobile, PW));
    }

    @Test
    public void refusedLoginWrongCodeAndWrongOldPasswordStayOnTheirScreens() throws Exception {
        String mobile = TestAccounts.newMobile();
        TestAccounts.register(mobile, PW);
        LoginActivity login = login(open(LoginActivity.class), mobile, "wrong123");
        // A wrong password for an existing mobile is refused by the server, so its toast arrives
        // later and has to be awaited.
        waitFor(() -> "账号或密码错误".equals(toast()));
        login(login, "12900000000", PW);
        // This mobile is refused by the screen itself: the toast is there at once without a wait,
        // and no screen is started.
        assertEquals("请输入正确的手机号", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither refused attempt stored a token.
        assertEquals("", SharedPrefUtil.getValue("user_token", ""));

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        String code = sendCode(forget, mobile);
        passwords(forget, "new12345", "new12345");
        // Types a six-digit code that cannot match the sent one: 000000, or 000001 if the sent
        // code was 000000.
        type(forget, R.id.edt_sms, code.equals("000000") ? "000001" : "000000");
        click(forget, R.id.tv_change);
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(!forget.isFinishing());

        // Logs in so the change request carries a session and its wrong old password is refused by
        // the server, not by the screen.
        TestAccounts.login(mobile, PW);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.edt_old, "wrong123");
        passwords(change, "chg12345", "chg12345");
        click(change, R.id.tv_change);
        waitFor(() -> "旧密码错误".equals(toast()));
        assertTrue(!change.isFinishing());
        // The original password still logs in, so neither refused change touched it.
        assertEquals(200, loginCode(mobile, PW));
    }

    @Test
    public void screensCheckPasswordsBeforeSending() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.edt_name, "someone");
        // The register screen checks in a fixed order: abcdef fails the password pattern before
        // the empty phone and code are reported, then a mismatched repeat, then, with phone and
        // code filled, the unticked agreement.
        passwords(register, "abcdef", "abcdef");
        click(register, R.id.tv_register);
        assertEquals("不符合密码规范", toast());
        passwords(register, PW, PW + "9");
        click(register, R.id.tv_register);
        assertEquals("两次输入的密码不一致！", toast());
        passwords(register, PW, PW);
        type(register, R.id.edt_phone, "13900000000");
        type(register, R.id.edt_sms, "123456");
        click(register, R.id.tv_register);
        assertEquals("请查看并同意注册使用协议与隐私权政策", toast());

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        // abc1234 differs from PW, and the mismatch is reported even though the phone and code are
        // empty.
        passwords(forget, PW, "abc1234");
        click(forget, R.id.tv_change);
        assertEquals("两次输入的密码不一致！", toast());

        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        passwords(change, PW, PW);
        click(change, R.id.tv_change);
        // An empty old password is reported before the new passwords are looked at.
        assertEquals("请输入旧密码", toast());
        type(change, R.id.edt_old, PW);
        // 12345678 fails the pattern just as abcdef did on the register screen.
        passwords(change, "12345678", "12345678");
        click(change, R.id.tv_change);
        assertEquals("不符合密码规范", toast());
        passwords(change, PW, "abc1234");
        click(change, R.id.tv_change);
        // This screen's mismatch text has no trailing mark, unlike the one on the other two
        // screens, so the expected strings differ.
        assertEquals("两次输入的密码不一致", toast());
        assertTrue(!change.isFinishing());

        EditText pw = change.findViewById(R.id.edt_password);
        // The eye toggle marks itself selected and switches the new-password field to visible
        // text; a second click clears the selection.
        click(change, R.id.iv_show_password);
        assertTrue(change.findViewById(R.id.iv_show_password).isSelected());
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        click(change, R.id.iv_show_password);
        assertTrue(!change.findViewById(R.id.iv_show_password).isSelected());
    }

    @Test
    public void refusedTokenLandsOnLoginWithTheLoginCleared() throws Exception {
        TestAccounts.loggedIn();
        // Overwrites the token with one the stub host is expected to refuse, so the change request
        // comes back unauthorised.
        SharedPrefUtil.putValue("user_token", "expired");
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.edt_old, PW);
        passwords(change, "chg12345", "chg12345");
        click(change, R.id.tv_change);
        // On the refusal the screen starts login and finishes, and the stored token, user id and
        // user object are all cleared.
        assertEquals(LoginActivity.class.getName(), nextName(change));
        assertTrue(change.isFinishing());
        assertEquals("", SharedPrefUtil.getValue("user_token", ""));
        assertEquals("", SharedPrefUtil.getValue("user_id", ""));
        assertNull(SharedPrefUtil.getObject("user_data", RegisterData.class));
    }
}
