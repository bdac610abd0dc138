/*
 * Drives HomeActivity's home screen under Robolectric against the test backend and checks what the
 * Tangram list renders, pages and opens. The first test follows one path in order: the first cells
 * load, a goods cell is clicked, a second coupon page fails and is asked for again, and then the
 * search button is pressed. The second test calls IndexFragment's private cardLoad directly to
 * check how hasMore follows the size of each page and how an unknown load name fails. texts
 * flattens a view tree into one pipe-separated string so a whole row can be compared at once.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tmall.wireless.tangram.core.adapter.GroupBasicAdapter;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.welbenia.taobaocouponplugin.activity.HomeActivity;
import com.welbenia.taobaocouponplugin.fragment.IndexFragment;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import backend.Backend;

import rx.Observable;

public class HomePageTest extends AppTestCase {

    @Test
    public void homeRendersServerCardsPagesCouponsAndOpensRoutes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.main_view);
        // 18 cells from tbk/home, then the first 20 goods of the coupon_list_load card
        waitFor("home cells", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 38);
        // texts ends each TextView with "|", so the tab titles of the first card show up joined
        // this way.
        assertTrue(texts(list).contains("热门好券|特惠|"));
        assertTrue(backend.requests.contains("GET /tbk/coupon_list?id=home&page=1&pageSize=20"));

        // Position 18 is the first goods cell, right after the 18 server cells; scrolling there
        // makes the RecyclerView bind it so a view holder exists to read.
        list.scrollToPosition(18);
        waitFor("first goods cell", () -> list.findViewHolderForAdapterPosition(18) != null);
        View goods = list.findViewHolderForAdapterPosition(18).itemView;
        assertTrue(texts(goods).startsWith(backend.goods.get(0).title + "|"));
        // The click should start the web route with tk=true and the item page URL form-encoded in
        // UTF-8.
        goods.performClick();
        assertEquals("taocoupon://web?tk=true&url="
                        + URLEncoder.encode("https://item.taobao.com/item.htm?id=" + backend.goods.get(0).id, "UTF-8"),
                nextStarted().getDataString());

        // a second page that fails is asked for again on the next scroll
        Card coupons = ((GroupBasicAdapter<Card, ?>) list.getAdapter()).getGroups().stream()
                .filter(c -> "coupon_list_load".equals(c.load)).findFirst().get();
        // The new backend is started before the old one is stopped, so the page-2 request sent by
        // the scroll below fails, while a live host is ready for the retry.
        Backend again = Backend.start();
        backend.stop();
        list.scrollToPosition(37);
        // loading turning false marks the end of the failed attempt, so the retry below is a fresh
        // request.
        waitFor("failed second page", () -> !coupons.loading);
        backend = again;
        // Changing RetrofitUtil.HOST sends later requests to the new server, and backend is
        // reassigned so that its request log is the one checked.
        RetrofitUtil.HOST = again.url();
        // A small scroll back asks again for the page that failed; once the last 5 of the 25 goods
        // arrive there are 38 + 5 = 43 cells.
        list.scrollBy(0, -10);
        waitFor("second page of goods", () -> list.getAdapter().getItemCount() == 43);
        assertTrue(backend.requests.contains("GET /tbk/coupon_list?id=home&page=2&pageSize=20"));

        home.findViewById(R.id.tv_search).performClick();
        assertEquals("taocoupon://search", nextStarted().getDataString());
    }

    @Test
    public void couponCardHasMoreOnlyAfterFullPageAndFailsOtherLoads() throws Exception {
        Card card = new Card() { };
        card.load = "coupon_list_load";
        card.loadParams = new JSONObject("{\"id\":\"home\"}");
        // 25 goods of the home list: 20, 5, none
        assertEquals(true, load(card, 1));
        // Page 2 brings the 5 goods left over, fewer than pageSize 20, so hasMore is false; page 3
        // brings none and is false as well.
        assertEquals(false, load(card, 2));
        assertEquals(false, load(card, 3));
        // A load name other than coupon_list_load makes the observable end in an error, and load
        // returns that error object.
        card.load = "other_load";
        assertTrue(load(card, 1) instanceof Exception);
    }

    /** IndexFragment.cardLoad's hasMore, or its error. */
    @SuppressWarnings("unchecked")
    private Object load(Card card, int page) throws Exception {
        // cardLoad is private, so it is reached by reflection with setAccessible.
        Method cardLoad = IndexFragment.class.getDeclaredMethod("cardLoad", int.class, Card.class);
        cardLoad.setAccessible(true);
        // The one-slot array lets both lambdas store the outcome, and waitFor polls until either
        // the result or the error callback has filled it.
        Object[] out = new Object[1];
        ((Observable<IndexFragment.CardLoadResult>) cardLoad.invoke(new IndexFragment(), page, card))
                .subscribe(result -> out[0] = result.hasMore, error -> out[0] = error);
        waitFor("page " + page, () -> out[0] != null);
        return out[0];
    }

    /**
     * A depth-first walk that appends the text of every TextView followed by "|"; views that are
     * neither a TextView nor a ViewGroup add nothing, so an image-only subtree yields an empty
     * string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
