/*
 * Binds the three text fields, two visibility icons and the submit button of a
 * ChangePasswordActivity, and routes clicks on the icons and the button to its onClick. The
 * clickable views are also kept in fields here so unbind can remove their listeners before
 * clearing every reference. Calling unbind on a binding that is already cleared throws.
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

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View ivShowPasswordView;

  private View ivShowPasswordAgainView;

  private View tvChangeView;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The text fields get no listener, because the activity only reads their text.
    target.edtOld = Utils.findRequiredViewAsType(source, R.id.edt_old, "field 'edtOld'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // Each clickable view is found once, cast into the activity field, then given a debouncing
    // listener that forwards to onClick; the description names the field and method in the
    // exception thrown if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_show_password, "field 'ivShowPassword' and method 'onClick'");
    target.ivShowPassword = Utils.castView(view, R.id.iv_show_password, "field 'ivShowPassword'", ImageView.class);
    ivShowPasswordView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onClick'");
    target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
    tvChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind fail on the check above instead of calling
    // methods on views that are already null.
    this.target = null;

    target.edtOld = null;
    target.edtPassword = null;
    target.ivShowPassword = null;
    target.edtPasswordAgain = null;
    target.ivShowPasswordAgain = null;
    target.tvChange = null;

    // Removing the listeners means the views no longer hold the listener that references the
    // activity.
    ivShowPasswordView.setOnClickListener(null);
    ivShowPasswordView = null;
    ivShowPasswordAgainView.setOnClickListener(null);
    ivShowPasswordAgainView = null;
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;
  }
}
