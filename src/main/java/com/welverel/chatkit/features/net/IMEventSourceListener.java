/*
 * Receives a push stream's opening, event data, closing and classified failures.
 */
package com.welverel.chatkit.features.net;

public interface IMEventSourceListener {
    void onOpen();

    void onEvent(String data);

    void onClosed();

    void onFailure(FailureType failureType);
}
