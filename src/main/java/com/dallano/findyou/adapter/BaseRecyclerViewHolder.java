/*
 * Serves as a RecyclerView row holder that looks up child views by id and caches them in a
 * SparseArray, so repeated binds skip findViewById. Each setter fetches its view through getView
 * and returns the holder, which lets calls be chained.
 */
package com.dallano.findyou.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;
    private View convertView;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
        views = new SparseArray<>();

    }


    public View getConvertView() {
        return convertView;
    }

    /**
     * The cast is unchecked, so the caller's target type must match the real view or a
     * ClassCastException surfaces at the assignment. An id not found in the row caches null, so
     * the next call searches again, and the setters below then fail with a NullPointerException.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseRecyclerViewHolder setTag(int viewId, Object obj) {
        View view = getView(viewId);
        view.setTag(obj);
        return this;
    }

    public BaseRecyclerViewHolder setTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public BaseRecyclerViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        // The id must belong to an AdapterView, such as a list inside the row.
        AdapterView view = getView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    public BaseRecyclerViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseRecyclerViewHolder setText(int viewId, @StringRes int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BaseRecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hiding uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
