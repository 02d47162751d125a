package com.talritor.hypophysis;

import android.app.Application;
import android.content.Context;

import com.talritor.hypophysis.ble.BleUtils;
import com.welverel.chatkit.commons.models.RemoteUser;

import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;

/**
 * The application: keeps the app context and the state the screens share (pump link, mute, chat).
 */
public class AppContext extends Application {

    private static AppContext instance;

    /** True while the pump is linked and ready. */
    public static boolean bleIsLink = false;
    /** True while the pump is muted: no alarm sound plays. */
    public static boolean stillMode = false;
    /** True once the chat has started for the logged-in user. */
    public static boolean isIMOn = false;
    /** Pending friend and doctor requests. */
    public static int msgCount = 0;
    /** The logged-in user on the chat server. */
    public static RemoteUser imUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BleUtils.init(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Reports the pump's link state to the given screen.
     */
    public void setCallBack(BleStatusCallback callBack) {
        BleUtils.setStatusCallback(callBack);
    }
}
