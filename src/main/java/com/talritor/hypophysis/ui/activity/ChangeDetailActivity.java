/*
 * Collects one infusion point: a dose chosen in MaxDialog and a time chosen in PointTimeDialog,
 * each written into its TextView. On confirm, the displayed dose and time and a computed slot
 * index are returned to the caller as "dose", "time" and "point" extras with RESULT_OK. The screen
 * then finishes.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.sql.DefferentPoint;
import com.talritor.hypophysis.ui.dialog.MaxDialog;
import com.talritor.hypophysis.ui.dialog.PointTimeDialog;
import com.talritor.hypophysis.utils.SharedPrefUtil;

public class ChangeDetailActivity extends BaseActivity {
    @BindView(R.id.tv_concentration)
    TextView tvConcentration;
    @BindView(R.id.ll_concentration)
    LinearLayout llConcentration;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    /**
     * Hour and minute last picked in the time dialog, used only for the slot index; they stay 20
     * and 00 if no time is picked, which gives slot 80.
     */
    private String aHour = "20", aMin = "00";

    @Override
    protected int initLayout() {
        return R.layout.activity_changedetail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarTitleText("输注点编辑");

    }

    @OnClick({R.id.ll_concentration, R.id.ll_time, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_concentration:
                // The dialog's upper limit is the stored "max_input" preference, or 50 when
                // nothing is stored.
                MaxDialog maxDialog = new MaxDialog(this, (int) SharedPrefUtil.getValue("max_input", 50L));
                maxDialog.setOnChoiceDialogListener(new MaxDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(MaxDialog maxDialog, String content) {
                        // The confirm branch later reads the dose back from this label, so the
                        // label is the only place the chosen dose is kept.
                        tvConcentration.setText(content);
                        maxDialog.dismiss();
                    }

                    @Override
                    public void onNoButton(MaxDialog maxDialog) {
                        maxDialog.dismiss();
                    }
                });
                maxDialog.showDialog();
                break;
            case R.id.ll_time:
                PointTimeDialog dialog = new PointTimeDialog(this);
                dialog.setOnChoiceDialogListener(new PointTimeDialog.OnChoiceDialogListener() {
                    @Override
                    public void onYesButton(PointTimeDialog pointTimeDialog, String aHours, String aMins) {
                        tvTime.setText(aHours + ":" + aMins);
                        aHour = aHours;
                        aMin = aMins;
                        pointTimeDialog.dismiss();
                    }

                    @Override
                    public void onNoButton(PointTimeDialog pointTimeDialog) {
                        pointTimeDialog.dismiss();
                    }
                });
                dialog.showDialog();
                break;
            case R.id.tv_sure:
                DefferentPoint defferentPoint = new DefferentPoint();
                // The dose is parsed from the label after its "ug" unit is dropped, so "12ug"
                // becomes 12.
                defferentPoint.setPerInfusion(Integer.valueOf(tvConcentration.getText().toString().replace("ug", "")));
                defferentPoint.setTime(tvTime.getText().toString());
                // one time point per 15 minutes
                defferentPoint.setTimePriont(Integer.valueOf(aHour) * 4 + Integer.valueOf(aMin) / 15);
                Intent intent = new Intent();
                // These three keys are the ones ChangeActivity.onActivityResult reads back.
                intent.putExtra("time", defferentPoint.getTime());
                intent.putExtra("dose", defferentPoint.getPerInfusion());
                intent.putExtra("point", defferentPoint.getTimePriont());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
