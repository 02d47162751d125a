/*
 * Connects FriendActivity to its layout. The constructor fills its two count TextViews and sends
 * taps on the two row layouts to its onClick, and unbind undoes both. The clickable views are kept
 * here so unbind can still detach their listeners. target also serves as the "still bound" flag,
 * so unbind works once.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

/**
 * Binds FriendActivity's views and click handlers to its layout. A missing id or a wrong view type throws
 * at bind time.
 */
public class FriendActivity_ViewBinding implements Unbinder {
  private FriendActivity target;

  private View viewLlSendFriend;

  private View viewLlMessage;

  public FriendActivity_ViewBinding(FriendActivity target) {
    // With only the activity given, the window's decor view is the search root, so ids are looked
    // up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public FriendActivity_ViewBinding(final FriendActivity target, View source) {
    this.target = target;

    View view;
    target.tv_msgCount = Utils.findRequiredViewAsType(source, R.id.tv_msgCount, "field 'tv_msgCount'", TextView.class);
    target.tv_msgCount_chart = Utils.findRequiredViewAsType(source, R.id.tv_msgCount_chart, "field 'tv_msgCount_chart'", TextView.class);
    // The description string only shows up in the exception thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.ll_send_friend, "method 'onClick'");
    viewLlSendFriend = view;
    // The tapped view is passed on, so one onClick serves both rows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onClick'");
    viewLlMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FriendActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_msgCount = null;
    target.tv_msgCount_chart = null;

    // The anonymous listeners capture target, so leaving them on the views would keep the activity
    // reachable after unbind.
    viewLlSendFriend.setOnClickListener(null);
    viewLlSendFriend = null;
    viewLlMessage.setOnClickListener(null);
    viewLlMessage = null;
  }
}
