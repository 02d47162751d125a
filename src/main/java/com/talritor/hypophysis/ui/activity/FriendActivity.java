/*
 * Friends hub showing two badges: unread chat messages from the chat kit's view model, and a
 * pending friend-request count kept in AppContext.msgCount. The chat badge is observed only if IM
 * was on when the screen was created. The request badge is re-read on each onResume. Opening the
 * request list resets that count to zero, so the badge is gone on return unless the count was
 * raised again meanwhile.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.utils.ToastUtils;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.features.def.DefaultDialogsActivity;
import com.welverel.chatkit.features.remote.IMRegisterUserListener;
import com.welverel.chatkit.features.view.UnreadCountViewModel;

public class FriendActivity extends BaseActivity implements IMRegisterUserListener {

    @BindView(R.id.tv_msgCount)
    TextView tv_msgCount;

    @BindView(R.id.tv_msgCount_chart)
    TextView tv_msgCount_chart;
    /**
     * Null when AppContext.isIMOn was false in initView. It is not created later, even if IM comes
     * on.
     */
    private UnreadCountViewModel unreadCountViewModel;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("我的好友");
        if (AppContext.isIMOn) {
            // ViewModelProvider(this) scopes the view model to this activity. Observing with this
            // lifecycle stops updates once the activity is destroyed.
            unreadCountViewModel =
                    new ViewModelProvider(this).get(UnreadCountViewModel.class);
            unreadCountViewModel.refreshUnreadCount();
            unreadCountViewModel.unreadLiveData()
                    .observe(this, integer -> {
                        if (integer > 0) {
                            tv_msgCount_chart.setVisibility(View.VISIBLE);
                            // Counts above 99 are shown as "99". For example, 150 unread messages
                            // display as "99", while 0 or fewer hides the badge.
                            if (integer > 99) {
                                tv_msgCount_chart.setText("99");
                            } else {
                                tv_msgCount_chart.setText(integer + "");
                            }
                        } else {
                            tv_msgCount_chart.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_friend;
    }

    @OnClick({R.id.ll_send_friend, R.id.ll_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_send_friend:
                // The request count is cleared before the list opens, so onResume on return hides
                // tv_msgCount.
                AppContext.msgCount = 0;
                startActivity(new Intent(this, NeedAddFriendsActivity.class));
                break;
            case R.id.ll_message:
                if (AppContext.isIMOn) {
                    Intent intent = new Intent(this, DefaultDialogsActivity.class);
                    // Passes the current IM user to the dialogs screen under the "user" extra. The
                    // screen opens only while AppContext.isIMOn is true.
                    intent.putExtra("user", AppContext.imUser);
                    startActivity(intent);
                } else
                    ToastUtils.showShortToast(this, "暂未链接聊天服务，请检查网络");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view model only exists when IM was on at creation
        if (AppContext.imUser != null && unreadCountViewModel != null)
            unreadCountViewModel.refreshUnreadCount();
        // Read from shared app state rather than observed, so changes appear only when the screen
        // resumes. For example, 120 shows "99" and 0 hides the badge.
        int msgCount = AppContext.msgCount;
        if (msgCount > 0) {
            tv_msgCount.setVisibility(View.VISIBLE);
            if (msgCount > 99) {
                tv_msgCount.setText("99");
            } else {
                tv_msgCount.setText(msgCount + "");
            }
        } else {
            tv_msgCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccessRegister(RemoteUser vo) {

    }

    @Override
    public void onFailureRegister(int code, String message) {

    }
}
