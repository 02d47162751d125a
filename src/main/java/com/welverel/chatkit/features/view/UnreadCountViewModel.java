/*
 * Keeps a LiveData count of unread messages: the constructor subscribes to pushed messages, each
 * push or call to refreshUnreadCount asks the database for the total, and onCleared unsubscribes
 * the same listener.
 */
package com.welverel.chatkit.features.view;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.IMReceiveMessageListener;
import com.welverel.chatkit.features.remote.UserManager;

import java.util.List;

/**
 * Number of unread messages addressed to the current IM user, refreshed on demand and whenever
 * pushed messages arrive. Stays 0 while the chat has not been started.
 */
public class UnreadCountViewModel extends ViewModel implements IMReceiveMessageListener {

    /**
     * Starts at 0, so observers get a value before any query, and the count stays 0 while
     * refreshUnreadCount bails out.
     */
    private final MutableLiveData<Integer> unread = new MutableLiveData<>(0);

    public UnreadCountViewModel() {
        if (ChatManager.Instance() != null) {
            ChatManager.Instance().addIMReceiveMessageListener(this);
        }
    }

    public LiveData<Integer> unreadLiveData() {
        return unread;
    }

    public void refreshUnreadCount() {
        // Without a user manager, a current user or a database work handler the query is skipped
        // and the last count is kept.
        if (UserManager.Instance() == null || UserManager.Instance().getUser() == null
                || DBManager.Instance().getWorkHandler() == null) {
            return;
        }
        DBManager.getAllUnreadCount(unread::setValue);
    }

    @Override
    public void onReceiveMessage(List<Message> messages) {
        refreshUnreadCount();
    }

    @Override
    protected void onCleared() {
        if (ChatManager.Instance() != null) {
            ChatManager.Instance().removeIMReceiveMessageListener(this);
        }
    }
}
