/*
 * Activity base that obtains a presenter and a model from InstanceUtil with indexes 0 and 1. It
 * links them to this activity through setVM when the activity implements BaseView, and detaches
 * the presenter on destroy.
 */
package com.talritor.hypophysis.base;

import android.os.Bundle;

import com.talritor.hypophysis.base.mvp.BaseModel;
import com.talritor.hypophysis.base.mvp.BasePresenter;
import com.talritor.hypophysis.base.mvp.BaseView;
import com.talritor.hypophysis.utils.InstanceUtil;

public abstract class BaseMvpActivity<P extends BasePresenter,M extends BaseModel> extends BaseActivity {
    public P mPresenter;
    public M mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = (P) InstanceUtil.getInstance(this,0);
        mModel = (M) InstanceUtil.getInstance(this,1);
        if (this instanceof BaseView) {
            mPresenter.setVM(this, mModel);
        }
        // The presenter and model are created before super.onCreate, so they already exist for
        // anything that call triggers.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy lets the presenter drop its view while the activity
        // still exists.
        if(mPresenter!=null)
            mPresenter.onDetached();
        super.onDestroy();
    }
}
