/*
 * Builds one-entry header maps whose Authorization value is the Base64 of "key:secret", encoded
 * with NO_WRAP so it has no line breaks.
 */
package com.welverel.chatkit.features.remote;

import android.util.Base64;
import android.util.Log;

import com.welverel.chatkit.commons.models.RemoteUser;

import java.util.HashMap;
import java.util.Map;

public class RemoteUtils {
    /**
     * Used with the app credentials for registration and user lookup; for example, appCode "a" and
     * appToken "b" give the Base64 of "a:b".
     */
    public static Map<String, String> getRegisterHeaders(String appCode, String appToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Base64.encodeToString(
                String.format("%s:%s", appCode, appToken).getBytes(), Base64.NO_WRAP));
        return headers;
    }

    /**
     * Builds per-user headers from the access and secret keys; UserManager.initUser calls it once
     * and reuses the result.
     */
    public static Map<String, String> getAuthorizationHeaders(RemoteUser user) {
        Map<String, String> headers = new HashMap<>();
        Log.e("TAG", "getAuthorizationHeaders: "+user.getAccessKey() );
        headers.put("Authorization",
                    Base64.encodeToString(String.format("%s:%s", user.getAccessKey(),
                                                        user.getSecretKey()).getBytes(),
                                          Base64.NO_WRAP));
        return headers;
    }
}
