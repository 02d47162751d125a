/*
 * Helpers for Android runtime permissions, with no shared state. checkPermissions tells whether
 * every given permission is granted, getDeniedPermissions lists the ones still to ask for, and
 * verifyPermissions reads the grant results of a request callback. showTipsDialog offers to finish
 * the activity or open this app's settings page.
 */
package com.talritor.hypophysis.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 检查应用的某些权限（只要有一个没有就返回false）
     *
     * @param context           上下文
     * @param checkPermissions  检查的权限数组
     * @return 该应用是否已经获得参数一所列出的所有权限了。如果返回true，表示所有权限都允许了；否则，表示没有完全允许。
     */
    public static boolean checkPermissions(Activity context, String[] checkPermissions) {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to check
        // at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permiss : checkPermissions) {
            if (ContextCompat.checkSelfPermission(context, permiss) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取所有未允许的权限（只要是没允许的就取出）
     * @param context      上下文
     * @param permissions  检查的权限数组
     * @return
     */
    public static List<String> getDeniedPermissions(Activity context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permiss : permissions) {
            // 检查应用的某项权限，如果权限没有允许则直接加到列表，
            if (ContextCompat.checkSelfPermission(context, permiss) != PackageManager.PERMISSION_GRANTED
                    // 或如果需要向用户说明申请该权限的理由也加到列表
                    || ActivityCompat.shouldShowRequestPermissionRationale(context, permiss)) {
                // A permission that is granted but still reports a rationale is listed as well.
                deniedPermissions.add(permiss);
            }
        }
        return deniedPermissions;
    }

    /**
     * 验证权限后的结果（请求权限后回调中调用）
     * @param grantResults  {@link Activity#onRequestPermissionsResult(int, String[], int[])}中回调的结果
     * @return 是否成功了，成功了则为true
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // 之判断请求结果都为授权成功，没有请求失败的
        for (int result : grantResults) {
            // Any single denial fails the whole request; an empty results array returns true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示信息弹窗
     * @param context
     */
    public static void showTipsDialog(final Activity context) {
        // Not cancelable, so only the two buttons close it: cancel also finishes the activity, and
        // confirm opens this app's settings.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.finish();
                     }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                })
                .show();
    }

    /**
     * 启动应用的设置
     */
    private static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // The "package:" URI opens this app's details page, and the result returns to the
        // activity's onActivityResult with request code 115.
        activity.startActivityForResult(intent, 115);
    }

}
