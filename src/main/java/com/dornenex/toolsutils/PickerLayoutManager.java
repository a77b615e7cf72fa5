/*
 * Turns a RecyclerView into a wheel picker through a chain of hooks sharing the attached view. On
 * attach the manager stores the RecyclerView, turns off padding clipping and attaches a
 * LinearSnapHelper. When an item count is set, onMeasure sizes the view to that many items and
 * pads both ends so the first and last items can reach the centre. After each layout pass and each
 * scroll step, scaleChildren shrinks and fades every child by its distance from the centre. When
 * scrolling goes idle, the listener gets the position the snap helper finds nearest the centre.
 */
package com.dornenex.toolsutils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager of a wheel picker: items snap to the centre, the centred item is the picked one
 * (getPickedPosition), the others are scaled and faded by their distance from the centre, and a
 * listener hears when scrolling stops on an item. Made with {@link Builder}.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    /** Called when scrolling stops with an item in the centre. */
    public interface OnPickerListener {
        void onPicked(RecyclerView recyclerView, int position);
    }

    /**
     * Decides both where scrolling settles and which child counts as picked, through findSnapView
     * in getPickedPosition.
     */
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    /**
     * Number of item slots the view is sized to; 0 hands measuring back to RecyclerView's
     * auto-measure.
     */
    private final int mMaxItem;
    /**
     * Scale of a child at or beyond half the view's length from the centre; the centred child gets
     * 1.
     */
    private final float mScale;
    private final boolean mAlpha;
    /**
     * Set on attach and cleared on detach; onMeasure pads this view and onScrollStateChanged
     * passes it to the listener.
     */
    private RecyclerView mRecyclerView;
    private OnPickerListener mListener;

    private PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int maxItem, float scale, boolean alpha) {
        super(context, orientation, reverseLayout);
        mMaxItem = maxItem;
        mScale = scale;
        mAlpha = alpha;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // Lets children draw inside the padding that onMeasure adds, so items scrolled into the
        // padded ends stay visible.
        view.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure runs only when no item count is set; otherwise the onMeasure below fixes
        // the size itself.
        return mMaxItem == 0;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        // Sizes the view from the first item's measured size, taking every item to match it; with
        // no items the sizes from the specs are kept.
        if (state.getItemCount() != 0 && mMaxItem != 0) {
            View itemView = recycler.getViewForPosition(0);
            measureChildWithMargins(itemView, widthSpec, heightSpec);
            if (getOrientation() == HORIZONTAL) {
                int itemWidth = itemView.getMeasuredWidth();
                // Padding of (maxItem-1)/2 items on each side lets item 0 and the last item sit in
                // the centre slot; e.g. maxItem 3 with 100px items gives 100px padding and a 300px
                // view.
                int padding = (mMaxItem - 1) / 2 * itemWidth;
                mRecyclerView.setPadding(padding, 0, padding, 0);
                width = itemWidth * mMaxItem;
            } else {
                int itemHeight = itemView.getMeasuredHeight();
                int padding = (mMaxItem - 1) / 2 * itemHeight;
                mRecyclerView.setPadding(0, padding, 0, padding);
                height = itemHeight * mMaxItem;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Pre-layout passes, used for predictive animations, are skipped; scaling runs on the real
        // layout.
        if (getItemCount() < 0 || state.isPreLayout()) return;
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recomputes the scale after every scroll step, so children shrink and fade smoothly as
        // they move.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reports only when scrolling comes to rest while attached; the position is the child the
        // snap helper finds nearest the centre at that moment.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mListener != null && mRecyclerView != null) {
            mListener.onPicked(mRecyclerView, getPickedPosition());
        }
    }

    private void scaleChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float mid = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            float childMid = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            // Capped at mid, so fraction runs from 0 at the centre to 1 at the edge; with mScale
            // 0.6, a child 150px from a 300px mid gets fraction 0.5 and scale 1 - 0.4 * 0.5 = 0.8.
            float distance = Math.min(Math.abs(mid - childMid), mid);
            // Avoids dividing by zero before the view has a size.
            float fraction = mid == 0 ? 0 : distance / mid;
            float scale = 1 - (1 - mScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            // Alpha takes the same value as scale, so with the default 0.6 an edge item is 60%
            // opaque.
            if (mAlpha) child.setAlpha(scale);
        }
    }

    /** Position of the item in the centre (the picked one), 0 when there is none. */
    public int getPickedPosition() {
        View view = mSnapHelper.findSnapView(this);
        return view == null ? 0 : getPosition(view);
    }

    public void setOnPickerListener(OnPickerListener listener) {
        mListener = listener;
    }

    /**
     * build passes the options to the private constructor and then sets the listener; unless
     * changed, a manager is vertical, sized to 3 items, scaled to 0.6 at the edges and faded.
     */
    public static final class Builder {

        private final Context mContext;
        private int mOrientation = VERTICAL;
        private boolean mReverseLayout;
        private int mMaxItem = 3;
        private float mScale = 0.6f;
        private boolean mAlpha = true;
        private OnPickerListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setReverseLayout(boolean reverseLayout) {
            mReverseLayout = reverseLayout;
            return this;
        }

        /** Items visible at once (odd); 0 measures the list normally. */
        public Builder setMaxItem(int maxItem) {
            mMaxItem = maxItem;
            return this;
        }

        /**
         * A value of 1 turns shrinking off, and also fading, since alpha follows the scale.
         */
        public Builder setScale(float scale) {
            mScale = scale;
            return this;
        }

        public Builder setAlpha(boolean alpha) {
            mAlpha = alpha;
            return this;
        }

        public Builder setOnPickerListener(OnPickerListener listener) {
            mListener = listener;
            return this;
        }

        public PickerLayoutManager build() {
            PickerLayoutManager manager = new PickerLayoutManager(mContext, mOrientation, mReverseLayout, mMaxItem, mScale, mAlpha);
            manager.setOnPickerListener(mListener);
            return manager;
        }
    }
}
