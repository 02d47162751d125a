/*
 * Binds a received file message into a chat row: after the parent's incoming text binding it shows
 * the file's name, readable size and an icon chosen from the name. A progress bar is shown while
 * the message's download flag is set.
 */
package com.welverel.chatkit.features.def.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.messages.MessageHolders;
import com.welverel.chatkit.utils.FileUtils;

public class IncomingFileMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    ImageView fileIconImageView;
    TextView nameTextView;
    TextView sizeTextView;
    ProgressBar progressBar;
    /**
     * Looks up the file views once per holder, so each bind only sets values.
     */
    public IncomingFileMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        fileIconImageView=itemView.findViewById(R.id.fileIconImageView);
        nameTextView=itemView.findViewById(R.id.fileNameTextView);
        sizeTextView=itemView.findViewById(R.id.fileSizeTextView);
        progressBar=itemView.findViewById(R.id.progressBar);
    }

    @Override
    public void onBind(Message message){
        super.onBind(message);
        // getFile() must be non-null here; a message without a file throws on this line.
        nameTextView.setText(message.getFile().getName());
        sizeTextView.setText(FileUtils.getReadableFileSize( message.getFile().getSize() ) );
        fileIconImageView.setImageResource( FileUtils.getFileTypeImageResId( message.getFile().getName() ) );
        // Both branches set visibility, so a holder bound again never keeps the bar from an
        // earlier bind.
        if(message.isDownloading){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
