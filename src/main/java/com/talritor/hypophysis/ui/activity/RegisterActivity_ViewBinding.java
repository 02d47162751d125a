/*
 * Wires RegisterActivity to its layout. The constructor looks up each view by id, stores it in the
 * activity's field, and attaches a click listener to the six clickable views. Each listener
 * forwards the tapped view to the activity's single onClick. References to those six views are
 * kept so unbind can later null every activity field and detach every listener; calling unbind a
 * second time throws.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Kept only so unbind can remove the click listeners from the same views they were set on.
   */
  private View ivShowPasswordView;
  private View ivShowPasswordAgainView;
  private View tvSendSmsView;
  private View tvRegisterView;
  private View tvAgreementView;
  private View tvPrivacyAgreementView;

  /**
   * Uses the window's decor view as the root, so any view in the activity's content can be found.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // Clickable views are found first and cast second, so the same view can be stored in the
    // activity field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_show_password, "field 'ivShowPassword' and method 'onClick'");
    target.ivShowPassword = Utils.castView(view, R.id.iv_show_password, "field 'ivShowPassword'", ImageView.class);
    ivShowPasswordView = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a rapid double tap on register or send code reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtPasswordAgain = Utils.findRequiredViewAsType(source, R.id.edt_password_again, "field 'edtPasswordAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_show_password_again, "field 'ivShowPasswordAgain' and method 'onClick'");
    target.ivShowPasswordAgain = Utils.castView(view, R.id.iv_show_password_again, "field 'ivShowPasswordAgain'", ImageView.class);
    ivShowPasswordAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onClick'");
    target.tvSendSms = Utils.castView(view, R.id.tv_send_sms, "field 'tvSendSms'", TextView.class);
    tvSendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtSms = Utils.findRequiredViewAsType(source, R.id.edt_sms, "field 'edtSms'", EditText.class);
    target.ckbAgreement = Utils.findRequiredViewAsType(source, R.id.ckb_agreement, "field 'ckbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'onClick'");
    target.tv_agreement = Utils.castView(view, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_agreement, "field 'tv_privacy_agreement' and method 'onClick'");
    target.tv_privacy_agreement = Utils.castView(view, R.id.tv_privacy_agreement, "field 'tv_privacy_agreement'", TextView.class);
    tvPrivacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind has no target left and fails here instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtPassword = null;
    target.ivShowPassword = null;
    target.edtPasswordAgain = null;
    target.ivShowPasswordAgain = null;
    target.edtPhone = null;
    target.tvSendSms = null;
    target.edtSms = null;
    target.ckbAgreement = null;
    target.tvRegister = null;
    target.tv_agreement = null;
    target.tv_privacy_agreement = null;

    // Removing each listener drops the view's reference to the listener, which holds the activity.
    ivShowPasswordView.setOnClickListener(null);
    ivShowPasswordView = null;
    ivShowPasswordAgainView.setOnClickListener(null);
    ivShowPasswordAgainView = null;
    tvSendSmsView.setOnClickListener(null);
    tvSendSmsView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    tvPrivacyAgreementView.setOnClickListener(null);
    tvPrivacyAgreementView = null;
  }
}
