/*
 * Runs a one-to-one chat screen. It reads the friend from the launching intent, builds the message
 * list adapter with a custom file content type, loads stored messages page by page from DBManager,
 * and observes MessagesViewModel for incoming messages and send results. Text, image and file
 * messages are each inserted into DBManager with sending status before they appear in the list.
 * Images and files are first uploaded through ObsManager and handed to ChatManager only once their
 * bucket/key URL is set. Tapping a file message opens the local copy if there is one, and
 * otherwise downloads it into a folder under external storage and updates the row.
 */
package com.welverel.chatkit.features.def;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;
import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.commons.models.ReportMessage;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.features.BaseMessagesActivity;
import com.welverel.chatkit.features.BaseUserProfileActivity;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.MediaEntry;
import com.welverel.chatkit.features.PreviewActivity;
import com.welverel.chatkit.features.data.MessagesFixtures;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.def.holders.IncomingFileMessageViewHolder;
import com.welverel.chatkit.features.def.holders.OutcomingFileMessageViewHolder;
import com.welverel.chatkit.features.net.OKHttpHelper;
import com.welverel.chatkit.features.net.SimpleCallback;
import com.welverel.chatkit.features.obs.ObsManager;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.UserManager;
import com.welverel.chatkit.features.view.MessagesViewModel;
import com.welverel.chatkit.messages.MessageHolders;
import com.welverel.chatkit.messages.MessageInput;
import com.welverel.chatkit.messages.MessagesList;
import com.welverel.chatkit.messages.MessagesListAdapter;
import com.welverel.chatkit.utils.DateFormatter;
import com.welverel.chatkit.utils.DownloadManager;
import com.welverel.chatkit.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the input, attachment, typing and permission listener for its own views, and as the
 * content checker that tells MessageHolders which messages use the file layouts. messagesAdapter,
 * senderId and imageLoader are not declared here and come from BaseMessagesActivity.
 */
