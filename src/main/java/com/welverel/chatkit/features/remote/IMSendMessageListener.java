/*
 * Reports message batches the sender thread posted successfully, or the ones that failed to send.
 */
package com.welverel.chatkit.features.remote;

import com.welverel.chatkit.commons.models.Message;

import java.util.List;

public interface IMSendMessageListener {
    void onSuccessSend(List<Message> messages);

    void onFailureSend(List<Message> messages);
}
