// Stand-in for the app's backend server (not available): answers the calls of ApiService
// (tbk/... and user/...) in the envelope {code, message, body}, computed from data kept in memory
// and seeded from stubs/server/data.json. Tests and the start run it in-process on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class Backend {
    public static final String DATA_FILE = "stubs/server/data.json";
    /** Order states by the type of user/order: 1 paid, 2 settled, 3 invalid (0 is all). */
    public static final String[] PAY_STATUS = {"订单付款", "订单结算", "订单失效"};

    public static class Goods {
        public String id;
        public String title;
        public String pictUrl;
        public String shopTitle;
        public double zkPrice;
        public int couponAmount;
        public String couponInfo;
        public double commissionRate;
        public int biz30day;
        public int userType;
        public List<String> categories = new ArrayList<>();
    }

    public static class Order {
        public String userid;
        public String order_id;
        public String auctionId;
        public String payStatus;
        public String auctionTitle;
        public String picUrl;
        public String exShopTitle;
        public double realPayFee;
        public double tkPubShareFee;
        public double fee;
        public double rate;
        public String earningTime;
        public String createTime;
    }

    public static class User {
        public String userid;
        public String nick;
        public String avatarUrl;
        public String openId;
        public String openSid;
        public String topAccessToken;
    }

    public static class Withdrawal {
        public String userid;
        public double withdrawalMoney;
        public String account;
        public String name;
        public int status;
        public String updatedAt;
    }

    static class Data {
        List<Goods> goods;
        List<Order> orders;
        List<Withdrawal> withdrawals;
        Map<String, User> users;
        List<String> installs;
        JsonArray home;
    }

    /** A bad request: answered with this code and message instead of code 0. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final List<Goods> goods = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<Withdrawal> withdrawals = new CopyOnWriteArrayList<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<String> installs = new CopyOnWriteArrayList<>();
    /** The Tangram cards answered by tbk/home. */
    public JsonArray home;
    /** Every request received, as "METHOD path?query" (query decoded). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The headers of every request, in the order of requests. */
    public final List<Headers> headers = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private HttpServer server;

    public static Backend start() {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // The seeded pictures live on this server (it has none: they fail to load), so that
            // the image loaders, too, ask nothing but loopback.
            String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)
                    .replace("https://img.example/", b.url() + "img/");
            Data d = b.gson.fromJson(text, Data.class);
            b.goods.addAll(d.goods);
            b.orders.addAll(d.orders);
            b.withdrawals.addAll(d.withdrawals);
            b.users.putAll(d.users);
            b.installs.addAll(d.installs);
            b.home = d.home;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        if (path.startsWith("/img/")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        headers.add(ex.getRequestHeaders());
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            JsonElement body = route(path.substring(1), p);
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.add("body", body);
        } catch (Failure f) {
            status = f.code == 404 ? 404 : 200;
            answer.addProperty("code", f.code);
            answer.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "参数有误: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String path, Map<String, String> p) {
        switch (path) {
            case "tbk/install":
                installs.add(need(p, "utdid"));
                return JsonNull.INSTANCE;
            case "tbk/home":
                return home;
            case "tbk/index":
                return rows(page(goods, p));
            case "tbk/coupon_page":
                return rows(page(inCategory(need(p, "id")), p));
            case "tbk/search": {
                String q = need(p, "q");
                return rows(page(where(g -> g.title.contains(q)), p));
            }
            case "tbk/coupon_list": {
                JsonArray cells = new JsonArray();
                for (JsonElement row : rows(page(inCategory(need(p, "id")), p))) {
                    JsonObject cell = new JsonObject();
                    cell.addProperty("type", "coupon_list");
                    cell.add("content", row);
                    cells.add(cell);
                }
                return cells;
            }
            case "tbk/link":
                return link(p, true);
            case "tbk/link_without_info":
                return link(p, false);
            case "user/login":
                return login(p);
            case "user/order":
                return orders(p);
            case "user/profit":
                return profit(need(p, "userid"));
            case "user/withdrawal":
                return withdraw(p);
            case "user/withdrawals": {
                String user = need(p, "userid");
                List<Withdrawal> mine = new ArrayList<>();
                for (Withdrawal w : withdrawals) {
                    if (user.equals(w.userid)) {
                        mine.add(w);
                    }
                }
                Collections.reverse(mine);
                return gson.toJsonTree(page(mine, p));
            }
            default:
                throw new Failure(404, "no such call: " + path);
        }
    }

    /** A GoodModel row: the goods' shown fields plus its link and computed money. */
    public static JsonObject row(Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("title", g.title);
        o.addProperty("pictUrl", g.pictUrl);
        o.addProperty("shopTitle", g.shopTitle);
        o.addProperty("auctionUrl", "https://item.taobao.com/item.htm?id=" + g.id);
        o.addProperty("zkPrice", g.zkPrice);
        o.addProperty("couponAmount", g.couponAmount);
        o.addProperty("backMoney", backMoney(g));
        o.addProperty("finalMoney", finalMoney(g));
        o.addProperty("biz30day", g.biz30day);
        o.addProperty("userType", g.userType);
        return o;
    }

    public static double backMoney(Goods g) {
        return cents((g.zkPrice - g.couponAmount) * g.commissionRate);
    }

    public static double finalMoney(Goods g) {
        return cents(g.zkPrice - g.couponAmount - backMoney(g));
    }

    static double cents(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static JsonArray rows(List<Goods> list) {
        JsonArray arr = new JsonArray();
        for (Goods g : list) {
            arr.add(row(g));
        }
        return arr;
    }

    private List<Goods> inCategory(String id) {
        return where(g -> g.categories.contains(id));
    }

    private List<Goods> where(Predicate<Goods> keep) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (keep.test(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private JsonObject link(Map<String, String> p, boolean info) {
        String id = need(p, "id");
        Goods g = null;
        for (Goods each : goods) {
            if (each.id.equals(id)) {
                g = each;
            }
        }
        if (g == null) {
            throw new Failure(1, "商品不存在: " + id);
        }
        JsonObject o = new JsonObject();
        if (info) {
            o.addProperty("title", g.title);
            o.addProperty("pictUrl", g.pictUrl);
            o.addProperty("zkPrice", g.zkPrice);
        }
        String user = p.containsKey("userid") ? p.get("userid") : "";
        try {
            o.addProperty("clickUrl", "https://s.click.taobao.com/t?e=" + id + "&u=" + URLEncoder.encode(user, "UTF-8"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        o.addProperty("shortLinkUrl", "https://s.click.taobao.com/s" + id);
        o.addProperty("taoToken", "￥TK" + id + "￥");
        if (g.couponAmount > 0) {
            o.addProperty("couponLink", "https://uland.taobao.com/coupon/edetail?itemId=" + id);
            o.addProperty("couponShortLinkUrl", "https://s.click.taobao.com/c" + id);
            o.addProperty("couponLinkTaoToken", "￥CP" + id + "￥");
        }
        o.addProperty("couponInfo", g.couponInfo);
        o.addProperty("couponAmount", g.couponAmount);
        o.addProperty("backMoney", backMoney(g));
        o.addProperty("finalMoney", finalMoney(g));
        return o;
    }

    private JsonElement login(Map<String, String> p) {
        String id = need(p, "userid");
        User u = users.containsKey(id) ? users.get(id) : new User();
        u.userid = id;
        u.nick = p.get("nick");
        u.avatarUrl = p.get("avatarUrl");
        u.openId = p.get("openId");
        u.openSid = p.get("openSid");
        u.topAccessToken = p.get("topAccessToken");
        users.put(id, u);
        return gson.toJsonTree(u);
    }

    private JsonElement orders(Map<String, String> p) {
        String user = need(p, "userid");
        int type = number(p, "type", 0);
        if (type < 0 || type > PAY_STATUS.length) {
            throw new Failure(1, "订单类型有误: " + type);
        }
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (user.equals(o.userid) && (type == 0 || PAY_STATUS[type - 1].equals(o.payStatus))) {
                mine.add(o);
            }
        }
        return gson.toJsonTree(page(mine, p));
    }

    private JsonObject profit(String user) {
        double all = 0, pre = 0, withdrawn = 0;
        for (Order o : orders) {
            if (user.equals(o.userid) && "订单结算".equals(o.payStatus)) {
                all += o.tkPubShareFee;
            } else if (user.equals(o.userid) && "订单付款".equals(o.payStatus)) {
                pre += o.fee;
            }
        }
        for (Withdrawal w : withdrawals) {
            if (user.equals(w.userid) && w.status != -1) {
                withdrawn += w.withdrawalMoney;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("accountAllMoney", cents(all));
        o.addProperty("accountPreMoney", cents(pre));
        o.addProperty("accountWithdrawMoney", cents(withdrawn));
        return o;
    }

    private JsonObject withdraw(Map<String, String> p) {
        String user = need(p, "userid");
        double money;
        try {
            money = Double.parseDouble(need(p, "money"));
        } catch (NumberFormatException e) {
            throw new Failure(1, "金额格式有误");
        }
        if (!(money > 0)) {
            throw new Failure(1, "金额格式有误");
        }
        JsonObject now = profit(user);
        double balance = cents(now.get("accountAllMoney").getAsDouble() - now.get("accountWithdrawMoney").getAsDouble());
        if (money > balance) {
            throw new Failure(1, "金额不能超过账户余额");
        }
        Withdrawal w = new Withdrawal();
        w.userid = user;
        w.withdrawalMoney = money;
        w.account = need(p, "account");
        w.name = need(p, "name");
        w.status = 0;
        w.updatedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        withdrawals.add(w);
        return profit(user);
    }

    /** The page-th slice (from 1) of pageSize items; empty past the end. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = number(p, "page", 1);
        int size = number(p, "pageSize", 20);
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Failure(1, "缺少参数: " + key);
        }
        return v;
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(key, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
