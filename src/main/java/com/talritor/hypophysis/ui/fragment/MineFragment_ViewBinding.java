/*
 * Connects a MineFragment to its inflated view. The constructor copies nine toolbar and badge
 * views into the fragment's fields and attaches click listeners to four rows, all of which forward
 * to the fragment's single onClick(View). The fragment's view fields are valid only between
 * construction and unbind(). The four row views are kept in this object's own fields so unbind()
 * can detach their listeners and then null everything.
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

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null here means the bindings were already
   * released.
   */
  private MineFragment target;

  private View view7f090155;

  private View view7f090157;

  private View view7f090158;

  private View view7f090181;

  /**
   * Every lookup is required: if source lacks one of these ids, or the view has another type,
   * ButterKnife throws, and the quoted field or method name appears in that error message.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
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
    target.tv_msgCount = Utils.findRequiredViewAsType(source, R.id.tv_msgCount, "field 'tv_msgCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mine_setting, "method 'onClick'");
    view7f090157 = view;
    // Each row gets its own debouncing listener that filters rapid repeat clicks, then passes the
    // clicked view so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_device, "method 'onClick'");
    view7f090155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_friend, "method 'onClick'");
    view7f090158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onClick'");
    view7f090181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Guards against a second unbind(); the local copy still reaches the fragment's fields after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivToolbarLeft = null;
    target.leftLayout = null;
    target.tvToolbarTitle = null;
    target.centerLayout = null;
    target.ivToolbarRight = null;
    target.tvToolbarRight = null;
    target.rightLayout = null;
    target.toolbar = null;
    target.tv_msgCount = null;

    // Each anonymous listener captures target, so leaving them on the views would keep the
    // fragment reachable from its old view tree.
    view7f090157.setOnClickListener(null);
    view7f090157 = null;
    view7f090155.setOnClickListener(null);
    view7f090155 = null;
    view7f090158.setOnClickListener(null);
    view7f090158 = null;
    view7f090181.setOnClickListener(null);
    view7f090181 = null;
  }
}
