/*
 * Exercises the list screens against the test backend: the mall tab's category pager, the search
 * screen, the four order tabs and the withdrawal history. Each test opens its screen, waits for
 * rows to bind, then reads the text, colour and visibility of views in bound rows and checks the
 * request log for the exact query that was sent. The helpers reach into ViewPager fragments and
 * RecyclerView holders, and pull calls SwipeRefreshLayout's private listener to stand in for a
 * drag. Row lookups expect the holder to be bound already, so callers wait for it first.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.welbenia.taobaocouponplugin.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import backend.Backend;

public class ListsTest extends AppTestCase {

    @Test
    public void mallShowsFiveTabsAndPagesTheFirstCategoryTwoPerRow() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The mall fragment is built after the click, so the test waits until its tab_layout can
        // be found.
        home.findViewById(R.id.tab_shopping_mall).performClick();
        waitFor("mall", () -> home.findViewById(R.id.tab_layout) != null);
        assertEquals("热门好券|特惠|品牌券|有好货|潮流范|", titles(home));
        RecyclerView list = page(home, 0);
        // Waiting for position 2 makes sure the first three cells are laid out, so their tops can
        // be compared below.
        waitFor("first page", () -> list.findViewHolderForAdapterPosition(2) != null);
        // The first page of the first category holds exactly pageSize 20 goods.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(backend.requests.contains("GET /tbk/coupon_page?id=3756&page=1&pageSize=20"));
        View first = row(list, 0);
        // Cells 0 and 1 share a top and cell 2 sits lower, which shows two goods per row.
        assertEquals(first.getTop(), row(list, 1).getTop());
        assertTrue(row(list, 2).getTop() > first.getTop());
        Backend.Goods goods = backend.goods.get(0);
        // The price after the coupon is Backend.finalMoney formatted to two decimals after "¥";
        // for example, 49.9 shows as "¥49.90".
        assertEquals(String.format("¥%.2f", Backend.finalMoney(goods)), text(first, R.id.coupon_text_after));
        assertEquals("月销" + goods.biz30day, text(first, R.id.text_coupons_num));

        first.performClick();
        assertEquals("taocoupon://web?tk=true&url="
                        + URLEncoder.encode("https://item.taobao.com/item.htm?id=" + goods.id, "UTF-8"),
                nextStarted().getDataString());

        // the last row shown asks for page 2: 20 + 5
        list.scrollToPosition(19);
        // Binding the last row asks for page 2, which brings the 5 remaining goods, so the list
        // grows from 20 to 25.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 25);
        assertTrue(backend.requests.contains("GET /tbk/coupon_page?id=3756&page=2&pageSize=20"));
    }

    @Test
    public void searchListsIndexThenKeyboardAndMenuSearches() throws Exception {
        Activity search = open("taocoupon://search");
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        View progress = search.findViewById(R.id.activity_search_progressbar);
        // Before any query is typed, the screen loads page 1 of the index list, which gives 20
        // rows.
        waitFor("index", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(backend.requests.contains("GET /tbk/index?page=1&pageSize=20"));
        com.arlib.floatingsearchview.FloatingSearchView bar =
                (com.arlib.floatingsearchview.FloatingSearchView) search.findViewById(R.id.activity_search_floating_search_view);

        bar.setSearchText("手机");
        // An Enter key-down on the bar's text field submits the search; the progress bar must show
        // at once and be gone once results bind.
        bar.findViewById(R.id.search_bar_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor("keyboard search", () -> progress.getVisibility() == View.GONE && list.findViewHolderForAdapterPosition(0) != null);
        // The logged request is compared with the query text unencoded.
        assertTrue(backend.requests.contains("GET /tbk/search?q=手机&page=1&pageSize=20"));
        // The backend matches two goods for this query, and only the first row's name is checked.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("手机壳硅胶全包防摔磨砂软壳", text(row(list, 0), R.id.activity_classification_listitem_name));

        bar.setSearchText("耳机");
        ((ViewGroup) bar.findViewById(R.id.menu_view)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor("menu search", () -> progress.getVisibility() == View.GONE && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("无线蓝牙耳机入耳式运动降噪", text(row(list, 0), R.id.activity_classification_listitem_name));
    }

    @Test
    public void ordersAskFourTypesAndShowRowsByPayStatus() throws Exception {
        // Sign-in happens first, so the order requests below carry userid=1001.
        AlibcLogin.getInstance().showLogin(null);
        Activity orders = open("taocoupon://myorder");
        assertEquals("全部|待返利|已返利|已失效|", titles(orders));
        ViewPager pager = (ViewPager) orders.findViewById(R.id.view_pager);

        // 全部: the newest order is settled
        View settled = firstRow(orders, 0);
        assertEquals("已返9.90", text(settled, R.id.tv_order_info));
        assertEquals("订单已返利", text(settled, R.id.tv_order_status));
        // A settled order shows its status in green with a visible earn time.
        assertEquals(Color.GREEN, ((TextView) settled.findViewById(R.id.tv_order_status)).getCurrentTextColor());
        assertEquals(View.VISIBLE, settled.findViewById(R.id.tv_earn_time).getVisibility());
        assertEquals("2024-05-25 12:00:00", text(settled, R.id.tv_earn_time));

        // smoothScroll false switches the page at once; index 1 is the 待返利 tab.
        pager.setCurrentItem(1, false);
        View paid = firstRow(orders, 1);
        assertEquals("待返1.79", text(paid, R.id.tv_order_info));
        assertEquals("订单待返利", text(paid, R.id.tv_order_status));
        assertEquals(Color.BLUE, ((TextView) paid.findViewById(R.id.tv_order_status)).getCurrentTextColor());
        // A paid order that has not been settled hides its earn time.
        assertEquals(View.GONE, paid.findViewById(R.id.tv_earn_time).getVisibility());

        // Index 3 is the 已失效 tab, whose rows show an empty info text and a red status.
        pager.setCurrentItem(3, false);
        View invalid = firstRow(orders, 3);
        assertEquals("", text(invalid, R.id.tv_order_info));
        assertEquals("订单已失效", text(invalid, R.id.tv_order_status));
        assertEquals(Color.RED, ((TextView) invalid.findViewById(R.id.tv_order_status)).getCurrentTextColor());
        // Each of the four tabs fetched its own page 1, with types 0 to 3.
        for (int type = 0; type < 4; type++) {
            assertTrue(backend.requests.contains("GET /user/order?userid=1001&type=" + type + "&page=1&pageSize=20"));
        }
    }

    @Test
    public void withdrawalHistoryShowsStatusesAndPullToRefreshReplacesRows() throws Exception {
        AlibcLogin.getInstance().showLogin(null);
        Activity history = open("taocoupon://withdraw_history");
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("history", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("提现金额:10.00", text(row(list, 0), R.id.tv_money));
        assertEquals("时间:2024-05-26 10:30:00", text(row(list, 0), R.id.tv_time));
        assertEquals("已到账", text(row(list, 0), R.id.tv_status));

        // These withdrawals, with status -1 and 0, are added after the first load, so only the
        // refresh can bring them in.
        backend.withdrawals.add(withdrawal(-1));
        backend.withdrawals.add(withdrawal(0));
        pull(history.findViewById(R.id.refresh_layout));
        // Waiting for holder 2 makes sure all three rows are bound before they are read.
        waitFor("refresh", () -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        // Here the rows come back in reverse order of insertion: status 0 shows 处理中, -1 shows
        // 无效申请, and the first record stays last as 已到账.
        assertEquals("处理中", text(row(list, 0), R.id.tv_status));
        assertEquals("无效申请", text(row(list, 1), R.id.tv_status));
        assertEquals("已到账", text(row(list, 2), R.id.tv_status));
    }

    /**
     * Builds a 5.00 withdrawal for user 1001 with the given status; every one built here has the
     * same updatedAt.
     */
    private static Backend.Withdrawal withdrawal(int status) {
        Backend.Withdrawal w = new Backend.Withdrawal();
        w.userid = "1001";
        w.withdrawalMoney = 5;
        w.status = status;
        w.updatedAt = "2024-06-01 10:00:00";
        return w;
    }

    /** What a pull on the list's SwipeRefreshLayout calls once its spinner has settled. */
    private static void pull(View layout) throws Exception {
        // mListener is the private field that holds the refresh listener; calling onRefresh on it
        // directly skips the drag gesture and the spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Joins the tab titles, each followed by "|", so five tabs give five segments with a trailing
     * bar.
     */
    private static String titles(Activity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            all.append(tabs.getTabAt(i).getText()).append('|');
        }
        return all.toString();
    }

    private static RecyclerView page(Activity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // getView returns null until the fragment's view has been created, so the page must
        // already be shown.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private static View firstRow(Activity activity, int page) {
        RecyclerView list = page(activity, page);
        // Waits until that page has bound its first row, then returns it.
        waitFor("rows of page " + page, () -> list.findViewHolderForAdapterPosition(0) != null);
        return row(list, 0);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an unbound position, so this throws
        // unless the caller waited first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
