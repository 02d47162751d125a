/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
 * written for this project from its callers, not the library's code. A plain bar chart view: it
 * draws the bars of its BarData scaled to the axis ranges, bar values, x labels through the x
 * axis' formatter and the enabled y axis' labels, and scrolls horizontally when fewer x units are
 * visible than the axis holds. Scaling, highlighting, legend and description are settings only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private BarData mData;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawGridBackground, mDrawBarShadow, mHighlightFullBar, mDrawBorders;
    private boolean mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true;
    /** Widest x span shown at once (NaN: all of it) and the x value at the left edge. */
    private float mMaxVisibleX = Float.NaN;
    private float mLowX = Float.NaN;
    private float mLastTouchX;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** Only the widest span is kept: at most maxXRange x units are visible at once. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mMaxVisibleX = maxXRange;
        invalidate();
    }

    /** New data is shown from the left end of the x axis. */
    public void setData(BarData data) {
        mData = data;
        mLowX = Float.NaN;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    /** Moves the left edge of the view to xValue (at once; yValue and duration are ignored). */
    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        mLowX = xValue;
        invalidate();
    }

    /** The x value at the left edge of the visible window, after clamping to the axis. */
    public float getLowestVisibleX() {
        float[] r = xRange();
        float span = visibleSpan(r);
        float low = Float.isNaN(mLowX) ? r[0] : mLowX;
        return Math.max(r[0], Math.min(low, r[1] - span));
    }

    /** The x axis range: its fixed ends, or the bars' ends. */
    private float[] xRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        float half = mData == null ? 0.5f : mData.getBarWidth() / 2f;
        if (mData != null) {
            for (BarDataSet set : mData.getDataSets()) {
                for (BarEntry e : set.getValues()) {
                    min = Math.min(min, e.getX() - half);
                    max = Math.max(max, e.getX() + half);
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (mXAxis.getAxisMinimumOrNull() != null) min = mXAxis.getAxisMinimumOrNull();
        if (mXAxis.getAxisMaximumOrNull() != null) max = mXAxis.getAxisMaximumOrNull();
        return new float[]{min, Math.max(max, min + 0.001f)};
    }

    private float visibleSpan(float[] r) {
        float range = r[1] - r[0];
        return Float.isNaN(mMaxVisibleX) || mMaxVisibleX <= 0 ? range : Math.min(range, mMaxVisibleX);
    }

    /** The y range of an axis: its fixed ends, else 0 or the lowest value up to the highest + 10%. */
    private float[] yRange(YAxis axis) {
        float min = 0f, max = 0f;
        if (mData != null) {
            for (BarDataSet set : mData.getDataSets()) {
                if (set.getAxisDependency() != axis.getAxisDependency()) continue;
                for (BarEntry e : set.getValues()) {
                    min = Math.min(min, e.getY());
                    max = Math.max(max, e.getY());
                }
            }
        }
        max += (max - min) * 0.1f;
        if (axis.getAxisMinimumOrNull() != null) min = axis.getAxisMinimumOrNull();
        if (axis.getAxisMaximumOrNull() != null) max = axis.getAxisMaximumOrNull();
        return new float[]{min, max > min ? max : min + 1f};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] r = xRange();
        float span = visibleSpan(r);
        if (!mDragEnabled || mData == null || span >= r[1] - r[0]) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
            mLowX = getLowestVisibleX() - (event.getX() - mLastTouchX) / width * span;
            invalidate();
        }
        mLastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = mDensity;
        mPaint.setTextSize(10 * dp);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        // Content area: room for the x labels below (or above) and the enabled y axes' labels.
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float labelH = 14 * dp;
        RectF c = new RectF(getPaddingLeft() + (axisShown(mAxisLeft) ? 30 * dp : 8 * dp),
                getPaddingTop() + (xLabels && !xBottom ? labelH : 8 * dp),
                getWidth() - getPaddingRight() - (axisShown(mAxisRight) ? 30 * dp : 8 * dp),
                getHeight() - getPaddingBottom() - (xLabels && xBottom ? labelH : 4 * dp));
        if (c.width() <= 0 || c.height() <= 0) return;
        float[] xr = xRange();
        float span = visibleSpan(xr);
        float low = getLowestVisibleX();
        float xScale = c.width() / span;

        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, c, c.left - 4 * dp, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, c, c.right + 4 * dp, Paint.Align.LEFT);

        // x labels at multiples of the granularity (at least 1 unit apart, and no more than the
        // label count within the visible window).
        if (mXAxis.isEnabled()) {
            float step = Math.max(mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f,
                    (float) Math.ceil(span / mXAxis.getLabelCount()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (float x = (float) Math.ceil(low / step) * step; x <= low + span + 1e-3f; x += step) {
                float px = c.left + (x - low) * xScale;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, c.top, px, c.bottom, mPaint);
                }
                if (xLabels) {
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(mXAxis.getFormattedLabel(x), px, xBottom ? c.bottom + 11 * dp : c.top - 4 * dp, mPaint);
                }
            }
        }

        // Bars, clipped to the content area, with their values above them.
        canvas.save();
        canvas.clipRect(c.left, 0, c.right, getHeight());
        float half = mData.getBarWidth() / 2f;
        int setIndex = 0;
        for (BarDataSet set : mData.getDataSets()) {
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
            float[] yr = yRange(axis);
            mPaint.setTextSize(set.getValueTextSize() * dp);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getValues().get(i);
                float left = c.left + (e.getX() - half - low) * xScale;
                float right = c.left + (e.getX() + half - low) * xScale;
                if (right < c.left || left > c.right) continue;
                if (mDrawBarShadow) {
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, c.top, right, c.bottom, mPaint);
                }
                float top = yPixel(Math.max(e.getY(), 0f), yr, c);
                float bottom = yPixel(Math.min(e.getY(), 0f), yr, c);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.max(top, c.top), right, Math.min(bottom, c.bottom), mPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getY(), e, setIndex, null)
                            : String.valueOf(e.getY());
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(text, (left + right) / 2f, Math.max(top, c.top) - 3 * dp, mPaint);
                }
            }
            setIndex++;
        }
        canvas.restore();

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(c, mPaint);
        }
    }

    private boolean axisShown(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private static float yPixel(float value, float[] yr, RectF c) {
        return c.bottom - (value - yr[0]) / (yr[1] - yr[0]) * c.height();
    }

    /** Labels evenly from the axis minimum to its maximum, grid lines and the zero line. */
    private void drawYAxis(Canvas canvas, YAxis axis, RectF c, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) return;
        float[] yr = yRange(axis);
        int n = axis.getLabelCount();
        mPaint.setTextAlign(align);
        for (int i = 0; i < n; i++) {
            float v = yr[0] + (yr[1] - yr[0]) * i / (n - 1);
            float py = yPixel(v, yr, c);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(c.left, py, c.right, py, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(axis.getFormattedLabel(v), labelX, py + 4 * mDensity, mPaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && yr[0] <= 0 && yr[1] >= 0) {
            mPaint.setColor(Color.GRAY);
            float py = yPixel(0f, yr, c);
            canvas.drawLine(c.left, py, c.right, py, mPaint);
        }
    }
}
