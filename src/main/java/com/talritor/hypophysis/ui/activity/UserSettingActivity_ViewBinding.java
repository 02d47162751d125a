/*
 * Binds a UserSettingActivity's views. Four clickable views (avatar, info row, password row,
 * delete) are looked up, cast and stored. Each gets a debounced listener that forwards the clicked
 * view to the activity's single onClick(View), which switches on its id. The name view is bound
 * without a handler. unbind nulls all five fields and detaches the four listeners.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.widget.CircleImageView;

public class UserSettingActivity_ViewBinding implements Unbinder {
  private UserSettingActivity target;

  private View view7f090155;

  private View view7f090194;

  private View view7f09018a;

  private View view7f0902f5;

  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    // The decor view is the lookup root, so this needs the content view already set; every view
    // bound below is required, and a missing id fails the bind.
    this(target, target.getWindow().getDecorView());
  }

  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onClick'");
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", CircleImageView.class);
    view7f090155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 through matters: the activity's onClick picks its action from p0.getId(), so
        // all four handlers share one method.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo' and method 'onClick'");
    target.llInfo = Utils.castView(view, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    view7f090194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_password, "field 'llChangePassword' and method 'onClick'");
    target.llChangePassword = Utils.castView(view, R.id.ll_change_password, "field 'llChangePassword'", LinearLayout.class);
    view7f09018a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view7f0902f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    UserSettingActivity target = this.target;
    // A second unbind fails here before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.llInfo = null;
    target.llChangePassword = null;
    target.tvDelete = null;
    target.tvName = null;

    // Listeners are removed through the stored views, since the activity's fields are already null
    // at this point.
    view7f090155.setOnClickListener(null);
    view7f090155 = null;
    view7f090194.setOnClickListener(null);
    view7f090194 = null;
    view7f09018a.setOnClickListener(null);
    view7f09018a = null;
    view7f0902f5.setOnClickListener(null);
    view7f0902f5 = null;
  }
}
