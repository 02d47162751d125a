package com.talritor.hypophysis;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The application under Robolectric, which picks "Test" + the manifest's application class. It
 * binds services as Android does (Robolectric's bindService hands a null binder to the
 * connection): a bind creates the service and passes its binder on the main looper, an unbind
 * destroys it. Each test gets a fresh chat, as a new process would: the chat database follows the
 * new application and the chat a test started ends after it.
 */
public class TestAppContext extends AppContext implements TestLifecycleApplication {

    private final Map<ServiceConnection, ServiceController<? extends Service>> bound = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        try {
            ServiceController<? extends Service> controller = Robolectric.buildService(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
            IBinder binder = controller.get().onBind(intent);
            bound.put(connection, controller);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bound.get(connection) == controller) {
                    connection.onServiceConnected(intent.getComponent(), binder);
                }
            });
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        ServiceController<? extends Service> controller = bound.remove(connection);
        if (controller != null) {
            controller.unbind().destroy();
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppContext.stopChat();
    }
}
