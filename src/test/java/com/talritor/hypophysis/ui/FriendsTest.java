/*
 * Exercises friend and doctor requests under Robolectric: tests register two accounts, switch the
 * logged-in user with TestAccounts.login, then drive the find-user screen, the pending-requests
 * list and the friends badge. Results are checked from two sides, the backend through
 * RetrofitClient and FriendsModel with blocking first() calls, and the IM server through
 * UserManager's user list. The helpers build on each other: users registers two mobiles,
 * friendRequest has A ask B and leaves B logged in, and pendingRequests puts both on the IM server
 * and opens B's list once its two rows, A's and the doctor's, have loaded.
 */
package com.talritor.hypophysis.ui;

import static com.talritor.hypophysis.Screens.click;
import static com.talritor.hypophysis.Screens.nextName;
import static com.talritor.hypophysis.Screens.open;
import static com.talritor.hypophysis.Screens.toast;
import static com.talritor.hypophysis.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.Screens;
import com.talritor.hypophysis.TestAccounts;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.entity.PatientData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.frame.model.FriendsModel;
import com.talritor.hypophysis.net.RetrofitClient;
import com.talritor.hypophysis.ui.activity.AddFriendActivity;
import com.talritor.hypophysis.ui.activity.FriendActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.activity.NeedAddFriendsActivity;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.remote.IMReceiveUsersListener;
import com.welverel.chatkit.features.remote.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Friend and doctor requests, and finding and adding a friend, against the backend and
 * IM replacements.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * The password both accounts in each test are registered and logged in with.
     */
    private static final String PW = "abc12345";

    @After
    public void closeScreens() {
        // Closes the activities a test opened so they do not carry into the next test.
        Screens.closeAll();
    }

    private static String[] users() throws Exception {
        // Registers two new mobiles and returns them, A first; registering logs neither of them
        // in.
        String a = TestAccounts.newMobile(), b = TestAccounts.newMobile();
        TestAccounts.register(a, PW);
        TestAccounts.register(b, PW);
        return new String[]{a, b};
    }

    private static List<User> imFriends() {
        // Adds a listener, asks UserManager for the user list and waits for the first answer; the
        // flag keeps later deliveries out of the result, and the listener is removed afterwards so
        // it hears no later calls.
        List<User> out = new ArrayList<>();
        boolean[] got = {false};
        IMReceiveUsersListener l = users -> {
            if (!got[0]) {
                out.addAll(users);
            }
            got[0] = true;
        };
        UserManager.Instance().addIMReceiveUsersListener(l);
        UserManager.Instance().getUserList();
        waitFor(() -> got[0]);
        UserManager.Instance().removeIMReceiveUsersListener(l);
        return out;
    }

    private static ListView list(NeedAddFriendsActivity a) {
        return a.findViewById(R.id.lv_need_add_friend);
    }

    /** The row of the request whose requester has this account. */
    private static View row(NeedAddFriendsActivity a, String account) {
        // Searches the adapter's data rather than the visible children and builds a fresh row view
        // for the match, so clicks on it run the adapter's handlers; an unknown account fails the
        // test.
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (account.equals(((NeedAddFriendsData) lv.getAdapter().getItem(i)).getUser().getAccount())) {
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        throw new AssertionError("no request from " + account);
    }

    private static void answer(NeedAddFriendsActivity a, String account, boolean agree) {
        row(a, account).findViewById(agree ? R.id.btn_friend_yes : R.id.btn_friend_no).performClick();
    }

    private static int rows(NeedAddFriendsActivity a) {
        // A hidden list counts as no rows, whatever its adapter still holds.
        return list(a).getVisibility() == View.VISIBLE ? list(a).getAdapter().getCount() : 0;
    }

    /** The types of the logged-in user's requests with this status, as the backend holds them. */
    private static String typesWithStatus(int status) {
        // Asks for page 1 of up to 100 requests with this status for the stored user id and
        // returns their types sorted as a list string; types 2 and 1 give [1, 2], none gives [].
        JSONObject b = new JSONObject();
        b.put("page", 1);
        b.put("size", 100);
        b.put("status", status);
        b.put("userUuid", SharedPrefUtil.getValue("user_id", ""));
        return RetrofitClient.getInstance().service.getNeedAddFriendsListData(
                RequestBody.create(MediaType.parse("application/json"), b.toString())).toBlocking().first().getData()
                .stream().map(NeedAddFriendsData::getType).sorted().collect(Collectors.toList()).toString();
    }

    private static int friendStatus(String keyword) {
        // Searches by keyword as the stored user and returns the backend's friend status for the
        // match; the tests read 2 after an accept and 0 after a refuse.
        return new FriendsModel().getUserList(SharedPrefUtil.getValue("user_id", ""), keyword)
                .toBlocking().first().getData().getFriendStatus();
    }

    /** From the dialog list's menu, find a user by mobile and send a request; they see it. */
    @Test
    public void findUserAndSendRequest() throws Exception {
        String[] m = users();
        RegisterData a = TestAccounts.login(m[0], PW);
        // The dialog list's add-friend menu opens the class Config.FIND_USER_ACTIVITY names.
        AddFriendActivity find = (AddFriendActivity) open(Class.forName(Config.FIND_USER_ACTIVITY).asSubclass(android.app.Activity.class));
        View result = find.findViewById(R.id.ll_result);
        Button add = find.findViewById(R.id.btn_add);

        EditText search = find.findViewById(R.id.edt_search);
        // u followed by a new mobile matches no account, so the search reports the not-found toast
        // and the result panel stays hidden.
        search.setText("u" + TestAccounts.newMobile());
        find.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "未找到该用户".equals(toast()));
        assertEquals(View.GONE, result.getVisibility());

        search.setText(m[1]);
        find.findViewById(R.id.tv_search).performClick();
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // Searching by B's mobile shows B's name, u followed by the mobile.
        assertEquals("u" + m[1], ((TextView) find.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(add.isEnabled());
        add.performClick();
        // After the request the add button is disabled and relabelled with the applied string.
        waitFor(() -> !add.isEnabled());
        assertEquals(find.getString(R.string.friend_applied), add.getText().toString());

        TestAccounts.login(m[1], PW);
        NeedAddFriendsActivity b = open(NeedAddFriendsActivity.class);
        // B's list holds two rows, A's request and the doctor's; A's row hides its remarks line.
        waitFor(() -> rows(b) == 2);
        assertEquals(View.GONE, row(b, a.getAccount()).findViewById(R.id.tv_remarks).getVisibility());
    }

    /** A asks B to be friends; B is then the logged-in user. */
    private static RegisterData[] friendRequest() throws Exception {
        String[] m = users();
        // Logging both in once yields both records; A logs in again so the request carries A's
        // session, and B is left logged in.
        RegisterData a = TestAccounts.login(m[0], PW), b = TestAccounts.login(m[1], PW);
        TestAccounts.login(m[0], PW);
        new FriendsModel().getAddFriend(a.getUuid(), b.getUuid(), new PatientData()).toBlocking().first();
        TestAccounts.login(m[1], PW);
        return new RegisterData[]{a, b};
    }

    /** B's requests screen with A's request and the doctor's; both users on the IM server, B current. */
    private static NeedAddFriendsActivity pendingRequests(RegisterData[] ab) throws Exception {
        // Both users get IM accounts so that accepting can make them friends on the IM server too.
        TestAccounts.imUser(ab[0]);
        TestAccounts.imUser(ab[1]);
        NeedAddFriendsActivity s = open(NeedAddFriendsActivity.class);
        waitFor(() -> rows(s) == 2);
        return s;
    }

    /** Accepting A's request makes them friends on the backend and the IM server; the doctor's goes through its own endpoint. */
    @Test
    public void acceptFriendAndDoctorRequests() throws Exception {
        RegisterData[] ab = friendRequest();
        NeedAddFriendsActivity s = pendingRequests(ab);
        // The doctor's row shows its remarks line and a non-empty user type.
        View doctorRow = row(s, "王医生");
        assertEquals(View.VISIBLE, doctorRow.findViewById(R.id.tv_remarks).getVisibility());
        assertFalse(((TextView) doctorRow.findViewById(R.id.tv_user_type)).getText().toString().isEmpty());

        // Accepting A removes that row, marks them friends on the backend with status 2 and makes
        // A B's only IM friend.
        answer(s, ab[0].getAccount(), true);
        waitFor(() -> rows(s) == 1);
        assertEquals(2, friendStatus(ab[0].getAccount()));
        List<User> friends = imFriends();
        assertEquals(1, friends.size());
        assertEquals(ab[0].getAccount(), friends.get(0).getName());

        answer(s, "王医生", true);
        // Once both requests are answered the list is replaced by the empty view.
        waitFor(() -> s.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // Both request types, 1 and 2, now hold status 2 on the backend.
        assertEquals("[1, 2]", typesWithStatus(2));
    }

    /** Refusing sends status 0 through each request's own endpoint; refused requests leave the list. */
    @Test
    public void refuseFriendAndDoctorRequests() throws Exception {
        RegisterData[] ab = friendRequest();
        NeedAddFriendsActivity s = pendingRequests(ab);
        // Refusing A leaves the backend friend status at 0 and adds no IM friend.
        answer(s, ab[0].getAccount(), false);
        waitFor(() -> rows(s) == 1);
        assertEquals(0, friendStatus(ab[0].getAccount()));
        assertTrue(imFriends().isEmpty());
        answer(s, "王医生", false);
        waitFor(() -> s.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("[]", typesWithStatus(2));
        // Both refused requests keep their types under status 0, and none has status 2.
        assertEquals("[1, 2]", typesWithStatus(0));
    }

    /** The home screen counts the pending requests; the friends screen shows and clears the badge. */
    @Test
    public void requestBadgeCount() throws Exception {
        friendRequest();
        // Resets the shared count, so the 2 the main screen reaches must come from the backend's
        // pending requests.
        AppContext.msgCount = 0;
        open(MainActivity.class);
        waitFor(() -> AppContext.msgCount == 2);

        FriendActivity f = open(FriendActivity.class);
        TextView badge = f.findViewById(R.id.tv_msgCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // Opening the requests screen from this entry clears the count the badge showed.
        click(f, R.id.ll_send_friend);
        assertEquals(NeedAddFriendsActivity.class.getName(), nextName(f));
        assertEquals(0, AppContext.msgCount);
    }
}
