/*
 * Base ListView adapter with one item layout, where subclasses only implement binding. getView
 * inflates the layout only when no view is recycled and stores an OldViewHolder in its tag. It
 * then passes that holder and the item at the position to binding. setData replaces the list and
 * refreshes the view.
 */
package com.melrono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrono.base.OldViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView单布局适配器
 */
public abstract class FastAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int mLayoutId;
    private List<T> mData = new ArrayList<>();

    public FastAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getCount and getItem never see null. A non-null
        // list is used by reference.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public abstract void binding(int position, T data, OldViewHolder holder);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            // Keeping the holder in the tag lets a recycled convertView reuse it instead of
            // creating a new one.
            convertView.setTag(new OldViewHolder(convertView));
        }
        binding(position, getItem(position), (OldViewHolder) convertView.getTag());
        return convertView;
    }
}
