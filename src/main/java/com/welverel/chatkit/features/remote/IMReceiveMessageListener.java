/*
 * Receives each incoming batch after the binder stores it in the database.
 */
package com.welverel.chatkit.features.remote;

import com.welverel.chatkit.commons.models.Message;

import java.util.List;

public interface IMReceiveMessageListener {
    void onReceiveMessage(List<Message> messages);
}
