/*
 * Builds every screen in a fixed order: the base layout with its toolbar comes first, the
 * subclass's layout is inflated into its root, and then views are bound, the screen registers for
 * events and joins the activity stack. Only after that do initView and then initData run, and
 * onDestroy undoes these steps. Permission requests end in one of two hooks, onHasPermissions or
 * onRefusePermissions, keyed by the request code. The login state lives in three preferences:
 * "user_token", "user_data" and "user_id".
 */
package com.talritor.hypophysis.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.ble.BleUtils;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.ui.activity.LoginActivity;
import com.talritor.hypophysis.ui.widget.LoadingDialog;
import com.talritor.hypophysis.utils.ActivityManager;
import com.talritor.hypophysis.utils.PermissionUtil;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;
import com.talritor.hypophysis.widget.AlertDialog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: puts the screen's layout under the app's toolbar, binds its views,
 * registers it for events and keeps it on the screen stack, and offers the loading dialog, error
 * messages, permissions, the login state and the pump's writes.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the runtime subclass's simple name, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Toolbar mToolbar;
    private TextView mTvToolbarTitle;
    private ImageView mIvToolbarLeft;
    private ImageView mIvToolbarRight;
    private Unbinder mBinder;
    private LoadingDialog mLoadingDialog;
    /**
     * At most one explanation dialog is kept, because showDialogPermissionMsg dismisses the
     * previous one first.
     */
    private Dialog mPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mToolbar = findViewById(R.id.toolbar);
        mTvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        mIvToolbarLeft = findViewById(R.id.iv_toolbar_left);
        mIvToolbarRight = findViewById(R.id.iv_toolbar_right);
        LinearLayout root = findViewById(R.id.ll_root_layout);
        // A return of 0 means the screen has only the toolbar; otherwise its layout is attached
        // under ll_root_layout.
        if (initLayout() != 0) {
            getLayoutInflater().inflate(initLayout(), root, true);
        }
        // Binding happens after inflation, so ButterKnife finds the subclass's views, and before
        // initView, so its fields are ready there.
        mBinder = ButterKnife.bind(this);
        // Without this registration the onErrorAuthorize subscriber below would never be called.
        EventBus.getDefault().register(this);
        ActivityManager.getInstance().addActivity(this);
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before teardown so none outlives the screen.
        hideDialogLoading();
        hideDialogPermissionMsg();
        EventBus.getDefault().unregister(this);
        ActivityManager.getInstance().removeActivity(this);
        if (mBinder != null) {
            mBinder.unbind();
        }
        super.onDestroy();
    }

    protected abstract int initLayout();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData() {
    }

    public void setToolbarTitleText(String title) {
        // The title view is found in onCreate, so call this only after it, for example from
        // initView.
        mTvToolbarTitle.setText(title);
    }

    /** Shows the left icon, which closes the screen. */
    public void setToolbarLeftImageView(int resId) {
        mIvToolbarLeft.setImageResource(resId);
        mIvToolbarLeft.setVisibility(View.VISIBLE);
        mIvToolbarLeft.setOnClickListener(v -> onBackPressed());
    }

    /** Shows the right icon, which calls onToolbarRightClick. */
    public void setToolbarRightImageView(int resId) {
        mIvToolbarRight.setImageResource(resId);
        mIvToolbarRight.setVisibility(View.VISIBLE);
        mIvToolbarRight.setOnClickListener(v -> onToolbarRightClick());
    }

    protected void onToolbarRightClick() {
    }

    public void showDialogLoading(int resId) {
        // The dialog is built lazily with the first resId; a later resId is ignored until
        // hideDialogLoading clears the field.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, resId, true);
        }
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            // Posting to the UI thread lets background callers use this method; the checks are
            // repeated because the screen may finish, or hideDialogLoading may null the field,
            // before the runnable runs.
            runOnUiThread(() -> {
                if (mLoadingDialog != null && !isFinishing()) {
                    mLoadingDialog.show();
                }
            });
        }
    }

    public void hideDialogLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Clearing the field lets the next showDialogLoading build a new dialog with its own
        // resId.
        mLoadingDialog = null;
    }

    /**
     * Shows a failed request: the built-in message for network and timeout errors, the server's
     * message otherwise.
     */
    public void showErrorView(int errorStatus, String errorText) {
        hideDialogLoading();
        if (errorStatus == ApiSubscriber.ERROR_CODE_NET) {
            ToastUtils.showLongToast(this, getString(R.string.http_fail_msg));
        } else if (errorStatus == ApiSubscriber.ERROR_CODE_TIMEOUT) {
            ToastUtils.showLongToast(this, getString(R.string.time_out_msg));
        } else {
            ToastUtils.showLongToast(this, errorText);
        }
    }

    /** Tells the user why the next permissions are asked for. */
    public void showDialogPermissionMsg(String msg) {
        hideDialogPermissionMsg();
        mPermissionDialog = AlertDialog.newInstance(this, 1).setCancelAble(true)
                .setContentText(msg).setButtonAlertText(getString(android.R.string.ok)).showDialog();
    }

    public void hideDialogPermissionMsg() {
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
        }
        mPermissionDialog = null;
    }

    /**
     * Asks for the permissions not yet granted; onHasPermissions follows when all are granted,
     * onRefusePermissions when one is refused.
     */
    public void requestPermission(int requestCode, String... permissions) {
        // When everything is already granted, the hook runs at once and no system dialog appears.
        if (PermissionUtil.checkPermissions(this, permissions)) {
            onHasPermissions(requestCode);
        } else {
            // Only the missing permissions are asked for: with FINE_LOCATION granted, asking for
            // SCAN, CONNECT and FINE_LOCATION requests only the first two.
            List<String> denied = PermissionUtil.getDeniedPermissions(this, permissions);
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is passed back so that a subclass can tell which of its requests has
        // ended.
        if (PermissionUtil.verifyPermissions(grantResults)) {
            onHasPermissions(requestCode);
        } else {
            onRefusePermissions(requestCode);
        }
    }

    /**
     * Does nothing by default; subclasses override it and switch on requestCode.
     */
    public void onHasPermissions(int requestCode) {
    }

    public void onRefusePermissions(int requestCode) {
    }

    /** The logged-in user, or an empty one: never null. */
    protected RegisterData getUserLoginInfo() {
        // A missing user gives an empty RegisterData, so callers skip the null check but may still
        // get null fields.
        RegisterData data = SharedPrefUtil.getObject("user_data", RegisterData.class);
        return data == null ? new RegisterData() : data;
    }

    /** The logged-in user's uuid. */
    protected String getUserUuid() {
        return SharedPrefUtil.getValue("user_id", "");
    }

    protected boolean isLogin() {
        // Both values are required, so a token without stored user data counts as logged out.
        return !TextUtils.isEmpty(SharedPrefUtil.getValue("user_token", ""))
                && SharedPrefUtil.getObject("user_data", RegisterData.class) != null;
    }

    /**
     * The server refused the token: the login is cleared and the login screen opens.
     */
    @Subscriber(tag = "event_error_authorize")
    public void onErrorAuthorize(String msg) {
        // A screen that is already finishing ignores the event, so it neither clears the login nor
        // opens the login screen.
        if (isFinishing()) {
            return;
        }
        hideDialogLoading();
        // These are the keys that isLogin, getUserLoginInfo and getUserUuid read.
        SharedPrefUtil.removeKey(new String[]{"user_data", "user_token", "user_id"});
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(this, msg);
        }
        // The stack is finished before the login screen starts, so going back cannot return to a
        // logged-in screen.
        ActivityManager.getInstance().finishAllActivity();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Writes a command with its data to the linked pump; safe from any thread.
     */
    public void wrBLe(String cmd, String data) {
        // BleUtils pads odd-length data with a leading 0: wrBLe("00F7", "1") sends the bytes 00 F7
        // 01. Non-hex input, or a write with no link, is only logged.
        BleUtils.write(cmd, data);
    }
}
