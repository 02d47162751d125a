/*
 * Reports whether user registration succeeded, with the stored user or error details.
 */
package com.welverel.chatkit.features.remote;

import com.welverel.chatkit.commons.models.RemoteUser;

public interface IMRegisterUserListener {

    void onSuccessRegister(RemoteUser user);

    void onFailureRegister(int code, String msg);
}
