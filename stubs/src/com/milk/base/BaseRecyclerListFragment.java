package com.milk.base;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milk.R;
import com.milk.base.baseadapter.BaseAdapterHelper;
import com.milk.flux.actions.BaseRecyclerListActionCreator;
import com.milk.flux.stores.BaseRecyclerListStore;
import com.milk.flux.stores.Store;
import com.milk.flux.stores.Store.StoreChangeEvent;

import java.util.List;

import rx.Observable;

/**
 * Replacement for the app's unpublished base library com.milk: a paged list. Pages of 20 rows come
 * from observable(page, pageSize), starting at page 1, through the action creator into the store;
 * each store change reaches updateView. The layout needs a RecyclerView with id recycler_view and
 * may hold a SwipeRefreshLayout with id refresh_layout (pull to refresh).
 */
public abstract class BaseRecyclerListFragment<T, S extends BaseRecyclerListStore<T>, A extends BaseRecyclerListActionCreator<T>> extends BaseFragment {
    private static final int PAGE_SIZE = 20;

    private final BaseRecyclerListStore<T> store = new BaseRecyclerListStore<>();
    private final BaseRecyclerListActionCreator<T> actionCreator = new BaseRecyclerListActionCreator<>(store);
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.milk_fragment_recycler_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager());
        if (dividerColor() != 0) {
            GradientDrawable line = new GradientDrawable();
            line.setColor(dividerColor());
            line.setSize(1, 1);
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(line);
            recyclerView.addItemDecoration(divider);
        }
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(needRefresh());
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
        }
        store.setStoreChangeListener(new Store.StoreChangeListener() {
            @Override
            public void onStoreChange(StoreChangeEvent event) {
                updateView(event);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        if (autoLoadData()) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        actionCreator.cancel();
        store.setStoreChangeListener(null);
        super.onDestroyView();
    }

    /**
     * Loads page 1 again; it replaces the rows.
     */
    protected void refreshData() {
        loadPage(1);
    }

    private void loadPage(int page) {
        actionCreator.loadPage(page, PAGE_SIZE, observable(page, PAGE_SIZE));
    }

    protected abstract Observable<List<T>> observable(int page, int pageSize);

    protected abstract int getListItemLayoutId();

    protected abstract void convert(BaseAdapterHelper helper, T item);

    protected RecyclerView.LayoutManager layoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Colour of the 1px line between rows; 0 draws none.
     */
    protected int dividerColor() {
        return 0xFFE0E0E0;
    }

    protected boolean needRefresh() {
        return true;
    }

    protected boolean needLoadMore() {
        return false;
    }

    protected boolean autoLoadData() {
        return true;
    }

    protected void onItemClick(View view, T item) {
    }

    protected void updateView(StoreChangeEvent changeEvent) {
        adapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final BaseAdapterHelper helper;

        Holder(View itemView) {
            super(itemView);
            helper = new BaseAdapterHelper(itemView);
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(getListItemLayoutId(), parent, false);
            final Holder holder = new Holder(row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(v, store.getItems().get(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            convert(holder.helper, store.getItems().get(position));
            if (needLoadMore() && position == getItemCount() - 1) {
                // the last row is shown: ask for the next page, outside of this layout pass
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (store.hasMore() && !actionCreator.isLoading()) {
                            loadPage(store.getPage() + 1);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return store.getItems().size();
        }
    }
}
