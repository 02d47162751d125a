/*
 * Decides where the app goes at launch. A first launch shows an agreement dialog that must be
 * accepted before moving on. Declining leads to a second dialog, which either reopens the
 * agreement or closes the splash. Later launches, and granted permission requests, wait 2 s on a
 * timer and then route. Routing sends a logged-in user to MainActivity; otherwise it clears the
 * stored session, device and share settings and opens LoginActivity. The splash finishes itself
 * after routing.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.ui.dialog.AgreementDialog;
import com.talritor.hypophysis.ui.dialog.UnAgreementDialog;
import com.talritor.hypophysis.utils.PermissionUtil;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SplashActivity extends BaseActivity {
    /** The 2 s wait before routing; ended when the splash is destroyed. */
    private Subscription timer;

    @Override
    protected int initLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mToolbar.setVisibility(View.GONE);
        // When a launcher start (MAIN action, LAUNCHER category) reaches a task that already holds
        // other activities, the splash only finishes, leaving those screens in place instead of
        // routing again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // The flag defaults to true, so fresh storage shows the agreement; only onSureButton sets
        // it to false, and activityJump does not remove it.
        if (SharedPrefUtil.getValue("is_first_user_notice", true)) {
            showAgreementDialog();
        } else {
            // The timer emits once after 2000 ms; its subscription is kept so onDestroy can cancel
            // a jump that has not happened yet.
            timer = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityJump();
                        }
                    });
                }
            });
        }
    }

    /**
     * The result of isLogin() alone picks the target. The removed keys include user_data,
     * user_token, the ble_* keys and every key ShareSettingActivity reads, so a logged-out start
     * resets those switches to their defaults.
     */
    private void activityJump() {
        if (isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            SharedPrefUtil.removeKey(new String[]{"user_data","user_token", "ble_name", "ble_mac", "ble_uuid", "blue_connected", "last_update_time", "last_waring_time",
                    "meac","share_item_setting","share_time","warning_setting","share_setting","share_input", "share_input_history","share_warning_history","refresh_time"});
            startActivity(new Intent(this, LoginActivity.class));
        }
        // finish() runs on both paths, so going back from the next screen does not return to the
        // splash.
        finish();
    }

    private void showAgreementDialog() {
        AgreementDialog dialog = new AgreementDialog(this);
        dialog.setCancelAble(false);
        dialog.setOnChoiceDialogListener(new AgreementDialog.OnChoiceDialogListener() {
            @Override
            public void onAgreementButton(AgreementDialog dialog) {
                Intent intent = new Intent(SplashActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAgreementMoreButton(AgreementDialog dialog) {
                Intent intent = new Intent(SplashActivity.this, SecretAgreementActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSureButton(AgreementDialog dialog) {
                // Accepting stores the flag and routes at once, skipping the 2 s wait.
                SharedPrefUtil.putValue("is_first_user_notice", false);
                dialog.dismiss();
                activityJump();
            }

            @Override
            public void onNoButton(AgreementDialog dialog) {
                showUnAgreementDialog();
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    /**
     * The second chance after a refusal: sure opens a new agreement dialog, while no finishes the
     * splash without routing, so no later screen opens.
     */
    private void showUnAgreementDialog() {
        UnAgreementDialog dialog = new UnAgreementDialog(this);
        dialog.setCancelAble(false);
        dialog.setOnChoiceDialogListener(new UnAgreementDialog.OnChoiceDialogListener() {
            @Override
            public void onSureButton(UnAgreementDialog dialog) {
                dialog.dismiss();
                showAgreementDialog();
            }

            @Override
            public void onNoButton(UnAgreementDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onHasPermissions(int requestCode) {
        super.onHasPermissions(requestCode);
        // Same 2 s wait as a later launch; the new subscription is stored in timer for onDestroy
        // to cancel.
        timer = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityJump();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a pending timer from calling activityJump on a destroyed splash;
        // timer stays null on the agreement path if no permission grant came.
        if (timer != null) {
            timer.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onRefusePermissions(int requestCode) {
        // A refusal does not route: the user gets a toast and PermissionUtil's tips dialog, and
        // the splash stays open.
        super.onRefusePermissions(requestCode);
        ToastUtils.showShortToast(this, R.string.permission_refuse);
        PermissionUtil.showTipsDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 115, Android 12 (S) and newer re-requests BLUETOOTH_PERMISSIONS if any
        // is missing, and versions above M do the same with the _M set. When they are held, and
        // always on M and below, it jumps straight on.
        if (requestCode == 115) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!PermissionUtil.checkPermissions(this, Constants.BLUETOOTH_PERMISSIONS)) {
                    requestPermission(115, Constants.BLUETOOTH_PERMISSIONS);
                } else {
                    activityJump();
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (!PermissionUtil.checkPermissions(this, Constants.BLUETOOTH_PERMISSIONS_M)) {
                    requestPermission(115, Constants.BLUETOOTH_PERMISSIONS_M);
                } else {
                    activityJump();
                }
            } else {
                activityJump();
            }
        }
    }
}
