/*
 * Binds one row of the dialog list. It extends the library's dialog holder with an online
 * indicator that reflects the single partner's status and is hidden for group dialogs.
 */
package com.welverel.chatkit.features.custom.holder.holders.dialogs;

import android.view.View;

import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.models.Dialog;
import com.welverel.chatkit.dialogs.DialogsListAdapter;

public class CustomDialogViewHolder
        extends DialogsListAdapter.DialogViewHolder<Dialog> {

    private View onlineIndicator;

    public CustomDialogViewHolder(View itemView) {
        super(itemView);
        onlineIndicator = itemView.findViewById(R.id.onlineIndicator);
    }

    @Override
    public void onBind(Dialog dialog) {
        // The base binding runs first. The indicator is then adjusted for this dialog.
        super.onBind(dialog);
        // More than one user means a group, which has no single online state. Otherwise users must
        // hold at least one entry, because get(0) is read.
        if (dialog.getUsers().size() > 1) {
            onlineIndicator.setVisibility(View.GONE);
        } else {
            boolean isOnline = dialog.getUsers().get(0).isOnline();
            // Visibility is restored explicitly because recycled holders may have been hidden by
            // an earlier group dialog.
            onlineIndicator.setVisibility(View.VISIBLE);
            if (isOnline) {
                onlineIndicator.setBackgroundResource(R.drawable.shape_bubble_online);
            } else {
                onlineIndicator.setBackgroundResource(R.drawable.shape_bubble_offline);
            }
        }
    }
}
