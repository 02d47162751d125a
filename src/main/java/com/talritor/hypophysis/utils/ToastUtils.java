/*
 * Shows custom toasts inflated from R.layout.layout_toast at the bottom centre of the screen. The
 * four public overloads differ only in long or short duration and in taking a string resource id
 * or text, and all funnel into showToast. A shared static reference keeps only the most recent
 * toast, so each new one cancels the one still on screen.
 */
package com.talritor.hypophysis.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talritor.hypophysis.R;

/**
 * Toast的封装
 */
public class ToastUtils {
    /**
     * Written only by showToast; it lets the next call cancel a toast still visible, so messages
     * replace each other instead of queueing.
     */
    protected static Toast mToast;// 单例模式的Toast

    public static Toast showLongToast(Context context, int resId) {
        return showToast(context, resId, Toast.LENGTH_LONG,
                Gravity.BOTTOM);
    }

    public static Toast showShortToast(Context context, int resId) {
        return showToast(context, resId, Toast.LENGTH_SHORT,
                Gravity.BOTTOM);
    }

    public static Toast showLongToast(Context context, CharSequence text) {
        return showToast(context, text, Toast.LENGTH_LONG,
                Gravity.BOTTOM);
    }

    public static Toast showShortToast(Context context, CharSequence text) {
        return showToast(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    private static Toast showToast(Context context, Object msg, int duration,
                                   int gravity) {
        if (msg == null)
            return null;
        // Using the application context keeps the toast from holding the calling Activity.
        context = context.getApplicationContext();
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View localView = inflater.inflate(R.layout.layout_toast, null);
        TextView message = localView.findViewById(R.id.message);
        if (msg instanceof CharSequence) {
            message.setText((CharSequence) msg);
        } else {
            // Any message that is not a CharSequence is treated as a string resource id; only the
            // resId overloads pass one.
            message.setText(context.getString((Integer) msg));
        }
        // Combining flags gives, for example, BOTTOM | CENTER_HORIZONTAL, while keeping the
        // platform's default vertical offset.
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0,
                toast.getYOffset());
        toast.setDuration(duration);
        toast.setView(localView);

        if (mToast != null) mToast.cancel();
        mToast = toast;
        mToast.show();

        return mToast;
    }
}
