package com.welverel.chatkit.features.view;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welverel.chatkit.commons.models.ConnectionStatus;
import com.welverel.chatkit.commons.models.Dialog;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.IMConnectionStatusChangeListener;
import com.welverel.chatkit.features.remote.IMReceiveMessageListener;
import com.welverel.chatkit.features.remote.IMReceiveUsersListener;
import com.welverel.chatkit.features.remote.UserManager;
import com.welverel.chatkit.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dialog list: one dialog per IM friend with its last stored message and unread count, newest
 * conversation first. Pushed messages refresh the list; the push stream's state is published too.
 * Needs AppUtils.initChat to have run.
 */
public class DialogsViewModel extends ViewModel implements IMReceiveUsersListener,
        IMReceiveMessageListener, IMConnectionStatusChangeListener {

    private final MutableLiveData<List<Dialog>> dialogs = new MutableLiveData<>();
    private final MutableLiveData<Dialog> dialog = new MutableLiveData<>();
    private final MutableLiveData<ConnectionStatus> connectionStatus =
            new MutableLiveData<>(AppUtils.getConnectionStatus());
    /**
     * The friends of the last answer, reused when messages arrive.
     */
    private List<User> friends = new ArrayList<>();

    public DialogsViewModel() {
        UserManager.Instance().addIMReceiveUsersListener(this);
        ChatManager.Instance().addIMReceiveMessageListener(this);
        ChatManager.Instance().addIMConnectionStatusChangeListener(this);
    }

    public LiveData<List<Dialog>> dialogsLiveData() {
        return dialogs;
    }

    /**
     * The dialog the user opened last (null after returning to the list).
     */
    public MutableLiveData<Dialog> dialogLiveData() {
        return dialog;
    }

    public LiveData<ConnectionStatus> connectionStatusLiveData() {
        return connectionStatus;
    }

    /**
     * Asks the IM server for the friends; the dialogs follow in onReceiveUsers.
     */
    public void loadDialogs() {
        UserManager.Instance().getUserList();
    }

    @Override
    public void onReceiveUsers(List<User> users) {
        friends = new ArrayList<>(users);
        buildDialogs();
    }

    @Override
    public void onReceiveMessage(List<Message> messages) {
        buildDialogs();
    }

    @Override
    public void onConnectionStatusChange(ConnectionStatus status) {
        connectionStatus.setValue(status);
    }

    /**
     * Reads the last messages and counts on the database thread and posts the sorted list.
     */
    private void buildDialogs() {
        final List<User> users = friends;
        DBManager.Instance().getWorkHandler().post(() -> {
            List<Dialog> list = new ArrayList<>();
            for (User user : users) {
                ArrayList<User> members = new ArrayList<>();
                members.add(user);
                list.add(new Dialog(user.getId(), user.getName(), user.getAvatar(), members,
                        DBManager.findLastMsg(user), DBManager.getUnreadCount(user.getId())));
            }
            Collections.sort(list, (a, b) -> Long.compare(time(b), time(a)));
            dialogs.postValue(list);
        });
    }

    private static long time(Dialog dialog) {
        Message last = dialog.getLastMessage();
        return last == null || last.getCreatedAt() == null ? 0 : last.getCreatedAt().getTime();
    }

    @Override
    protected void onCleared() {
        UserManager.Instance().removeIMReceiveUsersListener(this);
        ChatManager.Instance().removeIMReceiveMessageListener(this);
        ChatManager.Instance().removeIMConnectionStatusChangeListener(this);
    }
}
