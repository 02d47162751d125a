package com.welverel.chatkit.features.view;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.IMReceiveMessageListener;
import com.welverel.chatkit.features.remote.IMSendMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen data from ChatManager (whose listeners run on the main thread; it must be initialised
 * before, or nothing arrives): pushed messages and
 * the answers to sent messages (both the sent ones, with their remote id, and the failed ones,
 * without). Batches arriving while the screen is stopped are kept and handed over together, once,
 * when it starts again.
 */
public class MessagesViewModel extends ViewModel implements IMReceiveMessageListener, IMSendMessageListener {

    private final BatchLiveData received = new BatchLiveData();
    private final BatchLiveData sent = new BatchLiveData();

    public MessagesViewModel() {
        ChatManager chat = ChatManager.Instance();
        if (chat != null) {
            chat.addIMReceiveMessageListener(this);
            chat.addIMSendMessageListener(this);
        }
    }

    public LiveData<List<Message>> messagesLiveData() {
        return received;
    }

    public LiveData<List<Message>> sendMessagesLiveData() {
        return sent;
    }

    @Override
    public void onReceiveMessage(List<Message> messages) {
        received.add(messages);
    }

    @Override
    public void onSuccessSend(List<Message> messages) {
        sent.add(messages);
    }

    @Override
    public void onFailureSend(List<Message> messages) {
        sent.add(messages);
    }

    @Override
    protected void onCleared() {
        ChatManager chat = ChatManager.Instance();
        if (chat != null) {
            chat.removeIMReceiveMessageListener(this);
            chat.removeIMSendMessageListener(this);
        }
    }

    /**
     * Holds the batches not yet seen by its observer; each value is all of them, and an observer
     * gets a value only while some are pending, so nothing is lost or handed over twice.
     */
    private static class BatchLiveData extends MutableLiveData<List<Message>> {
        private final List<Message> pending = new ArrayList<>();

        void add(List<Message> batch) {
            if (batch == null || batch.isEmpty()) return;
            pending.addAll(batch);
            setValue(new ArrayList<>(pending));
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super List<Message>> observer) {
            super.observe(owner, list -> {
                if (pending.isEmpty()) return;
                pending.clear();
                observer.onChanged(list);
            });
        }
    }
}
