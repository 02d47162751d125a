package com.welverel.chatkit.features;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.ImageLoader;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.features.obs.ObsManager;
import com.welverel.chatkit.messages.MessagesListAdapter;

import java.io.File;

/**
 * Base of the chat screen: the current user's id (senderId), the adapter and an image loader
 * for the three kinds of address a message holds: web ("http(s)://..."), local (a path starting
 * with "/", or a "file:" or "content:" uri) and object store ("bucket/key", presigned through
 * ObsManager before Glide loads it). Its options menu holds action_info and request_data.
 */
public abstract class BaseMessagesActivity extends AppCompatActivity
        implements MessagesListAdapter.OnLoadMoreListener {

    protected String senderId;
    protected ImageLoader imageLoader;
    protected MessagesListAdapter<Message> messagesAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = this::loadImage;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_msg_actions_menu, menu);
        return true;
    }

    private void loadImage(ImageView imageView, String url, Object payload) {
        if (url == null || url.isEmpty() || isDestroyed()) return;
        // The view remembers the address it should show, so a late presigned load into a
        // recycled row is dropped.
        imageView.setTag(R.id.chat_msg_image_address, url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Glide.with(this).load(url).into(imageView);
        } else if (url.startsWith("/")) {
            Glide.with(this).load(new File(url)).into(imageView);
        } else if (url.startsWith("file:") || url.startsWith("content:")) {
            Glide.with(this).load(Uri.parse(url)).into(imageView);
        } else {
            String[] parts = url.split("/", 2);
            if (parts.length < 2) return;
            ObsManager.Instance().getWorkHandler().post(() -> {
                String presigned = ObsManager.Instance().getPresignedObjectUrl(parts[0], parts[1]);
                if (presigned == null) return;
                ObsManager.Instance().getMainHandler().post(() -> {
                    if (isDestroyed() || !url.equals(imageView.getTag(R.id.chat_msg_image_address))) return;
                    Glide.with(this).load(new GlideUrlCustomCacheKey(presigned)).into(imageView);
                });
            });
        }
    }

    /**
     * A presigned address changes with every signing; Glide caches it under the address without
     * its query, so one object is fetched once.
     */
    public static class GlideUrlCustomCacheKey extends GlideUrl {

        public GlideUrlCustomCacheKey(String url) {
            super(url);
        }

        @Override
        public String getCacheKey() {
            String url = toStringUrl();
            int query = url.indexOf('?');
            return query < 0 ? url : url.substring(0, query);
        }
    }
}
