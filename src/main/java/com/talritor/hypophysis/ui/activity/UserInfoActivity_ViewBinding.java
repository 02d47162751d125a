/*
 * Wires a UserInfoActivity to its layout. Each required view is looked up by id under a root view,
 * cast to the field's type and stored on the activity. The save view also gets a debounced click
 * handler that calls the activity's no-argument onClick. unbind later clears those fields and
 * detaches that handler.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View view7f090327;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.tvSendSms = Utils.findRequiredViewAsType(source, R.id.tv_send_sms, "field 'tvSendSms'", TextView.class);
    target.edtSms = Utils.findRequiredViewAsType(source, R.id.edt_sms, "field 'edtSms'", EditText.class);
    target.edtAge = Utils.findRequiredViewAsType(source, R.id.edt_age, "field 'edtAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    // Kept only so unbind can remove the click listener from this exact view.
    view7f090327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.sp_male = Utils.findRequiredViewAsType(source, R.id.sp_male, "field 'sp_male'", Spinner.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Calling unbind a second time throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtPhone = null;
    target.tvSendSms = null;
    target.edtSms = null;
    target.edtAge = null;
    target.tvSave = null;
    target.sp_male = null;

    view7f090327.setOnClickListener(null);
    view7f090327 = null;
  }
}
