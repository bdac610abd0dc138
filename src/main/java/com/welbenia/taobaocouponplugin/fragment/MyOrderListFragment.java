/*
 * Shows a paged list of the logged-in user's orders filtered by a type code, one row per order
 * with product, shop, times, image and a rebate amount and status. The factory stores the type in
 * the arguments bundle and onCreate reads it back into the field. The base list fragment then
 * calls observable for each page and convert for each row, so the type is sent with every page
 * request.
 */
package com.welbenia.taobaocouponplugin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.milk.base.BaseRecyclerListFragment;
import com.milk.base.baseadapter.BaseAdapterHelper;
import com.milk.flux.actions.BaseRecyclerListActionCreator;
import com.milk.flux.stores.BaseRecyclerListStore;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.model.OrderModel;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;

import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;

public class MyOrderListFragment extends BaseRecyclerListFragment<OrderModel, BaseRecyclerListStore<OrderModel>, BaseRecyclerListActionCreator<OrderModel>> {

    private int type;

    /**
     * Shared by every instance and row; the "0.00" pattern always prints two decimals, so 3.5
     * becomes "3.50".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The type goes into the arguments rather than a constructor so that it is restored when
     * Android recreates the fragment through its no-argument constructor.
     */
    public static MyOrderListFragment instance(int type) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no "type" key in them, the type stays 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
    }

    @Override
    protected Observable<List<OrderModel>> observable(int page, int pageSize) {
        // The user id is read from the login session on every page request, so a later page uses
        // whichever session is current at that moment.
        return RetrofitUtil.getService().order(
                AlibcLogin.getInstance().getSession().userid,
                type,
                page, pageSize).compose(RetrofitUtil.applySchedulers());
    }

    @Override
    protected int getListItemLayoutId() {
        return R.layout.list_item_order;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, OrderModel item) {
        helper.setText(R.id.tv_name, item.getAuctionTitle());
        helper.setText(R.id.tv_shop_name, item.getExShopTitle());
        // The status text is matched against three fixed labels: settled shows the paid-out share
        // fee in green with the earning time visible, paid shows the fee as pending in blue, and
        // invalid clears the amount and shows red. Any other status leaves these views unset here.
        if ("订单结算".equals(item.getPayStatus())) {
            helper.setText(R.id.tv_order_info, "已返" + df.format(item.getTkPubShareFee()));
            helper.setTextColor(R.id.tv_order_status, Color.GREEN);
            helper.setVisible(R.id.tv_earn_time, true);
            helper.setText(R.id.tv_order_status, "订单已返利");
        } else if ("订单付款".equals(item.getPayStatus())) {
            helper.setText(R.id.tv_order_info, "待返" + df.format(item.getFee()));
            helper.setTextColor(R.id.tv_order_status, Color.BLUE);
            helper.setVisible(R.id.tv_earn_time, false);
            helper.setText(R.id.tv_order_status, "订单待返利");
        } else if ("订单失效".equals(item.getPayStatus())) {
            helper.setText(R.id.tv_order_info, "");
            helper.setVisible(R.id.tv_earn_time, false);
            helper.setText(R.id.tv_order_status, "订单已失效");
            helper.setTextColor(R.id.tv_order_status, Color.RED);
        }
        helper.setText(R.id.tv_create_time, item.getCreateTime());
        // Set in every case, even when the view is hidden.
        helper.setText(R.id.tv_earn_time, item.getEarningTime());
        if (!TextUtils.isEmpty(item.getPicUrl())) {
            String url = item.getPicUrl();
            // image urls may come without a scheme
            if (!item.getPicUrl().startsWith("http")) {
                url = "https:" + item.getPicUrl();
            }
            helper.setImageUrl(R.id.iv_image, url);
        } else {
            helper.setImageUrl(R.id.iv_image, null);
        }
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected int dividerColor() {
        return 0;
    }
}
