/*
 * Shows the main menu: the account name and avatar, a badge with the pending friend-request count,
 * a switch that stores the input-history preference, and rows that open other screens or log out.
 * initView sets the badge and the switch once, when the screen is created. onResume reloads the
 * name and avatar each time the screen returns, so changes made on other screens appear. All
 * clicks go through one onClick switch on the view id. The badge count is shared through the
 * static AppContext.msgCount, which the friend-request row resets to zero.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.heaton.blelibrary.ble.Ble;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.utils.ActivityManager;
import com.talritor.hypophysis.utils.GlideImageUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.widget.CircleImageView;

/**
 * 应用主菜单页
 */
public class MenuActivity extends BaseActivity {
    /**
     * Filled in by MenuActivity_ViewBinding, which throws if any of these ids is missing from the
     * layout or has another type.
     */
    @BindView(R.id.iv_header)
    CircleImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.sc_input_history)
    SwitchButton scInputHistory;
    @BindView(R.id.tv_msgCount)
    TextView tv_msgCount;

    @Override
    protected int initLayout() {
        return R.layout.activity_menu;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base toolbar is hidden because this screen closes through its own iv_close view.
        mToolbar.setVisibility(View.GONE);
        int msgCount = AppContext.msgCount;
        // The full count is written first and replaced below only when it is too large. For
        // example, 150 is shown as "99", and 0 or a negative count hides the badge.
        tv_msgCount.setText(msgCount+"");
        if(msgCount>0){
            tv_msgCount.setVisibility(View.VISIBLE);
            if(msgCount>99){
                tv_msgCount.setText("99");
            }
        }else{
            tv_msgCount.setVisibility(View.GONE);
        }
        // The switch reads true when the key has never been stored. The listener is attached after
        // setChecked, so restoring the saved state does not write the preference back.
        scInputHistory.setChecked(SharedPrefUtil.getValue("share_input_history", true));
        scInputHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtil.putValue("share_input_history", isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvName.setText(getUserLoginInfo().getAccount());
        // The avatar URL is Constants.IMG_HOST followed by the stored head image path.
        // ic_empty_header is the placeholder image.
        GlideImageUtils.loadCircleImage(Constants.IMG_HOST + getUserLoginInfo().getHeadImgUrl(), ivHeader, R.mipmap.ic_empty_header);
    }

    /**
     * Each id here must also be wired in MenuActivity_ViewBinding, which sets the listeners that
     * call this method.
     */
    @OnClick({R.id.iv_close, R.id.ll_name, R.id.ll_device_manage, R.id.ll_screen, R.id.ll_notice, R.id.ll_need_add_friend, R.id.tv_exit, R.id.ll_agreement,R.id.ll_aboutus,R.id.ll_privacy_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.ll_name:
                startActivity(new Intent(MenuActivity.this, UserSettingActivity.class));
                break;
            case R.id.ll_device_manage:
                startActivity(new Intent(MenuActivity.this, DeviceMangeActivity.class));
                break;
            case R.id.ll_screen:
                startActivity(new Intent(MenuActivity.this, ScreenActivity.class));
                break;
            case R.id.ll_notice:
                startActivity(new Intent(MenuActivity.this, NoticeActivity.class));
                break;
            case R.id.ll_need_add_friend:
                // The badge and the shared count are cleared before the list opens. initView reads
                // the count only once, so the badge would otherwise keep the old number until the
                // screen is recreated.
                tv_msgCount.setVisibility(View.GONE);
                tv_msgCount.setText("0");
                AppContext.msgCount =0;
                startActivity(new Intent(MenuActivity.this, NeedAddFriendsActivity.class));
                break;
            case R.id.ll_agreement:
                startActivity(new Intent(MenuActivity.this, UserAgreementActivity.class));
                break;
            case R.id.ll_privacy_agreement:
                startActivity(new Intent(MenuActivity.this, SecretAgreementActivity.class));
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(MenuActivity.this, AboutUsActivity.class).putExtra("title", "关于"));
                break;
            case R.id.tv_exit:
                // Logout closes the activities tracked by ActivityManager and deletes the stored
                // session, device and setting keys. Because share_input_history is among them, the
                // switch reads true again on the next login. It then disconnects every BLE device,
                // stops chat, and opens LoginActivity from this finishing activity.
                ActivityManager.getInstance().finishAllActivity();
                SharedPrefUtil.removeKey(new String[]{"user_data", "user_token",
                        "ble_name", "ble_mac", "ble_uuid", "blue_connected",
                        "last_update_time", "last_waring_time", "meac", "share_item_setting",
                        "share_time", "warning_setting","share_setting", "share_input",
                        "share_input_history","share_warning_history","refresh_time"});
                finish();
                Ble.getInstance().disconnectAll();
                AppContext.stopChat();
                startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

}
