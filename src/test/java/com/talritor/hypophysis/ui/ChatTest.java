/*
 * Runs the chat layer end to end under Robolectric: tests log users in through TestAccounts, open
 * MainActivity to start the IM connection, then drive the friends screen, the dialog list and the
 * unread-count model while another user's messages are posted straight to the IM server over
 * HTTPS. Delivery and view updates happen on other threads and the main looper, so waits go
 * through await, which idles the looper and polls. AppContext's fields, the chat library's
 * singletons and the LitePal database carry state between steps, so a test stops the chat before
 * another user starts, and screens are closed after each test.
 */
package com.talritor.hypophysis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.ui.activity.FriendActivity;
import com.talritor.hypophysis.ui.activity.LoginActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.MenuActivity;
import com.talritor.hypophysis.ui.activity.NeedAddFriendsActivity;
import com.welverel.chatkit.commons.models.ConnectionStatus;
import com.welverel.chatkit.commons.models.RemoteMessage;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.db.model.Message;
import com.welverel.chatkit.features.def.DefaultDialogsActivity;
import com.welverel.chatkit.features.net.OKHttpHelper;
import com.welverel.chatkit.features.net.SimpleCallback;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.RemoteUtils;
import com.welverel.chatkit.features.remote.UserManager;
import com.welverel.chatkit.features.view.UnreadCountViewModel;
import com.welverel.chatkit.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The chat start after login and its end at logout, the friends screen, the dialog list and the
 * unread count, with the IM server replacement over TLS.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The password each account in these tests is registered and logged in with.
     */
    private static final String PW = "abc12345";

    /** Runs the main looper until the condition holds (or returns non-null), for up to 20 s. */
    static <T> T await(Callable<T> condition) throws Exception {
        // 400 rounds with a 50 ms sleep give the 20 s limit; each round idles the main looper
        // first so posted callbacks and LiveData updates run before the condition is read.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Null or Boolean.FALSE means not yet; any other value, such as true, a View or an
            // Intent, ends the wait and is returned, so one helper serves both conditions and
            // lookups.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        // A timeout is thrown as an AssertionError so it fails the test like any other assertion.
        throw new AssertionError("condition not met");
    }

    /** The app as started when already logged in: the main screen, then the chat. */
    private static RegisterData startLoggedIn() throws Exception {
        RegisterData data = TestAccounts.loggedIn();
        Screens.open(MainActivity.class);
        // Opening MainActivity is what starts the chat; the wait needs both the app's flag and the
        // library's connected status before the caller goes on.
        await(() -> AppContext.isIMOn && AppUtils.getConnectionStatus() == ConnectionStatus.Connected);
        return data;
    }

    /** Friend B logs in and out, then A logs in and adds B as a friend request does; A stays logged in. */
    private static RemoteUser friendOfLoggedInUser(RegisterData[] b) throws Exception {
        // The first start creates B's account and IM user; stopChat ends that session so the
        // second start can bring up another account, A, in its place.
        b[0] = startLoggedIn();
        RemoteUser friend = AppContext.imUser;
        AppContext.stopChat();
        startLoggedIn();
        AtomicReference<String> added = new AtomicReference<>();
        // Adds B, looked up by backend uuid with the value 3, as A's friend; the success string is
        // kept only so the wait below knows the call has returned.
        UserManager.Instance().getUserDataByIdAndAddFriend(b[0].getUuid(), 3, new UserManager.OnSuccessListener() {
            public void onSuccess(String s) {
                added.set(s);
            }

            public void onFailure(String s) {
                fail(s);
            }
        });
        await(added::get);
        return friend;
    }

    /** The friend's phone sends a text to the logged-in user. */
    private static void send(RemoteUser from, int to, String text) throws Exception {
        // Builds the message as the friend's client would: a fresh local id, the friend as sender,
        // the given recipient, text type and the current time.
        RemoteMessage message = new RemoteMessage();
        message.setRemoteId(DBManager.generateMsgId());
        message.setFrom(from.getId());
        message.setTo(to);
        message.setType(RemoteMessage.MessageType.TEXT);
        message.setMessage(text);
        message.setSentAt(new Date());
        AtomicReference<String> sent = new AtomicReference<>();
        // Posts the message as a one-element array with the friend's own authorization headers, so
        // the server treats it as sent by the friend and pushes it to the recipient.
        OKHttpHelper.post("https://" + Config.IM_SERVER_HOST + "/im/message", new Object[]{message},
                RemoteUtils.getAuthorizationHeaders(from), new SimpleCallback<String>() {
                    public void onUiSuccess(String s) {
                        sent.set(s);
                    }

                    public void onUiFailure(int code, String error) {
                        fail(code + " " + error);
                    }
                });
        // Waits for the HTTP callback so the message is on the server before the caller checks
        // delivery.
        await(sent::get);
    }

    private static String text(View row, int id) {
        // Reads the text of a TextView found by id inside a row or screen.
        return ((TextView) row.findViewById(id)).getText().toString();
    }


    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void chatStartsAfterLoginAndEndsAtLogout() throws Exception {
        String mobile = TestAccounts.newMobile();
        RegisterData user = TestAccounts.register(mobile, PW);
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_password)).setText(PW);
        login.findViewById(R.id.tv_login).performClick();
        // Login answers asynchronously, so the started intent is polled for instead of read once.
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Screens.open(MainActivity.class, next);
        await(() -> AppContext.isIMOn && AppUtils.getConnectionStatus() == ConnectionStatus.Connected);
        RemoteUser im = AppContext.imUser;
        // The IM username is the backend uuid with an @3 suffix, and the library's UserManager
        // holds the same user id as AppContext.
        assertEquals(user.getUuid() + "@3", im.getUsername());
        assertNotNull(im.getAccessKey());
        assertEquals(im.getId(), UserManager.Instance().getUser().getId());

        // A later start finds the same IM user on the server.
        AppContext.stopChat();
        Screens.open(MainActivity.class);
        await(() -> AppContext.isIMOn && AppUtils.getConnectionStatus() == ConnectionStatus.Connected);
        assertEquals(im.getId(), AppContext.imUser.getId());

        MenuActivity menu = Screens.open(MenuActivity.class);
        // The exit entry stops the chat before the click returns, so the flags and the ChatManager
        // instance are checked without a wait.
        menu.findViewById(R.id.tv_exit).performClick();
        assertFalse(AppContext.isIMOn);
        assertNull(AppContext.imUser);
        assertNull(ChatManager.Instance());
        // The push stream is closed: a message to the logged-out user does not arrive.
        send(im, im.getId(), "after logout");
        // There is no event to await for a message that must not arrive, so the test sleeps, idles
        // once and counts messages to this user in the local store.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LitePal.where("toId = ?", "" + im.getId()).count(Message.class));

        // The next login is the next user's chat.
        RegisterData other = startLoggedIn();
        // The new account's uuid appears in the IM username, so the chat did not keep the previous
        // user.
        assertEquals(other.getUuid() + "@3", AppContext.imUser.getUsername());
        assertEquals(AppContext.imUser.getId(), UserManager.Instance().getUser().getId());
    }

    @Test
    public void friendsScreenShowsBadgesAndOpensTheDialogs() throws Exception {
        RemoteUser friend = friendOfLoggedInUser(new RegisterData[1]);
        // Seeds the shared request count directly; the friends screen shows it in its badge when
        // created.
        AppContext.msgCount = 2;
        FriendActivity friends = Screens.open(FriendActivity.class);
        TextView requests = friends.findViewById(R.id.tv_msgCount);
        TextView unread = friends.findViewById(R.id.tv_msgCount_chart);
        assertEquals("2", requests.getText().toString());
        // The unread-chat badge stays hidden with nothing unread and shows the count once a pushed
        // message is stored.
        assertEquals(View.GONE, unread.getVisibility());

        send(friend, AppContext.imUser.getId(), "hello");
        await(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());

        friends.findViewById(R.id.ll_message).performClick();
        // The messages entry opens the dialog list with the current IM user in the user extra.
        Intent dialogs = shadowOf(friends).getNextStartedActivity();
        assertEquals(DefaultDialogsActivity.class.getName(), dialogs.getComponent().getClassName());
        assertEquals(AppContext.imUser.getId(), ((RemoteUser) dialogs.getParcelableExtra("user")).getId());
        shadowOf(Looper.getMainLooper()).idle();
        friends.findViewById(R.id.ll_send_friend).performClick();
        assertEquals(NeedAddFriendsActivity.class.getName(),
                shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        // Opening the requests screen from the friends screen resets the shared count to 0.
        assertEquals(0, AppContext.msgCount);
    }

    @Test
    public void dialogListShowsTheFriendsLastMessageOnBothSides() throws Exception {
        RegisterData[] b = new RegisterData[1];
        RemoteUser friend = friendOfLoggedInUser(b);
        RemoteUser me = AppContext.imUser;
        send(friend, AppContext.imUser.getId(), "first");
        send(friend, AppContext.imUser.getId(), "hello");
        // The dialog list takes its own user from the user extra, as the friends screen passes it.
        Intent intent = new Intent().putExtra("user", me);
        DefaultDialogsActivity activity = Screens.open(DefaultDialogsActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.dialogsList);
        // Waits for a single row whose unread bubble reads 2, so both messages have been stored
        // and counted before the row is read.
        View row = await(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.dialogUnreadBubble).equals("2")
                ? list.getChildAt(0) : null);
        assertEquals(friend.getRealname(), text(row, R.id.dialogName));
        assertEquals("hello", text(row, R.id.dialogLastMessage));
        assertEquals(View.GONE, activity.findViewById(R.id.statusTextView).getVisibility());

        // A long press clears the conversation.
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first menu item is the clear action; its listener is called through the shadow
        // rather than by touching the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        await(() -> list.getChildAt(0).findViewById(R.id.dialogUnreadBubble).getVisibility() != View.VISIBLE);
        // Clearing keeps the row but empties its last message, and the database holds no unread
        // messages from the friend.
        assertEquals("", text(list.getChildAt(0), R.id.dialogLastMessage));
        assertEquals(0, DBManager.getUnreadCount("" + friend.getId()));

        // The friend logs in on this phone and sees the other side.
        send(friend, AppContext.imUser.getId(), "again");
        // Waits until the new message is stored locally before A's chat is stopped.
        await(() -> DBManager.findLastMsg(new com.welverel.chatkit.commons.models.User("" + friend.getId())) != null);
        // stopChat ends A's session; logging in B's mobile and reopening MainActivity starts the
        // chat as B, so the list below is built from B's side.
        AppContext.stopChat();
        TestAccounts.login(b[0].getMobile(), PW);
        Screens.open(MainActivity.class);
        await(() -> AppContext.isIMOn);
        activity = Screens.open(DefaultDialogsActivity.class, new Intent().putExtra("user", AppContext.imUser));
        RecyclerView other = activity.findViewById(R.id.dialogsList);
        View otherRow = await(() -> other.getChildCount() == 1 ? other.getChildAt(0) : null);
        // B's single row names A and shows the last text B sent.
        assertEquals(me.getRealname(), text(otherRow, R.id.dialogName));
        assertEquals("again", text(otherRow, R.id.dialogLastMessage));
    }

    @Test
    public void recreatedDialogListAloneHearsAFailedRegistration() throws Exception {
        startLoggedIn();
        // Recreates the dialog list, so the toast below must come from the instance that replaced
        // the first.
        Screens.controller(DefaultDialogsActivity.class, new Intent().putExtra("user", AppContext.imUser)).recreate();
        UserManager.Instance().registerUser(new RemoteUser());
        // String.valueOf turns a missing toast into the text null, so the check simply fails until
        // the refusal toast for the empty RemoteUser appears.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("IM用户注册失败"));
    }

    @Test
    public void unreadCountFollowsPushedMessagesAndReads() throws Exception {
        RemoteUser friend = friendOfLoggedInUser(new RegisterData[1]);
        // A fresh model whose LiveData must follow pushed messages without any refresh call.
        UnreadCountViewModel model = new UnreadCountViewModel();
        send(friend, AppContext.imUser.getId(), "one");
        send(friend, AppContext.imUser.getId(), "two");
        // Both pushed messages move the model to 2, matching the count the database holds for the
        // friend.
        await(() -> model.unreadLiveData().getValue() == 2);
        assertEquals(2, DBManager.getUnreadCount("" + friend.getId()));

        // Marks the messages between the two users read, passing null as the last argument, then
        // refreshes the model explicitly before waiting for 0.
        DBManager.updateAllReadFlag("" + AppContext.imUser.getId(), "" + friend.getId(), null);
        model.refreshUnreadCount();
        await(() -> model.unreadLiveData().getValue() == 0);
        assertTrue(DBManager.getUnreadCount("" + friend.getId()) == 0);
    }
}
