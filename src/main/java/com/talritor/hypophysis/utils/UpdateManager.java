/*
 * Runs the in-app update flow from a version notice through download to the installer.
 * showNoticeDialog records the package URL and whether the update is forced. Its confirm button
 * either asks for the download permissions or calls startDownload, which opens a progress dialog
 * and streams the file through the DownloadManager singleton. On success doInstall offers to open
 * the system installer. When the update is forced, the dialogs cannot be cancelled, and every
 * decline or exit button ends the app through ActivityManager.exitApp(), so the user cannot
 * continue with the old version. The context must be a MainActivity, since the permission paths
 * cast it.
 */
package com.talritor.hypophysis.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;

import androidx.core.content.FileProvider;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.ui.activity.MainActivity;
import com.talritor.hypophysis.ui.dialog.UpdateDialog;
import com.talritor.hypophysis.widget.AlertDialog;

import java.io.File;

public class UpdateManager {

    private final Context mContext;
    /**
     * Set by showNoticeDialog and read later by downloadProgress and by the success callback, so
     * showNoticeDialog must run first or the flow acts as a normal update.
     */
    private boolean isForceUpdate;
    /**
     * Created by downloadProgress; startDownload calls that first, so the download callbacks
     * always find a dialog.
     */
    private AlertDialog mProgressDialog;
    private String mUrl;
    String versionNote;
    /**
     * Used only to quit the app when a forced update is declined.
     */
    ActivityManager manager;



    public UpdateManager(Context context) {
        mContext = context;
        manager = new ActivityManager();
    }

    public void showNoticeDialog(String url, String versionCode, String versionNote, boolean updatedFlag) {
        this.isForceUpdate = updatedFlag;
        this.mUrl = url;
        // Html.fromHtml(...).toString() keeps only the plain text, with <br /> becoming a line
        // break between the version and the description.
        UpdateDialog.newInstance(mContext, 2)
                .setCancelAble(!updatedFlag)
                .setTitleText(Html.fromHtml("新版本升级").toString())
                .setContentText(Html.fromHtml("<font color='#333333'>" +
                        "<little>" +
                        "<little>" +
                        "版本：" + versionCode + " <br /> " +
                        "描述：" + versionNote +
                        "</little>" +
                        "</little>" +
                        "</font>").toString(), Gravity.LEFT, 0)
                .setButtonPositiveText("立即升级")
                .setOnChoiceDialogListener(new UpdateDialog.OnChoiceDialogListener() {
                    @Override
                    public void onPositiveButton(UpdateDialog dialog) {
                        // Without the download permissions the user is only sent to the grant
                        // prompt; the download does not start until the confirm button is pressed
                        // again.
                        if (!PermissionUtil.checkPermissions((MainActivity) mContext, Constants.DOWNLAOD_PERMISSIONS)) {
                            installPermissionDialog();
                        } else {
                            startDownload();
                        }
                    }

                    @Override
                    public void onNegativeButton(UpdateDialog dialog) {
                        // A forced update cannot be skipped: declining exits the app instead of
                        // closing the dialog.
                        if (updatedFlag) {
                            manager.exitApp();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Downloads the offered package with its progress, then asks to install it.
     */
    public void startDownload() {
        downloadProgress();
        // Progress, success and failure arrive through the observer, all keyed by mUrl.
        DownloadManager.getInstance().download(mUrl, new DownLoadObserver() {
            @Override
            public void onProgress(DownloadManager.DownloadInfo info) {
                long progress = info.getProgress();
                long total = info.getTotal();
                // Integer division happens before the float conversion, so the percentage is
                // whole; for example 1,500 of 4,000 bytes gives 150000 / 4000 = 37.
                float percent = (progress * 100 / total);
                mProgressDialog.setProgress((int) (percent));

            }

            @Override
            public void onSuccess(DownloadManager.DownloadInfo info) {
                // The install prompt opens first, then the progress dialog closes.
                doInstall(info.getFilePath(), isForceUpdate);
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(String e) {
                mProgressDialog.dismiss();
                ToastUtils.showShortToast(mContext, "下载失败请重试！");
            }
        });
    }

    /**
     * 显示进度条弹窗
     */
    public void downloadProgress() {
        // A forced update shows "退出" on the button and blocks back-key dismissal; a normal update
        // offers "取消下载".
        mProgressDialog = AlertDialog.newInstance(mContext, 3)
                .setCancelAble(!isForceUpdate).setTitleText("正在下载")
                .setButtonAlertText(isForceUpdate ? "退出" : "取消下载")
                .setOnAlertDialogListener(new AlertDialog.OnAlertDialogListener() {
                    @Override
                    public void onAlertButton(AlertDialog dialog) {
                        // 取消下载
                        DownloadManager.getInstance().cancel(mUrl);
                        dialog.dismiss();
                        if (isForceUpdate) {
                            //取消下载并且杀死进程
                            manager.exitApp();
                        } else {
                            //取消下载
                            dialog.dismiss();
                        }
                    }
                }).showDialog();
    }

    /**
     * 询问是否安装
     *
     * @param filePath 安装文件路径
     * @param updatedFlag
     */
    private void doInstall(final String filePath, boolean updatedFlag) {
        AlertDialog.newInstance(mContext, 2)
                .setCancelAble(!updatedFlag).setTitleText("提示")
                .setContentText("是否确定开始安装？",
                        Gravity.CENTER, 0)
                .setButtonPositiveText("安装").setButtonNegativeText(updatedFlag ? "退出" : "下次再说")
                .setOnChoiceDialogListener(new AlertDialog.OnChoiceDialogListener() {
                    @Override
                    public void onPositiveButton(AlertDialog dialog) {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an Activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // 判断是否是AndroidN以上的系统
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0以下
                            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        } else {//7.0+
                            Uri contentUri = FileProvider.getUriForFile(mContext, "com.talritor.hypophysis.fileprovider", new File(filePath));
                            // Without the read grant the installer could not open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        }
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onNegativeButton(AlertDialog dialog) {
                        if (updatedFlag) {
                            manager.exitApp();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * 安装应用权限提示框
     */
    private void installPermissionDialog() {
        // The prompt cannot be cancelled, so the user must pick "去授权" or "取消".
        AlertDialog.newInstance(mContext, 2)
                .setCancelAble(false).setTitleText("提示")
                .setContentText("为了保证应用正常升级，请进入授权 "
                                + "[" + mContext.getString(R.string.app_name) + "] "
                                + "允许获取手机存储权限.",
                        Gravity.CENTER, 0)
                .setButtonPositiveText("去授权").setButtonNegativeText("取消")
                .setOnChoiceDialogListener(new AlertDialog.OnChoiceDialogListener() {
                    @Override
                    public void onPositiveButton(AlertDialog dialog) {
                        // Only requests the permissions; the download is not started here.
                        dialog.dismiss();
                        ((MainActivity) mContext).requestPermission(115, Constants.DOWNLAOD_PERMISSIONS);
                    }

                    @Override
                    public void onNegativeButton(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 跳到应用信息界面设置安装权限
     */
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((BaseActivity) mContext).startActivityForResult(intent, 10086);
    }

}
