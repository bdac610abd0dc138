package com.welbenia.taobaocouponplugin.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.milk.base.BaseActivity;
import com.welbenia.taobaocouponplugin.R;

/**
 * The frame of most screens: a title bar (the toolbar) over a content container, which a
 * subclass fills with a layout (setView) or a fragment (setFragment).
 */
public class TempleteActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_templete;
    }

    @Override
    public void initView() {
        super.initView();
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, before subclasses set their title, so the
        // title and the options menu show in it.
        if (hasActionBar() && useToolbar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    protected boolean hasActionBar() {
        return true;
    }

    protected boolean useToolbar() {
        return true;
    }

    /**
     * Inflates the layout into the content container, then binds the activity's views.
     */
    public void setView(int layout) {
        ViewGroup content = findViewById(R.id.templete_content);
        LayoutInflater.from(this).inflate(layout, content, true);
        ButterKnife.bind(this);
    }

    public void setFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.templete_content, fragment)
                .commit();
    }
}
