package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseItemView extends LinearLayout implements ITangramViewLifeCycle {
    /**
     * These are the left and right tap targets. This class never assigns them, so every subclass
     * must set both before postBindView runs.
     */
    protected ImageView ivLeft, ivRight;

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }


    @Override
    public void postBindView(BaseCell baseCell) {
        JSONArray arr = baseCell.optJsonArrayParam("content");
        // Binding is skipped unless the array exists and holds exactly two entries, one for each
        // image.
        if (arr == null || arr.length() != 2) {
            return;
        }
        JSONObject rChild1 = arr.optJSONObject(0);
        JSONObject rChild2 = arr.optJSONObject(1);


        final String clickLeftUrl = rChild1.optString("targetUrl");
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is passed through fixUrl and then URL-encoded, so it travels intact
                // as the value of the url query parameter.
                startActivity("taocoupon://web?tk=true&url=" + URLEncoder.encode(fixUrl(clickLeftUrl)));
            }
        });

        final String clickRightUrl = rChild2.optString("targetUrl");
        ivRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("taocoupon://web?tk=true&url=" + URLEncoder.encode(fixUrl(clickRightUrl)));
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
