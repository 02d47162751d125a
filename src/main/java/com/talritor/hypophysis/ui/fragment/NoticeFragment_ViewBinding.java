/*
 * Binds a NoticeFragment to its view. The constructor fills eight toolbar fields and routes clicks
 * on the settings and infusion rows into NoticeFragment.onClick(View). It keeps those two row
 * views so unbind() can later remove their listeners. Call unbind() exactly once; a second call
 * throws IllegalStateException.
 */
package com.talritor.hypophysis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class NoticeFragment_ViewBinding implements Unbinder {
  private NoticeFragment target;

  private View view7f09017e;

  private View view7f09015d;

  /**
   * Each required lookup throws if source lacks the id or the view has another type, naming the
   * quoted field or method in the message.
   */
  public NoticeFragment_ViewBinding(final NoticeFragment target, View source) {
    this.target = target;

    View view;
    target.ivToolbarLeft = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_left, "field 'ivToolbarLeft'", ImageView.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.centerLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'centerLayout'", LinearLayout.class);
    target.ivToolbarRight = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right, "field 'ivToolbarRight'", ImageView.class);
    target.tvToolbarRight = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'", TextView.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'onClick'");
    view7f09017e = view;
    // The debouncing listener filters rapid repeat taps before forwarding the view, whose id
    // onClick switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_input, "method 'onClick'");
    view7f09015d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NoticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind() hit the guard above, while the local copy
    // still reaches the fragment's fields.
    this.target = null;

    target.ivToolbarLeft = null;
    target.leftLayout = null;
    target.tvToolbarTitle = null;
    target.centerLayout = null;
    target.ivToolbarRight = null;
    target.tvToolbarRight = null;
    target.rightLayout = null;
    target.toolbar = null;

    // Removing the listeners drops the views' references to the captured fragment.
    view7f09017e.setOnClickListener(null);
    view7f09017e = null;
    view7f09015d.setOnClickListener(null);
    view7f09015d = null;
  }
}
