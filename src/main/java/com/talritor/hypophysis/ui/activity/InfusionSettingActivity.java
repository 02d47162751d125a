package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseMvpActivity;
import com.talritor.hypophysis.entity.MaxData;
import com.talritor.hypophysis.frame.contract.MaxContract;
import com.talritor.hypophysis.frame.model.MaxModel;
import com.talritor.hypophysis.frame.presenter.MaxPresenter;
import com.talritor.hypophysis.ui.dialog.ConcentrationDialog;
import com.talritor.hypophysis.ui.dialog.MaxDialog;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

/**
 * 输注设置: the single-dose maximum and the drug concentration (MEAC), read from and saved to the
 * server, and the way to the plan list. The maximum is kept in the long preference "max_input",
 * which the plan screens use as their dose limit; the concentration in the string preference
 * "meac".
 */
public class InfusionSettingActivity extends BaseMvpActivity<MaxPresenter, MaxModel> implements MaxContract.View {
    /**
     * Top of the maximum-dose wheel in ug, the same 50 the plan charts are scaled to and the plan
     * screens fall back to.
     */
    private static final int MAX_DOSE_LIMIT = 50;

    @BindView(R.id.tv_max)
    TextView tvMax;
    @BindView(R.id.ll_max)
    LinearLayout llMax;
    @BindView(R.id.tv_concentration)
    TextView tvConcentration;
    @BindView(R.id.ll_concentration)
    LinearLayout llConcentration;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;

    /**
     * Saved values, as numbers without units ("30", "300"); meac is "" until one is known.
     */
    private String maxInfusion, meac;
    /**
     * The pair sent by the last saveMax, kept once the server accepts it.
     */
    private String sendMax, sendMeac;

    @Override
    protected int initLayout() {
        return R.layout.activity_infusion_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("输注设置");
        // The stored values show until the server answers.
        maxInfusion = "" + SharedPrefUtil.getValue("max_input", 50L);
        meac = SharedPrefUtil.getValue("meac", "");
        showValues();
    }

    @Override
    protected void initData() {
        showDialogLoading(R.string.get_data);
        mPresenter.getMax();
    }

    @OnClick({R.id.ll_max, R.id.ll_concentration, R.id.ll_plan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_max:
                new MaxDialog(this, MAX_DOSE_LIMIT).setOnChoiceDialogListener(new MaxDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(MaxDialog dialog, String max) {
                        // The label is "<n>ug".
                        save(max.replace("ug", ""), meac);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNoButton(MaxDialog dialog) {
                        dialog.dismiss();
                    }
                }).showDialog();
                break;
            case R.id.ll_concentration:
                new ConcentrationDialog(this).setOnChoiceDialogListener(new ConcentrationDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(ConcentrationDialog dialog, String concentration) {
                        // The label is "<n>ug/ml".
                        save(maxInfusion, concentration.replace("ug/ml", ""));
                        dialog.dismiss();
                    }

                    @Override
                    public void onNoButton(ConcentrationDialog dialog) {
                        dialog.dismiss();
                    }
                }).showDialog();
                break;
            case R.id.ll_plan:
                startActivity(new Intent(this, PlanActivity.class));
                break;
        }
    }

    /**
     * Saves both values together, as the server keeps them as one setting. An unknown
     * concentration goes as "0".
     */
    private void save(String max, String concentration) {
        sendMax = max;
        sendMeac = TextUtils.isEmpty(concentration) ? "0" : concentration;
        showDialogLoading(R.string.settting);
        mPresenter.saveMax(sendMax, sendMeac);
    }

    /**
     * Takes the values as current and stores them; the server may send "30" or "30.0", and the
     * preference keeps the whole ug.
     */
    private void keep(String max, String concentration) {
        if (!TextUtils.isEmpty(max)) {
            try {
                long value = (long) Double.parseDouble(max);
                maxInfusion = "" + value;
                SharedPrefUtil.putValue("max_input", value);
            } catch (NumberFormatException ignored) {
                // an unreadable value leaves the stored one
            }
        }
        if (concentration != null) {
            meac = concentration.endsWith(".0") ? concentration.substring(0, concentration.length() - 2) : concentration;
            SharedPrefUtil.putValue("meac", meac);
        }
        showValues();
    }

    private void showValues() {
        tvMax.setText(maxInfusion + "ug");
        if (TextUtils.isEmpty(meac) || "0".equals(meac)) {
            tvConcentration.setText("未设置");
        } else {
            tvConcentration.setText(meac + "ug/ml");
        }
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        showErrorView(code, msg);
    }

    @Override
    public void getMaxSuccess(MaxData maxData) {
        hideDialogLoading();
        // A user who never saved a setting gets no data; the stored values stay.
        if (maxData != null) {
            keep(maxData.getMaxInfusion(), maxData.getMeac());
        }
    }

    @Override
    public void saveMaxSuccess(String result) {
        hideDialogLoading();
        keep(sendMax, sendMeac);
        ToastUtils.showShortToast(this, "保存成功");
    }
}
