/*
 * Drives the chat screen under Robolectric with two freshly registered accounts made friends. Each
 * test opens DefaultMessagesActivity for a friend, acts through its views, then polls the LitePal
 * message table, the adapter or the shown rows until the expected state appears. Setup and
 * teardown share the fields app, mb, a, b, imA and imB. They also reset the chat module's static
 * singletons through endChat, which runs before UserManager.init and again after each test, so no
 * stream or instance carries into the next test. Every wait goes through waitFor, which advances
 * the main looper and sleeps between checks so background network and database work can land.
 */
package com.welverel.chatkit.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lqr.imagepicker.ui.ImageGridActivity;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.StubHosts;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.RegisterData;
import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.RemoteMessage;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.def.DefaultMessagesActivity;
import com.welverel.chatkit.features.def.DefaultUserProfileActivity;
import com.welverel.chatkit.features.net.EventSourceHelper;
import com.welverel.chatkit.features.net.OKHttpHelper;
import com.welverel.chatkit.features.net.SimpleCallback;
import com.welverel.chatkit.features.obs.ObsManager;
import com.welverel.chatkit.features.remote.ChatManager;
import com.welverel.chatkit.features.remote.ChatService;
import com.welverel.chatkit.features.remote.RemoteUtils;
import com.welverel.chatkit.features.remote.UserManager;
import com.welverel.chatkit.messages.MessagesList;
import com.welverel.chatkit.messages.MessagesListAdapter;
import com.welverel.chatkit.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * The chat screen between two friends A and B on the replacement servers (text, images and
 * files, profile), A being the one whose chat runs, B answering through the IM server with its
 * own keys, or taking over the app (its own phone: an empty database) where it must receive.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * One password for both accounts, so B can log in again later in the file test with the same
     * credentials.
     */
    private static final String PW = "abc12345";
    /**
     * Endpoint that sendAs posts message batches to, built from the configured IM host.
     */
    private static final String IM = "https://" + Config.IM_SERVER_HOST + "/im/message";
    private Application app;
    /**
     * B's mobile number, kept so the file test can log B in again to receive as B.
     */
    private String mb;
    private RegisterData a, b;
    /**
     * IM-side users of A and B; their ids are the from and to ids of stored and posted messages,
     * and their keys sign the requests made in sendAs.
     */
    private RemoteUser imA, imB;

    @Before
    public void twoFriends() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubHosts.start();
        // B is registered and logged in before A, so A's login is the last one made before the
        // chat starts for imA.
        mb = TestAccounts.newMobile();
        String ma = TestAccounts.newMobile();
        TestAccounts.register(mb, PW);
        b = TestAccounts.login(mb, PW);
        TestAccounts.register(ma, PW);
        a = TestAccounts.login(ma, PW);
        // Clears any singletons kept from an earlier test before UserManager.init, so init works
        // on instances whose INST fields were reset to null.
        endChat();
        UserManager.init(app, Config.IM_SERVER_HOST);
        imB = TestAccounts.imUser(b);
        imA = TestAccounts.imUser(a);
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda
        // reads; onFailure fails the test instead.
        boolean[] added = {false};
        // Adds B to A's friends by B's uuid, and the wait below holds setup until the success
        // callback has run.
        UserManager.Instance().getUserDataByIdAndAddFriend(b.getUuid(), 3, new UserManager.OnSuccessListener() {
            public void onSuccess(String s) { added[0] = true; }
            public void onFailure(String s) { fail(s); }
        });
        waitFor(() -> added[0]);
        // Runs only after the friendship exists, so A's chat starts with B already a friend.
        startChat(imA);
    }

    @After
    public void end() throws Exception {
        // Screens close first, then endChat stops the stream and clears the singletons, leaving a
        // clean state for the next test's setup.
        Screens.closeAll();
        endChat();
    }

    @Test
    public void textBothWaysWithHistory() {
        DefaultMessagesActivity chat = open(imB);
        send(chat, "hello B");
        // Waits on the stored row rather than the screen: its status must be SUCCESS and it must
        // also carry a remote id.
        waitFor(() -> status("hello B") == DBManager.MSG_STATUS_SUCCESS && stored("hello B").getRemoteId() != null);
        // B's reply goes through the IM server with B's keys, so it reaches the open screen only
        // through the chat module's own receiving, not through any call made here.
        sendAs(imB, imA, new Date(), "hi A");
        waitFor(() -> row(chat, "hi A") != null);
        // The incoming row carries the sender's avatar view, while the own message's resend mark
        // stays hidden once the send has succeeded.
        assertNotNull(row(chat, "hi A").findViewById(R.id.messageUserAvatar));
        assertEquals(View.GONE, row(chat, "hello B").findViewById(R.id.messageResend).getVisibility());

        // A second screen on the same friend loads from history, newest first, so B's later reply
        // is at index 0 and A's message at index 1.
        DefaultMessagesActivity again = open(imB);
        waitFor(() -> adapter(again).getMessagesCount() == 2);
        assertEquals("hi A", adapter(again).getMessages().get(0).getText());
        assertEquals("hello B", adapter(again).getMessages().get(1).getText());

        // long press, delete: gone from the screen and the database
        waitFor(() -> row(again, "hello B") != null);
        // The long press opens a popup. Robolectric's latest popup is that one, and its first item
        // is clicked through the popup's listener. The wait needs the count to drop from 2 to 1
        // and the stored row to be gone.
        row(again, "hello B").performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        waitFor(() -> adapter(again).getMessagesCount() == 1 && stored("hello B") == null);
    }

    @Test
    public void failedSendsKeepTheirMarkUntilResent() {
        // A copy with secret key "0" becomes the current user, and the test expects sends signed
        // with it to end FAILED. The imA object itself stays unchanged so it can be restored
        // below.
        RemoteUser revoked = copy(imA);
        revoked.setSecretKey("0");
        UserManager.Instance().initUser(revoked);
        DefaultMessagesActivity chat = open(imB);
        send(chat, "lost 1");
        send(chat, "lost 2");
        // Both rows must be FAILED in the database before the resend marks are checked on the
        // screen.
        waitFor(() -> status("lost 1") == DBManager.MSG_STATUS_FAILED && status("lost 2") == DBManager.MSG_STATUS_FAILED);
        waitFor(() -> resendShown(chat, "lost 1") && resendShown(chat, "lost 2"));

        // The real keys are restored before resending, so only the resent message can succeed;
        // "lost 2" stays FAILED and keeps its mark.
        UserManager.Instance().initUser(imA);
        resend(chat, "lost 1");
        waitFor(() -> status("lost 1") == DBManager.MSG_STATUS_SUCCESS);
        assertTrue(!resendShown(chat, "lost 1") && resendShown(chat, "lost 2"));

        // reopened: both rows (neither has a remote id yet), the stored state shown, still resendable
        DefaultMessagesActivity again = open(imB);
        waitFor(() -> row(again, "lost 2") != null && row(again, "lost 1") != null);
        assertTrue(!resendShown(again, "lost 1") && resendShown(again, "lost 2"));
        // Resending from the reopened screen shows that the mark follows the stored status and not
        // the first screen's own state.
        resend(again, "lost 2");
        waitFor(() -> status("lost 2") == DBManager.MSG_STATUS_SUCCESS && !resendShown(again, "lost 2"));
    }

    @Test
    public void historyPagesWithoutRepeatsIncomingOutgoingAndDateHeaders() {
        // 45 texts plus "old" make 46 incoming messages, and "mine" makes 47 in all.
        String[] texts = new String[45];
        for (int i = 0; i < texts.length; i++) texts[i] = "m" + i;
        // Dated three days back, so the list spans two days and needs a second date header.
        sendAs(imB, imA, new Date(System.currentTimeMillis() - 3 * 86400_000L), "old");
        sendAs(imB, imA, new Date(), texts);
        // Waits until all 46 incoming rows from B are stored before opening, so paging reads a
        // complete history.
        waitFor(() -> LitePal.where("fromId = ?", "" + imB.getId()).count(com.welverel.chatkit.features.db.model.Message.class) == 46);
        idle();
        DefaultMessagesActivity chat = open(imB);
        send(chat, "mine");
        MessagesList list = chat.findViewById(R.id.messagesList);
        // At least 21 rows must be loaded before paging starts.
        waitFor(() -> adapter(chat).getMessagesCount() >= 21);
        // Scrolling to the last item asks for older history. Each round waits for the count to
        // grow, and the loop stops once all 47 are loaded or after five rounds.
        for (int pages = 0; pages < 5 && adapter(chat).getMessagesCount() < 47; pages++) {
            int before = adapter(chat).getMessagesCount();
            list.scrollToPosition(adapter(chat).getItemCount() - 1);
            waitFor(() -> adapter(chat).getMessagesCount() > before);
        }
        List<Message> shown = adapter(chat).getMessages();
        HashSet<String> distinct = new HashSet<>();
        for (Message m : shown) distinct.add(m.getText());
        // Equal list size and distinct-text count show that no message was loaded twice across
        // pages.
        assertEquals(47, shown.size());
        assertEquals(47, distinct.size());
        assertEquals("mine", shown.get(0).getText());
        assertEquals("old", shown.get(46).getText());
        // own row outgoing, B's incoming; messages of two days, so two date headers
        assertTrue(adapter(chat).getItemViewType(0) < 0 && adapter(chat).getItemViewType(1) > 0);
        // 49 items: 47 messages plus 2 date headers, one for today and one for three days ago.
        assertEquals(49, adapter(chat).getItemCount());
    }

    @Test
    public void imageAndPdfUploadedReceivedPreviewedAndOpened() throws Exception {
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File png = new File(pictures, "scan.png");
        // Writes the base64 image bytes held in PNG into the app's external pictures folder.
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        File pdf = new File(app.getCacheDir(), "report.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));

        // Storage write permission is granted before the chat opens, ahead of the attachment flow
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DefaultMessagesActivity chat = open(imB);
        // The attachment button opens a panel; container_1 starts the image picker for a result,
        // and container_2 starts the file chooser.
        chat.findViewById(R.id.attachmentButton).performClick();
        chat.findViewById(R.id.container_1).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker runs from the exact intent the chat started, and its result intent goes back
        // to the chat as RESULT_OK.
        ImageGridActivity picker = Screens.open(ImageGridActivity.class, pick);
        ListView grid = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(grid, 0, 0);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        chat.findViewById(R.id.container_2).performClick();
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        // The chooser's reply is faked as a file Uri pointing to the PDF in the cache folder.
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // Counts the two attachment rows using the raw type and status values in the query; the
        // wait ends only once both match.
        waitFor(() -> LitePal.where("type > ? and status = ?", "1", "1").count(com.welverel.chatkit.features.db.model.Message.class) == 2);

        // B on its own phone
        endChat();
        shadowOf(app).clearNextStartedActivities();
        LitePal.deleteAll(com.welverel.chatkit.features.db.model.Message.class);
        // B logs in again and the chat starts as imB, so both attachments must arrive by
        // receiving.
        TestAccounts.login(mb, PW);
        startChat(imB);
        // Both rows addressed to B must be stored before B's screen opens.
        waitFor(() -> LitePal.where("toId = ?", "" + imB.getId()).count(com.welverel.chatkit.features.db.model.Message.class) == 2);
        idle();
        DefaultMessagesActivity chatB = open(imA);
        waitFor(() -> adapter(chatB).getMessagesCount() == 2);
        MessagesList list = chatB.findViewById(R.id.messagesList);
        // The order of the two rows is not fixed, so the image row is taken to be the child that
        // contains an image view.
        View imageRow = list.getChildAt(0).findViewById(R.id.image) != null ? list.getChildAt(0) : list.getChildAt(1);
        View fileRow = row(chatB, "report.pdf");
        imageRow.performClick();
        // Clicking the image starts PreviewActivity, which is then run from that exact intent
        // through a controller so it can be recreated.
        Intent preview = shadowOf(chatB).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ActivityController<PreviewActivity> shown = Screens.controller(PreviewActivity.class, preview);
        waitFor(() -> ((ImageView) shown.get().findViewById(R.id.photoView)).getDrawable() != null);
        // turned: the recreated preview shows the picture again
        shown.recreate();
        waitFor(() -> ((ImageView) shown.get().findViewById(R.id.photoView)).getDrawable() != null);

        // Registers an activity with a filter for ACTION_VIEW on application/pdf, so the file
        // row's open intent has somewhere to resolve.
        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        // The first click downloads the file under external storage, and the wait checks that it
        // arrived with the uploaded bytes.
        fileRow.performClick();
        File downloaded = new File(Environment.getExternalStorageDirectory(), "nuggets/file/report.pdf");
        waitFor(downloaded::exists);
        assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
        // The row is looked up again before the second click instead of reusing fileRow. That
        // click must start ACTION_VIEW with the PDF type.
        waitFor(() -> row(chatB, "report.pdf") != null);
        row(chatB, "report.pdf").performClick();
        Intent open = shadowOf(chatB).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void friendProfileAndDataRequestFromTheMenu() throws Exception {
        DefaultMessagesActivity chat = open(imB);
        sendAs(imB, imA, new Date(), "see me");
        waitFor(() -> row(chat, "see me") != null);
        // Clicking B's avatar in the incoming row starts the profile class named in Config, with
        // B's uuid as USER_PROFILE_KEY.
        row(chat, "see me").findViewById(R.id.messageUserAvatar).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(Config.USER_INFO_CLASS_NAME, profile.getComponent().getClassName());
        assertEquals(b.getUuid(), profile.getStringExtra("USER_PROFILE_KEY"));
        DefaultUserProfileActivity shown = Screens.open(DefaultUserProfileActivity.class, profile);
        // The profile screen runs from that intent, and the wait ends once it shows B's account.
        waitFor(() -> b.getAccount().equals(((TextView) shown.findViewById(R.id.account_text_view)).getText().toString()));

        // optionsMenu is read by reflection so item visibility can be checked directly. The
        // request item must first become visible, then hide after the click, with the success
        // toast shown.
        Field options = DefaultMessagesActivity.class.getDeclaredField("optionsMenu");
        options.setAccessible(true);
        Menu menu = (Menu) options.get(chat);
        waitFor(() -> menu.findItem(R.id.request_data).isVisible());
        shadowOf(chat).clickMenuItem(R.id.request_data);
        waitFor(() -> !menu.findItem(R.id.request_data).isVisible());
        assertEquals("申请查看数据发送成功", ShadowToast.getTextOfLatestToast());
        // action_info opens the same profile, again keyed by B's uuid.
        shadowOf(chat).clickMenuItem(R.id.action_info);
        assertEquals(b.getUuid(), shadowOf(chat).getNextStartedActivity().getStringExtra("USER_PROFILE_KEY"));
    }

    @Test
    public void objectStoreAddressesArePresignedBeforeLoading() throws Exception {
        File png = new File(app.getCacheDir(), "p.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        // The bucket is APP_CODE joined with B's id by a dash. Both uploads are posted in order to
        // ObsManager's work handler before the screen opens.
        String bucket = Config.APP_CODE + "-" + imB.getId(), key = "k1/p.png";
        ObsManager.Instance().getWorkHandler().post(() -> ObsManager.Instance().upload(bucket, key, png.getPath()));
        ObsManager.Instance().getWorkHandler().post(() -> ObsManager.Instance().upload(bucket, "k2/p.png", png.getPath()));
        DefaultMessagesActivity chat = open(imB);
        ImageView signed = new ImageView(chat), plain = new ImageView(chat);
        ViewGroup content = chat.findViewById(android.R.id.content);
        content.addView(signed, new ViewGroup.LayoutParams(40, 40));
        content.addView(plain, new ViewGroup.LayoutParams(40, 40));
        // The bare bucket/key address is expected to get a drawable; the one with the endpoint in
        // front is expected to stay empty even after an extra idle.
        chat.imageLoader.loadImage(signed, bucket + "/" + key, null);
        chat.imageLoader.loadImage(plain, Config.MINIO_ENDPOINT + "/" + bucket + "/k2/p.png", null);
        waitFor(() -> signed.getDrawable() != null);
        idle();
        assertNull(plain.getDrawable());
    }

    // ------------------------------------------------------------------ helpers

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private DefaultMessagesActivity open(RemoteUser friend) {
        // Builds the User the chat expects under the "friend" extra from the IM user's id, real
        // name, avatar and username, then idles once so the screen's first main-thread work runs.
        User user = new User("" + friend.getId(), friend.getRealname(), friend.getAvatar(), true, friend.getUsername());
        Intent intent = new Intent(app, DefaultMessagesActivity.class).putExtra("friend", user);
        DefaultMessagesActivity chat = Screens.open(DefaultMessagesActivity.class, intent);
        idle();
        return chat;
    }

    /**
     * Types into the input and taps send; callers still wait on the stored status, since the send
     * finishes off the main looper.
     */
    private static void send(DefaultMessagesActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.messageSendButton).performClick();
        idle();
    }

    /**
     * Taps the row's resend mark, then confirms the dialog that opens with its positive button.
     */
    private static void resend(DefaultMessagesActivity chat, String text) {
        row(chat, text).findViewById(R.id.messageResend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Unchecked: the activity's adapter field is used as an adapter of Message.
     */
    @SuppressWarnings("unchecked")
    private static MessagesListAdapter<Message> adapter(DefaultMessagesActivity chat) {
        return chat.messagesAdapter;
    }

    /** The shown row holding this text (message or file name). */
    private static View row(DefaultMessagesActivity chat, String text) {
        MessagesList list = chat.findViewById(R.id.messagesList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (int id : new int[]{R.id.messageText, R.id.fileNameTextView}) {
                TextView view = child.findViewById(id);
                if (view != null && text.contentEquals(view.getText())) return child;
            }
        }
        return null;
    }

    /**
     * False when the row is not shown at all.
     */
    private static boolean resendShown(DefaultMessagesActivity chat, String text) {
        View row = row(chat, text);
        return row != null && row.findViewById(R.id.messageResend).getVisibility() == View.VISIBLE;
    }

    /**
     * The first stored row with exactly this content, or null if there is none.
     */
    private static com.welverel.chatkit.features.db.model.Message stored(String content) {
        return LitePal.where("content = ?", content).findFirst(com.welverel.chatkit.features.db.model.Message.class);
    }

    /**
     * -1 when no row exists, so a wait for any real status keeps polling.
     */
    private static int status(String content) {
        com.welverel.chatkit.features.db.model.Message m = stored(content);
        return m == null ? -1 : m.getStatus();
    }

    /** Texts from one user to another through the IM server, with the sender's keys. */
    private static void sendAs(RemoteUser from, RemoteUser to, Date sentAt, String... texts) {
        List<RemoteMessage> batch = new ArrayList<>();
        for (String text : texts) {
            RemoteMessage m = new RemoteMessage();
            m.setRemoteId(DBManager.generateMsgId());
            m.setFrom(from.getId());
            m.setTo(to.getId());
            m.setType(RemoteMessage.MessageType.TEXT);
            m.setMessage(text);
            m.setSentAt(sentAt);
            batch.add(m);
        }
        // Same flag pattern as in setup: the callback sets it, and a failure fails the test.
        boolean[] done = {false};
        OKHttpHelper.post(IM, batch.toArray(), RemoteUtils.getAuthorizationHeaders(from), new SimpleCallback<String>() {
            public void onUiSuccess(String s) { done[0] = true; }
            public void onUiFailure(int code, String s) { fail(code + " " + s); }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Only the id, username and both keys carry over; every other field keeps its default.
     */
    private static RemoteUser copy(RemoteUser u) {
        RemoteUser c = new RemoteUser();
        c.setId(u.getId());
        c.setUsername(u.getUsername());
        c.setAccessKey(u.getAccessKey());
        c.setSecretKey(u.getSecretKey());
        return c;
    }

    /** The chat start as AppUtils does it; the service bound as Android would bind it. */
    private void startChat(RemoteUser user) {
        // Robolectric creates the service, and its binder is registered for ChatService intents
        // with a client id built from the user's id, so the bind made inside AppUtils.initChat
        // receives it.
        ChatService service = Robolectric.setupService(ChatService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ChatService.class),
                new ComponentName(app, ChatService.class),
                service.onBind(new Intent().putExtra("clientId", "test-" + user.getId())));
        AppUtils.initChat(app, Config.IM_SERVER_HOST, Config.MINIO_ENDPOINT, user);
        idle();
    }

    /**
     * The chat module's singletons outlive a test's application: stop the push stream (its client
     * serves only 5 streams per host) and drop them, as a new process would.
     */
    private static void endChat() throws Exception {
        // mClient is read only when a ChatManager instance exists, and its shutdown method is
        // found by name on the runtime class.
        Field binder = ChatManager.class.getDeclaredField("mClient");
        binder.setAccessible(true);
        Object client = ChatManager.Instance() == null ? null : binder.get(ChatManager.Instance());
        if (client != null) {
            Method shutdown = client.getClass().getMethod("shutdown");
            shutdown.setAccessible(true);
            shutdown.invoke(client);
        }
        // Cancels every queued and running call on EventSourceHelper's static OkHttp client, which
        // outlives each test.
        Field streams = EventSourceHelper.class.getDeclaredField("okHttpClient");
        streams.setAccessible(true);
        ((OkHttpClient) streams.get(null)).dispatcher().cancelAll();
        // Nulls each singleton's INST field, so the next init or Instance call does not find the
        // old object.
        for (Class<?> c : new Class<?>[]{UserManager.class, ChatManager.class, ObsManager.class}) {
            Field f = c.getDeclaredField("INST");
            f.setAccessible(true);
            f.set(null, null);
        }
        // dbReady goes back to false, as it would be in a new process.
        Field ready = AppUtils.class.getDeclaredField("dbReady");
        ready.setAccessible(true);
        ready.set(null, false);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Up to 400 rounds, each with 100 ms of looper time and a 50 ms real sleep, for about 20 s of
     * sleeping in all; then it fails with "timed out". The condition is checked after each idle,
     * so one that already holds returns after the first round.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt becomes an unchecked exception, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
