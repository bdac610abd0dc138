/*
 * Draws a two-part header banner from a Tangram cell whose content is a two-element array. The
 * left element supplies a background image, a title image and text, and the right element supplies
 * an image, a title and a title background. The base BaseItemView bind runs first and wires both
 * image views to each element's targetUrl; this class then fills the display. The cell's
 * stringType picks which fields are used. Two asynchronous loads finish later: one rescales the
 * title image, and the other paints the right title's background.
 */
package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milk.utils.ImageUtils;
import com.milk.utils.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.welbenia.taobaocouponplugin.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadBannerView extends BaseItemView {
    private ImageView ivTitle;
    private TextView tvContent;
    private TextView ivRightTitle;
    private TextView tvMainTitle;
    // Picasso holds its Target only weakly, so the title background's Target is kept here.
    private Target titleBgTarget;

    public HeadBannerView(Context context) {
        this(context, null);
    }

    public HeadBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run in the constructor so that ivLeft and ivRight exist before the base
        // postBindView attaches listeners to them.
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.view_head_banner, this);
        // The left background image is also the left tap target wired by BaseItemView.
        ivLeft = findViewById(R.id.iv_left_bg);
        ivTitle = findViewById(R.id.iv_title);
        tvContent = findViewById(R.id.tv_content);
        ivRight = findViewById(R.id.iv_right);
        ivRightTitle = findViewById(R.id.iv_right_title);
        tvMainTitle = findViewById(R.id.tv_main_title);
    }


    @Override
    public void postBindView(BaseCell baseCell) {
        super.postBindView(baseCell);
        JSONArray arr = baseCell.optJsonArrayParam("content");
        String type = baseCell.stringType;
        // This repeats the base class's two-entry check; with any other count, nothing is
        // displayed.
        if (arr == null || arr.length() != 2) {
            return;
        }
        final JSONObject bgChildObj1 = arr.optJSONObject(0);
        JSONObject bgChildObj2 = arr.optJSONObject(1);

        String imgLeft = bgChildObj1.optJSONObject("content").optString("img");
        String imgRight = bgChildObj2.optJSONObject("content").optString("img");
        String leftContent = bgChildObj1.optJSONObject("content").optString("title");
        // For the good-shop variant, the backupImg images and the subTitle text are used instead,
        // and the left title is shown as a main title. Other types hide the main title with
        // INVISIBLE, which keeps its space in the layout.
        if ("home_good_shop_head_banner".equals(type)) {
            imgLeft = bgChildObj1.optJSONObject("content").optString("backupImg");
            imgRight = bgChildObj2.optJSONObject("content").optString("backupImg");
            leftContent = bgChildObj1.optJSONObject("content").optString("subTitle");
            tvMainTitle.setVisibility(View.VISIBLE);
            tvMainTitle.setText(bgChildObj1.optJSONObject("content").optString("title"));
        } else {
            tvMainTitle.setVisibility(View.INVISIBLE);
        }


        ImageUtils.loadImage(imgLeft, ivLeft);
        tvContent.setText(leftContent);

        ImageUtils.loadImage(imgRight, ivRight);
        ivRightTitle.setText(bgChildObj2.optJSONObject("content").optString("title"));

        // The left element's mainTitle value is loaded as an image into ivTitle; it is not shown
        // as text.
        ImageUtils.loadImage(bgChildObj1.optJSONObject("content").optString("mainTitle"), ivTitle, new ImageUtils.ImageLoadingCallback() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // scale the title image so it is 25dp high
                int H = ViewUtil.dp2px(getContext(), 25.0f);
                int h = loadedImage.getHeight();
                // This float scale makes the bitmap 25dp tall. For example, a 50px-high bitmap on
                // a screen where 25dp is 75px gets scale 1.5, applied to both axes so the
                // proportions stay the same.
                float scale = H * 1.0f / h;

                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                ivTitle.setImageMatrix(matrix);
            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });

        Picasso.with(getContext()).load(bgChildObj2.optJSONObject("content").optString("titleBg")).into(titleBgTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ivRightTitle.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });


    }
}
