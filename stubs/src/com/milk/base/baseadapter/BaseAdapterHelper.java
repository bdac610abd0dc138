package com.milk.base.baseadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milk.utils.ImageUtils;

/**
 * Replacement for the app's unpublished base library com.milk: sets the children of one row view
 * by their ids.
 */
public class BaseAdapterHelper {
    private final View view;

    public BaseAdapterHelper(View view) {
        this.view = view;
    }

    public void setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        getTextView(viewId).setTextColor(color);
    }

    public void setVisible(int viewId, boolean visible) {
        view.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the image of the url; null clears the image.
     */
    public void setImageUrl(int viewId, String url) {
        ImageUtils.loadImage(url, view.findViewById(viewId));
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) view.findViewById(viewId)).setImageResource(resId);
    }

    public TextView getTextView(int viewId) {
        return view.findViewById(viewId);
    }
}
