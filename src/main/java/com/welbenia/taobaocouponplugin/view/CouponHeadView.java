/*
 * Renders a section heading for a Tangram cell: the constructor inflates the heading layout into
 * this view and caches its text view, and each bind copies the content's "title" into it.
 */
package com.welbenia.taobaocouponplugin.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbenia.taobaocouponplugin.R;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class CouponHeadView extends LinearLayout implements ITangramViewLifeCycle {
    private TextView tvHead;

    public CouponHeadView(Context context) {
        this(context, null);
    }

    public CouponHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so tvHead is always set before any bind.
        inflate(getContext(), R.layout.view_coupon_head, this);
        tvHead = findViewById(R.id.tv_head);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }


    @Override
    public void postBindView(BaseCell baseCell) {
        JSONObject rChild1 = baseCell.optJsonObjectParam("content");
        // optString returns an empty string when title is absent, so the heading is cleared
        // instead of keeping text from an earlier cell.
        String title = rChild1.optString("title");
        tvHead.setText(title);
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
