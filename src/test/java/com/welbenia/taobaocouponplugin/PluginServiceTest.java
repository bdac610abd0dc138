/*
 * Tests PluginService, the accessibility service that reacts to Mobile Taobao's goods page. A
 * subclass returns a fixed node tree as the active window, and events go straight to
 * onAccessibilityEvent. The tests then check the overlay TextViews added to the window manager,
 * the HistoryModel rows read through the DAO session, and the backend's request log. The cases
 * cover a normal lookup and its click, other packages, event types and pages, no overlay
 * permission, leaving Taobao during a lookup, and goods the backend does not know.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

public class PluginServiceTest extends AppTestCase {
    private static final String TITLE = "夏季新款纯棉短袖T恤男宽松半袖";
    /**
     * Only a state-change event for this class in com.taobao.taobao leads to a lookup, as
     * otherEventsAndPagesLookNothingUp shows.
     */
    private static final String DETAIL = "com.taobao.android.detail.wrapper.activity.DetailActivity";

    /** The service with Mobile Taobao's goods page as its active window. */
    public static class Service extends PluginService {
        @Override
        public AccessibilityNodeInfo getRootInActiveWindow() {
            // The root holds the price, one child holds the shop name, and a textless child holds
            // the title and the cart button.
            return node("¥59.90", node("潮牌男装店"), node(null, node(TITLE), node("加入购物车")));
        }
    }

    private static AccessibilityNodeInfo node(String text, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setText(text);
        for (AccessibilityNodeInfo c : children) {
            // Children are linked through Robolectric's shadow, which lets a test build a node
            // tree by hand.
            shadowOf(n).addChild(c);
        }
        return n;
    }

    private static void send(PluginService s, int type, String pkg, String cls) {
        AccessibilityEvent e = AccessibilityEvent.obtain(type);
        e.setPackageName(pkg);
        e.setClassName(cls);
        s.onAccessibilityEvent(e);
    }

    private static List<TextView> windows(Context c) {
        ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
        // The overlay windows are the TextViews added through the shadow window manager; other
        // added views are ignored.
        return wm.getViews().stream().filter(v -> v instanceof TextView).map(v -> (TextView) v).collect(Collectors.toList());
    }

    private List<HistoryModel> rows() {
        return app.getDaoSession().getHistoryModelDao().loadAll();
    }

    /** Gives a lookup that was asked for time to answer, if it still would. */
    private static void settle() {
        // The absence checks that follow a settle depend on a lookup finishing within these 1.5
        // seconds.
        long end = System.currentTimeMillis() + 1500;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void goodsPageShowsCouponWindowAndRecordsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Service s = Robolectric.setupService(Service.class);
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.taobao.taobao", DETAIL);
        waitFor("window", () -> windows(s).size() == 1);
        TextView window = windows(s).get(0);
        // The window combines the coupon amount, 10, with the rebate, 4.99, from the backend's
        // answer.
        assertEquals("券¥10 返¥4.99", window.getText().toString());
        List<HistoryModel> rows = rows();
        assertEquals(1, rows.size());
        HistoryModel h = rows.get(0);
        // All fields of the row are compared as one space-joined string, so a mismatch shows every
        // value; the hash is the title's String.hashCode.
        assertEquals(TITLE + " " + TITLE.hashCode() + " 560000000001 3210 满50元减10元 https://uland.taobao.com/coupon/edetail?itemId=560000000001 10.0 4.99",
                h.getTitle() + " " + h.getHash() + " " + h.getItemId() + " " + h.getSale() + " " + h.getCouponInfo() + " " + h.getCouponUrl() + " " + h.getCouponAmount() + " " + h.getBackMoney());

        // Called once first so that the intent checked below is the one the click starts.
        nextStarted();
        window.performClick();
        // The click opens the coupon URL through the web route and removes the window.
        assertEquals("taocoupon://web?tk=true&url=" + Uri.encode("https://uland.taobao.com/coupon/edetail?itemId=560000000001"), nextStarted().getDataString());
        assertEquals(0, windows(s).size());

        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.taobao.taobao", DETAIL);
        waitFor("window again", () -> windows(s).size() == 1);
        // Switching to the launcher removes the window right away, with no wait.
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.launcher", "Launcher");
        assertEquals(0, windows(s).size());
    }

    @Test
    public void otherEventsAndPagesLookNothingUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Service s = Robolectric.setupService(Service.class);
        // A Tmall package, a content-change event and a non-detail page: none of them may send a
        // request or add a window.
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.tmall.wireless", DETAIL);
        send(s, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.taobao.taobao", DETAIL);
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        settle();
        assertTrue(backend.requests.toString(), backend.requests.isEmpty());
        assertEquals(0, windows(s).size());
    }

    @Test
    public void withoutOverlayPermissionOnlyRecords() throws Exception {
        // Without overlay permission the row is still stored, but no window is added.
        ShadowSettings.setCanDrawOverlays(false);
        Service s = Robolectric.setupService(Service.class);
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.taobao.taobao", DETAIL);
        waitFor("row", () -> rows().size() == 1);
        assertEquals(0, windows(s).size());
    }

    @Test
    public void leavingTaobaoDropsTheLookupUnderWay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Service s = Robolectric.setupService(Service.class);
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.taobao.taobao", DETAIL);
        // Leaving Taobao before the answer arrives means neither a window nor a row appears.
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.launcher", "Launcher");
        settle();
        assertEquals(0, windows(s).size());
        assertEquals(0, rows().size());
    }

    @Test
    public void goodsTheBackendDoesNotKnowShowNothing() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Removing the goods with this title leaves the backend with no match for the lookup.
        backend.goods.removeIf(g -> g.title.equals(TITLE));
        Service s = Robolectric.setupService(Service.class);
        send(s, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.taobao.taobao", DETAIL);
        settle();
        assertEquals(0, windows(s).size());
        assertEquals(0, rows().size());
    }
}
