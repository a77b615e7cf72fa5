// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart: draws the lines of its {@link LineData} (straight or bezier, filled, with circles
 * and value labels) over an x axis and a left and right y axis with grid and limit lines, and a
 * marker at the selected value. A tap (or drag) selects the nearest value and tells the
 * {@link OnChartValueSelectedListener}. With a maximum visible x range the chart shows a window of
 * the data that can be dragged or moved (moveViewToX).
 */
public class LineChart extends View implements LineDataProvider {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight[] mIndicesToHighlight;

    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawBorders = false;
    private boolean mDrawGridBackground = false;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);

    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private boolean mCustomViewPortOffsets = false;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewXMin = Float.NaN;
    private float mPhaseX = 1f;
    private float mLastTouchX;

    private final RectF mContent = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mXAxis.setPosition(XAxis.XAxisPosition.TOP);
    }

    // ------------------------------------------------------------------ data

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        mViewXMin = Float.NaN;
        invalidate();
    }

    /** Removes all data; the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    // ------------------------------------------------------------------ components

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /**
     * Settings made on this legend have no effect, because onDraw in this stub never draws a
     * legend. MPAndroidChart draws an enabled legend with the labels and colors of the data sets.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /**
     * This handler is never given the view size or the content area here, so its values do not
     * follow the chart. In MPAndroidChart the chart keeps its view port handler in step with its
     * content rectangle, and zoom and scroll state are read from it.
     */
    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
        if (marker instanceof MarkerView) ((MarkerView) marker).setChartView(this);
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.getAxisMinimum(), mAxisRight.getAxisMinimum());
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.getAxisMaximum(), mAxisRight.getAxisMaximum());
    }

    // ------------------------------------------------------------------ settings

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * This flag is only stored here, and onTouchEvent never scales the chart. In MPAndroidChart,
     * scaling lets pinch and double-tap gestures zoom the chart.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * This flag is only stored here, because this stub has no zoom gesture for it to affect. In
     * MPAndroidChart, pinch zoom scales both axes together.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Extra space (dp) around the content, added to the space the labels take. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    /** Fixed space (px) around the content, instead of the space computed from the labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortOffsets = true;
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    /** At most this much of the x range is shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range > 0 ? range : Float.MAX_VALUE;
        invalidate();
    }

    /** Moves the visible window so that it starts at the given x. */
    public void moveViewToX(float xValue) {
        mViewXMin = xValue;
        invalidate();
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    // ------------------------------------------------------------------ highlight

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = highlight == null ? null : entryFor(highlight);
        if (entry == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{highlight};
        }
        if (callListener && mSelectionListener != null) {
            if (entry == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(entry, highlight);
        }
        invalidate();
    }

    public void highlightValues(Highlight[] highlights) {
        mIndicesToHighlight = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    private Entry entryFor(Highlight h) {
        if (mData == null) return null;
        ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mLastTouchX;
                mLastTouchX = event.getX();
                if (mDragEnabled && isWindowed()) {
                    float perPixel = visibleRange() / Math.max(1f, mContent.width());
                    mViewXMin = clampViewMin(mViewXMin - dx * perPixel);
                    invalidate();
                } else if (mHighlightPerDragEnabled) {
                    selectAt(event.getX());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mHighlightPerTapEnabled) selectAt(event.getX());
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectAt(float touchX) {
        if (mData == null || mContent.width() <= 0) return;
        float x = pixelToX(touchX);
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isVisible() || (set instanceof LineDataSet && !((LineDataSet) set).isHighlightEnabled())) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = Math.abs(e.getX() - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = s;
                }
            }
        }
        if (best == null) {
            highlightValue(null, true);
        } else {
            highlightValue(new Highlight(best.getX(), best.getY(), bestSet), true);
        }
    }

    // ------------------------------------------------------------------ geometry

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean isWindowed() {
        return mData != null && mVisibleXRangeMaximum < (mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum());
    }

    private float visibleRange() {
        float full = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return Math.min(full, mVisibleXRangeMaximum);
    }

    private float clampViewMin(float value) {
        float min = mXAxis.getAxisMinimum();
        float max = mXAxis.getAxisMaximum() - visibleRange();
        if (Float.isNaN(value)) value = min;
        return Math.max(min, Math.min(max, value));
    }

    private float viewXMin() {
        return isWindowed() ? clampViewMin(mViewXMin) : mXAxis.getAxisMinimum();
    }

    private float xToPixel(float x) {
        float range = visibleRange();
        if (range == 0) range = 1f;
        return mContent.left + (x - viewXMin()) / range * mContent.width();
    }

    private float pixelToX(float px) {
        return viewXMin() + (px - mContent.left) / Math.max(1f, mContent.width()) * visibleRange();
    }

    private float yToPixel(YAxis axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        if (range == 0) range = 1f;
        return mContent.bottom - (y - axis.getAxisMinimum()) / range * mContent.height();
    }

    private void calculateAxes() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        calculateYAxis(mAxisLeft);
        calculateYAxis(mAxisRight);
    }

    private void calculateYAxis(YAxis axis) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency() || set.getEntryCount() == 0) continue;
            min = Math.min(min, set.getYMin());
            max = Math.max(max, set.getYMax());
            any = true;
        }
        if (!any) {
            min = mData.getYMin();
            max = mData.getYMax();
        }
        for (LimitLine line : axis.getLimitLines()) {
            min = Math.min(min, line.getLimit());
            max = Math.max(max, line.getLimit());
        }
        axis.calculate(min, max);
    }

    private void calculateContent() {
        if (mCustomViewPortOffsets) {
            mContent.set(mOffsetLeft, mOffsetTop, getWidth() - mOffsetRight, getHeight() - mOffsetBottom);
            return;
        }
        float left = dp(mExtraLeft), top = dp(mExtraTop), right = dp(mExtraRight), bottom = dp(mExtraBottom);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) left += labelWidth(mAxisLeft) + dp(mAxisLeft.getXOffset());
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) right += labelWidth(mAxisRight) + dp(mAxisRight.getXOffset());
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float h = dp(mXAxis.getTextSize()) + dp(mXAxis.getYOffset()) * 2;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) top += h;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) bottom += h;
        }
        float minOffset = dp(8);
        mContent.set(Math.max(left, minOffset), Math.max(top, minOffset), getWidth() - Math.max(right, minOffset), getHeight() - Math.max(bottom, minOffset));
    }

    private float labelWidth(YAxis axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        return Math.max(mTextPaint.measureText(axis.getFormattedLabel(axis.getAxisMaximum())),
                mTextPaint.measureText(axis.getFormattedLabel(axis.getAxisMinimum())));
    }

    private float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled() || !axis.isGranularityEnabled()) {
            float[] values = new float[count];
            float step = count > 1 ? (max - min) / (count - 1) : 0f;
            for (int i = 0; i < count; i++) values[i] = min + step * i;
            return values;
        }
        float granularity = Math.max(axis.getGranularity(), 1e-6f);
        float step = Math.max(granularity, (float) Math.ceil((max - min) / Math.max(1, count - 1) / granularity) * granularity);
        int n = (int) Math.floor((max - min) / step) + 1;
        float first = (float) Math.ceil(min / step) * step;
        float[] values = new float[Math.max(0, Math.min(n, 50))];
        for (int i = 0; i < values.length; i++) values[i] = first + step * i;
        return values;
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        calculateAxes();
        calculateContent();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawGrid(canvas);
        drawLimitLines(canvas, true);
        int save = canvas.save();
        canvas.clipRect(mContent.left - dp(6), mContent.top - dp(6), mContent.right + dp(6), mContent.bottom + dp(6));
        for (ILineDataSet set : mData.getDataSets()) {
            if (set instanceof LineDataSet && set.isVisible() && set.getEntryCount() > 0) drawDataSet(canvas, (LineDataSet) set);
        }
        canvas.restoreToCount(save);
        drawLimitLines(canvas, false);
        drawAxes(canvas);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }
        drawHighlight(canvas);
        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - dp(mDescription.getXOffset()), getHeight() - dp(mDescription.getYOffset()), mTextPaint);
        }
    }

    private void drawGrid(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            float min = viewXMin();
            for (float x : labelValues(mXAxis, min, min + visibleRange())) {
                float px = xToPixel(x);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            mPaint.setColor(axis.getGridColor());
            mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
            mPaint.setPathEffect(axis.getGridDashPathEffect());
            for (float y : labelValues(axis, axis.getAxisMinimum(), axis.getAxisMaximum())) {
                float py = yToPixel(axis, y);
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
                mPaint.setPathEffect(null);
                mPaint.setColor(axis.getZeroLineColor());
                float py = yToPixel(axis, 0f);
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
        }
        mPaint.setPathEffect(null);
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) continue;
            for (LimitLine line : axis.getLimitLines()) {
                if (!line.isEnabled()) continue;
                float py = yToPixel(axis, line.getLimit());
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(line.getLineColor());
                mPaint.setStrokeWidth(dp(line.getLineWidth()));
                mPaint.setPathEffect(line.getDashPathEffect());
                Path path = new Path();
                path.moveTo(mContent.left, py);
                path.lineTo(mContent.right, py);
                canvas.drawPath(path, mPaint);
                mPaint.setPathEffect(null);
                if (!line.getLabel().isEmpty()) {
                    mTextPaint.setColor(line.getTextColor());
                    mTextPaint.setTextSize(dp(line.getTextSize()));
                    boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                            || line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
                    boolean top = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                            || line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
                    mTextPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    float tx = right ? mContent.right - dp(line.getXOffset()) : mContent.left + dp(line.getXOffset());
                    float ty = top ? py - dp(line.getYOffset()) : py + dp(line.getYOffset()) + dp(line.getTextSize());
                    canvas.drawText(line.getLabel(), tx, ty, mTextPaint);
                }
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        YAxis axis = getAxis(set.getAxisDependency());
        int count = set.getEntryCount();
        int visibleCount = Math.max(1, (int) Math.ceil(count * mPhaseX));
        float[] xs = new float[visibleCount];
        float[] ys = new float[visibleCount];
        for (int i = 0; i < visibleCount; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = xToPixel(e.getX());
            ys[i] = yToPixel(axis, e.getY());
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < visibleCount; i++) {
            switch (set.getMode()) {
                case STEPPED:
                    line.lineTo(xs[i], ys[i - 1]);
                    line.lineTo(xs[i], ys[i]);
                    break;
                case HORIZONTAL_BEZIER: {
                    float cx = xs[i - 1] + (xs[i] - xs[i - 1]) / 2f;
                    line.cubicTo(cx, ys[i - 1], cx, ys[i], xs[i], ys[i]);
                    break;
                }
                case CUBIC_BEZIER: {
                    float intensity = set.getCubicIntensity();
                    float prevDx = (xs[i] - xs[Math.max(0, i - 2)]) * intensity;
                    float prevDy = (ys[i] - ys[Math.max(0, i - 2)]) * intensity;
                    int next = Math.min(visibleCount - 1, i + 1);
                    float curDx = (xs[next] - xs[i - 1]) * intensity;
                    float curDy = (ys[next] - ys[i - 1]) * intensity;
                    line.cubicTo(xs[i - 1] + prevDx, ys[i - 1] + prevDy, xs[i] - curDx, ys[i] - curDy, xs[i], ys[i]);
                    break;
                }
                default:
                    line.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled() && visibleCount > 1) {
            float fillY = set.getFillFormatter() != null
                    ? yToPixel(axis, set.getFillFormatter().getFillLinePosition(set, this))
                    : mContent.bottom;
            Path fill = new Path(line);
            fill.lineTo(xs[visibleCount - 1], fillY);
            fill.lineTo(xs[0], fillY);
            fill.close();
            int save = canvas.save();
            canvas.clipPath(fill);
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                drawable.setBounds((int) xs[0], (int) mContent.top, (int) xs[visibleCount - 1], (int) fillY);
                drawable.draw(canvas);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawRect(mContent, mPaint);
                mPaint.setAlpha(255);
            }
            canvas.restoreToCount(save);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setPathEffect(set.getDashPathEffect());
        if (set.getLineWidth() > 0f) canvas.drawPath(line, mPaint);
        mPaint.setPathEffect(null);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < visibleCount; i++) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), mPaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleHoleRadius()), mPaint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextSize(dp(Math.min(set.getValueTextSize(), 24f)) / 1.5f);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            ValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < visibleCount; i++) {
                Entry e = set.getEntryForIndex(i);
                String text = formatter != null ? formatter.getPointLabel(e) : mAxisLeft.getFormattedLabel(e.getY());
                canvas.drawText(text, xs[i], ys[i] - dp(set.getCircleRadius()) - dp(2), mTextPaint);
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        if (mXAxis.isEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top : mContent.bottom;
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mTextPaint.setColor(mXAxis.getTextColor());
                mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
                float y = top ? mContent.top - dp(mXAxis.getYOffset()) : mContent.bottom + dp(mXAxis.getYOffset()) + dp(mXAxis.getTextSize());
                float min = viewXMin();
                float[] values = labelValues(mXAxis, min, min + visibleRange());
                for (int i = 0; i < values.length; i++) {
                    String text = mXAxis.getFormattedLabel(values[i]);
                    float px = xToPixel(values[i]);
                    if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                        float half = mTextPaint.measureText(text) / 2f;
                        px = Math.max(half, Math.min(getWidth() - half, px));
                    }
                    canvas.drawText(text, px, y, mTextPaint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            float x = left ? mContent.left : mContent.right;
            if (axis.isDrawAxisLineEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(axis.getAxisLineColor());
                mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mTextPaint.setColor(axis.getTextColor());
                mTextPaint.setTextSize(dp(axis.getTextSize()));
                mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float tx = left ? x - dp(axis.getXOffset()) : x + dp(axis.getXOffset());
                for (float y : labelValues(axis, axis.getAxisMinimum(), axis.getAxisMaximum())) {
                    canvas.drawText(axis.getFormattedLabel(y), tx, yToPixel(axis, y) + dp(axis.getTextSize()) / 3f, mTextPaint);
                }
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mIndicesToHighlight == null || mData == null) return;
        for (Highlight h : mIndicesToHighlight) {
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = h == null ? null : entryFor(h);
            if (set == null || e == null) continue;
            YAxis axis = getAxis(set.getAxisDependency());
            float px = xToPixel(e.getX());
            float py = yToPixel(axis, e.getY());
            h.setDraw(px, py);
            if (set instanceof LineDataSet) {
                LineDataSet line = (LineDataSet) set;
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(line.getHighLightColor());
                mPaint.setStrokeWidth(dp(line.getHighlightLineWidth()));
                if (line.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
                if (line.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
            if (mMarker != null) {
                mMarker.refreshContent(e, h);
                mMarker.draw(canvas, px, py);
            }
        }
    }
}
