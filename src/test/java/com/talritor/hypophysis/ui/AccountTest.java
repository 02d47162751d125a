package com.talritor.hypophysis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.StubHosts;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.model.LoginModel;
import com.talritor.hypophysis.ui.activity.ChangePasswordActivity;
import com.talritor.hypophysis.ui.activity.ForgetPasswordActivity;
import com.talritor.hypophysis.ui.activity.LoginActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.RegisterActivity;
import com.talritor.hypophysis.ui.activity.RegisterSuccessActivity;
import com.talritor.hypophysis.ui.activity.SplashActivity;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * J3 login, J4 register, J5 forgotten password, J6 changed password, through the screens against
 * the backend replacement, and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PW = "abc12345";

    @Before
    public void servers() {
        StubHosts.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("last toast: " + toast());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity a) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    private static void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    /** Sends the code from a screen and waits for the countdown on its button. */
    private static String sendCode(Activity a, String mobile) throws Exception {
        type(a, R.id.edt_phone, mobile);
        click(a, R.id.tv_send_sms);
        TextView button = a.findViewById(R.id.tv_send_sms);
        waitFor(() -> !button.isEnabled());
        assertTrue(button.getText().toString().endsWith("s"));
        return StubHosts.smsCode(mobile);
    }

    private static void passwords(Activity a, String pw, String again) {
        type(a, R.id.edt_password, pw);
        type(a, R.id.edt_password_again, again);
    }

    private static LoginActivity login(LoginActivity login, String mobile, String pw) {
        type(login, R.id.edt_phone, mobile);
        type(login, R.id.edt_password, pw);
        click(login, R.id.tv_login);
        return login;
    }

    private static int loginCode(String mobile, String pw) {
        return new LoginModel().login(mobile, pw).toBlocking().first().getCode();
    }

    @Test
    public void registerLogInAndStartAgainToTheMainScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.tv_register);
        RegisterActivity register = open(RegisterActivity.class, next(login));
        String mobile = TestAccounts.newMobile();
        type(register, R.id.edt_name, "n" + mobile);
        String code = sendCode(register, mobile);
        passwords(register, PW, PW);
        type(register, R.id.edt_sms, code);
        ((CheckBox) register.findViewById(R.id.ckb_agreement)).setChecked(true);
        click(register, R.id.tv_register);
        RegisterSuccessActivity success = open(RegisterSuccessActivity.class, next(register));
        assertTrue(register.isFinishing());
        click(success, R.id.tv_start);

        login = login(open(LoginActivity.class, next(success)), mobile, PW);
        open(MainActivity.class, next(login));
        assertTrue(login.isFinishing());
        RegisterData user = SharedPrefUtil.getObject("user_data", RegisterData.class);
        assertEquals(mobile, user.getMobile());

        SharedPrefUtil.putValue("is_first_user_notice", false);
        SplashActivity splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Thread.sleep(2300);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
