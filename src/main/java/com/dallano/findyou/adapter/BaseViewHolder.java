/*
 * Binds views inside an inflated layout without depending on RecyclerView, using the same per-id
 * SparseArray cache as the recycler holder. The first lookup of an id runs findViewById, and later
 * lookups come from the cache. Every setter fetches through getView and returns this for chaining.
 * The text setters expect the id to name a TextView or one of its subclasses.
 */
package com.dallano.findyou.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

public class BaseViewHolder {

    private final SparseArray<View> views;
    private View convertView;

    public BaseViewHolder(View itemView) {
        convertView = itemView;
        views = new SparseArray<>();

    }


    public View getConvertView() {
        return convertView;
    }

    /**
     * The result is cast to whatever type the caller assigns, so a mismatch fails with
     * ClassCastException at the call site.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setTag(int viewId, Object obj) {
        View view = getView(viewId);
        view.setTag(obj);
        return this;
    }

    public BaseViewHolder setTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public BaseViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView view = (AdapterView) getView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        View view = getView(viewId);
        // Button extends TextView, so both branches set the text the same way; any other view type
        // fails the cast in the else branch.
        if (view instanceof Button) {
            ((Button) view).setText(value);
        } else {
            ((TextView) view).setText(value);
        }

        return this;
    }

    public BaseViewHolder setText(int viewId, @StringRes int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp), so 14 means 14sp.
     */
    public BaseViewHolder setTextSize(int viewId, int size) {
        TextView view = getView(viewId);
        if (view instanceof Button) {
            ((Button) view).setTextSize(size);
        } else {
            view.setTextSize(size);
        }

        return this;
    }

    /**
     * The color is a packed ARGB int, not a color resource id.
     */
    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        if (view instanceof Button) {
            ((Button) view).setTextColor(color);
        } else {
            view.setTextColor(color);
        }

        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
