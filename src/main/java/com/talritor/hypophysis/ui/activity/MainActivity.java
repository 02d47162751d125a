/*
 * Hosts three tab fragments in one container and switches between them by hiding and showing, so
 * each fragment keeps its state. initView adds all three hidden, shows tab 0, starts MyService,
 * calls BleUtils.connectSaved and starts chat with the login info; initData then asks the
 * presenter for the version. A newer version opens an update dialog. The download starts only when
 * permission request 115 is granted, through the manager kept from that dialog. onDestroy stops
 * the service started in initView.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.base.MyService;
import com.talritor.hypophysis.ble.BleUtils;
import com.talritor.hypophysis.entity.VersionData;
import com.talritor.hypophysis.frame.contract.MainAcContract;
import com.talritor.hypophysis.frame.model.MainAcModel;
import com.talritor.hypophysis.frame.presenter.MainAcPresenter;
import com.talritor.hypophysis.ui.fragment.MainFragment;
import com.talritor.hypophysis.ui.fragment.MineFragment;
import com.talritor.hypophysis.ui.fragment.NoticeFragment;
import com.talritor.hypophysis.utils.UpdateManager;

/**
 * 主页面: the home, device and "mine" tabs, shown and hidden in place. On start it looks for a
 * newer version and keeps MyService running while the app runs.
 */
public class MainActivity extends BaseMvpActivity<MainAcPresenter, MainAcModel> implements MainAcContract.View {

    @BindView(R.id.tv_tab_home)
    TextView tvTabHome;
    @BindView(R.id.tv_tab_device)
    TextView tvTabDevice;
    @BindView(R.id.tv_tab_mine)
    TextView tvTabMine;

    /**
     * The index matches showTab's argument: 0 home, 1 device, 2 mine.
     */
    private final Fragment[] mFragments = new Fragment[3];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int mCurrent = -1;
    /**
     * Null until a newer version arrives; onHasPermissions uses it to start the offered download.
     */
    private UpdateManager mUpdateManager;
    private VersionData mVersionData;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mToolbar.setVisibility(View.GONE);
        mFragments[0] = new MainFragment();
        mFragments[1] = new NoticeFragment();
        mFragments[2] = new MineFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            // All fragments are added hidden in one transaction, so switching tabs never recreates
            // one.
            transaction.add(R.id.fl_content, fragment).hide(fragment);
        }
        // commitNow runs synchronously, so the fragments are attached before showTab(0) shows the
        // first one.
        transaction.commitNow();
        showTab(0);
        // The service is started here and stopped in onDestroy, so its run matches this activity's
        // life.
        startService(new Intent(this, MyService.class));
        BleUtils.connectSaved();
        AppContext.startChat(getUserLoginInfo());
    }

    @Override
    protected void initData() {
        mPresenter.getVersion();
    }

    @OnClick({R.id.tv_tab_home, R.id.tv_tab_device, R.id.tv_tab_mine})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_home:
                showTab(0);
                break;
            case R.id.tv_tab_device:
                showTab(1);
                break;
            case R.id.tv_tab_mine:
                showTab(2);
                break;
            default:
        }
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, when mCurrent is -1.
        if (mCurrent >= 0) {
            transaction.hide(mFragments[mCurrent]);
        }
        // Hide and show go in one transaction. For example, going from tab 0 to tab 2 hides
        // fragment 0, shows fragment 2, and then sets mCurrent to 2.
        transaction.show(mFragments[index]).commitNow();
        mCurrent = index;
        // Only the label matching index ends up selected; the other two are cleared.
        tvTabHome.setSelected(index == 0);
        tvTabDevice.setSelected(index == 1);
        tvTabMine.setSelected(index == 2);
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        showErrorView(code, msg);
    }

    /**
     * Offers the version when it is newer than this app's.
     */
    @Override
    public void getVersionSuccess(VersionData versionData) {
        // With no version data, nothing is offered.
        if (versionData == null) {
            return;
        }
        try {
            // The installed integer versionCode is compared with getVersionNum. For example,
            // server 12 against installed 11 offers the update, while 11 or lower does nothing.
            int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (versionData.getVersionNum() > current) {
                mVersionData = versionData;
                mUpdateManager = new UpdateManager(this);
                mUpdateManager.showNoticeDialog(versionData.getDownloadUrl(), versionData.getVersionCode(),
                        versionData.getVersionNote(), versionData.isUpdatedFlag());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * With the storage permission granted (115), the offered version is downloaded.
     */
    @Override
    public void onHasPermissions(int requestCode) {
        super.onHasPermissions(requestCode);
        // mUpdateManager is null unless a newer version was offered, so a grant for 115 without an
        // offer does nothing.
        if (requestCode == 115 && mUpdateManager != null) {
            mUpdateManager.startDownload();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the service from initView before the base class teardown runs.
        stopService(new Intent(this, MyService.class));
        super.onDestroy();
    }
}
