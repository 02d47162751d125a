/*
 * Shows dialogs in a RecyclerView, keeping them in its own list in the order they were added.
 * setItems, addItem, upsertItem and updateDialogWithMessage change that list and then send the
 * matching notify call so only the affected rows redraw. On each bind the adapter hands its
 * ImageLoader to the holder, lets the holder fill in the row, and attaches click handlers that
 * forward the bound dialog to whichever listeners are set.
 */
package com.welverel.chatkit.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.ImageLoader;
import com.welverel.chatkit.commons.models.IDialog;
import com.welverel.chatkit.commons.models.IMessage;
import com.welverel.chatkit.commons.models.MessageContentType;
import com.welverel.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the dialog list (layout item_dialog): avatar, name, time and text of the last message,
 * and the unread count. Dialogs are matched by getId().
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DialogsListAdapter<DIALOG extends IDialog>
        extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder<DIALOG>> {

    // Sole backing list; it is changed only through the methods below, each of which sends its own
    // notify call so RecyclerView stays in step with it.
    private final List<DIALOG> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private OnDialogClickListener<DIALOG> onDialogClickListener;
    private OnDialogLongClickListener<DIALOG> onDialogLongClickListener;
    private OnDialogViewLongClickListener<DIALOG> onDialogViewLongClickListener;

    public DialogsListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @NonNull
    @Override
    public DialogViewHolder<DIALOG> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog, parent, false);
        return new DialogViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder<DIALOG> holder, int position) {
        DIALOG dialog = items.get(position);
        // The holder constructor gets only the view, so the loader is handed over on every bind;
        // when it is null the row keeps the default avatar.
        holder.imageLoader = imageLoader;
        holder.onBind(dialog);
        // The listener field is read when the click happens, so a listener set after binding still
        // fires; the lambda keeps the dialog bound to this row at that time.
        holder.itemView.setOnClickListener(v -> {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogClick(dialog);
            }
        });
        // When both long-click listeners are set, both run for the same press, the dialog-only one
        // first.
        holder.itemView.setOnLongClickListener(v -> {
            if (onDialogLongClickListener != null) {
                onDialogLongClickListener.onDialogLongClick(dialog);
            }
            if (onDialogViewLongClickListener != null) {
                onDialogViewLongClickListener.onDialogViewLongClick(v, dialog);
            }
            // The long press counts as handled only when some listener exists; with none set this
            // returns false and the view's default handling goes on.
            return onDialogLongClickListener != null || onDialogViewLongClickListener != null;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces all rows; null clears the list.
     */
    public void setItems(List<DIALOG> dialogs) {
        // The caller's list is copied rather than kept, so later changes to it are not shown until
        // setItems is called again.
        items.clear();
        if (dialogs != null) {
            items.addAll(dialogs);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a row at the end.
     */
    public void addItem(DIALOG dialog) {
        items.add(dialog);
        // After the add the new row is the last one, so its position is size - 1; for example a
        // list of 3 grows to 4 and row 3 is announced.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Replaces the row with the same id, or adds the dialog at the end.
     */
    public void upsertItem(DIALOG dialog) {
        // Uses a linear scan by id; if two rows share an id, only the first is replaced.
        int position = indexOf(dialog.getId());
        if (position < 0) {
            addItem(dialog);
        } else {
            items.set(position, dialog);
            notifyItemChanged(position);
        }
    }

    /**
     * Makes message the last message of the dialog with that id; false when there is none.
     */
    public boolean updateDialogWithMessage(String dialogId, IMessage message) {
        int position = indexOf(dialogId);
        if (position < 0) {
            return false;
        }
        // Changes the stored dialog object itself and then redraws only its row; the next bind
        // reads the new last message from it.
        items.get(position).setLastMessage(message);
        notifyItemChanged(position);
        return true;
    }

    // Compares each stored id to dialogId with equals, so a null dialogId matches nothing and
    // gives -1, while a stored dialog with a null id throws.
    private int indexOf(String dialogId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(dialogId)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        this.onDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        this.onDialogLongClickListener = listener;
    }

    public void setOnDialogViewLongClickListener(OnDialogViewLongClickListener<DIALOG> listener) {
        this.onDialogViewLongClickListener = listener;
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }

    public interface OnDialogViewLongClickListener<DIALOG extends IDialog> {
        void onDialogViewLongClick(View view, DIALOG dialog);
    }

    /**
     * Binds one row; subclasses may bind more views of the row after super.onBind.
     */
    public static class DialogViewHolder<DIALOG extends IDialog> extends RecyclerView.ViewHolder {

        protected ImageLoader imageLoader;
        protected ImageView avatar;
        protected TextView name;
        protected TextView date;
        protected TextView lastMessage;
        protected TextView unreadBubble;

        public DialogViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.dialogAvatar);
            name = itemView.findViewById(R.id.dialogName);
            date = itemView.findViewById(R.id.dialogDate);
            lastMessage = itemView.findViewById(R.id.dialogLastMessage);
            unreadBubble = itemView.findViewById(R.id.dialogUnreadBubble);
        }

        /**
         * Row views are reused, so every field is set on every bind, including the empty or hidden
         * cases, or the previous dialog's values would stay visible.
         */
        public void onBind(DIALOG dialog) {
            name.setText(dialog.getDialogName());

            // The default picture is set before the load starts, so a reused row never shows
            // another dialog's photo while loading or when there is no loader.
            avatar.setImageResource(R.drawable.avatar_def);
            if (imageLoader != null) {
                imageLoader.loadImage(avatar, dialog.getDialogPhoto(), null);
            }

            IMessage message = dialog.getLastMessage();
            String text = null;
            Date createdAt = null;
            if (message != null) {
                text = message.getText();
                createdAt = message.getCreatedAt();
                // An image message with no text gets a placeholder caption; for example text ""
                // and a non-null image url show the chat_dialog_image string instead of a blank
                // line.
                if ((text == null || text.isEmpty()) && message instanceof MessageContentType.Image
                        && ((MessageContentType.Image) message).getImageUrl() != null) {
                    text = itemView.getContext().getString(R.string.chat_dialog_image);
                }
            }
            lastMessage.setText(text == null ? "" : text);
            date.setText(formatDate(createdAt));

            int unread = dialog.getUnreadCount();
            if (unread > 0) {
                unreadBubble.setVisibility(View.VISIBLE);
                // Counts above 99 are capped, so 150 shows as "99"; a count of 0 or below hides
                // the bubble altogether.
                unreadBubble.setText(unread > 99 ? "99" : String.valueOf(unread));
            } else {
                unreadBubble.setVisibility(View.GONE);
            }
        }

        /**
         * Today "HH:mm", yesterday "昨天", this year "MM-dd", otherwise "yyyy-MM-dd".
         */
        protected String formatDate(Date date) {
            // The checks run from the newest range to the oldest, so a date from yesterday gets
            // the yesterday word and not "MM-dd", even though it also falls in the current year.
            if (date == null) {
                return "";
            } else if (DateFormatter.isToday(date)) {
                return DateFormatter.format(date, "HH:mm");
            } else if (DateFormatter.isYesterday(date)) {
                return itemView.getContext().getString(R.string.chat_dialog_yesterday);
            } else if (DateFormatter.isCurrentYear(date)) {
                return DateFormatter.format(date, "MM-dd");
            }
            return DateFormatter.format(date, "yyyy-MM-dd");
        }
    }
}
