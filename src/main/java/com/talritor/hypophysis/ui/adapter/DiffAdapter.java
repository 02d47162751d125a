/*
 * Renders a list of DefferentPoint records, one row per point, showing its time and its
 * per-infusion amount followed by "ug". getView reuses recycled rows through a ViewHolder stored
 * in the view's tag. This way, inflation and view lookup happen only once for each row view.
 */
package com.talritor.hypophysis.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseListAdapter;
import com.talritor.hypophysis.sql.DefferentPoint;

public class DiffAdapter extends BaseListAdapter<DefferentPoint> {
    private final Context mContext;

    public DiffAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available. The new holder is stored as the
        // tag so later reuse can skip the view lookups.
        if (convertView == null) {
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_diff, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DefferentPoint item = getItem(position);

        holder.tvTime.setText(item.getTime());
        // The amount is joined with the unit as text, so a value of 5 shows as 5ug.
        holder.tvText.setText(item.getPerInfusion() + "ug");
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_text)
        TextView tvText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
