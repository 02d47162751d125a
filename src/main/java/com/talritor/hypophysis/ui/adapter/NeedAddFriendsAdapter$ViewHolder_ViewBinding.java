/*
 * Binds the six views of a friend-request row holder in NeedAddFriendsAdapter: the name, date,
 * user-type and remarks labels, plus the accept and reject buttons. The constructor takes the
 * row's root view and requires every id, failing with the quoted field name if one is missing.
 * unbind nulls all six fields, then rejects any second call.
 */
package com.talritor.hypophysis.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class NeedAddFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NeedAddFriendsAdapter.ViewHolder target;

  public NeedAddFriendsAdapter$ViewHolder_ViewBinding(NeedAddFriendsAdapter.ViewHolder target,
      View source) {
    // The target is kept only so unbind can later null its fields.
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_user_type = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tv_user_type'", TextView.class);
    target.tv_remarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tv_remarks'", TextView.class);
    target.btn_friend_yes = Utils.findRequiredViewAsType(source, R.id.btn_friend_yes, "field 'btn_friend_yes'", Button.class);
    target.btn_friend_no = Utils.findRequiredViewAsType(source, R.id.btn_friend_no, "field 'btn_friend_no'", Button.class);
  }

  @Override
  public void unbind() {
    NeedAddFriendsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_date = null;
    target.tv_user_type = null;
    target.tv_remarks = null;
    target.btn_friend_yes = null;
    target.btn_friend_no = null;
  }
}
