/*
 * Finds NeedAddFriendsActivity's list view and empty-text view in the source view and assigns
 * them; either lookup throws if its id is missing or has the wrong type. unbind nulls both fields,
 * and a second call throws because the target reference is already cleared.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class NeedAddFriendsActivity_ViewBinding implements Unbinder {
    private NeedAddFriendsActivity target;

    public NeedAddFriendsActivity_ViewBinding(NeedAddFriendsActivity target) {
        // Uses the window's decor view as the source, so the layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public NeedAddFriendsActivity_ViewBinding(NeedAddFriendsActivity target, View source) {
        this.target = target;

        target.lv_need_add_friend = Utils.findRequiredViewAsType(source, R.id.lv_need_add_friend, "field 'lv_need_add_friend'", ListView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty,"field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        NeedAddFriendsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_need_add_friend = null;
        target.tvEmpty = null;


    }
}
