package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.tamic.jswebview.view.ProgressBarWebView;
import com.welbenia.taobaocouponplugin.fragment.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class WebActivityTest extends AppTestCase {
    /**
     * Desktop item pages: finishing one takes the coupon bar and share layout down again (see the
     * end of detailPageShowsCouponBarAndSharesGoods).
     */
    private static final String ITEM = "https://item.taobao.com/item.htm?id=";
    /**
     * Mobile detail pages: finishing one is what brings up the coupon bar in these tests.
     */
    private static final String DETAIL = "https://detail.m.tmall.com/item.htm?id=";

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page without a link lookup and lets it finish loading. */
    private Activity finished(String url) throws Exception {
        Activity a = open("taocoupon://web?url=" + Uri.encode(url));
        ShadowWebView w = web(a);
        // Reports the finish with the URL the activity last loaded, as a real page load would; on
        // DETAIL pages this triggers the link lookup behind the coupon bar.
        w.getWebViewClient().onPageFinished((WebView) a.findViewById(R.id.webview), w.getLastLoadedUrl());
        return a;
    }

    @Test
    public void goodsLinkLoadsItsClickUrl() throws Exception {
        // The expected clickUrl ends in u=1001. Backend.link builds that part from the userid
        // parameter, so the app's request must carry userid 1001, and showLogin(null) is called
        // first for that.
        AlibcLogin.getInstance().showLogin(null);
        Activity a = open("taocoupon://web?tk=true&url=" + Uri.encode(ITEM + "560000000001"));
        waitFor("click url", () -> "https://s.click.taobao.com/t?e=560000000001&u=1001".equals(web(a).getLastLoadedUrl()));
    }

    @Test
    public void unknownGoodsLoadsTheUrlItself() throws Exception {
        // Goods id 42 is expected to be unknown to the backend, whose link call then answers code
        // 1. The activity must fall back to loading the URL it was given.
        Activity a = open("taocoupon://web?tk=true&url=" + Uri.encode(ITEM + "42"));
        waitFor("url", () -> (ITEM + "42").equals(web(a).getLastLoadedUrl()));
        // The backend logs queries decoded. The last logged request must be the lookup for id 42,
        // through the call that also returns goods info.
        assertTrue(backend.requests.get(backend.requests.size() - 1).startsWith("GET /tbk/link?id=42"));
    }

    @Test
    public void tradePagesByTypeAndNothingToShowFinishes() throws Exception {
        // With tk=true, type "order" and type "cart" map to fixed trade pages. Type "other" loads
        // nothing but keeps the activity open. Without tk=true, the same type=order finishes at
        // once.
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html", web(open("taocoupon://web?tk=true&type=order")).getLastLoadedUrl());
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", web(open("taocoupon://web?tk=true&type=cart")).getLastLoadedUrl());
        Activity other = open("taocoupon://web?tk=true&type=other");
        assertNull(web(other).getLastLoadedUrl());
        assertFalse(other.isFinishing());
        assertTrue(open("taocoupon://web?type=order").isFinishing());
    }

    @Test
    public void detailPageShowsCouponBarAndSharesGoods() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        Activity a = finished(DETAIL + "560000000002");
        waitFor("coupon bar", () -> a.findViewById(R.id.get_coupon).getVisibility() == View.VISIBLE);
        // Worked numbers from the shared text: price 129.0, coupon 30, so 99 is left. A rebate of
        // 11.88 means 12% of 99. The final price is 99 - 11.88 = 87.12, matching
        // Backend.finalMoney.
        assertEquals("券¥30 返¥11.88", text(a, R.id.tv_get_coupon_num));
        assertEquals("¥87.12", text(a, R.id.tv_get_coupon_final_money));
        assertEquals("赚¥11.88", text(a, R.id.tv_share_money));
        assertEquals("点击\n领券", text(a, R.id.tv_get_coupon));
        // With a coupon, the bar reads "点击\n领券" and a click loads the couponLink, not the
        // clickUrl.
        click(a, R.id.tv_get_coupon);
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=560000000002", web(a).getLastLoadedUrl());

        click(a, R.id.layout_share);
        String clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // For goods with a coupon, the shared order link is couponShortLinkUrl (the "/c" form) and
        // the token is couponLinkTaoToken (the "CP" form).
        assertTrue(clip, clip.startsWith("无线蓝牙耳机入耳式运动降噪\n【在售价】129.0元\n【优惠券】满120元减30元\n【下单链接】\nhttps://s.click.taobao.com/c560000000002"));
        assertTrue(clip, clip.contains("￥CP560000000002￥"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("宝贝信息已复制到粘贴板中，是否前往微信粘贴？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Taken once so that the start seen after the positive-button click is the one that click
        // causes.
        nextStarted();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button is expected to start an intent aimed at the package com.tencent.mm.
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());

        // Finishing a desktop item page afterwards hides both the coupon bar and the share layout.
        web(a).getWebViewClient().onPageFinished((WebView) a.findViewById(R.id.webview), ITEM + "560000000002");
        assertEquals(View.GONE, a.findViewById(R.id.get_coupon).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_share).getVisibility());
    }

    @Test
    public void detailPageWithoutCouponOffersTheRebateLink() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        // Goods 560000000012 has no coupon. The backend then omits every coupon link, so the
        // coupon part of the label is empty and the text starts with a space. The click loads the
        // plain clickUrl, and sharing uses shortLinkUrl and the "TK" token without a coupon line.
        Activity a = finished(DETAIL + "560000000012");
        waitFor("coupon bar", () -> a.findViewById(R.id.get_coupon).getVisibility() == View.VISIBLE);
        assertEquals(" 返¥3.18", text(a, R.id.tv_get_coupon_num));
        assertEquals("点击\n返利", text(a, R.id.tv_get_coupon));
        click(a, R.id.tv_get_coupon);
        assertEquals("https://s.click.taobao.com/t?e=560000000012&u=1001", web(a).getLastLoadedUrl());
        click(a, R.id.layout_share);
        String clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("【下单链接】\nhttps://s.click.taobao.com/s560000000012") && clip.contains("￥TK560000000012￥"));
        assertFalse(clip, clip.contains("【优惠券】"));
    }

    @Test
    public void failedLinkOfNextDetailPageTakesTheBarDown() throws Exception {
        // No login here. After a bar is shown, finishing a second detail page whose lookup fails
        // (id 42) must hide the bar rather than leave the previous goods' bar up.
        Activity a = finished(DETAIL + "560000000002");
        waitFor("coupon bar", () -> a.findViewById(R.id.get_coupon).getVisibility() == View.VISIBLE);
        web(a).getWebViewClient().onPageFinished((WebView) a.findViewById(R.id.webview), DETAIL + "42");
        waitFor("bar down", () -> a.findViewById(R.id.get_coupon).getVisibility() == View.GONE);
        // anyMatch rather than the last entry, since other requests may follow the failed lookup.
        assertTrue(backend.requests.toString(), backend.requests.stream().anyMatch(r -> r.startsWith("GET /tbk/link?id=42")));
    }

    @Test
    public void webFragmentLinkKeepsItsOwnQuery() {
        // Hosted in a plain FragmentActivity; commitNow makes the fragment's view exist before the
        // next line reads it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView view = ((ProgressBarWebView) fragment.getView().findViewById(R.id.login_progress_webview)).getWebView();
        // The "&spm=a1" belongs to the page URL. The started intent's data must keep it inside its
        // own url parameter, not split it into a separate spm parameter.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ITEM + "7&spm=a1");
        Uri opened = nextStarted().getData();
        assertEquals(ITEM + "7&spm=a1", opened.getQueryParameter("url"));
        assertNull(opened.getQueryParameter("spm"));
    }

    @Test
    public void progressTitleBackAndClose() throws Exception {
        Activity a = open("taocoupon://web?url=" + Uri.encode(ITEM + "1"));
        WebView view = a.findViewById(R.id.webview);
        ShadowWebView w = web(a);
        w.getWebViewClient().onPageStarted(view, ITEM + "1", null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
        // A progress of 100 alone does not hide the bar at once; the assertion comes only after
        // the looper has run for two seconds.
        w.getWebChromeClient().onProgressChanged(view, 100);
        w.getWebChromeClient().onReceivedTitle(view, "宝贝详情");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals("宝贝详情", text(a, R.id.toolbar_title));

        // With two history entries, the first back press calls goBack on the web view instead of
        // finishing. One goBack leaves no earlier entry, so the second press finishes the
        // activity.
        w.pushEntryToHistory("a");
        w.pushEntryToHistory("b");
        click(a, R.id.iv_back);
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        click(a, R.id.iv_back);
        assertTrue(a.isFinishing());
        Activity b = open("taocoupon://web?url=" + Uri.encode(ITEM + "1"));
        // The close button finishes immediately, without consulting the web view's history.
        click(b, R.id.iv_finish);
        assertTrue(b.isFinishing());
    }
}
