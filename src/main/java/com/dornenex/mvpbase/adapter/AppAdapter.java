/*
 * Keeps the rows of a RecyclerView and pairs each change to the list with the matching
 * RecyclerView notify call, so the data and the shown rows stay in step. Subclasses supply the
 * holders as AppViewHolder, and these read their rows through getItem.
 */
package com.dornenex.mvpbase.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据适配器: a list of items shown by AppViewHolder rows.
 */
public abstract class AppAdapter<T> extends BaseAdapter<AppAdapter<T>.AppViewHolder> {

    private List<T> data = new ArrayList<>();

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Replaces the list (null gives an empty list) and refreshes every row.
     */
    public void setData(List<T> data) {
        // The given list is kept itself, not copied, and later add and remove calls change it.
        // Callers should therefore pass a mutable list that they no longer use elsewhere.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setItem(int position, T item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void addItem(T item) {
        addItem(data.size(), item);
    }

    public void addItem(int position, T item) {
        // A position past the end appends instead: with 3 items, addItem(7, x) adds at index 3 and
        // notifies 3. A negative position throws from the list.
        if (position < data.size()) {
            data.add(position, item);
        } else {
            data.add(item);
            position = data.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void removeItem(T item) {
        // indexOf matches by equals, and only the first match is removed. An item that is not in
        // the list is ignored.
        int index = data.indexOf(item);
        if (index != -1) {
            removeItem(index);
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public abstract class AppViewHolder extends BaseAdapter<AppAdapter<T>.AppViewHolder>.ViewHolder {

        public AppViewHolder(@LayoutRes int id) {
            AppAdapter.this.super(id);
        }

        public AppViewHolder(android.view.View itemView) {
            AppAdapter.this.super(itemView);
        }
    }
}
