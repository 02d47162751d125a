/*
 * Base fragment that wraps a subclass's content layout, and an optional toolbar layout, inside a
 * shared frame that also holds a LoadingLayout. The view is built, bound with ButterKnife and
 * passed to initView and then initData only once per instance, because the root view is cached.
 * onLazyLoad runs when the fragment becomes visible: at view creation, on a visible hint after
 * creation, or when it is unhidden. The show*View methods switch between the content and the
 * loading, no-data and no-network states, while the dialog methods manage a separate loading
 * dialog. EventBus registration spans onCreate to onDestroy.
 */
package com.talritor.hypophysis.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.entity.RegisterData;
import com.talritor.hypophysis.net.ApiSubscriber;
import com.talritor.hypophysis.ui.widget.LoadingDialog;
import com.talritor.hypophysis.ui.widget.LoadingLayout;
import com.talritor.hypophysis.utils.SharedPrefUtil;
import com.talritor.hypophysis.utils.ToastUtils;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach by casting the host context, so the fragment must be attached to an
     * Activity; dialogs, toasts and runOnUiThread all use it.
     */
    protected Activity mContext;
    /**
     * Kept across onCreateView calls, so a recreated view reuses this hierarchy instead of
     * inflating, binding and loading data again.
     */
    private View mBaseView;
    protected LayoutInflater mInflater;
    private Unbinder mBinder;
    /**
     * Becomes true after the first onCreateView; until then setUserVisibleHint only records
     * visibility and does not lazy-load.
     */
    protected boolean isInit = false;
    protected boolean isVisible = false;

    /**
     * Created on first show and set to null when dismissed, so the next show builds a new dialog
     * with that call's text resource.
     */
    private LoadingDialog mLoadingDialog;
    /** Set by showDialogLoading(int), cleared by hideDialogLoading; a posted show runs only while set. */
    private volatile boolean mShowPosted;
    /**
     * Holds the subclass content view; it is hidden whenever the loading layout shows a state.
     */
    private LinearLayout mLlRootLayout;
    /**
     * Looked up only when initToolbar returns a non-zero layout id.
     */
    private LinearLayout mLlToolbarLayout;
    private LoadingLayout mLoadingLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    /**
     * 懒加载
     */
    protected void onLazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // Only the first call builds the frame; later calls return the cached view and skip
        // binding and initData.
        if (mBaseView == null) {
            // The state-view methods below need the frame built here, so subclasses that use them
            // must return a non-zero layout id.
            if (initLayout() != 0) {
                mBaseView = inflater.inflate(R.layout.fragment_base, container, false);
                // initLayout is called a second time here, so it must return the same id on each
                // call.
                View contentView = inflater.inflate(initLayout(), container, false);
                mLlRootLayout = mBaseView.findViewById(R.id.ll_root_layout);
                mLoadingLayout = mBaseView.findViewById(R.id.view_loading);
                mLlRootLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The loading layout's positive button acts as retry: by default it restores the
                // data view and reruns initData.
                mLoadingLayout.setOnActionPositiveListener(new LoadingLayout.OnActionPositiveListener() {
                    @Override
                    public void onActionPositive() {
                        onActionPositiveClick();
                    }
                });
                mLoadingLayout.setOnActionNegativeListener(new LoadingLayout.OnActionNegativeListener() {
                    @Override
                    public void onActionNegative() {
                        onActionNegativeClick();
                    }
                });
                // Toolbar inflation is opt-in; the default initToolbar returns 0, so the toolbar
                // container is left as it was inflated.
                if (initToolbar() != 0) {
                    mLlToolbarLayout = mBaseView.findViewById(R.id.ll_toolbar_layout);
                    mLlToolbarLayout.setVisibility(View.VISIBLE);
                    View toolbarView = inflater.inflate(initToolbar(), container, false);
                    mLlToolbarLayout.addView(toolbarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // Binding comes after the content and toolbar are added, so ButterKnife can find views
            // from both under mBaseView.
            mBinder = ButterKnife.bind(this, mBaseView);
            // initView runs before initData, so data loading can rely on views that are already
            // bound and set up.
            initView(savedInstanceState, mBaseView);
            initData();
        }
        // Marks the view as created so that later setUserVisibleHint calls may trigger onLazyLoad;
        // a fragment already visible when its view is created lazy-loads now.
        isVisible = getUserVisibleHint();
        isInit = true;
        // A fragment hidden with a fragment transaction waits for onHiddenChanged(false) before it
        // lazy-loads.
        if (isVisible && !isHidden()) {
            onLazyLoad();
        }
        return mBaseView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (!isInit) {
            return;
        }
        // onLazyLoad can run each time the fragment becomes visible again, so subclasses that must
        // load only once need their own guard.
        if (isVisibleToUser) {
            onLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it is marked visible and onLazyLoad runs once
        // more.
        if (!hidden) {
            isVisible = true;
            onLazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * init view
     *
     * @param savedInstanceState
     * @param view
     */
    protected abstract void initView(Bundle savedInstanceState, View view);

    /**
     * init layout
     */
    protected abstract int initLayout();

    /**
     * init toolbar
     */
    protected int initToolbar() {
        return 0;
    }

    /**
     * init data
     */
    protected void initData() {
    }

    /**
     * Default retry action: return from the state view to the content and reload through initData.
     */
    protected void onActionPositiveClick() {
        hideLoadingShowDataView();
        initData();
    }

    protected void onActionNegativeClick() {

    }

    protected RegisterData getUserLoginInfo() {
        // Reads the object stored under "user_data"; if nothing is stored, an empty RegisterData
        // is returned, so callers never get null.
        RegisterData data = SharedPrefUtil.getObject("user_data", RegisterData.class);
        if (data == null)
            data = new RegisterData();
        return data;
    }

    /**
     * Runs on the caller's thread. An existing dialog is reused, so resId and cancelable take
     * effect only when no dialog exists yet.
     */
    public void showDialogLoading(int resId, boolean cancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, resId, cancelable);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void showDialogLoading(final int resId) {
        // Built and shown on the UI thread so this overload can be called from a background
        // callback; a hideDialogLoading before the posted show runs cancels it.
        mShowPosted = true;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mShowPosted) {
                    return;
                }
                // In this overload the dialog is always cancelable.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(mContext, resId, true);
                }
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    public void hideDialogLoading() {
        // Clearing the flag first stops a show that is posted but not yet run; the dismiss below
        // happens on the calling thread.
        mShowPosted = false;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Replaces the content with the loading layout in its LOADING state, showing the given text.
     */
    public void showLoadingView(String loadingText) {
        mLoadingLayout.setLoadingText(loadingText);
        mLlRootLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setStatue(LoadingLayout.LOADING);
    }

    /**
     * Reverses every state view: the content is shown again and the loading layout is set to its
     * GONE state.
     */
    public void hideLoadingShowDataView() {
        mLlRootLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setStatue(LoadingLayout.GONE);
    }

    public void showNoDataView(String errorText, int iconId,String positiveText) {
        // Passes null as the negative button text, so only the positive action is supplied.
        showNoDataView(errorText,iconId, null,positiveText);
    }
    public void showNoDataView(String errorText, int iconId, String negativeText,String positiveText) {
        mLoadingLayout.setErrorInfo(errorText, iconId);
        mLoadingLayout.setActionNegativeButton(negativeText);
        mLoadingLayout.setActionPositiveButton(positiveText);
        mLlRootLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setStatue(LoadingLayout.NO_DATA);
    }

    public void showNoNetWorkView(String errorInfo, int iconId, String buttonText) {
        // Only the positive button text is set here, and it leads to onActionPositiveClick.
        mLoadingLayout.setErrorInfo(errorInfo, iconId);
        mLoadingLayout.setActionPositiveButton(buttonText);
        mLlRootLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setStatue(LoadingLayout.NO_NETWORK);
    }

    public void showErrorView(int errorStatus, String errorText) {
        // The default statusType 2 reports network and timeout errors as toasts instead of the
        // full-screen no-network view.
        showErrorView(errorStatus, errorText, 2);
    }

    /**
     * 显示错误页面
     *
     * @param errorStatus error code from ApiSubscriber
     * @param errorText
     * @param statusType  1 shows the no-network view, otherwise a toast is shown
     */
    public void showErrorView(int errorStatus, String errorText, int statusType) {
        //关闭loading dialog
        hideDialogLoading();
        // Example: ERROR_CODE_NET with statusType 1 shows the no-network view with a refresh
        // button, while statusType 2 shows http_fail_msg as a long toast. Codes other than net and
        // timeout always toast errorText, whatever statusType is.
        if (errorStatus == ApiSubscriber.ERROR_CODE_NET) {
            if (statusType == 1) {
                showNoNetWorkView(getString(R.string.http_fail_msg),
                        R.mipmap.ic_internet_null, getString(R.string.refresh));
            } else {
                ToastUtils.showLongToast(mContext, getString(R.string.http_fail_msg));
            }
        } else if (errorStatus == ApiSubscriber.ERROR_CODE_TIMEOUT) {
            if (statusType == 1) {
                showNoNetWorkView(getString(R.string.time_out_msg),
                        R.mipmap.ic_internet_null, getString(R.string.repeat));
            } else {
                ToastUtils.showLongToast(mContext, getString(R.string.time_out_msg));
            }
        } else {
            ToastUtils.showLongToast(mContext, errorText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; subclasses that override either method must
        // call super to keep the pair balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
