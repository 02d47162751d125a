/*
 * Runs the account settings screen: it reloads the user's name and avatar from the presenter,
 * opens the info and password screens, changes the avatar and deletes the account. The avatar
 * change is a chain of callbacks: a permission check, the photo album started with request code
 * 118, and a multipart upload in onActivityResult. singleImgUploadSuccess then asks the presenter
 * to set the new path, and updateUserSuccess writes that path into the stored login record. The
 * headImgUrl field carries the uploaded path between those last two callbacks. Account deletion is
 * chained the same way, through getBlueToothUnbundleSuccess to deleteUserSuccess, which wipes
 * local state and returns to login.
 */
package com.talritor.hypophysis.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.heaton.blelibrary.ble.Ble;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.entity.FileData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.entity.UserDetailData;
import com.talritor.hypophysis.frame.contract.UserContract;
import com.talritor.hypophysis.frame.model.UserModel;
import com.talritor.hypophysis.frame.presenter.UserPresenter;
import com.talritor.hypophysis.ui.dialog.ChooseDialog;
import com.talritor.hypophysis.utils.ActivityManager;
import com.talritor.hypophysis.utils.GlideEngine;
import com.talritor.hypophysis.utils.GlideImageUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;
import com.talritor.hypophysis.widget.CircleImageView;
import com.welverel.chatkit.features.remote.UserManager;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserSettingActivity extends BaseMvpActivity<UserPresenter, UserModel> implements UserContract.View {


    @BindView(R.id.iv_header)
    CircleImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_change_password)
    LinearLayout llChangePassword;
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("用户设置");

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_user_setting;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only once, so the name and avatar also refresh after returning
        // from UserInfoActivity or from the album.
        mPresenter.getUserDetail();
    }


    @OnClick({R.id.ll_info, R.id.ll_change_password, R.id.tv_delete, R.id.iv_header})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_info:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.ll_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.tv_delete:
                // Deletion starts only from the dialog's onRenewButton callback below.
                ChooseDialog.newInstance(this, "是否确认注销账号？",
                        "确认", 1)
                        .setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                            @Override
                            public void onRenewButton(ChooseDialog chooseDialog) {
                                // A bound pump is unbound first; the account is deleted once that succeeds,
                                // and the chat user after the account
                                if (SharedPrefUtil.getValue("ble_mac", "").compareTo("") != 0) {
                                    mPresenter.getBlueToothUnbundle(SharedPrefUtil.getValue("ble_mac", ""), getUserUuid());
                                } else {
                                    mPresenter.deleteUser(0, Constants.USER_TYPE, getUserUuid());
                                }

                                // The dialog closes at once; the results of the presenter calls
                                // arrive later through the success callbacks or showErrorMsg.
                                chooseDialog.dismiss();
                            }
                        })
                        .showDialog();
                break;
            case R.id.iv_header:

                // All four permissions must already be granted to open the album directly; if any
                // one is missing, the explanation dialog is shown and all four are requested with
                // code 120.
                if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, "android.permission.MOUNT_UNMOUNT_FILESYSTEMS") == PackageManager.PERMISSION_GRANTED)) {


                    EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.talritor.hypophysis.fileprovider")
                            .start(118);

                } else {
                    showDialogPermissionMsg("需要您的相机、文件存储权限进行头像的拍照和上传。");
                    // The explanation dialog stays up while the system prompt is shown and is
                    // hidden in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"}, 120);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album's own result with RESULT_OK and data is handled; a cancelled pick never
        // shows the loading dialog.
        if (requestCode == 118 && resultCode == RESULT_OK && data != null) {
            showDialogLoading(R.string.updateing);
            List<Photo> photoList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // Only the first selected photo is used as the avatar.
            String userPhotoPath = photoList.get(0).path;
            File file = new File(userPhotoPath);
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            // The picture goes up as form part "file" under its own file name, sent as image/jpg.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
            mPresenter.singleImgUpload(part, "headImgUrl", file.getName());
        }

    }

    /**
     * Uploaded path held between singleImgUploadSuccess and updateUserSuccess; null until an
     * upload succeeds.
     */
    private String headImgUrl;

    @Override
    public void singleImgUploadSuccess(FileData fileData) {
        if (fileData != null) {
            headImgUrl = fileData.getFilePath();
            GlideImageUtils.loadCircleImage(Constants.IMG_HOST + fileData.getFilePath(), ivHeader, R.mipmap.ic_empty_header);
            // The avatar is shown from the uploaded path before the update is confirmed; the
            // stored login record changes only in updateUserSuccess.
            mPresenter.headImgUpdate(fileData.getFilePath(), Constants.USER_TYPE, getUserLoginInfo().getUuid());
        }

        // The loading dialog is hidden even when fileData is null, so an empty upload result does
        // not leave it open.
        hideDialogLoading();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hideDialogPermissionMsg();
        if (requestCode == 120) {
            // Only the first result, the camera permission, decides whether the album opens; an
            // empty array takes the toast branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.talritor.hypophysis.fileprovider")
                        .start(118);
            } else {
                ToastUtils.showLongToast(this, "您拒绝开启摄像头和文件访问权限，请开启后再更换头像。");
            }
        }
    }

    @Override
    public void updateUserSuccess(String s) {
        RegisterData userLoginInfo = getUserLoginInfo();
        // Copies the path saved by singleImgUploadSuccess into the cached login record, so screens
        // reading "user_data" get the new avatar.
        userLoginInfo.setHeadImgUrl(headImgUrl);
        SharedPrefUtil.putObject("user_data", userLoginInfo);
        ToastUtils.showShortToast(this, "修改头像成功");

    }

    @Override
    public void deleteUserSuccess(String s) {
        // Clears the login data, token, pump keys and the other per-account keys listed, so none
        // carry over to a later login.
        SharedPrefUtil.removeKey(new String[]{"user_data", "user_token", "ble_name", "ble_mac", "ble_uuid",
                "blue_connected","last_update_time","meac","share_item_setting","share_time","warning_setting",
                "share_setting","share_input","share_input_history","share_warning_history"});
        // Disconnect the pump, delete the chat user, close every activity, then open login, so
        // Back cannot return to screens of the deleted account.
        Ble.getInstance().disconnectAll();
        UserManager.Instance().deleteUser();
        AppContext.stopChat();
        ActivityManager.getInstance().finishAllActivity();
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void getUserDetailSuccess(UserDetailData userDetailData) {
        if (userDetailData != null) {
            tvName.setText(userDetailData.getAccount());
            // Image paths from the server are joined to IMG_HOST here and in
            // singleImgUploadSuccess, with ic_empty_header as the placeholder.
            GlideImageUtils.loadCircleImage(Constants.IMG_HOST + userDetailData.getHeadImgUrl(), ivHeader, R.mipmap.ic_empty_header);
        }

    }

    @Override
    public void infoUpdateSuccess(String s) {

    }

    @Override
    public void getBlueToothUnbundleSuccess(String s) {
        // Reached only after the pump was unbound; the account is deleted with the same arguments
        // as on the path without a pump.
        mPresenter.deleteUser(0, Constants.USER_TYPE, getUserUuid());
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        // Errors from any presenter call on this screen, including unbind and delete, end here.
        showErrorView(code, msg);
    }


}
