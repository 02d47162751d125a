/*
 * Lists the stored user's pending friend requests and lets the user accept or refuse each one.
 * initData creates the adapter and asks the presenter for page 1; the success callback then fills
 * the list or shows the empty text. A button press in the adapter arrives in onClickButton, which
 * chooses one of two presenter requests based on the request's type. Either reply ends in a toast
 * and a reload of page 1. The acted-on request is held in item, and the choice is read again from
 * adapter.isAgree() at each step, so both must stay unchanged until the reply arrives.
 */
package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.entity.NeedAddFriendsData;
import com.talritor.hypophysis.frame.contract.NeedAddFriendsContract;
import com.talritor.hypophysis.frame.model.NeedAddFriendsModel;
import com.talritor.hypophysis.frame.presenter.NeedAddFriendsPresenter;
import com.talritor.hypophysis.ui.adapter.NeedAddFriendsAdapter;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;
import com.welverel.chatkit.features.remote.UserManager;

import java.util.List;

public class NeedAddFriendsActivity extends BaseMvpActivity<NeedAddFriendsPresenter, NeedAddFriendsModel>
        implements NeedAddFriendsContract.View, NeedAddFriendsAdapter.OnResponseListener, UserManager.OnSuccessListener {

    @BindView(R.id.lv_need_add_friend)
    ListView lv_need_add_friend;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private NeedAddFriendsAdapter adapter;
    /**
     * The request most recently acted on. It is set before any response call and read in
     * getResponseAddFriendsSuccess.
     */
    private NeedAddFriendsData item;

    @Override
    protected int initLayout() {
        return R.layout.activity_need_add_friends;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("申请好友");
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new NeedAddFriendsAdapter(this);
        lv_need_add_friend.setAdapter(adapter);
        // If user_id has never been stored, an empty string is sent.
        mPresenter.getNeedAddFriendsListData(1, SharedPrefUtil.getValue("user_id", ""));
    }

    @Override
    public void getNeedAddFriendsListSuccess(List<NeedAddFriendsData> needAddFriendBeen) {
        // A null or empty list shows the empty text and hides the list, without clearing the
        // adapter's old rows.
        if (needAddFriendBeen != null && needAddFriendBeen.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            lv_need_add_friend.setVisibility(View.VISIBLE);
            adapter.setData(needAddFriendBeen);
            adapter.notifyDataSetChanged();
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            lv_need_add_friend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickButton(NeedAddFriendsData needAddFriendsData) { //0 拒绝，2 同意
        item = needAddFriendsData;
        // Requests of type 2 go to getResponseAddFriendsData. Any other type goes to
        // getResponseAddFriends, whose success path also adds the friend through UserManager when
        // accepting.
        int type = adapter.isAgree() ? 2 : 0;
        if (needAddFriendsData.getType() == 2) {
            mPresenter.getResponseAddFriendsData(needAddFriendsData.getUuid(), type);
        } else {
            mPresenter.getResponseAddFriends(needAddFriendsData.getUuid(), type);
        }
    }

    @Override
    public void getResponseAddFriendsDataSuccess(String result) {
        Log.e(TAG, "getResponseAddFriendsDataSuccess: " + result);
        if (adapter.isAgree()) {
            ToastUtils.showLongToast(this, "已同意申请");
        } else {
            ToastUtils.showLongToast(this, "已拒绝申请，对方无法查看您的信息");
        }
        // Page 1 is reloaded so the list reflects the response just sent.
        mPresenter.getNeedAddFriendsListData(1, SharedPrefUtil.getValue("user_id", ""));
    }

    @Override
    public void getResponseAddFriendsSuccess(String result) {
        Log.e(TAG, "getResponseAddFriendsSuccess: " + result);
        Log.e(TAG, "NAFA: UID:"+item.getUser().getUuid());
        Log.e(TAG, "NAFA: TYPE:"+item.getUser().getUserType() );
        // On agreement, fetches the requester by uuid and user type and adds the friend. The
        // result arrives in onSuccess or onFailure. A refusal adds no one.
        if (adapter.isAgree()) {
            UserManager.Instance().getUserDataByIdAndAddFriend(item.getUser().getUuid(),item.getUser().getUserType(), this);
        } else {
            // A refusal skips UserManager and reuses onSuccess for the same toast and reload.
            onSuccess(result);
        }
    }


    @Override
    public void onSuccess(String result) {
        if (adapter.isAgree()) {
            ToastUtils.showLongToast(this, "已同意申请");
        } else {
            ToastUtils.showLongToast(this, "已拒绝好友申请");
        }
        mPresenter.getNeedAddFriendsListData(1, SharedPrefUtil.getValue("user_id", ""));
    }

    @Override
    public void onFailure(String code) {
        // The failure text is shown as it is, and no reload follows, so the list keeps its current
        // rows.
        ToastUtils.showLongToast(this, code);
    }

    @Override
    public void showErrorMsg(int type, String errorMsg) {
        showErrorView(type, errorMsg);
    }
}
