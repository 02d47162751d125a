/*
 * Binds an incoming image message and colours an online indicator from the sender's status, on top
 * of the library's standard image-message binding.
 */
package com.welverel.chatkit.features.custom.holder.holders.messages;

import android.view.View;

import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.messages.MessageHolders;

public class CustomIncomingImageMessageViewHolder
        extends MessageHolders.IncomingImageMessageViewHolder<Message> {

    private View onlineIndicator;

    public CustomIncomingImageMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        onlineIndicator = itemView.findViewById(R.id.onlineIndicator);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // Both branches set the background, so a recycled holder never keeps the previous sender's
        // state. Unlike the dialog holder, the indicator is never hidden here.
        boolean isOnline = message.getUser().isOnline();
        if (isOnline) {
            onlineIndicator.setBackgroundResource(R.drawable.shape_bubble_online);
        } else {
            onlineIndicator.setBackgroundResource(R.drawable.shape_bubble_offline);
        }
    }
}
