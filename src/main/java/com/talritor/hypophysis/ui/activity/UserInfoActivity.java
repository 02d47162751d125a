/*
 * Edits the user profile. The name and the phone (formatted by CommUtils.changPhoneNumber) come
 * from the stored login info on each resume. The birthday and gender come from
 * mPresenter.getUserDetail() and arrive in getUserDetailSuccess. Saving sends the name, the stored
 * mobile, the gender and the birthday through mPresenter.infoUpdate. On success the new name is
 * written into the stored "user_data" object and the screen closes. The last four
 * UserContract.View callbacks are empty here.
 */
package com.talritor.hypophysis.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.entity.FileData;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.entity.UserDetailData;
import com.talritor.hypophysis.frame.contract.UserContract;
import com.talritor.hypophysis.frame.model.UserModel;
import com.talritor.hypophysis.frame.presenter.UserPresenter;
import com.talritor.hypophysis.ui.dialog.BirthdayDialog;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

public class UserInfoActivity extends BaseMvpActivity<UserPresenter, UserModel> implements UserContract.View {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_sms)
    EditText edtSms;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.edt_age)
    TextView edtAge;
    @BindView(R.id.sp_male)
    Spinner sp_male;
    @BindView(R.id.tv_save)
    TextView tvSave;
    /**
     * Starts at 1, the code the spinner listener gives item id 0.
     */
    private int gender = 1;

    @Override
    protected int initLayout() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("用户信息编辑");
        edtAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty birthday opens the dialog at its own default date; otherwise the
                // current text seeds it.
                if (TextUtils.isEmpty(edtAge.getText().toString())) {
                    BirthdayDialog dialog = new BirthdayDialog(UserInfoActivity.this);
                    dialog.setOnChoiceDialogListener(new BirthdayDialog.OnChoiceDialogListener() {
                        @Override
                        public void onYesButton(BirthdayDialog dialog, String year, String month, String date) {
                            // The picked parts are joined with '-' as the dialog gives them; the
                            // next tap parses them back only if month and date come as two digits.
                            edtAge.setText(year + "-" + month + "-" + date);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNoButton(BirthdayDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.showDialog();
                } else {
                    // The text must read yyyy-MM-dd, because characters 0-3, 5-6 and 8-9 are
                    // parsed: "1990-05-12" opens the dialog at 1990, 5, 12. Shorter or non-digit
                    // text makes substring or Integer.valueOf throw.
                    BirthdayDialog dialog = new BirthdayDialog(UserInfoActivity.this, Integer.valueOf(edtAge.getText().toString().substring(0, 4)), Integer.valueOf(edtAge.getText().toString().substring(5, 7)), Integer.valueOf(edtAge.getText().toString().substring(8, 10)));
                    dialog.setOnChoiceDialogListener(new BirthdayDialog.OnChoiceDialogListener() {
                        @Override
                        public void onYesButton(BirthdayDialog dialog, String year, String month, String date) {
                            edtAge.setText(year + "-" + month + "-" + date);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNoButton(BirthdayDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.showDialog();
                }
            }
        });
        sp_male.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(R.dimen.gender_height));
        sp_male.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Item id 0 maps to gender 1 and id 1 to gender 0, the reverse of the map in
                // getUserDetailSuccess; any other id leaves gender unchanged.
                switch ((int)id) {
                    case 0:
                        gender = 1;
                        break;
                    case 1:
                        gender = 0;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        // The detail request's result arrives in getUserDetailSuccess, which fills the birthday
        // and gender.
        mPresenter.getUserDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These fields are refilled from getUserLoginInfo() on every resume, so an unsaved name
        // edit is overwritten when the screen comes back.
        edtName.setText(getUserLoginInfo().getAccount());
        edtPhone.setText(CommUtils.changPhoneNumber(getUserLoginInfo().getMobile()));
    }

    @OnClick(R.id.tv_save)
    public void onClick() {
        // The phone field is display-only: the stored mobile, not edtPhone's text, is what gets
        // sent.
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            ToastUtils.showShortToast(this, "用户名不能为空");
            return;
        }
        // Only the name is checked. The birthday is sent as shown, possibly empty, with the user type and
        // getUserUuid() passed as given.
        mPresenter.infoUpdate(edtName.getText().toString(), getUserLoginInfo().getMobile(), gender, edtAge.getText().toString(), Constants.USER_TYPE, getUserUuid());
    }

    @Override
    public void showErrorMsg(int errType, String msg) {
        showErrorView(errType, msg);
    }

    @Override
    public void infoUpdateSuccess(String msg) {
        // Only the account name is updated locally; the birthday and gender are not stored and are
        // fetched again the next time this screen is built.
        RegisterData data = getUserLoginInfo();
        data.setAccount(edtName.getText().toString());
        SharedPrefUtil.putObject("user_data",data);
        ToastUtils.showShortToast(this, "保存成功");
        finish();
    }

    @Override
    public void getUserDetailSuccess(UserDetailData data) {
        // A null detail leaves the birthday empty and gender at its default of 1.
        if(data!=null) {
            edtAge.setText(data.getBirthday());
            // gender is taken as given. Only 0 and 1 move the spinner, whose listener then sets
            // the same code again; any other value is kept until the user picks an item.
            gender = data.getGender();
            switch (gender) {
                case 0:
                    sp_male.setSelection(1);
                    break;
                case 1:
                    sp_male.setSelection(0);
                    break;
            }
        }
    }

    @Override
    public void deleteUserSuccess(String msg) {
    }

    @Override
    public void singleImgUploadSuccess(FileData data) {
    }

    @Override
    public void updateUserSuccess(String msg) {

    }

    @Override
    public void getBlueToothUnbundleSuccess(String msg) {

    }
}
