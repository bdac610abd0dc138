/*
 * Lists the current user's withdrawal requests page by page, with each row a raw JSON object. For
 * each row, convert shows the amount with two decimals, the update time and a status text derived
 * from a numeric code.
 */
package com.welbenia.taobaocouponplugin.fragment;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSONObject;
import com.milk.base.BaseRecyclerListFragment;
import com.milk.base.baseadapter.BaseAdapterHelper;
import com.milk.flux.actions.BaseRecyclerListActionCreator;
import com.milk.flux.stores.BaseRecyclerListStore;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;

import java.text.DecimalFormat;

import rx.Observable;

public class WithdrawalHistoryFragment extends BaseRecyclerListFragment<JSONObject, BaseRecyclerListStore<JSONObject>, BaseRecyclerListActionCreator<JSONObject>> {

    private static DecimalFormat df = new DecimalFormat("0.00");

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected Observable observable(int page, int pageSize) {
        // The user id is read from the login session on every page request.
        return RetrofitUtil.getService().withdrawals(AlibcLogin.getInstance().getSession().userid, page, pageSize).compose(RetrofitUtil.applySchedulers());
    }

    @Override
    protected int getListItemLayoutId() {
        return R.layout.list_item_withdrawal;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, JSONObject item) {
        // The amount is formatted with two decimals, so 12.5 shows as "12.50".
        helper.setText(R.id.tv_money, "提现金额:" + df.format(item.getDouble("withdrawalMoney")));
        helper.setText(R.id.tv_time, "时间:" + item.getString("updatedAt"));
        // getIntValue yields 0 when the field is missing, so such rows show as processing. Code 1
        // means arrived, -1 an invalid request, and any other value, such as 0 or 2, keeps the
        // default processing text.
        int status = item.getIntValue("status");
        String info = "处理中";
        if (status == 1) {
            info = "已到账";
        } else if (status == -1) {
            info = "无效申请";
        }
        helper.setText(R.id.tv_status, info);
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
