/*
 * Shows the withdrawal history screen by setting the template activity's title and placing a
 * WithdrawalHistoryFragment in it.
 */
package com.welbenia.taobaocouponplugin.activity;

import com.welbenia.taobaocouponplugin.fragment.WithdrawalHistoryFragment;

public class WithdrawalHistoryActivity extends TempleteActivity {
    @Override
    public void initView() {
        super.initView();
        setTitle("提现历史");
        WithdrawalHistoryFragment fragment = new WithdrawalHistoryFragment();
        setFragment(fragment);
    }
}
