/*
 * Checks the network layer and the history table against the loopback backend. It covers the
 * headers a request carries and shows that a changed HOST takes effect on the next call. It shows
 * that code 0 completes and other codes fail as ApiException. It shows that index answers from the
 * cache only when the server is down, while link is cached per id. It also shows that a second
 * history row for the same goods replaces the first.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.sun.net.httpserver.Headers;
import com.ta.utdid2.device.UTDevice;
import com.welbenia.taobaocouponplugin.model.GoodModel;
import com.welbenia.taobaocouponplugin.retrofit.ApiService;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;

import org.junit.Test;

import java.util.List;

import backend.Backend;

public class BackendCallsTest extends AppTestCase {
    /**
     * Joins all nine columns in constructor order, so two rows give the same string only when
     * every value matches.
     */
    private static String describe(HistoryModel h) {
        return h.getTime() + " " + h.getTitle() + " " + h.getHash() + " " + h.getItemId() + " " + h.getSale() + " "
                + h.getCouponInfo() + " " + h.getCouponUrl() + " " + h.getCouponAmount() + " " + h.getBackMoney();
    }

    /**
     * Counts log entries equal to the whole request line, with method, path and query, exactly as
     * the backend recorded them.
     */
    private static long count(Backend b, String request) {
        return b.requests.stream().filter(request::equals).count();
    }

    @Test
    public void requestsCarryHeadersAndFollowHost() throws Exception {
        // After sign-in the userId header carries 1001, which the assertion checks together with
        // versionName 4.0.0 and the device utdid.
        AlibcLogin.getInstance().showLogin(null);
        RetrofitUtil.getService().profit("1001").toBlocking().first();
        Headers h = backend.headers.get(backend.requests.indexOf("GET /user/profit?userid=1001"));
        assertEquals("4.0.0 1001 " + UTDevice.getUtdid(app), h.getFirst("versionName") + " " + h.getFirst("userId") + " " + h.getFirst("utdid"));

        // A second server: once HOST points to it, the next call reaches it and not the first
        // server, so HOST is read per request and not only when the service is built.
        Backend other = Backend.start();
        try {
            RetrofitUtil.HOST = other.url();
            RetrofitUtil.getService().profit("1002").toBlocking().first();
            assertEquals(1, count(other, "GET /user/profit?userid=1002"));
            assertEquals(0, count(backend, "GET /user/profit?userid=1002"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void codeZeroCompletesOtherCodesBecomeApiException() throws Exception {
        // A one-element array lets the lambda record the outcome. waitFor runs the main looper
        // while the answer arrives asynchronously.
        boolean[] completed = new boolean[1];
        RetrofitUtil.getService().link("560000000001", "").compose(RetrofitUtil.applySchedulers())
                .subscribe(info -> { }, e -> { }, () -> completed[0] = true);
        waitFor("completed", () -> completed[0]);

        Throwable[] error = new Throwable[1];
        // The backend does not know id 42 and answers with code 1. The resulting exception's
        // toString holds that code, the backend message and the class name.
        RetrofitUtil.getService().link("42", "").compose(RetrofitUtil.applySchedulers())
                .subscribe(info -> { }, e -> error[0] = e);
        waitFor("error", () -> error[0] != null);
        assertEquals(RetrofitUtil.ApiException.class, error[0].getClass());
        assertEquals("code1message" + RetrofitUtil.ApiException.class.getName() + ": 商品不存在: 42", error[0].toString());
    }

    @Test
    public void normalCacheAnswersWhenServerIsDownHourlySparesTheServer() throws Exception {
        ApiService api = RetrofitUtil.getService();
        assertEquals("夏季新款纯棉短袖T恤男宽松半袖", api.index(1, 2).toBlocking().first().getBody().get(0).getTitle());
        // Changing the backend data and seeing the new title shows that index goes to the server
        // while the server is up.
        backend.goods.get(0).title = "新标题";
        assertEquals("新标题", api.index(1, 2).toBlocking().first().getBody().get(0).getTitle());

        // There are three link calls but only one request per id, so a repeated identical call is
        // answered from the hourly cache.
        api.link("560000000001", "1001").toBlocking().first();
        api.link("560000000001", "1001").toBlocking().first();
        api.link("560000000002", "1001").toBlocking().first();
        assertEquals(1, count(backend, "GET /tbk/link?id=560000000001&userid=1001"));
        assertEquals(1, count(backend, "GET /tbk/link?id=560000000002&userid=1001"));

        // With the server stopped, index still returns the last stored page: the new title and
        // both rows.
        backend.stop();
        List<GoodModel> stored = api.index(1, 2).toBlocking().first().getBody();
        assertEquals("新标题", stored.get(0).getTitle());
        assertEquals(2, stored.size());
    }

    @Test
    public void historyRowsReadBackFromANewSession() throws Exception {
        HistoryModelDao dao = app.getDaoSession().getHistoryModelDao();
        // Rows one and three share title, hash 7 and item id. Row three replaces row one, which
        // leaves two rows ordered by time: 2000, then 3000.
        dao.insertOrReplace(new HistoryModel(1000L, "标题", 7L, 560000000001L, 12, "满50元减10元", "https://c.example/7", 10f, 4.99));
        dao.insertOrReplace(new HistoryModel(2000L, null, 8L, 560000000002L, 0, null, null, 0f, 0));
        HistoryModel again = new HistoryModel(3000L, "标题", 7L, 560000000001L, 13, "满50元减10元", "https://c.example/7", 10f, 4.99);
        dao.insertOrReplace(again);
        // A new DaoMaster on the same database file reads from disk, not from the first session's
        // identity scope.
        DaoSession fresh = new DaoMaster(new DaoMaster.DevOpenHelper(app, "tbk-plugin-db").getWritableDb()).newSession();
        List<HistoryModel> rows = fresh.getHistoryModelDao().queryBuilder().orderAsc(HistoryModelDao.Properties.Time).list();
        assertEquals(2, rows.size());
        // Null strings read back as null, and zeros read back as 0 or 0.0 by type.
        assertEquals("2000 null 8 560000000002 0 null null 0.0 0.0", describe(rows.get(0)));
        assertEquals(describe(again), describe(rows.get(1)));
    }
}
