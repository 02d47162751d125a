/*
 * Shows a themed agreement dialog with a scrolling privacy notice and four clickable controls, and
 * reports each click to a listener that the caller supplies. Callers build it with newInstance or
 * the constructor, chain setCancelAble and setOnChoiceDialogListener, then call showDialog;
 * onCreate inflates the layout, binds the views, and sets up the listeners and the text. Without a
 * listener every control simply dismisses the dialog, so the listener decides what agree, decline
 * and the two agreement links do.
 */
package com.talritor.hypophysis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talritor.hypophysis.R;

public class AgreementDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;
    @BindView(R.id.tv_agreement_text)
    TextView tvAgreementText;
    @BindView(R.id.tv_agreement)
    LinearLayout tvAgreement;
    @BindView(R.id.tv_agreement_more)
    LinearLayout tvAgreementMore;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_no)
    TextView tvNo;

    /**
     * Null until setOnChoiceDialogListener runs; onClick checks it on every click.
     */
    private OnChoiceDialogListener mOnChoiceDialogListener;

    public AgreementDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    public static AgreementDialog newInstance(Context context) {
        return new AgreementDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        // Binding must follow setContentView, because the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvAgreement.setOnClickListener(this);
        tvAgreementMore.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        // Lets the long notice scroll inside its TextView instead of being cut off.
        tvAgreementText.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvAgreementText.setText("尊敬的用户,你好,垂体泵软件根据最新的法律法规及监管政策的要求,修订了《垂体泵隐私政策》,并向你推送本提示,请仔细阅读并确保充分理解相关条款。你可通过阅读完整版《垂体泵软件用户协议》＆《垂体泵隐私政策》了解全部的条款内容。点击“同意”按钮代表你已同意前述协议及以下约定。\n" +
                "1. 为帮助你在APP与产品的正常数据传输，我们可能会申请蓝牙权限。\n" +
                "2.我们可能会申请位置权限，蓝牙权限相关联，Android12之前必须开启才可使用蓝牙。\n" +
                "3. 在仅浏览时，我们可能会申请存储权限，用于下载及缓存相关文件\n" +
                "4.上述权限以及摄像头、闪光灯、相册、网络、网络状态权限、播放声音权限、GPS等敏感权限均不会\n" +
                "默认或强制开启收集信息。\n" +
                "5.如你同意,请点击“同意”以确认,垂体泵软件将严格按照上述《垂体泵隐私政策》向你提供服务；如点击“不同意”,你可能无法使用垂体泵软件提供的服务和产品。");
    }

    /**
     * Applies one flag to both back-key cancel and outside-touch cancel. When the flag is false it
     * also installs mKeyDialogListener; when it is true, no key listener is set here.
     */
    public AgreementDialog setCancelAble(boolean isCancelable) {
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        if (!isCancelable) {
            setOnKeyListener(mKeyDialogListener);
        }
        return this;
    }

    /**
     * Returns true, consuming the event, only for a first back-key event with repeat count 0;
     * other keys and repeated back events return false and fall through to default handling.
     */
    DialogInterface.OnKeyListener mKeyDialogListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Shows the dialog and returns it, so the call can end a builder chain.
     */
    public AgreementDialog showDialog() {
        super.show();
        return this;
    }

    /**
     * Each of the four ids forwards to its own listener method and passes this dialog, so the
     * listener can dismiss it; clicks on any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onAgreementButton(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_agreement_more:
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onAgreementMoreButton(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_sure:
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onSureButton(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_no:
                if (mOnChoiceDialogListener != null) {
                    mOnChoiceDialogListener.onNoButton(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    public AgreementDialog setOnChoiceDialogListener(OnChoiceDialogListener mOnChoiceDialogListener) {
        this.mOnChoiceDialogListener = mOnChoiceDialogListener;
        return this;
    }

    public interface OnChoiceDialogListener {
        void onAgreementButton(AgreementDialog mAgreementDialog);

        void onAgreementMoreButton(AgreementDialog mAgreementDialog);

        void onSureButton(AgreementDialog mAgreementDialog);

        void onNoButton(AgreementDialog mAgreementDialog);


    }
}