public class DefaultMessagesActivity extends BaseMessagesActivity
        implements
        MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageInput.TypingListener,
        EasyPermissions.PermissionCallbacks,
        MessageHolders.ContentChecker<Message> {

    /**
     * Builds a plain intent with no extras, while onCreate reads the conversation partner from the
     * "friend" extra.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, DefaultMessagesActivity.class));
    }

    private static final String TAG = "DefaultMessagesActivity";

    /**
     * Upper bound on the page number onLoadMore accepts: a page at or above it loads nothing.
     */
    private static final int TOTAL_MESSAGES_COUNT = 10000;

    /**
     * Content type id registered with MessageHolders for file messages and matched in
     * hasContentFor.
     */
    private static final byte CONTENT_TYPE_FILE = 3;

    private final int RC_CAMERA = 2; //相机

    private MessageInput messageInput;
    private MessagesList messagesList;
    private User friend;
    private User currentUser;
    private MessagesViewModel messagesViewModel;

    private Menu optionsMenu;// 右上角菜单
    /**
     * A null remoteId is also added, but only non-null ids are ever checked, so messages without a
     * remote id are never filtered out.
     */
    private Set<String> remoteIdSet = new HashSet<>();//缓存消息id，用于按页查询时判断是不是重复消息

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult;
     * RES_MODE_FILE is handled by the default branch there.
     */
    private final int RES_MODE_CAMERA = 101;
    private final int RES_MODE_PIC = 102;
    private final int RES_MODE_FILE = 103;

    private RelativeLayout fileBtn, pictureBtn, cameraBtn;
    private LinearLayout btnContainer; // 加号菜单布局

    /**
     * Order matters here: senderId and currentUser must be set before initAdapter, because the
     * adapter is built with senderId to tell outgoing rows from incoming ones, and btnContainer
     * must be found before the first hideMenu call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_messages);

        // 设置标题栏
        ActionBar actionBar = getSupportActionBar();
        // Only the custom title view is shown; the up arrow is enabled, and its press reaches
        // onOptionsItemSelected, whose final branch finishes the activity.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.title_layout);
        actionBar.setHomeAsUpIndicator(R.drawable.chat_menu_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A missing "friend" extra leaves friend null, and the getName call below then throws.
        friend = getIntent().getParcelableExtra("friend");

        setTitle(friend.getName());

        AppCompatTextView mTitle = findViewById(R.id.chat_action_bar_title);
        mTitle.setText(friend.getName());

        this.messagesList = findViewById(R.id.messagesList);

        //当前用户对象
        RemoteUser user = UserManager.Instance().getUser();
        // senderId is the string form of the remote user id; the adapter and the long-press popup
        // compare message user ids against it.
        senderId = String.valueOf(user.getId());
        currentUser = new User(senderId, user.getRealname(), user.getAvatar(), true, user.getUsername());
        initAdapter();

        this.messageInput = findViewById(R.id.input);
        messageInput.setInputListener(this);
        messageInput.setTypingListener(this);
        messageInput.setAttachmentsListener(this);

        // Focusing the text field collapses the attachment panel opened by onAddAttachments.
        messageInput.getInputEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) hideMenu();
        });

        //加号菜单布局
        btnContainer = findViewById(R.id.btn_container);
        // Starts collapsed: hideMenu makes the panel invisible and gives it zero height.
        hideMenu();

        pictureBtn = btnContainer.findViewById(R.id.container_1);
        pictureBtn.setOnClickListener(v -> chosseImage());

        fileBtn = btnContainer.findViewById(R.id.container_2);
        // The file picker is opened right after the permission request, without waiting for its
        // result.
        fileBtn.setOnClickListener(v -> {
            //文件权限
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, "请求权限", 2, perms);
            }

            chooseFile();
        });

        messagesViewModel = new ViewModelProvider(this).get(MessagesViewModel.class);

        //观察收到的新消息
        messagesViewModel.messagesLiveData().observe(this, messages -> {
            for (Message message : messages) {
                //判断消息是否来自当前对话框
                if (message.getUser().getId().equals(friend.getId())) {
                    message.setUser(friend);
                    messagesAdapter.addToStart(message, true);

                    //更新消息已读状态
                    DBManager.updateReadFlag(message.getId(), null);
                }
            }
        });
        //观察发出去的消息收到回复
        messagesViewModel.sendMessagesLiveData().observe(this, messages -> {
            // A reply without a remote id marks the message failed in the database and refreshes
            // its row to show that status. With a remote id, only the database status and remote
            // id are updated and the row is not refreshed.
            for (Message message : messages) {
                String remoteId = message.getRemoteId();
                if (remoteId == null || remoteId.isEmpty()) {
                    DBManager.updateMsgStatus(message.getId(), DBManager.MSG_STATUS_FAILED, remoteId, null);
                    message.setStatus(DBManager.MSG_STATUS_FAILED);
                    messagesAdapter.update(message);
                } else {
                    DBManager.updateMsgStatus(message.getId(), DBManager.MSG_STATUS_SUCCESS, remoteId, null);
                }
            }
        });

        //分页查询消息（第0页）
        DBManager.findMessages(senderId, friend, 0, results -> {
            Iterator<Message> it = results.iterator();
            while (it.hasNext()) {
                String remoteId = it.next().getRemoteId();
                if (remoteId != null && remoteIdSet.contains(remoteId)) {
                    it.remove();
                } else {
                    remoteIdSet.add(remoteId);
                }
            }
            messagesAdapter.addToEnd(results, false);
        });

        //更新所有消息已读状态
        DBManager.updateAllReadFlag(senderId, friend.getId(), null);
    }

    /**
     * The text message is inserted with sending status first. Only in the insert callback is it
     * added to the list and passed to ChatManager, so a row never appears without a database
     * record; returning true reports the submission as accepted to MessageInput.
     */
    @Override
    public boolean onSubmit(CharSequence input) {
        Message message = getTextMessage(input.toString(), currentUser);
        DBManager.insertMsg(message, senderId, friend.getId(), true, DBManager.MSG_STATUS_SENDING, true, aLong -> {
            messagesAdapter.addToStart(message, true);
            ChatManager.Instance().sendMessage(message);
        });
        return true;
    }

    @Override
    public void onAddAttachments() {
        // Hides the keyboard and opens the panel at a fixed height of 800 pixels, so its size on
        // screen varies with display density.
        hideKeyboard();
        //显示加号菜单
        btnContainer.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams param = btnContainer.getLayoutParams();
        param.height = 800;
        btnContainer.setLayoutParams(param);

        // Clearing focus means the next tap into the text field fires a focus change again, and
        // that change collapses the panel.
        messageInput.getInputEditText().clearFocus();
    }

    /**
     * Registers the file content type with its incoming and outgoing holders and layouts, using
     * this activity as the checker. It then wires the click, avatar, resend, long-press and
     * date-header handlers before attaching the adapter to the list.
     */
    private void initAdapter() {
        MessageHolders holdersConfig = new MessageHolders()
                .registerContentType(CONTENT_TYPE_FILE, IncomingFileMessageViewHolder.class,
                        R.layout.item_custom_incoming_file_message, OutcomingFileMessageViewHolder.class,
                        R.layout.item_custom_outcoming_file_message, this);
        messagesAdapter = new MessagesListAdapter<>(senderId, holdersConfig, imageLoader);
        messagesAdapter.setLoadMoreListener(this);
        // A tap closes the panel and keyboard, then opens image messages in the previewer and file
        // messages through openFile. If both are set, the image wins; a message with neither does
        // nothing.
        messagesAdapter.setOnMessageClickListener(msg -> {
            hideMenu();
            hideKeyboard();
            if (msg.getImageUrl() != null) {
                preview(msg);
            } else if (msg.getFile() != null) {
                //文件权限
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(this, perms)) {
                    EasyPermissions.requestPermissions(this, "请求权限", 2, perms);
                }

                openFile(msg);
            }
        });

        //点击头像
        messagesAdapter.registerViewClickListener(R.id.messageUserAvatar, (view, message) -> {
            enterUserProfile(message.getUser());
        });

        //重发
        messagesAdapter.registerViewClickListener(R.id.messageResend, (view, message) -> {
            // After confirmation, the same message object is reset to sending and sent again. Its
            // database status is not changed here; the sendMessagesLiveData observer updates it
            // when a reply arrives.
            new AlertDialog.Builder(this)
                    .setTitle("确定重新发送？")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("确定", (dialog, which) -> {
                        // the row loses its failed mark while the message is sent again
                        message.setStatus(DBManager.MSG_STATUS_SENDING);
                        messagesAdapter.update(message);
                        ChatManager.Instance().sendMessage(message);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                    })
                    .show();
        });

        //长按删除消息
        messagesAdapter.setOnMessageViewLongClickListener((view, message) -> {
            // Anchors the popup to the bubble view, falling back to the image view for rows
            // without a bubble. The popup aligns right for the current user's messages and left
            // for the friend's.
            View messageContentView = view.findViewById(R.id.bubble);
            if (messageContentView == null)
                messageContentView = view.findViewById(R.id.image);

            PopupMenu popupMenu = new PopupMenu(this, messageContentView, message.getUser().getId().equals(senderId) ?
                    Gravity.RIGHT : Gravity.LEFT);
            popupMenu.getMenuInflater().inflate(R.menu.message_long_click_menu, popupMenu.getMenu());
            // Any item in the menu deletes the message, and the row is removed only after the
            // database delete calls back.
            popupMenu.setOnMenuItemClickListener(item -> {
                DBManager.deleteMessage(message.getId(), aLong -> {
                    messagesAdapter.delete(message);
                });
                return true;
            });
            popupMenu.show();
        });

        // Today's headers show only HH:mm; older ones show MM-dd HH:mm.
        messagesAdapter.setDateHeadersFormatter(date -> {
            if (DateFormatter.isToday(date)) {
                return DateFormatter.format(date, "HH:mm");
            } else {
                return DateFormatter.format(date, "MM-dd HH:mm");
            }
        });
        messagesList.setAdapter(messagesAdapter);
    }

    @Override
    public void onStartTyping() {
        Log.v("Typing listener", getString(R.string.start_typing_status));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStopTyping() {
        Log.v("Typing listener", getString(R.string.stop_typing_status));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is kept so that sendRequestUserData can hide the request-data item later.
        this.optionsMenu = menu;
        // The request-data item becomes visible only on a 200 code with non-empty data. It is
        // hidden on any other code, on a network failure, or when Config turns the feature off;
        // until the reply arrives it keeps whatever visibility the menu already had.
        if (Config.NEED_REQUEST_DATA_MENU) {
            // 判断是否可申请查看数据
            Map<String, String> headers = getTokenHeader();
            // The path is the API prefix followed by the friend's and then the current user's
            // account id, each with the part from the last @ removed; for example, accounts
            // u1@domain and u2 give prefix + "u1/u2".
            String sub_uri = String.format("%s%s/%s", Config.SHOW_REQUEST_USER_DATA_API, getUserUUID(friend), getUserUUID(currentUser));
            OKHttpHelper.get(sub_uri, null, headers, new SimpleCallback<String>() {
                @Override
                public void onUiSuccess(String response) {
                    Log.i(TAG, response);
                    Config.Result r = new Gson().fromJson(response, Config.Result.class);
                    if (r.getCode() == 200) {
                        if (r.getData() == null || r.getData().toString().isEmpty()) {
                            menu.findItem(R.id.request_data).setVisible(false);
                        } else {
                            menu.findItem(R.id.request_data).setVisible(true);
                        }
                    } else {

                        menu.findItem(R.id.request_data).setVisible(false);
                        Log.e(TAG, response);
                    }
                }

                @Override
                public void onUiFailure(int code, String msg) {
                    menu.findItem(R.id.request_data).setVisible(false);
                    Log.e(TAG, code + ": " + msg);
                }
            });
        } else {
            menu.findItem(R.id.request_data).setVisible(false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item other than info and request-data, including the up arrow, finishes the
        // activity.
        if (id == R.id.action_info) {
            enterUserProfile(friend);
        } else if (id == R.id.request_data) {
            // 申请查看数据
            sendRequestUserData();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Log.i("TAG", "onLoadMore: " + page + " " + totalItemsCount);
        // Requests the given page from DBManager and appends the results at the end, using the
        // same remoteIdSet filter as page 0.
        if (page >= TOTAL_MESSAGES_COUNT) {
            return;
        }

        DBManager.findMessages(senderId, friend, page, results -> {
            Iterator<Message> it = results.iterator();
            while (it.hasNext()) {
                String remoteId = it.next().getRemoteId();
                if (remoteId != null && remoteIdSet.contains(remoteId)) {
                    it.remove();
                } else {
                    remoteIdSet.add(remoteId);
                }
            }

            messagesAdapter.addToEnd(results, false);
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanently denied permission opens the settings dialog; a plain denial does
        // nothing visible.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void hideMenu() {
        // Setting both INVISIBLE and zero height makes the panel take no space in the layout;
        // onAddAttachments reverses both.
        btnContainer.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams param = btnContainer.getLayoutParams();
        param.height = 0;
        btnContainer.setLayoutParams(param);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token rather than that of a specific input view.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void popupReport() {
    }

    private void sendMessageReportData(String userUUId, String message, String loginUUId) {
        Map<String, String> header = getTokenHeader();
        ReportMessage reportMessage = new ReportMessage();
        reportMessage.setMessage(message);
        reportMessage.setUserUuid(userUUId);
        reportMessage.setLoginUuid(loginUUId);
        OKHttpHelper.post(Config.SEND_REPORT_MESSAGE_DATA_API, reportMessage, header, new SimpleCallback<String>() {
            @Override
            public void onUiSuccess(String response) {
                Log.i(TAG, response);
                Config.Result r = new Gson().fromJson(response, Config.Result.class);
                if (r.getCode() == 200) {
                    Toast.makeText(DefaultMessagesActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DefaultMessagesActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, response);
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                Log.e(TAG, code + ": " + msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored. Successful ones are routed by request
        // code, and RES_MODE_FILE falls to the default branch.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RES_MODE_CAMERA:
                break;
            case RES_MODE_PIC:
                boolean isSelectImageOrOriginalImage = data.getBooleanExtra("extra_compress", true);
                ArrayList<ImageItem> selectImgList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Each selected image becomes its own message with its own upload.
                for (ImageItem img : selectImgList) {
                    Message message = MessagesFixtures.getImageMessage("", img.path, currentUser);
                    message.setTo(friend.getId());
                    // The upload task is posted without waiting for the insert callback; this code
                    // does not order the two.
                    DBManager.insertMsg(message, senderId, friend.getId(), true, DBManager.MSG_STATUS_SENDING, true, aLong -> {
                        messagesAdapter.addToStart(message, true);
                    });

                    ObsManager.Instance().getWorkHandler().post(() -> {
                        // The object key is a random UUID without dashes, used as a folder, plus
                        // the file name, inside a bucket named from APP_CODE and the friend's id.
                        // For example, bucket A-42 and key 3f9c/photo.jpg are stored as the URL
                        // A-42/3f9c/photo.jpg.
                        String uuid = UUID.randomUUID().toString().replace("-", "");
                        String bucket = Config.APP_CODE + "-" + friend.getId();
                        String objectKey = uuid + "/" + FileUtils.getName(img.path);
                        ObsManager.Instance().upload(bucket, objectKey, img.path);
                        // The URL is set and the message sent only after upload returns, through a
                        // task posted to the main handler.
                        ObsManager.Instance().getMainHandler().post(() -> {
                            // openFile later splits this bucket/key string at its first slash to
                            // fetch the object again.
                            message.getImage().setUrl(bucket + "/" + objectKey);
                            ChatManager.Instance().sendMessage(message);
                        });
                    });
                }
                break;
            default:
                Uri uri = data.getData();
                Log.e("chatui", "onActivityResult: ->" + uri.getPath());
                // The picked content URI is turned into a file path by FileUtils, and the text
                // after the last dot of its name decides whether the file is accepted.
                String path = FileUtils.getPath(DefaultMessagesActivity.this, uri);
                Log.e("chatui", "onActivityResult: ->" + path);
                String fileName = FileUtils.getName(path);
                // A name without a dot gives lastIndexOf -1, so the whole name becomes the suffix;
                // for example, "report" stays "report" and is rejected.
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                boolean isOtherFileSupport = false;
                // Extensions are compared ignoring case: doc, docx, pages, pdf, xls and xlsx are
                // accepted. Anything else shows a toast and sends nothing.
                if ("doc".equalsIgnoreCase(suffix)
                        || "docx".equalsIgnoreCase(suffix)
                        || "pages".equalsIgnoreCase(suffix)
                        || "pdf".equalsIgnoreCase(suffix)
                        || "xls".equalsIgnoreCase(suffix)
                        || "xlsx".equalsIgnoreCase(suffix)) {
                    isOtherFileSupport = true;
                }
                if (!isOtherFileSupport) {
                    Toast.makeText(this, "暂不支持pdf，word和excel以外的文档", Toast.LENGTH_SHORT).show();
                    return;
                }
                // From here a file follows the same insert, upload and send steps as an image, but
                // the URL is set on the message's file part.
                Message message = MessagesFixtures.getFileMessage("", path, currentUser);
                message.setTo(friend.getId());
                DBManager.insertMsg(message, senderId, friend.getId(), true, DBManager.MSG_STATUS_SENDING, true, aLong -> {
                    messagesAdapter.addToStart(message, true);
                });

                ObsManager.Instance().getWorkHandler().post(() -> {
                    String uuid = UUID.randomUUID().toString().replace("-", "");
                    String bucket = Config.APP_CODE + "-" + friend.getId();
                    String objectKey = uuid + "/" + fileName;
                    ObsManager.Instance().upload(bucket, objectKey, path);
                    ObsManager.Instance().getMainHandler().post(() -> {
                        message.getFile().setUrl(bucket + "/" + objectKey);
                        ChatManager.Instance().sendMessage(message);
                    });
                });
                break;
        }
    }

    @Override
    public boolean hasContentFor(Message message, byte type) {
        // The file holders are chosen only for CONTENT_TYPE_FILE with a message that carries a
        // file; any other type, or a message without a file, gets false.
        if (type == CONTENT_TYPE_FILE && message.getFile() != null) return true;

        return false;
    }

    /**
     * 进入用户信息页
     *
     * @param user
     */
    private void enterUserProfile(User user) {
        // The profile is keyed by the account id with the part from the last @ removed, as
        // computed by getUserUUID.
        String userUUID = getUserUUID(user);
        try {
            // 通过反射打开配置的用户信息页
            Class<?> clazz = Class.forName(Config.USER_INFO_CLASS_NAME);
            Intent intent = new Intent(this, clazz);
            intent.putExtra(BaseUserProfileActivity.USER_PROFILE_KEY, userUUID);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a class name that cannot be loaded, is only logged and no
            // screen opens.
            Log.e("chatkit", e.getMessage(), e);
        }
    }

    /**
     * 申请查看数据
     */
    private void sendRequestUserData() {
        Map<String, String> headers = getTokenHeader();

        // The path has the same shape as the visibility check in onCreateOptionsMenu but uses the
        // send endpoint. The request-data item is hidden after every outcome (success, error code
        // or network failure), so it shows again only through onCreateOptionsMenu.
        String sub_uri = String.format("%s%s/%s", Config.SEND_REQUEST_USER_DATA_API, getUserUUID(friend), getUserUUID(currentUser));
        OKHttpHelper.get(sub_uri, null, headers, new SimpleCallback<String>() {
            @Override
            public void onUiSuccess(String response) {
                Log.i(TAG, response);
                Config.Result r = new Gson().fromJson(response, Config.Result.class);
                if (r.getCode() == 200) {
                    optionsMenu.findItem(R.id.request_data).setVisible(false);
                    Toast.makeText(DefaultMessagesActivity.this, "申请查看数据发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    optionsMenu.findItem(R.id.request_data).setVisible(false);
                    Toast.makeText(DefaultMessagesActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, response);
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                optionsMenu.findItem(R.id.request_data).setVisible(false);
                Log.e(TAG, code + ": " + msg);
            }
        });
    }

    /**
     * Removes everything from the last @ onward, so a@b@c gives a@b, and an account without @ is
     * returned unchanged.
     */
    private String getUserUUID(User user) {
        String account = user.getAccount();
        if (account.contains("@")) {
            int i = account.lastIndexOf("@");
            return account.substring(0, i);
        }
        return account;
    }

    private Map<String, String> getTokenHeader() {
        // Reads the stored token, using an empty string when none is saved, and sends it as a
        // single "token" header.
        SharedPreferences pref = getSharedPreferences(Config.SHAREPREF_NAME, Context.MODE_PRIVATE);
        String token = pref.getString(Config.USER_TOKEN, "");
        // 发送令牌
        Map<String, String> headers = new HashMap<>(2);
        headers.put("token", token);

        return headers;
    }

    private void chooseFile() {
        // Limits the picker to PDF, Word and Excel MIME types. On KitKat and newer it uses a
        // wildcard type plus EXTRA_MIME_TYPES; on older versions it joins the types with | as the
        // type string. The result comes back under RES_MODE_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String[] mimeTypes = {
                "application/pdf", // .pdf
                "application/msword", // .doc
                "application/vnd.ms-excel", // .xls
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" //.xlsx
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            // KitKat以下版本
            StringBuilder mimeTypesStr = new StringBuilder();
            for (String mimeType : mimeTypes) {
                mimeTypesStr.append(mimeType).append("|");
            }
            // Removes the trailing | added after the last type.
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, RES_MODE_FILE);
    }

    /**
     * 图片选择
     */
    private void chosseImage() {
        // The picker includes a camera entry, and its selection returns under RES_MODE_PIC as a
        // list of ImageItem.
        startActivityForResult(ImagePicker.picker().showCamera(true).buildPickIntent(this), RES_MODE_PIC);
    }

    private void openFile(Message message) {
        Log.e(TAG, "openFile: 0");
        // If the local path exists, the file is opened directly. Otherwise it is only downloaded,
        // and the row is updated with the local path so that a later tap opens it.
        File file = new File(message.getFile().getPath());
        Log.e(TAG, "openFile: 1");
        if (file.exists()) {
            Log.e(TAG, "openFile: 2");
            Intent intent = FileUtils.getViewIntent(this, file);
            Log.e(TAG, "openFile: 3");
            ComponentName componentName = intent.resolveActivity(getPackageManager());
            Log.e(TAG, "openFile: 4");
            if (componentName == null) {
                Toast.makeText(this, "找不到能打开此文件的应用", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(intent);
            }
        } else {
            Log.e(TAG, "openFile: 5");
            // A message whose file has no URL shows a deleted-file toast and stops here.
            if (TextUtils.isEmpty(message.getFile().getUrl())) {
                Toast.makeText(this, "文件已经被删除", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(TAG, "openFile: 6");
            String url = message.getFile().getUrl();
            String[] ret = url.split("/", 2);
            Log.e(TAG, "openFile: 7");
            String bucketName = ret[0];
            String key = ret[1];

            if (!"http:".equals(bucketName) && !"https:".equals(bucketName)) {
                Log.e(TAG, "openFile: 9");
                String keys[] = key.split("/");
                // The local name is the last segment of the key; for example, uuid/name.pdf gives
                // name.pdf.
                String fileName = keys[keys.length - 1];

                ObsManager.Instance().getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The presigned URL is fetched inside a task posted to the work handler,
                        // and a null result ends the attempt without any message to the user.
                        String presignedObjectUrl = ObsManager.Instance().getPresignedObjectUrl(bucketName, key);
                        if (presignedObjectUrl != null) {
                            ObsManager.Instance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // getDownloadFile returns null for names that resolve outside
                                    // the download folder, and in that case nothing is downloaded.
                                    File file = getDownloadFile(fileName);
                                    if (file == null) {
                                        Log.e(TAG, "openFile: invalid file name " + fileName);
                                        return;
                                    }
                                    downloadFile(presignedObjectUrl, file, message);
                                }
                            });
                        }
                    }
                });
            } else {
                Log.e(TAG, "openFile: 8");
                // 网络文件  下载完再打开
                String fileName = "";
                try {
                    // The query after ? is removed and percent escapes are decoded as UTF-8; for
                    // example, a%20b.pdf?sig=1 becomes "a b.pdf". If this fails, the name stays
                    // empty.
                    String name = FileUtils.getName(message.getFile().getUrl());
                    fileName = URLDecoder.decode(name.split("\\?")[0], "utf8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File cacheFile = getDownloadFile(fileName);
                if (cacheFile == null) {
                    Log.e(TAG, "openFile: invalid file name " + fileName);
                    return;
                }
                downloadFile(message.getFile().getUrl(), cacheFile, message);
            }
        }
    }

    /**
     * Builds a path in the nuggets/file folder under external storage and returns it only if its
     * canonical path lies inside that folder. A name that climbs out with .. or resolves to the
     * folder itself gives null, as does an IOException while resolving.
     */
    private File getDownloadFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "nuggets" + "/" + "file");
        File file = new File(dir, fileName);
        try {
            if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    private void downloadFile(String url, File cacheFile, Message msg) {
        // isDownloading on the message object keeps a second tap from starting another download
        // while one is running. It is set before the request and cleared on success or failure,
        // and each change refreshes the row.
        if (msg.isDownloading)
            return;

        msg.isDownloading = true;
        postMessageUpdateOnUI(msg);
        // The download goes to name.tmp in the target folder and is renamed to the final name on
        // success, so the exists() check in openFile never sees a partial file under the final
        // name.
        DownloadManager.download(url, cacheFile.getParent(), cacheFile.getName() + ".tmp", new DownloadManager.OnDownloadListener() {
            @Override
            public void onSuccess(File file) {
                file.renameTo(cacheFile);
                msg.isDownloading = false;
                // The message gets a new file part with the same URL plus the local path, and that
                // path is also written to the database, so the next tap opens the file directly.
                msg.setFile(new Message.File(msg.getFile().getUrl(), cacheFile.getAbsolutePath()));
                DBManager.updateMsgPath(msg.getId(), msg.getFile().getPath());
                postMessageUpdateOnUI(msg);
                Log.e("chatui", "download success: " + msg.getRemoteId());
            }

            @Override
            public void onProgress(int progress) {
                Log.e("chatui", "download progress: " + msg.getRemoteId() + "," + progress);
            }

            @Override
            public void onFail() {
                msg.isDownloading = false;
                postMessageUpdateOnUI(msg);
                Log.e("chatui", "download failed: " + msg.getRemoteId());
            }
        });
    }

    private void postMessageUpdateOnUI(Message msg) {
        // Adapter updates go through ObsManager's main handler, whichever thread the download
        // listener calls from.
        ObsManager.Instance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                messagesAdapter.update(msg);
            }
        });
    }

    /**
     * 查看大图
     *
     * @param message
     */
    private void preview(Message message) {
        // Builds a one-item list of type 0 with the image's remote URL and local path, and opens
        // the previewer at index 0.
        List<MediaEntry> mediaEntries = new ArrayList<>();
        MediaEntry mediaEntry = new MediaEntry();
        mediaEntry.setType(0);
        mediaEntry.setMediaUrl(message.getImage().getUrl());
        mediaEntry.setMediaLocalPath(message.getImage().getPath());
        mediaEntries.add(mediaEntry);

        if (mediaEntries.isEmpty()) {
            return;
        }

        PreviewActivity.previewMedia(this, mediaEntries, 0);
    }

    /**
     * 封装文本消息对象
     *
     * @param text
     * @return
     */
    private Message getTextMessage(String text, User user) {
        Message message = new Message();
        message.setText(text);
        message.setUser(user);
        message.setCreatedAt(new Date());
        // The id comes from DBManager.generateMsgId before the insert in onSubmit, so the same id
        // identifies the message in the database, in the adapter and in later status updates.
        message.setId(DBManager.generateMsgId());
        // 消息接收人，默认是当前准备聊天的朋友
        message.setTo(friend.getId());

        return message;
    }
}
