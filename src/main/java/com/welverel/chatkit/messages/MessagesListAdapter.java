package com.welverel.chatkit.messages;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welverel.chatkit.commons.ImageLoader;
import com.welverel.chatkit.commons.models.IMessage;
import com.welverel.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of a {@link MessagesList}, newest first (the list is laid out reversed, so the newest is at
 * the bottom). A date header row follows (sits above) each day's oldest loaded message and holds
 * that message's date. Load more asks for the next rows with the number of messages already
 * shown as the offset.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Rows to the end of the loaded history at which the next page is requested. */
    private static final int LOAD_MORE_THRESHOLD = 5;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /** Messages newest first. */
    private final List<MESSAGE> messages = new ArrayList<>();
    /** Rows shown: messages and Date headers. */
    private final List<Object> items = new ArrayList<>();
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();

    private OnLoadMoreListener loadMoreListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private OnMessageViewLongClickListener<MESSAGE> onMessageViewLongClickListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView.LayoutManager layoutManager;
    private boolean loading;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position), senderId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holders.getHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            ((MessageHolders.DateHeaderViewHolder) holder).onBind((Date) item, dateHeadersFormatter);
            return;
        }
        MESSAGE message = (MESSAGE) item;
        MessageHolders.BaseMessageViewHolder<MESSAGE> messageHolder = (MessageHolders.BaseMessageViewHolder<MESSAGE>) holder;
        messageHolder.imageLoader = imageLoader;
        messageHolder.onBind(message);

        View itemView = holder.itemView;
        itemView.setOnClickListener(v -> {
            if (onMessageClickListener != null) onMessageClickListener.onMessageClick(message);
        });
        itemView.setOnLongClickListener(v -> {
            if (onMessageViewLongClickListener == null) return false;
            onMessageViewLongClickListener.onMessageViewLongClick(itemView, message);
            return true;
        });
        for (int i = 0; i < viewClickListeners.size(); i++) {
            View view = itemView.findViewById(viewClickListeners.keyAt(i));
            OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            if (view != null) view.setOnClickListener(v -> listener.onMessageViewClick(v, message));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Number of messages shown (date headers not counted). */
    public int getMessagesCount() {
        return messages.size();
    }

    /** Adds a new message at the bottom; scroll moves the list to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        rebuild();
        if (scroll && layoutManager != null) layoutManager.scrollToPosition(0);
    }

    /** Adds older messages (newest first, or oldest first when reverse) above the loaded ones. */
    public void addToEnd(List<MESSAGE> older, boolean reverse) {
        loading = false;
        if (older == null || older.isEmpty()) return;
        List<MESSAGE> list = new ArrayList<>(older);
        if (reverse) java.util.Collections.reverse(list);
        messages.addAll(list);
        rebuild();
    }

    /** Replaces the shown message with the same id; false when there is none. */
    public boolean update(MESSAGE message) {
        int index = indexOf(message.getId());
        if (index < 0) return false;
        messages.set(index, message);
        rebuild();
        return true;
    }

    /** Removes the message with the same id. */
    public void delete(MESSAGE message) {
        int index = indexOf(message.getId());
        if (index < 0) return;
        messages.remove(index);
        rebuild();
    }

    public void clear() {
        messages.clear();
        rebuild();
    }

    public List<MESSAGE> getMessages() {
        return new ArrayList<>(messages);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> listener) {
        this.onMessageClickListener = listener;
    }

    public void setOnMessageViewLongClickListener(OnMessageViewLongClickListener<MESSAGE> listener) {
        this.onMessageViewLongClickListener = listener;
    }

    /** Calls the listener when the view with this id inside a message row is clicked. */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) {
        this.dateHeadersFormatter = formatter;
        notifyDataSetChanged();
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Called by the list while scrolling: once the last visible row is within the threshold of
     * the oldest loaded one, asks the listener for the rows after those shown, once until the
     * next addToEnd.
     */
    void onScrolled() {
        if (loadMoreListener == null || loading || messages.isEmpty()
                || !(layoutManager instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION && last + LOAD_MORE_THRESHOLD >= items.size()) {
            loading = true;
            loadMoreListener.onLoadMore(messages.size(), items.size());
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < messages.size(); i++) {
            String other = messages.get(i).getId();
            if (other != null && other.equals(id)) return i;
        }
        return -1;
    }

    /** Rows from the messages: a header after the last (oldest) message of each day. */
    private void rebuild() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE message = messages.get(i);
            items.add(message);
            boolean lastOfDay = i == messages.size() - 1
                    || !DateFormatter.isSameDay(message.getCreatedAt(), messages.get(i + 1).getCreatedAt());
            if (lastOfDay && message.getCreatedAt() != null) items.add(message.getCreatedAt());
        }
        notifyDataSetChanged();
    }

    /** page: the number of messages already shown, the offset of the next rows to load. */
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    /** view: the whole row. */
    public interface OnMessageViewLongClickListener<MESSAGE extends IMessage> {
        void onMessageViewLongClick(View view, MESSAGE message);
    }
}
