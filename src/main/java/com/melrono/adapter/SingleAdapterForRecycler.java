/*
 * Base RecyclerView adapter for a network-backed list with one item layout. The constructor builds
 * the Request via generateRequest and, by default, refreshes at once. refresh lets the subclass
 * set first-page parameters and reloads, replacing the list once the response arrives. Binding the
 * last item loads the next page when more data is expected and no load is running. translate turns
 * each response into items, and a null or empty result ends paging. Every outcome clears the
 * loading flag and the SwipeRefreshLayout's spinner.
 */
package com.melrono.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melrono.base.CommonViewHolder;
import com.melrono.net.Request;
import com.melrono.net.SimpleListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 单布局网络列表适配器：T为列表项，R为接口返回类型
 * 刷新前由getRefreshDataRequest修改请求，绑定到最后一项且isMore时由getMoreDataRequest修改请求并加载更多
 */
public abstract class SingleAdapterForRecycler<T, R> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected Request mRequest;
    protected boolean isMore = true;
    private final int mLayoutId;
    private final List<T> mData = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    private boolean mLoading;

    public SingleAdapterForRecycler(Context context, int layoutId) {
        this(context, layoutId, true);
    }

    /**
     * @param startNow 是否立即请求数据
     */
    public SingleAdapterForRecycler(Context context, int layoutId, boolean startNow) {
        mContext = context;
        mLayoutId = layoutId;
        // This runs inside the base constructor, so generateRequest and, through refresh,
        // getRefreshDataRequest must not rely on the subclass's own fields, which are not yet
        // initialised.
        mRequest = generateRequest();
        if (startNow)
            refresh();
    }

    public abstract void binding(int position, T data, CommonViewHolder holder);

    public abstract List<T> translate(R result);

    public abstract Request generateRequest();

    public abstract void getRefreshDataRequest(Request request);

    public abstract void getMoreDataRequest(Request request);

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public void refresh() {
        // Resets the end flag so paging can resume after an earlier empty page.
        isMore = true;
        getRefreshDataRequest(mRequest);
        load(true);
    }

    private void load(final boolean refresh) {
        mLoading = true;
        // Reads R from the type arguments of the runtime class's direct superclass. This holds
        // only when that class extends this one directly with concrete type arguments.
        mRequest.setListener(new SimpleListener<R>(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1]) {
            @Override
            public void onResponseListener(Request r, R result) {
                List<T> list = translate(result);
                // The old items stay until the refresh response arrives and are cleared only then.
                if (refresh)
                    mData.clear();
                // An empty page stops further paging. After a refresh it also leaves the list
                // empty.
                if (list == null || list.isEmpty())
                    isMore = false;
                else
                    mData.addAll(list);
                notifyDataSetChanged();
                finish();
            }

            @Override
            public void onErrorListener(Request r, String error) {
                // An error leaves the items and isMore unchanged, so binding the last item again
                // starts another load.
                finish();
            }
        }).start();
    }

    private void finish() {
        mLoading = false;
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        binding(position, mData.get(position), holder);
        // With 20 items, binding position 19 while isMore is set and no load is running asks for
        // the next page. mLoading blocks repeated requests while that page is pending.
        if (position == mData.size() - 1 && isMore && !mLoading) {
            getMoreDataRequest(mRequest);
            load(false);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
