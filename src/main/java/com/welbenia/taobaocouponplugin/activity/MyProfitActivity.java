/*
 * Shows the user's rebate balances and links to the order-detail and withdrawal screens. Each
 * onResume requests the profit figures for the session user and fills three text views, and
 * onPause ends that subscription. A failed request shows a toast and closes the screen.
 */
package com.welbenia.taobaocouponplugin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.welbenia.taobaocouponplugin.MyApplication;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;

import java.text.DecimalFormat;

import rx.Subscription;
import rx.functions.Action1;

public class MyProfitActivity extends TempleteActivity {
    @BindView(R.id.txt_my_income)
    TextView tvBalance;

    @BindView(R.id.text_share_income)
    TextView tvPre;

    @BindView(R.id.text_order_income)
    TextView tvAll;

    /**
     * Always shows two decimals, so 3.5 becomes "3.50" and 0 becomes "0.00".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    private Subscription subscription;

    @Override
    public void initView() {
        super.initView();
        setTitle("我的返利");
        setView(R.layout.activity_my_profit2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscription = RetrofitUtil.getService().profit(MyApplication.getInstance().getSessionUserId())
                .compose(RetrofitUtil.<JSONObject>applySchedulers())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        // The balance is total earned minus withdrawn, so 120.5 − 100 shows as
                        // "20.50". The total and the accountPreMoney figure are shown as returned.
                        double currentBalance = jsonObject.getDouble("accountAllMoney") - jsonObject.getDouble("accountWithdrawMoney");
                        tvBalance.setText(df.format(currentBalance));
                        tvAll.setText(df.format(jsonObject.getDouble("accountAllMoney")));
                        tvPre.setText(df.format(jsonObject.getDouble("accountPreMoney")));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("加载余额信息失败!");
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The request of this resume is dropped; the next resume asks again.
        subscription.unsubscribe();
    }

    @OnClick({R.id.activity_myprofit_profitdetail_layout, R.id.activity_myprofit_withdrawcash_layout})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_myprofit_profitdetail_layout) {
            // Opens the order list through startActivity(String) with an app URI, which is the
            // same screen MyOrderActivity shows.
            startActivity("taocoupon://myorder");
        } else if (v.getId() == R.id.activity_myprofit_withdrawcash_layout) {
            startActivity("taocoupon://applywithdrawal?money=" + (TextUtils.isEmpty(tvBalance.getText().toString()) ? "0" : tvBalance.getText().toString()));
        }
    }
}
