package com.welverel.chatkit.utils;

import android.app.Application;

import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.commons.models.ConnectionStatus;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.obs.ObsManager;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.UserManager;

import org.litepal.LitePal;

/**
 * Starts the chat for a registered IM user. Call on the main thread (the managers bind their
 * handlers to the caller's looper).
 */
public class AppUtils {

    private static boolean dbReady;
    private static ConnectionStatus connectionStatus = ConnectionStatus.Connecting;

    /**
     * Makes user the current IM user (its keys sign the IM requests), opens the message database,
     * the object store client (the user's keys) and the chat service, which opens the push stream.
     * Safe to call again: the database and the managers are set up once, the user each time.
     */
    public static void initChat(Application application, String imServerHost, String obsEndpoint,
                                RemoteUser user) {
        UserManager.init(application, imServerHost);
        UserManager.Instance().initUser(user);

        if (!dbReady) {
            LitePal.initialize(application);
            DBManager.Instance().init();
            dbReady = true;
        }

        ObsManager.init(obsEndpoint, Config.MINIO_ACCESS_KEY, Config.MINIO_SECRET_KEY);

        if (ChatManager.Instance() == null) {
            ChatManager.init(application, imServerHost);
            ChatManager.Instance().addIMConnectionStatusChangeListener(
                    status -> connectionStatus = status);
        }
    }

    /**
     * The push stream's latest state, for screens that open after it changed.
     */
    public static ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }
}
