package com.talritor.hypophysis;

import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.model.LoginModel;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.remote.IMRegisterUserListener;
import com.welverel.chatkit.features.remote.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accounts on the backend replacement for tests, made through the app's own LoginModel.
 */
public final class TestAccounts {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private TestAccounts() {
    }

    /** A mobile number no other test run has used. */
    public static String newMobile() {
        long n = (System.currentTimeMillis() * 10 + COUNTER.incrementAndGet()) % 100_000_000L;
        return String.format("139%08d", n);
    }

    /** Registers a new user with the code the SMS stand-in printed. */
    public static RegisterData register(String mobile, String password) throws IOException {
        StubHosts.start();
        LoginModel model = new LoginModel();
        check(model.sendSms(mobile).toBlocking().first());
        String code = StubHosts.smsCode(mobile);
        return check(model.register("u" + mobile, mobile, "", password, code).toBlocking().first());
    }

    /** Logs in and stores what LoginActivity stores. */
    public static RegisterData login(String mobile, String password) {
        RegisterData data = check(new LoginModel().login(mobile, password).toBlocking().first());
        SharedPrefUtil.putObject("user_data", data);
        SharedPrefUtil.putValue("user_token", data.getToken());
        SharedPrefUtil.putValue("user_id", data.getUuid());
        return data;
    }

    /** A new user, logged in. */
    public static RegisterData loggedIn() throws IOException {
        String mobile = newMobile();
        register(mobile, "abc12345");
        return login(mobile, "abc12345");
    }

    /**
     * Registers (or reuses) the user's chat account, named as the app names it, through the chat
     * module's UserManager; it becomes UserManager's current user.
     */
    public static RemoteUser imUser(RegisterData user) {
        UserManager.init(RuntimeEnvironment.getApplication(), Config.IM_SERVER_HOST);
        RemoteUser[] out = new RemoteUser[1];
        IMRegisterUserListener listener = new IMRegisterUserListener() {
            public void onSuccessRegister(RemoteUser u) {
                out[0] = u;
            }

            public void onFailureRegister(int code, String msg) {
                throw new IllegalStateException(code + " " + msg);
            }
        };
        UserManager.Instance().addIMRegisterUserListener(listener);
        RemoteUser u = new RemoteUser();
        u.setUsername(user.getUuid() + "@" + Constants.USER_TYPE);
        u.setRealname(user.getAccount());
        u.setMobile(user.getMobile());
        UserManager.Instance().registerUser(u);
        Screens.waitFor(() -> out[0] != null);
        UserManager.Instance().removeIMRegisterUserListener(listener);
        return out[0];
    }

    private static <T> T check(ResponseData<T> response) {
        if (response.getCode() != 200) {
            throw new IllegalStateException(response.getCode() + " " + response.getMessage());
        }
        return response.getData();
    }
}
