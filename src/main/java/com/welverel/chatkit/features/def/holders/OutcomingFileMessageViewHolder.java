/*
 * Binds a sent file message into a chat row, like the incoming holder but with no progress bar.
 * After the parent's outgoing text binding it shows the file's name, readable size and an icon
 * chosen from the name.
 */
package com.welverel.chatkit.features.def.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.messages.MessageHolders;
import com.welverel.chatkit.utils.FileUtils;

public class OutcomingFileMessageViewHolder
        extends MessageHolders.OutcomingTextMessageViewHolder<Message> {


    ImageView fileIconImageView;
    TextView nameTextView;
    TextView sizeTextView;
    public OutcomingFileMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        fileIconImageView=itemView.findViewById(R.id.fileIconImageView);
        nameTextView=itemView.findViewById(R.id.fileNameTextView);
        sizeTextView=itemView.findViewById(R.id.fileSizeTextView);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // Any message routed here must carry a file, since getFile() is dereferenced three times
        // with no null check.
        nameTextView.setText(message.getFile().getName());
        sizeTextView.setText(FileUtils.getReadableFileSize( message.getFile().getSize() ) );
        fileIconImageView.setImageResource( FileUtils.getFileTypeImageResId( message.getFile().getName() ) );
    }
}
