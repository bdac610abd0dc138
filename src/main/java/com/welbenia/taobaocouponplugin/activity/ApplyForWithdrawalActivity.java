/*
 * Lets the user request a withdrawal to an Alipay account. The available balance arrives as the
 * "money" query parameter, is shown on screen and becomes the upper limit for the amount.
 * Submitting checks the amount, account and name in that order before posting them with the
 * session user id. On success, the balance shown and the limit are recomputed from the server
 * reply.
 */
package com.welbenia.taobaocouponplugin.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.utils.CashierInputFilter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请提现
 */
public class ApplyForWithdrawalActivity extends TempleteActivity {
    /**
     * Two decimal places, e.g. 70.5 becomes "70.50".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    @BindView(R.id.input_money)
    EditText inputMoney;
    @BindView(R.id.input_alipay_account)
    EditText inputAlipayAccount;
    @BindView(R.id.input_alipay_name)
    EditText inputAlipayName;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tv_yue)
    TextView tvYue;
    /**
     * The upper limit for a withdrawal, replaced after each successful submit.
     */
    double money;
    @Override
    public void initView() {
        super.initView();
        setTitle("申请提现");
        setView(R.layout.activity_apply_withdrawal);

        InputFilter[] filters = {new CashierInputFilter()};
        inputMoney.setFilters(filters);
        tvYue.setText("可提现金额:"+getQueryParameter("money"));
        // The same text shown in tvYue is parsed as the limit that onClick checks against.
        money = Double.parseDouble(getQueryParameter("money"));
    }

    @Override
    @OnClick(R.id.btn_submit)
    public void onClick(View view) {
        super.onClick(view);
        String moneyStr = inputMoney.getText().toString();
        if (TextUtils.isEmpty(moneyStr)) {
            showToast("请输入提现金额.");
            return;
        }else{
            try {
                // Worked cases with money = 20: "25" fails the limit check, "3" fails the minimum
                // of 5, and "abc" throws and is caught below as a format error. A value like "5"
                // passes.
                double m = Double.parseDouble(moneyStr);
                if(m > money){
                    showToast("金额不能超过账户余额.");
                    return;
                }
                if(m < 5){
                    showToast("每笔提现金额不能低于5元.");
                    return;
                }
            }catch (Exception e){
                showToast("金额金额格式有误.");
                return;
            }

        }
        String alipayAccount = inputAlipayAccount.getText().toString();
        if (TextUtils.isEmpty(alipayAccount)) {
            showToast("请输入支付宝账号.");
            return;
        }
        String alipayName = inputAlipayName.getText().toString();
        if (TextUtils.isEmpty(alipayName)) {
            showToast("请输入支付宝绑定真实姓名");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("money", moneyStr);
        params.put("account", alipayAccount);
        params.put("name", alipayName);
        params.put("userid", AlibcLogin.getInstance().getSession().userid);
        RetrofitUtil.getService().withdrawal(params)
                .compose(RetrofitUtil.applySchedulers())
                .subscribe(jsonObject -> {
                            // The new balance is the total minus the amount withdrawn, e.g. 100 −
                            // 30 = 70, shown as "70.00". It also becomes the limit for the next
                            // submit.
                            double newMoney = jsonObject.getDouble("accountAllMoney")
                            - jsonObject.getDouble("accountWithdrawMoney");
                    tvYue.setText("可提现金额:"+df.format(newMoney));
                    money = newMoney;
                    showToast("提交成功");
                        },
                        throwable -> {
                            showToast("提交失败，请稍后再试...");
                        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.withdrawal_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_main_act_withdrawal:
                // Opens the withdrawal history by deep link, and the item still passes on to the
                // superclass.
                startActivity("taocoupon://withdraw_history");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
