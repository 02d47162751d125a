/*
 * RecyclerView adapter base that keeps items in mList, hands each bound item to the subclass's
 * onBindData, and wires optional item click and long-click listeners. Bulk changes refresh the
 * whole list, while single-position insert, remove and swap send fine-grained notifications so
 * RecyclerView can animate. Unlike the count, get and getData methods, the mutators use mList
 * without a null check, so they expect setData never to have received null.
 */
package com.talritor.hypophysis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected final Context mContext;
    protected LayoutInflater mInflater;
    /**
     * setData stores the caller's list itself, so later mutations here also change that list.
     */
    protected List<T> mList = new ArrayList<>();

    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    public void addData(List<T> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        mList = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public void addItem(T data) {
        mList.add(data);
        notifyDataSetChanged();
    }

    public void addItem(int position,T data) {
        mList.add(position,data);
        // Notifies only the inserted row, so the other rows keep their views; position may range
        // from 0 to the current size.
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mList.remove(position);
        // Only the removed row is notified, so rows below shift without a full rebind; their
        // stored positions are not refreshed.
        notifyItemRemoved(position);
    }

    public void swapItem(int fromPosition, int toPosition) {
        // Collections.swap exchanges the two entries while the adapter reports a move; for
        // adjacent positions such as 2 and 3, both give the same order.
        Collections.swap(mList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    protected abstract void onBindData(RecyclerView.ViewHolder holder, int position, T item);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The item is read from mList at the bind position and passed to the subclass with its
        // holder.
        onBindData(holder, position, mList.get(position));
        // Listeners are attached again on every bind, replacing earlier ones; the position is read
        // from holder.getLayoutPosition when clicked, so rows shifted by later inserts or removes
        // report their current place.
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * The listener applies to rows bound after this call; rows already on screen get it when they
     * are rebound.
     */
    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }
}
