package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milk.utils.ImageUtils;
import com.welbenia.taobaocouponplugin.R;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.net.URLEncoder;

import org.json.JSONObject;

public class HomtIconView extends LinearLayout implements ITangramViewLifeCycle {
    private ImageView ivIcon;
    private TextView tvTitle;

    public HomtIconView(Context context) {
        this(context, null);
    }

    public HomtIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_home_icon, this);
        ivIcon = findViewById(R.id.iv_icon);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }


    @Override
    public void postBindView(BaseCell baseCell) {
        JSONObject content = baseCell.optJsonObjectParam("content");
        // The caption comes from voiceText, not from a title field.
        tvTitle.setText(content.optString("voiceText"));
        ImageUtils.loadImage(content.optString("img"), ivIcon);
        // The URL is read from the cell's params, not from content, and is held final for the
        // listener.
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
