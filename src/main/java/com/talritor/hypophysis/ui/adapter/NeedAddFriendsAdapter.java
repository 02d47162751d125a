/*
 * Lists pending friend requests and passes each accept or reject choice to the hosting context.
 * Each row shows the requester's account and the first 10 characters of its creation time. It also
 * shows a role name only for user type 2, and the remarks label only for request type 2. A button
 * tap first records the choice in agree and then calls onClickButton with that row's item, so the
 * listener reads isAgree() to learn which button was pressed.
 */
package com.talritor.hypophysis.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseListAdapter;
import com.talritor.hypophysis.entity.NeedAddFriendsData;

public class NeedAddFriendsAdapter extends BaseListAdapter<NeedAddFriendsData> {
    /**
     * Holds the last button pressed in any row. It is shared by all rows, so it only means
     * something inside the listener callback.
     */
    private boolean agree = true;//默认是同意状态
    private final OnResponseListener listener;

    public boolean isAgree() {
        return agree;
    }

    public NeedAddFriendsAdapter(Context context) {
        super(context);
        // The context must implement OnResponseListener, or this cast throws ClassCastException
        // when the adapter is built.
        this.listener = (OnResponseListener) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_add_friends, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NeedAddFriendsData item = getItem(position);
        holder.tv_name.setText(item.getUser().getAccount());
        // Keeps only the first 10 characters; a string shorter than that makes substring throw.
        holder.tv_date.setText(item.getUser().getCreateTime().substring(0, 10));
        if (item.getUser().getUserType() == 2) {
            holder.tv_user_type.setText(item.getUser().getRoleName());
        } else {
            holder.tv_user_type.setText("");
        }

        if (item.getType() == 2) {
            holder.tv_remarks.setVisibility(View.VISIBLE);
        } else {
            holder.tv_remarks.setVisibility(View.GONE);
        }
        // Listeners are set again on every getView call, so a recycled row reports its current
        // item rather than one it showed before.
        holder.btn_friend_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree = true;
                listener.onClickButton(item);
            }
        });
        holder.btn_friend_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree = false;
                listener.onClickButton(item);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_user_type)
        TextView tv_user_type;
        @BindView(R.id.tv_remarks)
        TextView tv_remarks;
        @BindView(R.id.btn_friend_yes)
        Button btn_friend_yes;
        @BindView(R.id.btn_friend_no)
        Button btn_friend_no;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Implemented by the hosting context. It is called after agree has been set for the pressed
     * button.
     */
    public interface OnResponseListener {
        void onClickButton(NeedAddFriendsData data);
    }
}
