/*
 * Base RecyclerView adapter that routes row clicks to listeners held by the adapter. Each bind
 * calls the holder's bindListeners, which makes the holder the click target of its row and of
 * every registered child view. The holder's onClick and onLongClick then pass the row position
 * back to the adapter's listeners. The adapter also remembers the RecyclerView it is attached to,
 * which holders built from a layout id inflate against, and it gives a list that has no layout
 * manager a default one.
 */
package com.dornenex.mvpbase.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类: view holders built from a layout id, and item, long-press and child
 * view click listeners.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private RecyclerView recyclerView;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private SparseArray<OnChildClickListener> childClickListeners;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        // Listeners are attached at bind time, so ones set after the rows were created apply too.
        holder.bindListeners();
        // onBindView runs after the wiring, so a subclass can still set its own listener on a view
        // of its row.
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A list without its own layout manager gets the adapter's default one.
        if (recyclerView.getLayoutManager() == null) {
            // A subclass may override generateDefaultLayoutManager to return null, and the list
            // then keeps no layout manager.
            RecyclerView.LayoutManager layoutManager = generateDefaultLayoutManager(context);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    /** The layout manager a list gets when its layout sets none: a vertical list by default. */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new androidx.recyclerview.widget.LinearLayoutManager(context);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Until the next attach, getRecyclerView returns null and the listeners receive a null
        // list.
        this.recyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(@StringRes int id) {
        return context.getString(id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Clicks on the child view with this id, in every row, go to the listener.
     */
    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        // There is one listener per id, so setting the same id again replaces the earlier
        // listener.
        childClickListeners.put(id, listener);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public ViewHolder(@LayoutRes int id) {
            // The layout is inflated against the attached list without being added to it, so its
            // root keeps its layout_width and layout_height. The list is null while the adapter is
            // detached.
            this(LayoutInflater.from(getContext()).inflate(id, recyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        void bindListeners() {
            // Only listeners that are set at bind time are wired, so a listener set later reaches
            // a row on its next bind.
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);
            }
            if (childClickListeners != null) {
                for (int i = 0; i < childClickListeners.size(); i++) {
                    // Child ids that are missing from this row's layout are skipped.
                    View childView = itemView.findViewById(childClickListeners.keyAt(i));
                    if (childView != null) {
                        childView.setOnClickListener(this);
                    }
                }
            }
        }

        /**
         * 数据绑定回调
         */
        public abstract void onBindView(int position);

        public final View getItemView() {
            return itemView;
        }

        /**
         * The adapter position of this row, or -1 while it has none.
         */
        public final int getViewHolderPosition() {
            return getLayoutPosition();
        }

        @SuppressWarnings("unchecked")
        public final <V extends View> V findViewById(@IdRes int id) {
            return (V) itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getViewHolderPosition();
            // A row that is being removed or is not laid out has position -1, and a click on it is
            // dropped rather than reported with a stale index.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // A click on the row itself goes to the item listener. Any other clicked view is a
            // child and is looked up by its id.
            if (view == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
                return;
            }
            if (childClickListeners != null) {
                OnChildClickListener listener = childClickListeners.get(view.getId());
                if (listener != null) {
                    listener.onChildClick(recyclerView, view, position);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getViewHolderPosition();
            if (position < 0 || position >= getItemCount()) {
                // Returning false leaves the long press unconsumed, so the view's normal handling
                // goes on.
                return false;
            }
            if (view == itemView && itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(recyclerView, view, position);
            }
            return false;
        }
    }

    /**
     * RecyclerView 条目点击监听类
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * RecyclerView 条目长按监听类
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * RecyclerView 条目子 View 点击监听类
     */
    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
