/*
 * Receives UserManager's fetched friend list, which is empty when the request fails.
 */
package com.welverel.chatkit.features.remote;

import com.welverel.chatkit.commons.models.User;

import java.util.List;

public interface IMReceiveUsersListener {
    void onReceiveUsers(List<User> users);
}
