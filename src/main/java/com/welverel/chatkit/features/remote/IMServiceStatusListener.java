/*
 * Callback pair for a service becoming connected or disconnected.
 */
package com.welverel.chatkit.features.remote;

public interface IMServiceStatusListener {

    void onServiceConnected();

    void onServiceDisconnected();
}
