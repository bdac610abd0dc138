package com.milk.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Replacement for the app's unpublished base library com.milk: the base of the app's screens.
 * onCreate runs onBeforeSetContentLayout(), sets the layout of getLayoutId(), then initView().
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeSetContentLayout();
        setContentView(getLayoutId());
        initView();
    }

    protected void onBeforeSetContentLayout() {
    }

    protected abstract int getLayoutId();

    public void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showWaitDialog(String message) {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setCancelable(false);
        }
        waitDialog.setMessage(message);
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * Opens an app route such as taocoupon://search.
     */
    public void startActivity(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A query parameter of the url this screen was opened with, or null.
     */
    public String getQueryParameter(String name) {
        Uri data = getIntent().getData();
        return data == null ? null : data.getQueryParameter(name);
    }
}
