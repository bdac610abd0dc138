/*
 * Rebate-orders screen that sets its title and uses a MyOderViewPagerFragment as its content.
 */
package com.welbenia.taobaocouponplugin.activity;

import com.welbenia.taobaocouponplugin.fragment.MyOderViewPagerFragment;

public class MyOrderActivity extends TempleteActivity {
    @Override
    public void initView() {
        super.initView();
        setTitle("返利订单");
        setFragment(new MyOderViewPagerFragment());
    }
}
