/*
 * Shows a paged, two-column grid of coupon goods for one category id, and opens a tapped item's
 * auction link in the in-app web route. The base list fragment asks observable for each page,
 * binds each item through GoodItemBind into view_card_item, and calls onItemClick on a tap. The id
 * goes into the arguments bundle in instance and is read back in onCreate, so the fragment must be
 * created through instance.
 */
package com.welbenia.taobaocouponplugin.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milk.base.BaseRecyclerListFragment;
import com.milk.base.baseadapter.BaseAdapterHelper;
import com.milk.flux.actions.BaseRecyclerListActionCreator;
import com.milk.flux.stores.BaseRecyclerListStore;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.model.GoodModel;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.viewbind.GoodItemBind;

import java.net.URLEncoder;

import rx.Observable;

public class GoodFragment extends BaseRecyclerListFragment<GoodModel, BaseRecyclerListStore<GoodModel>, BaseRecyclerListActionCreator<GoodModel>> {
    private String id;

    /**
     * The id goes in the arguments bundle rather than a constructor field because Android restores
     * arguments when it re-creates the fragment.
     */
    public static GoodFragment instance(String id) {
        GoodFragment fragment = new GoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the bare constructor, so this
        // line needs the instance factory to have run.
        id = getArguments().getString("id");
    }

    @Override
    protected Observable observable(int page, int pageSize) {
        // page and pageSize come from the base list fragment and are passed through unchanged
        // with this fragment's id.
        return RetrofitUtil.getService().couponPage(id, page, pageSize)
                .compose(RetrofitUtil.applySchedulers());
    }

    @Override
    protected int getListItemLayoutId() {
        return R.layout.view_card_item;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, GoodModel item) {
        GoodItemBind.bind(helper, item);
    }

    @Override
    protected int dividerColor() {
        return 0;
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }


    @Override
    protected RecyclerView.LayoutManager layoutManager() {
        // Two cells per row, filled left to right in list order.
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected void onItemClick(View view, GoodModel item) {
        super.onItemClick(view, item);
        // The base click handling runs first, then the item's auction URL is opened.
        showUrl(item.getAuctionUrl());
    }

    public void showUrl(String url) {
        startActivity("taocoupon://web?tk=true&url=" + URLEncoder.encode(url));
    }

}
