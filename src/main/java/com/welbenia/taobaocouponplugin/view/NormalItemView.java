/*
 * Shows a card with one title, a subtitle and two images from a Tangram cell whose content is a
 * two-element array. The BaseItemView bind runs first and wires each image to its element's
 * targetUrl. This class then takes the title, subtitle, colour and left image from the first
 * element, and only the image from the second.
 */
package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milk.utils.ImageUtils;
import com.welbenia.taobaocouponplugin.R;
import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalItemView extends BaseItemView {
    private TextView tvTitle, tvSubTitle;

    public NormalItemView(Context context) {
        this(context, null);
    }

    public NormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.view_normal_item, this);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        ivLeft = findViewById(R.id.iv_left);
        // These base fields must be set before binding, since the base postBindView attaches click
        // listeners to them.
        ivRight = findViewById(R.id.iv_right);
    }


    @Override
    public void postBindView(BaseCell baseCell) {
        super.postBindView(baseCell);
        JSONArray arr = baseCell.optJsonArrayParam("content");
        if (arr == null || arr.length() != 2) {
            return;
        }
        final JSONObject rChild1 = arr.optJSONObject(0);
        JSONObject rChild2 = arr.optJSONObject(1);

        String titleColor = rChild1.optJSONObject("content").optString("titleColor");
        String imgLeft = rChild1.optJSONObject("content").optString("img");
        String title = rChild1.optJSONObject("content").optString("title");
        String subTitle = rChild1.optJSONObject("content").optString("subTitle");

        String imgRight = rChild2.optJSONObject("content").optString("img");
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        tvSubTitle.setText(subTitle);
        // If titleColor is given, it must be a string Color.parseColor accepts; an empty value
        // keeps the existing colour.
        if (!TextUtils.isEmpty(titleColor)) {
            tvTitle.setTextColor(Color.parseColor(titleColor));
        }
        ImageUtils.loadImage(imgLeft, ivLeft);
        ImageUtils.loadImage(imgRight, ivRight);
    }
}
