package com.milk.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.milk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the app's unpublished base library com.milk: tabs over a pager of fragments.
 * The layout needs a TabLayout with id tab_layout and a ViewPager with id view_pager;
 * setupViewPager adds the pages with their tab titles.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.milk_fragment_view_pager;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        setupViewPager(adapter);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    protected abstract void setupViewPager(ViewPagerAdapter adapter);

    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
