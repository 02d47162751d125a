package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.entity.FriendsData;
import com.talritor.hypophysis.entity.PatientData;
import com.talritor.hypophysis.frame.contract.FriendsContract;
import com.talritor.hypophysis.frame.model.FriendsModel;
import com.talritor.hypophysis.frame.presenter.FriendsPresenter;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

/**
 * The find-user screen chatkit's Config.FIND_USER_ACTIVITY names: finds a user by mobile or
 * account and sends a friend request, which the other user answers in NeedAddFriendsActivity.
 */
public class AddFriendActivity extends BaseMvpActivity<FriendsPresenter, FriendsModel> implements FriendsContract.View {

    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_add)
    Button btnAdd;

    private PatientData patient;

    @Override
    protected int initLayout() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("添加好友");
    }

    @OnClick({R.id.tv_search, R.id.btn_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                String keyword = edtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShortToast(this, "请输入手机号或账号");
                } else {
                    llResult.setVisibility(View.GONE);
                    mPresenter.getUserList(SharedPrefUtil.getValue("user_id", ""), keyword);
                }
                break;
            case R.id.btn_add:
                mPresenter.getAddFriend(SharedPrefUtil.getValue("user_id", ""), patient.getUuid(), patient);
                break;
            default:
        }
    }

    @Override
    public void getUserListSuccess(FriendsData friendsData) {
        patient = friendsData.getPatient();
        tvName.setText(patient.getAccount());
        showStatus(friendsData.getFriendStatus());
        llResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAddFriendSuccess(String result) {
        ToastUtils.showShortToast(this, "好友申请已发送");
        showStatus(1);
    }

    /** 0 may be added, 1 already requested, 2 already a friend. */
    private void showStatus(int friendStatus) {
        btnAdd.setEnabled(friendStatus == 0);
        btnAdd.setText(friendStatus == 2 ? R.string.friend_already : friendStatus == 1 ? R.string.friend_applied : R.string.friend_add);
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        showErrorView(code, msg);
    }
}
