/*
 * Shows the user's orders as four pager tabs, each a MyOrderListFragment made with status index 0
 * to 3, in the order all, pending rebate, rebated and expired. The fragments are created lazily
 * and kept in fields.
 */
package com.welbenia.taobaocouponplugin.fragment;

import com.milk.base.BaseViewPagerFragment;

public class MyOderViewPagerFragment extends BaseViewPagerFragment {
    MyOrderListFragment fragment1 = null;
    MyOrderListFragment fragment2 = null;
    MyOrderListFragment fragment3 = null;
    MyOrderListFragment fragment4 = null;

    @Override
    protected void setupViewPager(ViewPagerAdapter adapter) {
        // The null checks mean a second setupViewPager call on this instance reuses the same four
        // fragments.
        if (fragment1 == null) {
            fragment1 = MyOrderListFragment.instance(0);
        }
        if (fragment2 == null) {
            fragment2 = MyOrderListFragment.instance(1);
        }
        if (fragment3 == null) {
            fragment3 = MyOrderListFragment.instance(2);
        }
        if (fragment4 == null) {
            fragment4 = MyOrderListFragment.instance(3);
        }

        // The tab order and titles follow these calls, so each title must stay paired with the
        // index passed above.
        adapter.addFragment(fragment1, "全部");
        adapter.addFragment(fragment2, "待返利");
        adapter.addFragment(fragment3, "已返利");
        adapter.addFragment(fragment4, "已失效");
    }
}
