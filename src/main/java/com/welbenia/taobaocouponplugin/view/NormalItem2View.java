/*
 * Shows a two-column card from a Tangram cell holding a two-element content array. Each column has
 * a title, a subtitle, an image and an optional title colour. The base BaseItemView bind runs
 * first and wires the left and right images to the elements' targetUrl values; this class then
 * fills the text and images. The right column's title block is shown only when the right element
 * has a title.
 */
package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milk.utils.ImageUtils;
import com.welbenia.taobaocouponplugin.R;
import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalItem2View extends BaseItemView {
    private TextView tvTitle, tvSubTitle;
    private LinearLayout layoutTitleRight;
    private TextView tvTitleRight, tvSubTitleRight;

    public NormalItem2View(Context context) {
        this(context, null);
    }

    public NormalItem2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.view_normal_item2, this);

        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        layoutTitleRight = findViewById(R.id.layout_title_right);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvSubTitleRight = findViewById(R.id.tv_sub_title_right);
        // These are the base class fields. They must be assigned here, before any bind, because
        // the base postBindView sets click listeners on them.
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);


    }


    @Override
    public void postBindView(BaseCell baseCell) {
        super.postBindView(baseCell);
        JSONArray arr = baseCell.optJsonArrayParam("content");
        if (arr == null || arr.length() != 2) {
            return;
        }
        JSONObject rChild1 = arr.optJSONObject(0);
        JSONObject rChild2 = arr.optJSONObject(1);


        String imgLeft = rChild1.optJSONObject("content").optString("img");
        String title = rChild1.optJSONObject("content").optString("title");
        String subTitle = rChild1.optJSONObject("content").optString("subTitle");

        String titleRight = rChild2.optJSONObject("content").optString("title");
        String subTitleRight = rChild2.optJSONObject("content").optString("subTitle");
        String imgRight = rChild2.optJSONObject("content").optString("img");

        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        ImageUtils.loadImage(imgLeft, ivLeft);


        // An empty right title hides the whole right title block with GONE, so it takes up no
        // space.
        if (!TextUtils.isEmpty(titleRight)) {
            tvTitleRight.setText(titleRight);
            layoutTitleRight.setVisibility(View.VISIBLE);
            tvSubTitleRight.setText(subTitleRight);
        } else {
            layoutTitleRight.setVisibility(View.GONE);

        }
        ImageUtils.loadImage(imgRight, ivRight);
        String titleColor = rChild1.optJSONObject("content").optString("titleColor");
        // Color.parseColor throws IllegalArgumentException on a string it does not recognize, so
        // titleColor must be in a form it accepts, such as #RRGGBB. When the value is empty, the
        // current colour is left as it is.
        if (!TextUtils.isEmpty(titleColor)) {
            tvTitle.setTextColor(Color.parseColor(titleColor));
        }
        titleColor = rChild2.optJSONObject("content").optString("titleColor");
        if (!TextUtils.isEmpty(titleColor)) {
            tvTitleRight.setTextColor(Color.parseColor(titleColor));
        }
    }

}
