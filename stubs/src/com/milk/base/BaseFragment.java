package com.milk.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Replacement for the app's unpublished base library com.milk: the base of the app's fragments.
 * The view is inflated from getLayoutId(), bound with ButterKnife, then initView(view) and
 * initData() run.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    public void initView(View view) {
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // The app's fragments live in its BaseActivity screens, which own the wait dialog.
    public void showWaitDialog(String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showWaitDialog(message);
        }
    }

    public void hideWaitDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideWaitDialog();
        }
    }

    /**
     * Opens an app route such as taocoupon://web?url=….
     */
    public void startActivity(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
