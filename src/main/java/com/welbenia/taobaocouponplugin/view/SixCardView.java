/*
 * Shows a card with a title image, a subtitle, and left and right images, all taken from the bound
 * cell's "content" parameter. The layout is inflated and the views are found once when the view is
 * built; each bind then reads two JSON entries and loads their URLs into those views. After
 * loading, the title image is scaled to a height of 25dp.
 */
package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milk.utils.ImageUtils;
import com.milk.utils.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.welbenia.taobaocouponplugin.R;
import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONArray;
import org.json.JSONObject;

public class SixCardView extends BaseItemView{
    private ImageView ivTitle;
    private TextView tvSubTitle;
    public SixCardView(Context context) {
        this(context, null);
    }
    public SixCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Both constructors end here. ivLeft and ivRight are not declared in this class, so they are
     * superclass fields filled from this layout, and postBindView relies on this having run.
     */
    private void init() {
        inflate(getContext(), R.layout.view_six_card, this);
        ivTitle = findViewById(R.id.iv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
    }
    @Override
    public void postBindView(BaseCell baseCell) {
        // The superclass binding runs first. If content does not hold exactly two entries, the
        // method returns without touching any view, so they keep what they showed before.
        super.postBindView(baseCell);
        JSONArray arr = baseCell.optJsonArrayParam("content");
        if (arr==null || arr.length()!=2)return;
        JSONObject obj1 = arr.optJSONObject(0);
        JSONObject obj2 = arr.optJSONObject(1);
        // The first entry supplies the title image (img1), the left image (img2) and the subtitle;
        // the second entry supplies only the right image, through its own img1.
        String imgTitle = obj1.optJSONObject("content").optString("img1");
        String imgLeft = obj1.optJSONObject("content").optString("img2");
        String subTitle = obj1.optJSONObject("content").optString("subtitle");
        String imgRight = obj2.optJSONObject("content").optString("img1");
        ImageUtils.loadImage(imgTitle, ivTitle, new ImageUtils.ImageLoadingCallback() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int H = ViewUtil.dp2px(getContext(), 25);
                int h = loadedImage.getHeight();
                // The same factor is used on both axes, which keeps the aspect ratio: at density 3
                // the target is 75 px, so a bitmap 150 px high gets a scale of 0.5.
                float scale = H * 1.0f / h;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                ivTitle.setImageMatrix(matrix);
            }
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
        tvSubTitle.setText(subTitle);
        ImageUtils.loadImage(imgLeft, ivLeft);
        ImageUtils.loadImage(imgRight, ivRight);
    }
}
