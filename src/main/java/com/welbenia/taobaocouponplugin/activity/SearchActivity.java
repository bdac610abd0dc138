/*
 * Full-screen search page with neither action bar nor toolbar; initView sets a SearchFragment as
 * its content.
 */
package com.welbenia.taobaocouponplugin.activity;

import com.welbenia.taobaocouponplugin.fragment.SearchFragment;

public class SearchActivity extends TempleteActivity {
    @Override
    public void initView() {
        super.initView();
        setFragment(new SearchFragment());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }
}
