/*
 * Callback the chat binder calls whenever its push connection status changes.
 */
package com.welverel.chatkit.features.remote;

import com.welverel.chatkit.commons.models.ConnectionStatus;

public interface IMConnectionStatusChangeListener {
    void onConnectionStatusChange(ConnectionStatus connectionStatus);
}
