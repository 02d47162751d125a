/*
 * Shows the user's conversation list and keeps it current. When the view is created it builds the
 * list adapter, starts the IM user manager, subscribes to registration results and registers the
 * user passed in the "user" argument. The view model and its observers exist only after
 * registration succeeds, which is why onResume checks for null. Tapping a row opens the chat with
 * the dialog's first user and zeroes its unread count. Long-pressing a row offers to clear that
 * conversation's stored messages.
 */
package com.welverel.chatkit.features.def;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.ImageLoader;
import com.welverel.chatkit.commons.models.ConnectionStatus;
import com.welverel.chatkit.commons.models.Dialog;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.dialogs.DialogsList;
import com.welverel.chatkit.dialogs.DialogsListAdapter;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.remote.IMRegisterUserListener;
import com.welverel.chatkit.features.remote.UserManager;
import com.welverel.chatkit.features.view.DialogsViewModel;
import com.welverel.chatkit.utils.AppUtils;

public class DefaultDialogsFragment extends Fragment
    implements DialogsListAdapter.OnDialogClickListener<Dialog>,
    DialogsListAdapter.OnDialogLongClickListener<Dialog>,
    DialogsListAdapter.OnDialogViewLongClickListener<Dialog>, IMRegisterUserListener {

    /**
     * Null until onRegisterUserSuccess creates it, which onResume guards against.
     */
    private DialogsViewModel dialogsViewModel;
    private DialogsList dialogsList;
    private ImageLoader imageLoader;
    private TextView statusTextView;
    private DialogsListAdapter<Dialog> dialogsAdapter;

    public DefaultDialogsFragment() {
        super(R.layout.fragment_default_dialogs);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must be assigned before initAdapter, which passes it to the adapter. Null or empty URLs
        // leave the image view untouched.
        imageLoader = (imageView, url, payload) -> {
            if(url != null && !url.isEmpty())
                Glide.with(DefaultDialogsFragment.this).load(url).into(imageView);
        };

        dialogsList = view.findViewById(R.id.dialogsList);
        statusTextView = view.findViewById(R.id.statusTextView);
        initAdapter();
        // init must run before Instance(). The listener is added before registerUser so that the
        // registration result reaches onSuccessRegister or onFailureRegister.
        UserManager.init(getActivity().getApplication(), Config.IM_SERVER_HOST);
        UserManager.Instance().addIMRegisterUserListener(this);
        registerUser(requireArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener added in onViewCreated goes with the view, so a closed list hears no later
        // registration.
        UserManager.Instance().removeIMRegisterUserListener(this);
    }

    private void onRegisterUserSuccess(RemoteUser user) {
        try {
            AppUtils.initChat(getActivity().getApplication(), Config.IM_SERVER_HOST,
                    Config.MINIO_ENDPOINT, user);

            dialogsViewModel = new ViewModelProvider(this).get(DialogsViewModel.class);
            dialogsViewModel.loadDialogs();
            dialogsViewModel.dialogsLiveData().observe(getActivity(), dialogs -> dialogsAdapter.setItems(dialogs));
            dialogsViewModel.connectionStatusLiveData()
                .observe(getActivity(), connectionStatus -> {
                    // The status text is hidden only while connected. Any other status stays
                    // visible, with its value as the text.
                    statusTextView.setText(connectionStatus.getValue());
                    if(connectionStatus == ConnectionStatus.Connected)
                        statusTextView.setVisibility(View.GONE);
                    else
                        statusTextView.setVisibility(View.VISIBLE);
                });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(dialogsViewModel != null) {
            // Runs only after registration. Null is posted to the dialog LiveData before the list
            // is reloaded each time the fragment returns to the foreground.
            dialogsViewModel.dialogLiveData().postValue(null);
            dialogsViewModel.loadDialogs();
        }
    }

    private void initAdapter() {
        dialogsAdapter = new DialogsListAdapter<>(imageLoader);
        dialogsAdapter.setOnDialogClickListener(this);
        dialogsAdapter.setOnDialogLongClickListener(this);
        dialogsAdapter.setOnDialogViewLongClickListener(this);
        dialogsList.setAdapter(dialogsAdapter);
    }

    @Override
    public void onDialogLongClick(Dialog dialog) {
    }

    private void onNewMessage(String dialogId, Message message) {
        dialogsAdapter.updateDialogWithMessage(dialogId, message);
    }

    private void onNewDialog(Dialog dialog) {
        dialogsAdapter.addItem(dialog);
    }

    private void registerUser(Bundle extras) {
        RemoteUser user = extras.getParcelable("user");
        // At least one of email, mobile or username must be non-empty. Otherwise a toast asks for
        // one and nothing is registered.
        if(user == null || (TextUtils.isEmpty(user.getEmail()) &&
                TextUtils.isEmpty(user.getMobile()) && TextUtils.isEmpty(user.getUsername()))) {
            Toast.makeText(getActivity(), "请传入用户的唯一名称、邮箱或者电话进行IM用户注册", Toast.LENGTH_SHORT).show();
            return;
        }
        // With both access key and secret key empty, UserManager registers the user and answers
        // through the listener. If either key is set, for example only an access key, the success
        // path runs at once.
        if(TextUtils.isEmpty(user.getAccessKey()) && TextUtils.isEmpty(user.getSecretKey()))
            UserManager.Instance().registerUser(user);
        else
            onSuccessRegister(user);
    }

    @Override
    public void onSuccessRegister(RemoteUser user) {
        onRegisterUserSuccess(user);
    }

    @Override
    public void onFailureRegister(int code, String msg) {
        Toast.makeText(getActivity(), "IM用户注册失败：" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDialogClick(Dialog dialog) {

        Intent intent = new Intent(getActivity(), DefaultMessagesActivity.class);
        // Assumes the dialog has at least one user. The first one is passed to the chat screen as
        // the "friend" extra.
        intent.putExtra("friend", dialog.getUsers().get(0));

        startActivity(intent);

        // The unread count is reset locally after the chat starts. Then the changed dialog is
        // posted and its row is redrawn via upsertItem.
        dialog.setUnreadCount(0);
        dialogsViewModel.dialogLiveData().postValue(dialog);
        dialogsAdapter.upsertItem(dialog);
    }

    @Override
    public void onDialogViewLongClick(View view, Dialog model) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.RIGHT);
        popupMenu.getMenuInflater().inflate(R.menu.dialog_long_click_menu, popupMenu.getMenu());
        // Any item in the popup clears the history, because the clicked item is not checked.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // 清空聊天记录
            DBManager.deleteAllMessage(model.getUsers().get(0).getId(), success -> {
                model.setLastMessage(null);
                model.setUnreadCount(0);
                dialogsAdapter.upsertItem(model);
            });
            return true;
        });

        popupMenu.show();
    }
}
