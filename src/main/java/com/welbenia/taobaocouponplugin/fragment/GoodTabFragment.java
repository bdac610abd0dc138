/*
 * Hosts five GoodFragment lists as pager tabs, each fixed to one category id, plus a search entry
 * that opens the search route. The tab fragments are made lazily and kept in fields.
 */
package com.welbenia.taobaocouponplugin.fragment;

import android.view.View;

import butterknife.OnClick;

import com.milk.base.BaseViewPagerFragment;
import com.welbenia.taobaocouponplugin.R;

public class GoodTabFragment extends BaseViewPagerFragment {
    private GoodFragment goodFragment2 = null;
    private GoodFragment goodFragment3 = null;
    private GoodFragment goodFragment4 = null;
    private GoodFragment goodFragment5 = null;
    private GoodFragment goodFragment6 = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_good_tab;
    }

    @Override
    protected void setupViewPager(ViewPagerAdapter adapter) {
        // Each fragment is created only while its field is null, so if setupViewPager runs again
        // on this instance the same fragments are added again instead of new ones.
        if (goodFragment2 == null) {
            goodFragment2 = GoodFragment.instance("3756");
        }
        if (goodFragment3 == null) {
            goodFragment3 = GoodFragment.instance("4094");
        }
        if (goodFragment4 == null) {
            goodFragment4 = GoodFragment.instance("3786");
        }
        if (goodFragment5 == null) {
            goodFragment5 = GoodFragment.instance("4092");
        }
        if (goodFragment6 == null) {
            goodFragment6 = GoodFragment.instance("4093");
        }

        // Tabs appear in the order of these calls, and each title pairs with the fragment on the
        // same line.
        adapter.addFragment(goodFragment2, "热门好券");
        adapter.addFragment(goodFragment3, "特惠");
        adapter.addFragment(goodFragment4, "品牌券");
        adapter.addFragment(goodFragment5, "有好货");
        adapter.addFragment(goodFragment6, "潮流范");
    }

    /**
     * The click binding sends taps on tv_search here; the base handler runs before the search
     * route opens.
     */
    @Override
    @OnClick(R.id.tv_search)
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            startActivity("taocoupon://search");
        }
    }

}
