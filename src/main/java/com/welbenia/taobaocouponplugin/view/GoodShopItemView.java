package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milk.utils.ImageUtils;
import com.welbenia.taobaocouponplugin.R;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.net.URLEncoder;

import org.json.JSONObject;

public class GoodShopItemView extends RelativeLayout implements ITangramViewLifeCycle {
    private TextView tvTitle, tvSubTitle;
    private ImageView ivLeft, ivRight, ivRight2;

    public GoodShopItemView(Context context) {
        this(context, null);
    }

    public GoodShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_good_shop_item, this);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        ivRight2 = findViewById(R.id.iv_right2);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }


    @Override
    public void postBindView(BaseCell baseCell) {
        JSONObject content = baseCell.optJsonObjectParam("content");
        tvTitle.setText(content.optString("title"));
        tvSubTitle.setText(content.optString("subTitle"));
        // img1 fills the left image, and img2 and img3 fill the two right-hand ones. For absent
        // keys, optString hands ImageUtils an empty string.
        ImageUtils.loadImage(content.optString("img1"), ivLeft);
        ImageUtils.loadImage(content.optString("img2"), ivRight);
        ImageUtils.loadImage(content.optString("img3"), ivRight2);

        // targetUrl comes from the cell's params, not from content, so one URL covers the whole
        // view.
        final String clickLeftUrl = baseCell.optStringParam("targetUrl");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("taocoupon://web?tk=true&url=" + URLEncoder.encode(fixUrl(clickLeftUrl)));
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

    public void startActivity(String urlSchema) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)));
    }

    private static String fixUrl(String url) {
        if (!url.startsWith("http") && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
