package com.dornenex.layout.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An ECG strip on standard ECG paper: 1 mm minor and 5 mm major grid, 25 mm per second and
 * 10 mm per millivolt, samples at 250 Hz. It shows either a fixed screen of samples (from an
 * offset), a recording played back as if live, or a live trace fed sample by sample, which sweeps
 * across the screen and overwrites the oldest part.
 */
public class EcgPaperChartView extends View {

    private static final float SAMPLE_RATE = 250f;
    private static final float MM_PER_SECOND = 25f;
    private static final float MM_PER_MV = 10f;
    private static final int DEFAULT_VISIBLE_SAMPLES = 1250;
    private static final long FRAME_MILLIS = 40L;

    private final Paint mMinorPaint = new Paint();
    private final Paint mMajorPaint = new Paint();
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Fixed (static) samples and the first one shown. */
    private float[] mStaticSamples;
    private int mStaticOffset;

    /** Live trace: one screen of samples, written at mLiveIndex. */
    private float[] mLive;
    private int mLiveIndex;
    private int mLiveCount;
    private int mLiveStartIndex;

    /** Playback of a recording (setLiveSamples). */
    private float[] mPlayback;
    private int mPlaybackPosition;
    private final Runnable mPlaybackStep = new Runnable() {
        @Override
        public void run() {
            if (mPlayback == null) return;
            int step = Math.round(SAMPLE_RATE * FRAME_MILLIS / 1000f);
            int end = Math.min(mPlayback.length, mPlaybackPosition + step);
            for (int i = mPlaybackPosition; i < end; i++) writeLive(mPlayback[i]);
            mPlaybackPosition = end;
            invalidate();
            if (mPlaybackPosition < mPlayback.length) postDelayed(this, FRAME_MILLIS);
        }
    };

    public EcgPaperChartView(Context context) {
        this(context, null);
    }

    public EcgPaperChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcgPaperChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMinorPaint.setColor(Color.rgb(255, 220, 220));
        mMinorPaint.setStrokeWidth(1f);
        mMajorPaint.setColor(Color.rgb(255, 170, 170));
        mMajorPaint.setStrokeWidth(2f);
        mWavePaint.setColor(Color.BLACK);
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setStrokeWidth(2.5f);
        mWavePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setWaveColor(int color) {
        mWavePaint.setColor(color);
        invalidate();
    }

    public void setGridMinorColor(int color) {
        mMinorPaint.setColor(color);
        invalidate();
    }

    public void setGridMajorColor(int color) {
        mMajorPaint.setColor(color);
        invalidate();
    }

    private float pxPerMm() {
        return getResources().getDisplayMetrics().xdpi / 25.4f;
    }

    /** How many samples one screen shows (width at 25 mm/s and 250 Hz). */
    public int getVisibleSampleCount() {
        if (getWidth() <= 0) return DEFAULT_VISIBLE_SAMPLES;
        float seconds = getWidth() / pxPerMm() / MM_PER_SECOND;
        return Math.max(1, Math.round(seconds * SAMPLE_RATE));
    }

    /** Shows the samples from the first one; null clears the chart. */
    public void setSamples(float[] samples) {
        stopPlayback();
        mLive = null;
        mStaticSamples = samples;
        mStaticOffset = 0;
        invalidate();
    }

    /** Shows one screen of the samples, starting at offset. */
    public void setStaticSamples(float[] samples, int offset) {
        stopPlayback();
        mLive = null;
        mStaticSamples = samples;
        mStaticOffset = Math.max(0, offset);
        invalidate();
    }

    /** Plays a recording back at its real speed, as a live trace. */
    public void setLiveSamples(float[] samples) {
        stopPlayback();
        mStaticSamples = null;
        resetLive();
        mPlayback = samples;
        mPlaybackPosition = 0;
        post(mPlaybackStep);
    }

    /** Where on the screen (sample index) the live trace starts. */
    public void setLiveStartIndex(int index) {
        mLiveStartIndex = Math.max(0, index);
        mLiveIndex = mLive == null ? mLiveStartIndex : Math.min(mLiveStartIndex, mLive.length - 1);
    }

    /** Adds live samples to the trace. */
    public void appendSamples(float[] samples) {
        if (samples == null) return;
        mStaticSamples = null;
        for (float sample : samples) writeLive(sample);
        invalidate();
    }

    /** Clears the chart. */
    public void reset() {
        stopPlayback();
        mStaticSamples = null;
        resetLive();
        invalidate();
    }

    private void resetLive() {
        mLive = new float[getVisibleSampleCount()];
        mLiveCount = 0;
        mLiveIndex = Math.min(mLiveStartIndex, mLive.length - 1);
    }

    private void writeLive(float sample) {
        if (mLive == null || mLive.length != getVisibleSampleCount()) resetLive();
        mLive[mLiveIndex] = sample;
        mLiveIndex = (mLiveIndex + 1) % mLive.length;
        mLiveCount = Math.min(mLive.length, mLiveCount + 1);
    }

    private void stopPlayback() {
        removeCallbacks(mPlaybackStep);
        mPlayback = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlaybackStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mm = pxPerMm();
        int w = getWidth();
        int h = getHeight();
        int lines = 0;
        for (float x = 0; x <= w; x += mm, lines++) {
            canvas.drawLine(x, 0, x, h, lines % 5 == 0 ? mMajorPaint : mMinorPaint);
        }
        lines = 0;
        for (float y = 0; y <= h; y += mm, lines++) {
            canvas.drawLine(0, y, w, y, lines % 5 == 0 ? mMajorPaint : mMinorPaint);
        }
        float pxPerSample = mm * MM_PER_SECOND / SAMPLE_RATE;
        float baseline = h / 2f;
        float pxPerMv = mm * MM_PER_MV;
        if (mStaticSamples != null) {
            int count = Math.min(getVisibleSampleCount(), mStaticSamples.length - mStaticOffset);
            if (count < 2) return;
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                float x = i * pxPerSample;
                float y = baseline - mStaticSamples[mStaticOffset + i] * pxPerMv;
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            canvas.drawPath(path, mWavePaint);
        } else if (mLive != null && mLiveCount > 1) {
            // The sweep: everything written so far, with a gap just ahead of the newest sample.
            Path path = new Path();
            boolean drawing = false;
            int gap = Math.max(1, mLive.length / 50);
            for (int i = 0; i < mLive.length; i++) {
                int ahead = (i - mLiveIndex + mLive.length) % mLive.length;
                boolean written = mLiveCount == mLive.length
                        ? ahead >= gap
                        : ((i - mLiveStartIndex + mLive.length) % mLive.length) < mLiveCount;
                if (!written) {
                    drawing = false;
                    continue;
                }
                float x = i * pxPerSample;
                float y = baseline - mLive[i] * pxPerMv;
                if (!drawing) {
                    path.moveTo(x, y);
                    drawing = true;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, mWavePaint);
        }
    }
}
