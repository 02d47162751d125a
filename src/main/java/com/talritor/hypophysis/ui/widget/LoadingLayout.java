/*
 * Provides a status overlay that inflates one layout holding a loading panel (animated image plus
 * text) and an error panel (image, message and two action buttons), then shows one of them
 * according to setStatue. Error image, text and button labels come first from XML attributes and
 * can later be replaced through the setters. Button clicks go through this view's onClick to
 * optional negative and positive listeners, set either together with the button text or on their
 * own. The overlay starts hidden.
 */
package com.talritor.hypophysis.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritor.hypophysis.R;

public class LoadingLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * Status codes for setStatue; any other value is handled like GONE.
	 */
	public static final int LOADING = 0;
	public static final int NO_DATA = 1;
	public static final int NO_NETWORK = 2;
	public static final int GONE = 3;

	private final View mView;
	private final ImageView mIvLoading;
	private final TextView mTvLoading;
	private final ImageView mIvError;
	private final LinearLayout mLlLoading;
	private final RelativeLayout mRlError;
	private final Button mBtnActionNegative;
	private final Button mBtnActionPositive;
	private final TextView mTvError;
	private final Animation mAnimLoading;
	private final int mErrorDrawable;
	private final String mErrorText;
	private final String mNegativeText;
	private final String mPositiveText;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors land here, so attribute reading and the initial hidden state
	 * happen on every creation path.
	 */
	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this LinearLayout, so
		// mView is this view itself and each findViewById searches the new children.
		mView = inflater.inflate(R.layout.layout_loading, this);
		mIvLoading = mView.findViewById(R.id.iv_loading);
		mTvLoading = mView.findViewById(R.id.tv_loading);

		mIvError = mView.findViewById(R.id.iv_error);
		mLlLoading = mView.findViewById(R.id.ll_loading);
		mRlError = mView.findViewById(R.id.rl_error);
		mBtnActionNegative = mView.findViewById(R.id.btn_action_negative);
		mBtnActionPositive = mView.findViewById(R.id.btn_action_positive);
		mTvError = mView.findViewById(R.id.tv_error);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout, defStyle, 0);
		mAnimLoading = AnimationUtils.loadAnimation(context, R.anim.anim_footer_loading);

		// The error image falls back to the launcher icon when the attribute is absent, so the !=
		// 0 check below rarely skips it. Unset strings stay null and leave the layout's own text.
		mErrorDrawable = array.getResourceId(R.styleable.LoadingLayout_loadingErrorDrawable, R.mipmap.ic_launcher);
		mErrorText = array.getString(R.styleable.LoadingLayout_loadingErrorText);
		mNegativeText = array.getString(R.styleable.LoadingLayout_loadingNegativeText);
		mPositiveText = array.getString(R.styleable.LoadingLayout_loadingPositiveText);

		// Recycled only after all four values are copied out; the array must not be read after
		// this.
		array.recycle();


		if (mErrorText != null) {
			mTvError.setText(mErrorText);
		}
		if (mErrorDrawable != 0) {
			mIvError.setImageResource(mErrorDrawable);
		}
		if (mNegativeText != null) {
			mBtnActionNegative.setText(mNegativeText);
		}
		if (mPositiveText != null) {
			mBtnActionPositive.setText(mPositiveText);
		}

		// The error panel is registered too, but its id has no case in onClick, so tapping it does
		// nothing.
		mRlError.setOnClickListener(this);
		mBtnActionNegative.setOnClickListener(this);
		mBtnActionPositive.setOnClickListener(this);

		setStatue(GONE);
	}

	/**
	 * LOADING hides the error panel and starts the spinner animation. NO_DATA and NO_NETWORK both
	 * stop it and show the same error panel. Any other value stops the animation and hides the
	 * whole overlay.
	 */
	public void setStatue(int statue) {
		if (statue == LOADING) {
			mRlError.setVisibility(View.GONE);
			mLlLoading.setVisibility(View.VISIBLE);
			mIvLoading.setVisibility(View.VISIBLE);
			mIvLoading.startAnimation(mAnimLoading);
			setVisibility(View.VISIBLE);
		}else if (statue == NO_DATA) {
			mIvLoading.setAnimation(null);
			mIvLoading.setVisibility(View.GONE);
			mRlError.setVisibility(View.VISIBLE);
			mLlLoading.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
		}else if (statue == NO_NETWORK) {
			mIvLoading.setAnimation(null);
			mIvLoading.setVisibility(View.GONE);
			mRlError.setVisibility(View.VISIBLE);
			mLlLoading.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
		}else {
			mIvLoading.setAnimation(null);
			mIvLoading.setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}

	public void setLoadingText(String loadingText) {
		if (loadingText == null) {
			return;
		}
		mTvLoading.setText(loadingText);
	}

	/**
	 * Both values are needed: a null text or a zero drawable id leaves the current message and
	 * image unchanged.
	 */
	public void setErrorInfo(String text, int drawableId) {
		if (text == null || drawableId == 0) {
			return;
		}
		mTvError.setText(text);
		mIvError.setImageResource(drawableId);
	}

	public void setActionNegativeButton(String text) {
		setActionNegativeButton(text, null);
	}

	public void setActionPositiveButton(String text) {
		setActionPositiveButton(text, null);
	}

	/**
	 * A null text hides the button. A null listener keeps any listener set earlier rather than
	 * clearing it, so setOnActionNegativeListener(null) is the way to remove one.
	 */
	public void setActionNegativeButton(String text, OnActionNegativeListener listener) {
		if (text != null) {
			mBtnActionNegative.setVisibility(VISIBLE);
			mBtnActionNegative.setText(text);
			if (listener != null) {
				mNegativeListener = listener;
			}
		}else {
			mBtnActionNegative.setVisibility(View.GONE);
		}
	}

	public void setActionPositiveButton(String text, OnActionPositiveListener listener) {
		if (text != null) {
			mBtnActionPositive.setVisibility(VISIBLE);
			mBtnActionPositive.setText(text);
			if (listener != null) {
				mPositiveListener = listener;
			}
		}else {
			mBtnActionPositive.setVisibility(View.GONE);
		}
	}

	private OnActionNegativeListener mNegativeListener;
	private OnActionPositiveListener mPositiveListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_action_positive:
				if (mPositiveListener != null) {
					mPositiveListener.onActionPositive();
				}
				break;
			case R.id.btn_action_negative:
				if (mNegativeListener != null) {
					mNegativeListener.onActionNegative();
				}
				break;
			default:break;
		}
	}
	
	public void setOnActionNegativeListener(OnActionNegativeListener listener) {
		mNegativeListener = listener;
	}
	
	public interface OnActionNegativeListener {
		void onActionNegative();
	}
	
	public void setOnActionPositiveListener(OnActionPositiveListener listener) {
		mPositiveListener = listener;
	}
	
	public interface OnActionPositiveListener {
		void onActionPositive();
	}

}
