/*
 * Fills one goods list row from a GoodModel through the adapter helper: picture, title, platform
 * badge, price breakdown, final price, monthly sales, coupon and rebate labels, and shop name. The
 * single static bind method is called per row, and every call shares one two-decimal formatter.
 */
package com.welbenia.taobaocouponplugin.viewbind;

import android.text.Html;

import com.milk.base.baseadapter.BaseAdapterHelper;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.model.GoodModel;

import java.text.DecimalFormat;

public class GoodItemBind {
    private static DecimalFormat df = new DecimalFormat("0.00");
    public static void bind(BaseAdapterHelper helper,GoodModel goodModel){
        String imageurl = goodModel.getPictUrl();
        if(!imageurl.startsWith("http")){
            imageurl = "https:"+goodModel.getPictUrl();
        }
        helper.setImageUrl(R.id.activity_classification_listitem_image, imageurl);
        helper.getTextView(R.id.activity_classification_listitem_name).setText(Html.fromHtml(goodModel.getTitle()));
        // User type 1 gets one platform badge; any other value gets the _tb badge.
        if(goodModel.getUserType()==1){
            helper.setImageResource(R.id.activity_classification_listitem_name_platform,R.drawable.activity_classification_listitem_name_platform);
        } else {
            helper.setImageResource(R.id.activity_classification_listitem_name_platform,  R.drawable.activity_classification_listitem_name_platform_tb);
        }
        double backMoney = goodModel.getBackMoney();//佣金
        String finalMoney = df.format(goodModel.getFinalMoney());//到手价
        if(goodModel.getCouponAmount() > 0){
            //有优惠券
            helper.setText(R.id.final_money_cal,goodModel.getZkPrice()+"(原价)-"+goodModel.getCouponAmount()+"(券)"+"-"+df.format(backMoney)
                    +"(返)");
        } else {
            //无优惠券
            helper.setText(R.id.final_money_cal,goodModel.getZkPrice()+"(原价)-"+df.format(backMoney)+"(返)");
        }
        helper.setText(R.id.coupon_text_after,"\u00a5"+ finalMoney);
        helper.setText(R.id.text_coupons_num,"月销"+goodModel.getBiz30day());
        // The coupon block is shown only when the coupon amount is positive; zero or a negative
        // amount hides it.
        if(goodModel.getCouponAmount()>0){
            helper.setVisible(R.id.coupon_layout,true);
            helper.setText(R.id.coupon_text_coupon_money,"优惠券"+goodModel.getCouponAmount()+"元");
        }else {
            helper.setVisible(R.id.coupon_layout,false);
        }
        helper.setText(R.id.coupon_text_coupon_fan,"收货返"+df.format(backMoney)+"元");
        helper.setText(R.id.coupon_text_coupon_dian,goodModel.getShopTitle());

    }
}
