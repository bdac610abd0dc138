/*
 * Covers the profit screen and the withdrawal form against the test backend. The tests sign in
 * through AlibcLogin, open screens by route, wait for the server's values to show, then check
 * started intents, toasts and the backend's withdrawal list. fill types all three fields and
 * submits, so each invalid case fails on exactly one check. The last test checks the input filter
 * on the money field directly through its Editable.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class ProfitTest extends AppTestCase {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, String money, String account, String name) {
        ((EditText) a.findViewById(R.id.input_money)).setText(money);
        ((EditText) a.findViewById(R.id.input_alipay_account)).setText(account);
        ((EditText) a.findViewById(R.id.input_alipay_name)).setText(name);
        click(a, R.id.btn_submit);
    }

    // butterknife's clicks wait for the main looper before the next one
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myProfitShowsBalanceAndOpensOrdersAndWithdrawal() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        Activity a = open("taocoupon://myprofit");
        // The screen shows a balance of 20.00, order income of 30.00 and share income of 7.31 from
        // the backend.
        waitFor("balance", () -> text(a, R.id.txt_my_income).equals("20.00"));
        assertEquals("30.00", text(a, R.id.text_order_income));
        assertEquals("7.31", text(a, R.id.text_share_income));
        nextStarted();
        click(a, R.id.activity_myprofit_profitdetail_layout);
        assertEquals("taocoupon://myorder", nextStarted().getDataString());
        click(a, R.id.activity_myprofit_withdrawcash_layout);
        // The withdrawal route carries the current balance as its money parameter.
        assertEquals("taocoupon://applywithdrawal?money=20.00", nextStarted().getDataString());
    }

    @Test
    public void myProfitFailureToastsAndCloses() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        // With the backend stopped before the screen opens, the balance request fails, so the
        // screen shows a toast and finishes.
        backend.stop();
        Activity a = open("taocoupon://myprofit");
        waitFor("close", a::isFinishing);
        assertEquals("加载余额信息失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalPostsAndLowersBalance() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        Activity a = open("taocoupon://applywithdrawal?money=20.00");
        fill(a, "12.50", "li@example.com", "李四");
        // 20.00 - 12.50 = 7.50 is shown as the new balance once the post succeeds.
        waitFor("new balance", () -> text(a, R.id.tv_yue).equals("可提现金额:7.50"));
        // Index 1 because the backend already holds one withdrawal; the new one is appended with
        // status 0.
        Backend.Withdrawal w = backend.withdrawals.get(1);
        assertEquals("1001 12.5 li@example.com 李四 0", w.userid + " " + w.withdrawalMoney + " " + w.account + " " + w.name + " " + w.status);
        Activity profit = open("taocoupon://myprofit");
        waitFor("lowered balance", () -> text(profit, R.id.txt_my_income).equals("7.50"));
        nextStarted();
        // The menu item opens the withdrawal history.
        shadowOf(a).clickMenuItem(R.id.menu_main_act_withdrawal);
        assertEquals("taocoupon://withdraw_history", nextStarted().getDataString());
    }

    @Test
    public void withdrawalChecksRefuseBadInput() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        Activity a = open("taocoupon://applywithdrawal?money=20.00");
        // Each row holds money, account, name and the expected toast: 20.01 exceeds the 20.00
        // balance, 4.99 is below the 5 minimum, "." cannot be parsed, and 5 and 20 are valid
        // amounts, so the account and name checks are reached.
        String[][] cases = {
                {"", "a", "n", "请输入提现金额."},
                {"20.01", "a", "n", "金额不能超过账户余额."},
                {"4.99", "a", "n", "每笔提现金额不能低于5元."},
                {".", "a", "n", "金额金额格式有误."},
                {"5", "", "n", "请输入支付宝账号."},
                {"20", "a", "", "请输入支付宝绑定真实姓名"}};
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2]);
            // The money value is used as the failure message so the failing case can be
            // identified.
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
        }
        long end = System.currentTimeMillis() + 1500;
        // After 1.5 seconds no request mentioning withdrawal may have reached the backend.
        waitFor("any post", () -> System.currentTimeMillis() > end);
        assertTrue(backend.requests.toString(), backend.requests.stream().noneMatch(r -> r.contains("withdrawal")));
    }

    @Test
    public void refusedWithdrawalToastsAndKeepsBalance() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        Activity a = open("taocoupon://applywithdrawal?money=50.00");
        // The backend refuses this submission, so the shown balance stays at 50.00 and its list
        // keeps one entry.
        fill(a, "30", "a", "n");
        waitFor("toast", () -> "提交失败，请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("可提现金额:50.00", text(a, R.id.tv_yue));
        assertEquals(1, backend.withdrawals.size());
    }

    @Test
    public void moneyFieldTakesDigitsOnePointTwoDecimals() throws Exception {
        Activity a = open("taocoupon://applywithdrawal?money=20.00");
        EditText money = a.findViewById(R.id.input_money);
        // Appending one character at a time keeps 1, 2, ".", 3 and 4; it drops the letter, the
        // second point, and a third decimal, giving 12.34.
        for (char c : "1a2.3.45".toCharArray()) {
            money.getText().append(c);
        }
        assertEquals("12.34", money.getText().toString());
        // A digit inserted at the front is accepted, because the two decimals stay unchanged.
        money.getText().insert(0, "9");
        assertEquals("912.34", money.getText().toString());
    }
}
