/*
 * The profile tab titles the toolbar and, whenever onLazyLoad runs, shows a badge with the count
 * held in AppContext.msgCount. Tapping a row opens one of four screens. Butter Knife fills the
 * @BindView fields from the fragment's view and sends taps on the four row ids to onClick.
 */
package com.talritor.hypophysis.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseFragment;
import com.talritor.hypophysis.ui.activity.DeviceMangeActivity;
import com.talritor.hypophysis.ui.activity.FriendActivity;
import com.talritor.hypophysis.ui.activity.NeedAddFriendsActivity;
import com.talritor.hypophysis.ui.activity.UserSettingActivity;

/**
 * "我的" tab: the user's settings, the pump, friend requests (with their count) and messages.
 */
public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_toolbar_left)
    ImageView ivToolbarLeft;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.center_layout)
    LinearLayout centerLayout;
    @BindView(R.id.iv_toolbar_right)
    ImageView ivToolbarRight;
    @BindView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @BindView(R.id.right_layout)
    LinearLayout rightLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_msgCount)
    TextView tv_msgCount;

    @Override
    protected int initLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View mRoot) {
        tvToolbarTitle.setText("我的");
        // GONE takes the left toolbar icon out of the layout rather than only making it invisible.
        ivToolbarLeft.setVisibility(View.GONE);
    }

    @Override
    protected void onLazyLoad() {
        // The count is read fresh on each call, so the badge shows whatever AppContext.msgCount
        // holds at that moment.
        int msgCount = AppContext.msgCount;
        tv_msgCount.setVisibility(msgCount > 0 ? View.VISIBLE : View.GONE);
        // The text is capped at 99: a count of 150 shows "99" and 7 shows "7". At 0 the text is
        // still set, but the view is already gone.
        tv_msgCount.setText(String.valueOf(Math.min(msgCount, 99)));
    }

    @OnClick({R.id.ll_mine_setting, R.id.ll_mine_device, R.id.ll_mine_friend, R.id.ll_message})
    public void onClick(View view) {
        // ll_mine_friend opens NeedAddFriendsActivity and ll_message opens FriendActivity. Only
        // the four ids listed in @OnClick are bound to this method, so default is reached only if
        // an id is added there without a case here.
        switch (view.getId()) {
            case R.id.ll_mine_setting:
                startActivity(new Intent(mContext, UserSettingActivity.class));
                break;
            case R.id.ll_mine_device:
                startActivity(new Intent(mContext, DeviceMangeActivity.class));
                break;
            case R.id.ll_mine_friend:
                startActivity(new Intent(mContext, NeedAddFriendsActivity.class));
                break;
            case R.id.ll_message:
                startActivity(new Intent(mContext, FriendActivity.class));
                break;
            default:
                break;
        }
    }
}
