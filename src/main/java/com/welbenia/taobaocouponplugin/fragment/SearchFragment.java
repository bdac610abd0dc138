/*
 * Shows a two-column grid of goods that loads a default index feed until the user submits a query,
 * then pages through the search results for it. The search bar's search action and its menu item
 * both store the query in searchKey, show the progress bar and refresh the list. observable
 * chooses the index or the search request by whether searchKey is empty. The progress bar hides
 * the content from each load start until the next store change, and tapping an item opens its link
 * through the app's web route.
 */
package com.welbenia.taobaocouponplugin.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.milk.base.BaseRecyclerListFragment;
import com.milk.base.baseadapter.BaseAdapterHelper;
import com.milk.flux.actions.BaseRecyclerListActionCreator;
import com.milk.flux.stores.BaseRecyclerListStore;
import com.milk.flux.stores.Store.StoreChangeEvent;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.model.GoodModel;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.viewbind.GoodItemBind;

import java.net.URLEncoder;
import java.util.List;

import rx.Observable;

public class SearchFragment extends BaseRecyclerListFragment<GoodModel, BaseRecyclerListStore<GoodModel>, BaseRecyclerListActionCreator<GoodModel>> {

    @BindView(R.id.activity_search_floating_search_view)
    FloatingSearchView activitySearchFloatingSearchView;
    @BindView(R.id.activity_search_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    /**
     * Null or empty selects the index feed; only the search bar sets it.
     */
    private String searchKey;

    @Override
    protected Observable<List<GoodModel>> observable(int page, int pageSize) {
        // A submitted empty query also falls back to the index feed rather than searching for
        // nothing.
        return TextUtils.isEmpty(searchKey) ? RetrofitUtil.getService().index(page, pageSize).compose(RetrofitUtil.applySchedulers()) : RetrofitUtil.getService().search(searchKey, page, pageSize).compose(RetrofitUtil.applySchedulers());
    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        activitySearchFloatingSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                // The bar's home button closes the whole hosting activity.
                getActivity().finish();
            }
        });

        activitySearchFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String currentQuery) {
                // The key is stored before refreshData so the new request's observable already
                // sees it.
                searchKey = currentQuery;
                startLoad();
                refreshData();
            }
        });
        activitySearchFloatingSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.menu_main_act_serach) {
                    // The menu click carries no query, so the text is read from the bar itself.
                    searchKey = activitySearchFloatingSearchView.getQuery();
                    startLoad();
                    refreshData();
                }
            }
        });
        // Focuses the text field and sets the keyboard's action key to search.
        final SearchInputView searchInputView = activitySearchFloatingSearchView.findViewById(R.id.search_bar_text);
        searchInputView.requestFocus();
        searchInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void initData() {
        super.initData();
        // autoLoadData is true, so the progress bar is shown for the first automatic load.
        startLoad();
    }

    @Override
    protected void updateView(StoreChangeEvent changeEvent) {
        // Any store change ends the loading state and shows the content again.
        super.updateView(changeEvent);
        endLoad();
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
    protected boolean needRefresh() {
        return false;
    }

    @Override
    protected boolean autoLoadData() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_search;
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager layoutManager() {
        // Two columns per row.
        return new GridLayoutManager(getContext(), 2);
    }

    private void startLoad() {
        progressBar.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
    }

    private void endLoad() {
        progressBar.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onItemClick(View v, GoodModel model) {
        super.onItemClick(v, model);
        showUrl(model.getAuctionUrl());
    }

    @Override
    protected int dividerColor() {
        return 0;
    }

    public void showUrl(String url) {
        // The item URL is encoded so its own "?", "=" and "&" stay inside the url parameter; for
        // example "a?b=1" becomes "a%3Fb%3D1". This encode overload uses the platform default
        // charset.
        startActivity("taocoupon://web?tk=true&url=" + URLEncoder.encode(url));
    }
}
