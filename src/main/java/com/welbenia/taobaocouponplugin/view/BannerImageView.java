package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.milk.utils.ImageUtils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BannerImageView extends AppCompatImageView implements ITangramViewLifeCycle {
    public BannerImageView(Context context) {
        super(context);
        // FIT_XY stretches the image to fill the view on both axes and ignores its aspect ratio.
        // It is set in both constructors, so instances made in code and from XML behave alike.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }


    @Override
    public void postBindView(BaseCell baseCell) {
        JSONObject rChild1 = baseCell.optJsonObjectParam("content");
        String imgLeft = rChild1.optString("img");
        ImageUtils.loadImage(imgLeft, this);

        // The URL is read from the cell's params, not from the content object. It is held in a
        // final local so the anonymous listener keeps the value from this bind.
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
