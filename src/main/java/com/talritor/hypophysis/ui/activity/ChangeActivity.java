/*
 * Shows and edits a list of DefferentPoint entries passed in through the "data" intent extra. The
 * user adds entries through ChangeDetailActivity and removes them by long-press. The list field is
 * shared by the adapter setup, the delete dialog and the result handler, so every change is
 * followed by notifyDataSetChanged and a refreshed empty-state label. After each add or delete,
 * the whole list is placed in a result intent under "data" with RESULT_OK, so the caller receives
 * the edited list when this screen closes.
 */
package com.talritor.hypophysis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseActivity;
import com.talritor.hypophysis.sql.DefferentPoint;
import com.talritor.hypophysis.ui.adapter.DiffAdapter;
import com.talritor.hypophysis.ui.dialog.ChooseDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeActivity extends BaseActivity {
    @BindView(R.id.lv_plan)
    ListView lvPlan;
    @BindView(R.id.tv_noData)
    TextView tv_noData;
    /**
     * Replaced in initView by the list read from the intent; every add and delete on this screen
     * goes through this field.
     */
    private List<DefferentPoint> defferentPoints = new ArrayList<>();
    private DiffAdapter diffAdapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_change;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarLeftImageView(R.mipmap.ic_back);
        setToolbarRightImageView(R.mipmap.ic_add);
        setToolbarTitleText("变频参数");
        defferentPoints = (List<DefferentPoint>) getIntent().getSerializableExtra("data");
        diffAdapter = new DiffAdapter(this);
        lvPlan.setAdapter(diffAdapter);
        diffAdapter.setData(defferentPoints);
        Log.e("777", "id==" + getIntent().getIntExtra("id", 0));
        // The empty-state label is shown only when the incoming list has no entries.
        if (defferentPoints.size() > 0) {
            tv_noData.setVisibility(View.GONE);
        } else {
            tv_noData.setVisibility(View.VISIBLE);
        }

        lvPlan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                ChooseDialog.newInstance(ChangeActivity.this, "您是否需要删除当前输注点？", "删除", 1)
                        .setOnChoiceDialogListener(new ChooseDialog.OnChoiceDialogListener() {
                            @Override
                            public void onRenewButton(ChooseDialog chooseDialog) {
                                // position is the row captured when the long-press happened; the
                                // list is changed before the adapter is notified, and the label
                                // reappears if that removal emptied the list.
                                defferentPoints.remove(position);
                                diffAdapter.notifyDataSetChanged();
                                if (defferentPoints.size() == 0) {
                                    tv_noData.setVisibility(View.VISIBLE);
                                }
                                // The result is reset on every deletion, so the caller sees the
                                // latest list even after several edits.
                                Intent intent = new Intent();
                                intent.putExtra("data", (Serializable) defferentPoints);
                                setResult(RESULT_OK, intent);
                                chooseDialog.dismiss();
                            }
                        })
                        .showDialog();
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onToolbarRightClick() {
        super.onToolbarRightClick();
        Intent intent = new Intent(this, ChangeDetailActivity.class);
        // Request code 1111; onActivityResult does not check it and treats any RESULT_OK with data
        // as a new point.
        startActivityForResult(intent, 1111);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (null != data) {
                // Rebuilds the point from the "dose", "time" and "point" extras set by
                // ChangeDetailActivity; a missing int extra becomes 0.
                DefferentPoint defferentPoint = new DefferentPoint();
                defferentPoint.setPerInfusion(data.getIntExtra("dose", 0));
                defferentPoint.setTime(data.getStringExtra("time"));
                defferentPoint.setTimePriont(data.getIntExtra("point", 0));
                defferentPoints.add(defferentPoint);
                diffAdapter.notifyDataSetChanged();

                if (defferentPoints.size() > 0) {
                    tv_noData.setVisibility(View.GONE);
                } else {
                    tv_noData.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) defferentPoints);
                setResult(RESULT_OK, intent);
            }
        }
    }

}
