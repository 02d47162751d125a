/*
 * Maps each row of the message list to a view type and builds its holder. getViewType turns an
 * item into a signed number: a Date becomes the header type, and a message becomes a registered or
 * built-in type, negated when outgoing. getHolder later takes that number back through findConfig
 * to a holder class and layout and creates the holder by reflection. The holders then bind text,
 * time, avatar, image and failed status into the inflated views, using the image loader the
 * adapter gives them. Registered types live in contentTypes, which getViewType and findConfig both
 * read.
 */
package com.welverel.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.ImageLoader;
import com.welverel.chatkit.commons.models.IMessage;
import com.welverel.chatkit.commons.models.IUser;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.MessageContentType;
import com.welverel.chatkit.utils.DateFormatter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Which holder and layout each row of a {@link MessagesList} uses. A message is incoming or
 * outgoing by its sender's id; registered content types are tried first, then image (non-null
 * image url), then text. View types: positive for incoming, negative for outgoing.
 */
public class MessageHolders {

    /**
     * Date headers are never negated, and getHolder checks this value before findConfig; every
     * byte content type has an absolute value of at most 128, so none can equal 130, 131 or 132.
     */
    static final int VIEW_TYPE_DATE_HEADER = 130;
    static final int VIEW_TYPE_TEXT = 131;
    static final int VIEW_TYPE_IMAGE = 132;

    private final HolderConfig incomingText = new HolderConfig(IncomingTextMessageViewHolder.class, R.layout.chat_msg_item_incoming_text_message);
    private final HolderConfig outcomingText = new HolderConfig(OutcomingTextMessageViewHolder.class, R.layout.chat_msg_item_outcoming_text_message);
    private final HolderConfig incomingImage = new HolderConfig(IncomingImageMessageViewHolder.class, R.layout.chat_msg_item_incoming_image_message);
    private final HolderConfig outcomingImage = new HolderConfig(OutcomingImageMessageViewHolder.class, R.layout.chat_msg_item_outcoming_image_message);
    /**
     * Registration order matters: getViewType stops at the first checker that answers true.
     */
    private final List<ContentTypeConfig> contentTypes = new ArrayList<>();

    /**
     * Adds a content type: messages for which the checker answers true for {@code type} use the
     * given holders (constructor (View, Object)) and layouts.
     */
    public MessageHolders registerContentType(byte type,
                                              Class<? extends BaseMessageViewHolder<?>> incomingHolder, @LayoutRes int incomingLayout,
                                              Class<? extends BaseMessageViewHolder<?>> outcomingHolder, @LayoutRes int outcomingLayout,
                                              ContentChecker<?> contentChecker) {
        // 0 is refused because its negation is still 0, so an outgoing message of that type could
        // not be told from an incoming one.
        if (type == 0) throw new IllegalArgumentException("content type must be != 0");
        contentTypes.add(new ContentTypeConfig(type, new HolderConfig(incomingHolder, incomingLayout),
                new HolderConfig(outcomingHolder, outcomingLayout), contentChecker));
        return this;
    }

    /**
     * The unchecked cast lets each stored checker, whatever message type it was declared for, be
     * called with the message at hand.
     */
    @SuppressWarnings("unchecked")
    int getViewType(Object item, String senderId) {
        if (item instanceof Date) return VIEW_TYPE_DATE_HEADER;
        IMessage message = (IMessage) item;
        IUser user = message.getUser();
        // A missing user or user id counts as incoming; for example a message from user u1 with
        // senderId u1 is outgoing.
        boolean outcoming = user != null && user.getId() != null && user.getId().equals(senderId);
        int type = VIEW_TYPE_TEXT;
        boolean custom = false;
        for (ContentTypeConfig config : contentTypes) {
            if (((ContentChecker<IMessage>) config.checker).hasContentFor(message, config.type)) {
                type = config.type;
                custom = true;
                break;
            }
        }
        // Image is only a fallback: a message claimed by a registered checker keeps that type even
        // when it has an image url, and an Image message with a null url falls back to text.
        if (!custom && message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null) {
            type = VIEW_TYPE_IMAGE;
        }
        // Example: an outgoing image message gives -132, an incoming one 132.
        return outcoming ? -type : type;
    }

    RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Headers are built directly because findConfig knows no header type and would throw.
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            return new DateHeaderViewHolder(inflater.inflate(R.layout.chat_msg_item_date_header, parent, false));
        }
        HolderConfig config = findConfig(viewType);
        View view = inflater.inflate(config.layout, parent, false);
        try {
            // Every holder needs a (View, Object) constructor; the payload is passed as null,
            // setAccessible also allows non-public constructors, and any failure, including a
            // missing constructor, becomes an IllegalStateException naming the class.
            Constructor<? extends BaseMessageViewHolder<?>> constructor = config.holder.getDeclaredConstructor(View.class, Object.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view, null);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + config.holder.getName(), e);
        }
    }

    private HolderConfig findConfig(int viewType) {
        // The sign carries the direction and the absolute value the content type, undoing
        // getViewType: -131 gives the outgoing text config.
        boolean outcoming = viewType < 0;
        int type = Math.abs(viewType);
        if (type == VIEW_TYPE_TEXT) return outcoming ? outcomingText : incomingText;
        if (type == VIEW_TYPE_IMAGE) return outcoming ? outcomingImage : incomingImage;
        for (ContentTypeConfig config : contentTypes) {
            if (config.type == type) return outcoming ? config.outcoming : config.incoming;
        }
        // Thrown for a view type that matches neither a built-in nor a registered type.
        throw new IllegalArgumentException("unknown view type " + viewType);
    }

    /**
     * Answers whether a message carries the content of a registered type.
     */
    public interface ContentChecker<MESSAGE extends IMessage> {
        /**
         * Called with the type it was registered for, so one checker may serve several registered
         * types.
         */
        boolean hasContentFor(MESSAGE message, byte type);
    }

    private static class HolderConfig {
        final Class<? extends BaseMessageViewHolder<?>> holder;
        final int layout;

        /**
         * The unchecked cast stores any class as a holder class; registerContentType and the
         * built-in fields pass only holder classes.
         */
        @SuppressWarnings("unchecked")
        HolderConfig(Class<?> holder, int layout) {
            this.holder = (Class<? extends BaseMessageViewHolder<?>>) holder;
            this.layout = layout;
        }
    }

    private static class ContentTypeConfig {
        final byte type;
        /**
         * The holder and layout for each direction of this one content type.
         */
        final HolderConfig incoming, outcoming;
        final ContentChecker<?> checker;

        ContentTypeConfig(byte type, HolderConfig incoming, HolderConfig outcoming, ContentChecker<?> checker) {
            this.type = type;
            this.incoming = incoming;
            this.outcoming = outcoming;
            this.checker = checker;
        }
    }

    /**
     * Base of every message row. The adapter sets the image loader before calling onBind.
     */
    public static abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        /**
         * The second constructor argument, which getHolder passes as null.
         */
        protected Object payload;
        /**
         * Set by the adapter on each bind; while it is null the avatar and image helpers load
         * nothing.
         */
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        /**
         * Called on every bind, so implementations should reset each view they touch, as recycled
         * rows keep earlier state.
         */
        public abstract void onBind(MESSAGE message);

        public ImageLoader getImageLoader() {
            return imageLoader;
        }

        /** Time of the message as "HH:mm" in the view messageTime, when the layout has one. */
        protected void bindTime(IMessage message) {
            // Looked up on each bind, so layouts without this view simply show no time.
            TextView time = itemView.findViewById(R.id.messageTime);
            if (time != null) time.setText(DateFormatter.format(message.getCreatedAt(), "HH:mm"));
        }

        /** The sender's avatar in messageUserAvatar through the image loader. */
        protected void bindAvatar(IMessage message) {
            ImageView avatar = itemView.findViewById(R.id.messageUserAvatar);
            if (avatar == null) return;
            // The default avatar is set first so a recycled row does not keep the previous
            // sender's picture when the url is missing or still loading.
            avatar.setImageResource(R.drawable.avatar_def);
            String url = message.getUser() == null ? null : message.getUser().getAvatar();
            if (imageLoader != null && url != null && !url.isEmpty()) {
                imageLoader.loadImage(avatar, url, null);
            }
        }

        /** messageResend is shown only for a failed send (status 2). */
        protected void bindStatus(IMessage message) {
            View resend = itemView.findViewById(R.id.messageResend);
            if (resend != null) {
                // Only a Message can report a status; any other IMessage hides the button.
                boolean failed = message instanceof Message && ((Message) message).getStatus() == 2;
                resend.setVisibility(failed ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Text row of the other side: avatar, bubble with messageText and messageTime. */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected View bubble;
        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = itemView.findViewById(R.id.bubble);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) text.setText(message.getText());
            bindTime(message);
            bindAvatar(message);
        }
    }

    /** Own text row: bubble with messageText and messageTime, messageResend when it failed. */
    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected View bubble;
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = itemView.findViewById(R.id.bubble);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) text.setText(message.getText());
            bindTime(message);
            bindStatus(message);
        }
    }

    /** Image row of the other side: avatar, image and messageTime. */
    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {
        protected ImageView image;

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            bindImage(this, image, message);
            bindTime(message);
            // Incoming rows bind the avatar where outgoing rows bind the failed status.
            bindAvatar(message);
        }
    }

    /** Own image row: image, messageTime, messageResend when it failed. */
    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {
        protected ImageView image;

        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            bindImage(this, image, message);
            bindTime(message);
            bindStatus(message);
        }
    }

    /**
     * Loads the local file when it still exists (a picked image before and after upload), else
     * the image url (web or bucket/key).
     */
    static void bindImage(BaseMessageViewHolder<?> holder, ImageView image, MessageContentType.Image message) {
        if (image == null) return;
        // Cleared first so a recycled row does not show the previous image while the new one loads
        // or when there is nothing to load.
        image.setImageDrawable(null);
        String address = message.getImageUrl();
        if (message instanceof Message && ((Message) message).getImage() != null) {
            String path = ((Message) message).getImage().getPath();
            // The local path wins only when the file exists; otherwise the url is used, and with
            // neither nothing is loaded and the view stays empty.
            if (path != null && !path.isEmpty() && new File(path).exists()) address = path;
        }
        if (holder.imageLoader != null && address != null && !address.isEmpty()) {
            holder.imageLoader.loadImage(image, address, null);
        }
    }

    /** Date header row: the formatted date in messageText. */
    static class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        DateHeaderViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
        }

        void onBind(Date date, DateFormatter.Formatter formatter) {
            // Without a formatter the header falls back to the yyyy-MM-dd pattern.
            text.setText(formatter != null ? formatter.format(date) : DateFormatter.format(date, "yyyy-MM-dd"));
        }
    }
}
