/*
 * RecyclerView adapter that lays out several groups one after another, each with its own layout
 * and binding. A flat position is mapped to a group by subtracting group sizes in order. The
 * group's index in the list serves as its view type, so onCreateViewHolder takes the layout from
 * that group. Each group holds a back reference set by addGroup, so its addData can refresh the
 * whole list.
 */
package com.melrono.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melrono.base.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型适配器，各组数据按加入顺序依次排列，每组一种布局
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    private final List<RecyclerGroup<?>> mGroups = new ArrayList<>();

    public MultiTypeAdapter(Context context) {
        mContext = context;
    }

    public void addGroup(RecyclerGroup<?> group) {
        // Until this is set, addData only stores the item; it appears once the group is added and
        // the list refreshes.
        group.mAdapter = this;
        mGroups.add(group);
        notifyDataSetChanged();
    }

    public abstract static class RecyclerGroup<T> {
        private final List<T> mData = new ArrayList<>();
        private MultiTypeAdapter mAdapter;

        public abstract int getLayoutId();

        public abstract void binding(int positionOfRecyclerView, int positionOfGroup, T data, CommonViewHolder holder);

        public void addData(T data) {
            mData.add(data);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With groups of sizes 3 and 2, position 4 is not below 3, becomes 1, is below 2, and so
        // gets type 1. A position beyond the total throws.
        for (int i = 0; i < mGroups.size(); position -= mGroups.get(i++).mData.size())
            if (position < mGroups.get(i).mData.size())
                return i;
        throw new IndexOutOfBoundsException();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the group index returned by getItemViewType.
        return new CommonViewHolder(LayoutInflater.from(mContext).inflate(mGroups.get(viewType).getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Subtracting the sizes of earlier groups gives the index inside the group. With sizes 3
        // and 2, position 4 becomes index 1 of the second group.
        int positionOfGroup = position;
        for (int i = 0; i < type; i++)
            positionOfGroup -= mGroups.get(i).mData.size();
        bind(mGroups.get(type), position, positionOfGroup, holder);
    }

    /**
     * This generic helper fixes the group's T, so the data item and binding share one type without
     * an unchecked cast.
     */
    private static <T> void bind(RecyclerGroup<T> group, int position, int positionOfGroup, CommonViewHolder holder) {
        group.binding(position, positionOfGroup, group.mData.get(positionOfGroup), holder);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerGroup<?> group : mGroups)
            count += group.mData.size();
        return count;
    }
}
