package com.talritor.hypophysis;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.talritor.hypophysis.ble.BleUtils;
import com.talritor.hypophysis.entity.RegisterData;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.IMRegisterUserListener;
import com.welverel.chatkit.features.remote.UserManager;
import com.welverel.chatkit.utils.AppUtils;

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

    /**
     * Starts the chat for the logged-in user: registers its IM user "{uuid}@{userType}" (the
     * server answers the one it already has), then opens the chat as that user.
     */
    public static void startChat(RegisterData data) {
        RemoteUser user = new RemoteUser();
        user.setUsername(data.getUuid() + "@" + Constants.USER_TYPE);
        user.setRealname(data.getAccount());
        user.setAvatar(TextUtils.isEmpty(data.getHeadImgUrl()) ? null : Constants.IMG_HOST + data.getHeadImgUrl());
        UserManager.init(instance, Config.IM_SERVER_HOST);
        UserManager.Instance().removeIMRegisterUserListener(CHAT_START);
        UserManager.Instance().addIMRegisterUserListener(CHAT_START);
        UserManager.Instance().registerUser(user);
    }

    private static final IMRegisterUserListener CHAT_START = new IMRegisterUserListener() {
        @Override
        public void onSuccessRegister(RemoteUser user) {
            imUser = user;
            AppUtils.initChat(instance, Config.IM_SERVER_HOST, Config.MINIO_ENDPOINT, user);
            isIMOn = true;
        }

        @Override
        public void onFailureRegister(int code, String message) {
        }
    };

    /**
     * Ends the chat at logout, so the next login starts the next user's.
     */
    public static void stopChat() {
        isIMOn = false;
        imUser = null;
        if (ChatManager.Instance() != null) {
            ChatManager.Instance().shutdown();
        }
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
