/*
 * Renders each WarningData of a list adapter into a reused row that shows the warning's date,
 * time, title and detail. getView inflates the row once, binds a ViewHolder through ButterKnife
 * and stores it as the view's tag, so recycled rows skip the view lookups. The warning time string
 * is split into date and time parts, and the reason code picks fixed Chinese title and detail
 * texts.
 */
package com.talritor.hypophysis.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talritor.hypophysis.R;
import com.talritor.hypophysis.base.BaseListAdapter;
import com.talritor.hypophysis.entity.WarningData;

public class WaringAdapter extends BaseListAdapter<WarningData> {

    private final Context mContext;

    public WaringAdapter(Context context) {
        super(context);
        mContext = context;
    }


    /**
     * Every branch sets all four labels, because a recycled row still carries the texts of its
     * previous item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so a new row is inflated with
        // attachToRoot false, since the list attaches it, and the holder is cached in its tag;
        // otherwise the tag set here is read back.
        if (convertView == null) {
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_warning, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WarningData warningData = getItem(position);
        // Only a non-empty warning time is split; an empty or null value clears both labels so a
        // recycled row shows no stale time.
        if (!TextUtils.isEmpty(warningData.getWarningTime())) {
            Log.e("TAG", "getView: " + warningData.getWarningTime());
            // The first ten characters become the date and the characters from index 11 onward
            // become the time, skipping index 10 as a separator; a 12-character value gives a
            // 10-character date and a 1-character time, and a non-empty value shorter than 11
            // characters makes substring throw.
            viewHolder.tv_date.setText(warningData.getWarningTime().substring(0,10));
            viewHolder.tvTime.setText(warningData.getWarningTime().substring(11));
        } else {
            viewHolder.tv_date.setText("");
            viewHolder.tvTime.setText("");
        }
        // Codes 2 to 17 each set both labels, and any other code clears them. Codes with no detail
        // line clear tvMore explicitly.
        switch (warningData.getWarningReason()) {
                case 2:
            viewHolder.tvText.setText("超日总量");
            viewHolder.tvMore.setText("");
            break;
        case 3:
            viewHolder.tvText.setText("药量低");
            viewHolder.tvMore.setText("药量小于用户设置的低药量值");
            break;
        case 4:
            viewHolder.tvText.setText("电量低");
            viewHolder.tvMore.setText("电量离耗尽大于等于30分钟");
            break;
        case 5:
            viewHolder.tvText.setText("电量耗尽");
            viewHolder.tvMore.setText("请更换电池");
            break;
        case 6:
            viewHolder.tvText.setText("药量尽");
            viewHolder.tvMore.setText("药量为0ug");
            break;
        case 7:
            viewHolder.tvText.setText("阻塞");
            viewHolder.tvMore.setText("管路堵塞");
            break;
            case 8:
                viewHolder.tvText.setText("停输");
                viewHolder.tvMore.setText("输注关");
                break;
            case 9:
                viewHolder.tvText.setText("按键卡住");
                viewHolder.tvMore.setText("");
                break;
            case 10:
                viewHolder.tvText.setText("编码器故障");
                viewHolder.tvMore.setText("");
                break;
            case 11:
                viewHolder.tvText.setText("主控故障");
                viewHolder.tvMore.setText("");
                break;
            case 12:
                viewHolder.tvText.setText("电机故障");
                viewHolder.tvMore.setText("");
                break;
            case 13:
                viewHolder.tvText.setText("内存故障");
                viewHolder.tvMore.setText("");
                break;
            case 14:
                viewHolder.tvText.setText("通信故障");
                viewHolder.tvMore.setText("");
                break;
            case 15:
                viewHolder.tvText.setText("时钟故障");
                viewHolder.tvMore.setText("");
                break;
            case 16:
                viewHolder.tvText.setText("充盈");
                viewHolder.tvMore.setText("输注关");
                break;
            case 17:
                viewHolder.tvText.setText("复位");
                viewHolder.tvMore.setText("输注关");
                break;
            default:
                viewHolder.tvText.setText("");
                viewHolder.tvMore.setText("");
                break;
        }


        return convertView;
    }

    /**
     * Holds the four labels of one row; the constructor binds them by id so getView can reach them
     * without searching the view tree again.
     */
    static
    class ViewHolder {
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.tv_more)
        TextView tvMore;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
