/*
 * A wheel picker that draws its items in rows around the centre line and moves them with the
 * finger by a pixel offset. On release it snaps to the nearest row and reports the index to the
 * listener if it changed. mSelected and mOffset are its whole scroll state, and mOffset is
 * non-zero only during a drag.
 */
package com.talritor.hypophysis.ui.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: drag it up or down, and the item that settles in the middle is the
 * selected one.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mItems = new ArrayList<>();
    private int mSelected;
    /**
     * The drag distance in pixels since the last settle; a positive value means the finger moved
     * down, which brings earlier items toward the centre.
     */
    private float mOffset;
    private float mLastY;
    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * density);
        mPaint.setColor(0xFF999999);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.set(mPaint);
        mSelectedPaint.setColor(0xFF333333);
        mSelectedPaint.setTextSize(18 * density);
    }

    public void setItems(List<String> items) {
        mItems = items;
        // Keeps the selection inside the new list; for an empty list the clamp gives 0. No
        // listener is told.
        mSelected = Math.max(0, Math.min(mSelected, items.size() - 1));
        invalidate();
    }

    public void setInitPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mItems.size() - 1));
        // Dropping any drag offset makes the new position show at once; the listener is not
        // called.
        mOffset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return mSelected;
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // At density 2.0 the text is 32 px, so a row is 70.4 px.
        return mPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, 352 px at density 2.0, but resolveSize lets an exact or smaller
        // limit from the parent win.
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mItems.size(); i++) {
            // Item i sits (i - mSelected) rows from the centre, shifted by the live drag offset.
            float y = centerY + (i - mSelected) * h + mOffset;
            // Rows more than one row height beyond the top or bottom edge are skipped instead of
            // drawn.
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            // The larger, darker paint stays on the selected item only while the drag is under
            // half a row.
            Paint paint = i == mSelected && Math.abs(mOffset) < h / 2 ? mSelectedPaint : mPaint;
            // Subtracting half of descent plus ascent moves the baseline so that the middle of the
            // text lands on y.
            canvas.drawText(mItems.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // This stops a scrolling parent from taking over a vertical drag that starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drag is rounded to whole rows: with 70.4 px rows, an offset of 150 px gives
                // 2 steps, so selection 5 becomes 3. The result is then clamped to the list.
                int steps = Math.round(mOffset / itemHeight());
                int index = Math.max(0, Math.min(mSelected - steps, mItems.size() - 1));
                mOffset = 0;
                boolean changed = index != mSelected;
                mSelected = index;
                invalidate();
                if (changed && mListener != null) {
                    mListener.onItemSelected(index);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
