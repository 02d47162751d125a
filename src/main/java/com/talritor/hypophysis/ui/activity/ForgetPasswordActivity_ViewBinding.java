/*
 * Binds ForgetPasswordActivity's fields to its layout views and forwards clicks on the two eye
 * icons, the send-code text and the change button to target.onClick. It keeps the target and the
 * four clickable views so unbind can detach the listeners and clear every bound field.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * Only views that carry click listeners are kept here. The plain EditText fields are stored
   * solely on the target.
   */
  private View ivShowPasswordClickView;
  private View ivShowPasswordAgainClickView;
  private View tvSendSmsClickView;
  private View tvChangeClickView;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the lookup root when no explicit source view is given.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // edtOld is looked up as required, so the layout must contain edt_old even though the activity
    // shown never reads it.
    target.edtOld = Utils.findRequiredViewAsType(source, R.id.edt_old, "field 'edtOld'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // Clickable views are fetched as View first, then cast into their typed field, so the same
    // object can receive the listener.
    view = Utils.findRequiredView(source, R.id.iv_show_password, "field 'ivShowPassword' and method 'onClick'");
    target.ivShowPassword = Utils.castView(view, R.id.iv_show_password, "field 'ivShowPassword'", ImageView.class);
    ivShowPasswordClickView = view;
    // The debouncing listener ignores taps that arrive before clicks are re-enabled, preventing
    // duplicate onClick calls from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtPasswordAgain = Utils.findRequiredViewAsType(source, R.id.edt_password_again, "field 'edtPasswordAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_show_password_again, "field 'ivShowPasswordAgain' and method 'onClick'");
    target.ivShowPasswordAgain = Utils.castView(view, R.id.iv_show_password_again, "field 'ivShowPasswordAgain'", ImageView.class);
    ivShowPasswordAgainClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Order of lookups follows the fields' declaration and has no effect on behaviour. Each lookup
    // throws if its id is absent from the layout.
    target.edtSms = Utils.findRequiredViewAsType(source, R.id.edt_sms, "field 'edtSms'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onClick'");
    target.tvSendSms = Utils.castView(view, R.id.tv_send_sms, "field 'tvSendSms'", TextView.class);
    tvSendSmsClickView = view;
    // Repeated quick taps on the send-code text produce a single onClick, so a double tap does not
    // request two codes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onClick'");
    target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
    tvChangeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Calling unbind twice throws here. After the first call, target is null and the click views
    // below are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, including the EditText fields that have no listener.
    target.edtOld = null;
    target.edtPassword = null;
    target.ivShowPassword = null;
    target.edtPasswordAgain = null;
    target.ivShowPasswordAgain = null;
    target.edtSms = null;
    target.edtPhone = null;
    target.tvSendSms = null;
    target.tvChange = null;

    // Each stored click view loses its listener and is then dropped, so no view keeps the activity
    // alive through the anonymous listeners.
    ivShowPasswordClickView.setOnClickListener(null);
    ivShowPasswordClickView = null;
    ivShowPasswordAgainClickView.setOnClickListener(null);
    ivShowPasswordAgainClickView = null;
    tvSendSmsClickView.setOnClickListener(null);
    tvSendSmsClickView = null;
    tvChangeClickView.setOnClickListener(null);
    tvChangeClickView = null;
  }
}
