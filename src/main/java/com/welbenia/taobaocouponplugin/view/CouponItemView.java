package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.milk.base.baseadapter.BaseAdapterHelper;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.model.GoodModel;
import com.welbenia.taobaocouponplugin.viewbind.GoodItemBind;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CouponItemView extends LinearLayout implements ITangramViewLifeCycle {
    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_card_item, this);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }


    @Override
    public void postBindView(BaseCell baseCell) {
        JSONObject content = baseCell.optJsonObjectParam("content");
        // Serializing to a string lets fastjson map the org.json object onto GoodModel's fields.
        final GoodModel goodModel = JSON.parseObject(content.toString(), GoodModel.class);
        BaseAdapterHelper helper = new BaseAdapterHelper(this);
        GoodItemBind.bind(helper, goodModel);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemLink = goodModel.getAuctionUrl();
                // Unlike the other views, the auction URL is encoded as it is, and scheme-relative
                // values do not get the https: prefix.
                startActivity("taocoupon://web?tk=true&url=" + URLEncoder.encode(itemLink));
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

    public void startActivity(String urlSchema) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)));
    }
}
