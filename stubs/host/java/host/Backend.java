// Stand-in for the app's backend API server and its Alibaba OSS bucket (neither is here): a small HTTP
// server on 127.0.0.1 keeping users, device places, orders, feedback, script imports and bucket objects
// in memory. Sign-in and billing are plain stand-ins: any WeChat code signs in, and nothing here ever
// marks an order paid or grants VIP (a test may set Order.status = 1 itself).
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    public static final String BUCKET = "zddjq";
    static final String API = "/api/app/v2", APP_ID = "YOUR_WX_APP_ID", PARTNER_ID = "1900000109", IP = "127.0.0.1";
    static final long DAY = 86400000L;

    public static class User {
        public int uid, logins;
        public final List<Place> places = new ArrayList<>();
        final List<Object> history = new ArrayList<>();
    }

    /** A device place; VIP until paidUntil (ms), device = the device_name logged in, or null. */
    public static class Place {
        public int id, vipType;
        public String name, device, loginTime;
        public long paidUntil;
    }

    /** status: 2 unpaid (as the app's order list reads it), 1 paid (only a test sets it); place null = a new place once paid. */
    public static class Order {
        public String number, created;
        public User user;
        public Map<String, Object> goods;
        public Place place;
        public int status = 2;
        boolean applied;
    }

    public static class Config {
        public int version_code, upgrade_pattern = 2;
        public String download_url = "", description = "";
    }

    static class Session {
        User user;
        String device;
    }

    static class Category {
        int category_id;
        String category_name;
        List<Article> articles;
    }

    static class Article {
        int id;
        String title;
        List<String> body;
    }

    static class Fail extends RuntimeException {
        final int http;

        Fail(int http, String message) {
            super(message);
            this.http = http;
        }
    }

    public final Config config = new Config();
    public String qqGroupKey = "YOUR_QQ_GROUP_KEY";
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Each entry {contact, remarks}. */
    public final List<String[]> feedback = new ArrayList<>();
    /** Each entry {script_code, origin_user_id, importer uid}. */
    public final List<String[]> imports = new ArrayList<>();
    /** Bucket objects by key, e.g. "share/1_123/info.json". */
    public final Map<String, byte[]> objects = new HashMap<>();
    public final Map<String, User> users = new HashMap<>();
    /** The headers of the last API request, by path (e.g. "/use/tutorial/list"). */
    public final Map<String, Headers> heard = new HashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final Map<String, String[]> mKeys = new HashMap<>();
    private final List<Category> mTutorials;
    private final Gson mGson = new Gson();
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private int mNextUid = 1, mNextPlace = 1, mNextOrder = 1;

    public Backend(int port) throws IOException {
        Matcher v = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(Files.readString(Paths.get("src/main/AndroidManifest.xml")));
        if (v.find()) config.version_code = Integer.parseInt(v.group(1));
        mTutorials = mGson.fromJson(Files.readString(Paths.get("stubs/host/data/tutorials.json")), new TypeToken<List<Category>>() {}.getType());
        mServer = HttpServer.create(new InetSocketAddress(IP, port), 0);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String baseUrl() {
        return "http://" + IP + ":" + mServer.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(18765);
        backend.start();
        System.out.println("backend at " + backend.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith(API + "/")) api(ex, path.substring(API.length()), body);
                else if (path.startsWith("/article/")) page(ex, path);
                else oss(ex, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, byte[] body) throws IOException {
        Map<String, String> q = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        if (body.length > 0) parseForm(new String(body, UTF_8), q);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        heard.put(path, ex.getRequestHeaders());
        int http = 200;
        Object data;
        String status = "ok";
        try {
            data = route(ex.getRequestMethod() + path, q, auth == null ? "" : auth.replaceFirst("^Bearer ", ""));
        } catch (Fail f) {
            http = f.http;
            status = f.getMessage();
            data = null;
        }
        send(ex, http, "application/json; charset=utf-8",
                mGson.toJson(m("code", http, "status", status, "data", data)).getBytes(UTF_8));
    }

    private Object route(String route, Map<String, String> q, String token) {
        long now = System.currentTimeMillis();
        switch (route) {
            case "POST/user/wechat/login": {
                // a fresh code each time; before its '_' it names the WeChat account (what WeChat's server would tell)
                String code = need(q, "code").split("_")[0], device = need(q, "device_name");
                User u = users.get(code);
                if (u == null) {
                    users.put(code, u = new User());
                    u.uid = mNextUid++;
                    // the new account's first place holds the device it signed up on (expired: trials answer expired)
                    Place first = newPlace(u, now);
                    first.device = device;
                    first.loginTime = fmt(now);
                }
                u.logins++;
                String t = uuid();
                Session s = new Session();
                s.user = u;
                s.device = device;
                mSessions.put(t, s);
                Place p = placeOf(u, device);
                return m("userinfo", m("nickname", "微信用户" + u.uid, "uid", "" + u.uid, "headimgurl", ""),
                        "device_info", m("device_num", u.places.size(), "place_id", p == null ? 0 : p.id,
                                "vip_expire_time", p == null ? "" : fmt(p.paidUntil), "was_recently_created", u.logins == 1,
                                "experience_day", "0", "is_vip_expire", p == null || expired(p), "vip_type", vipType(p)),
                        "grant", m("prefix", "Bearer ", "token", t));
            }
            case "POST/user/logout": {
                Session s = session(token);
                mSessions.remove(token);
                Place p = placeOf(s.user, s.device);
                if (p != null) p.device = null;
                return null;
            }
            case "GET/device/list":
                return deviceData(session(token).user);
            case "POST/device/login": {
                Session s = session(token);
                Place p = place(s.user, q.get("place_id"));
                String device = need(q, "device_name");
                if (p.device != null && !p.device.equals(device)) throw new Fail(400, "设备繁忙中，请先退出在进行登录");
                for (Place o : s.user.places) if (device.equals(o.device)) o.device = null;
                p.device = s.device = device;
                p.loginTime = fmt(now);
                s.user.history.add(0, m("device_name", device, "login_time", p.loginTime, "platform", "Android",
                        "login_ip", IP, "login_area", area()));
                if (s.user.history.size() > 20) s.user.history.remove(20);
                return m("place_id", p.id, "vip_expire_time", fmt(p.paidUntil), "is_vip_expire", expired(p), "vip_type", vipType(p));
            }
            case "POST/place/logout": {
                Session s = session(token);
                place(s.user, q.get("place_id")).device = null;
                return deviceData(s.user);
            }
            case "GET/device/place/list":
                return placeList(session(token).user);
            case "GET/place/info": {
                Session s = session(token);
                Place p = placeOf(s.user, s.device);
                if (p == null) throw new Fail(401, "设备已退出登录");
                List<Object> tips = new ArrayList<>();
                if (expired(p)) tips.add(paid(s.user) ? m("tip", "due", "message", "会员已到期，续费后继续使用")
                        : m("tip", "fist_charge", "message", "首充优惠，立即开通Pro会员"));
                else if (p.paidUntil - now < 3 * DAY) tips.add(m("tip", "due", "message", "会员即将到期，请及时续费"));
                return m("place_id", p.id, "vip_expire_time", fmt(p.paidUntil), "status", 1, "is_vip_expire", expired(p),
                        "vip_login_or_activity", 0, "vip_type", vipType(p), "device_num", s.user.places.size(),
                        "busy_device", busy(s.user), "tips", tips);
            }
            case "GET/vip/pay/goods":
                return goods(mSessions.containsKey(token) ? mSessions.get(token).user : null);
            case "GET/vip/pay/mode":
                return Collections.singletonList(m("mode_key", "wxpay", "mode_name", "微信支付"));
            case "POST/vip/pay": {
                Session s = session(token);
                if (!"wxpay".equals(q.get("pay_mode"))) throw new Fail(400, "不支持的支付方式");
                Map<String, Object> g = null;
                for (Map<String, Object> x : goods(s.user)) if (String.valueOf(x.get("vip_id")).equals(q.get("vip_id"))) g = x;
                if (g == null) throw new Fail(400, "套餐不存在");
                Place p = "0".equals(q.get("place_id")) ? null : place(s.user, q.get("place_id"));
                Order o = new Order();
                o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (1000 + mNextOrder++);
                o.user = s.user;
                o.goods = g;
                o.place = p;
                o.created = fmt(now);
                orders.put(o.number, o);
                Map<String, Object> pay = m("appid", APP_ID, "partnerid", PARTNER_ID, "prepayid", "wx" + o.number,
                        "package", "Sign=WXPay", "noncestr", uuid(), "timestamp", now / 1000);
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> e : new TreeMap<>(pay).entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                // The sign follows WeChat Pay's MD5 scheme: pairs sorted by key and joined as
                // key=value&, then "key=" and the key, hashed to upper-case hex. Here the key is
                // APP_ID joined to PARTNER_ID, whereas WeChat Pay uses the merchant's API key.
                pay.put("sign", md5((sb + "key=" + APP_ID + PARTNER_ID).getBytes(UTF_8)));
                return m("orderNumber", o.number, "pull_up_wxpay", pay);
            }
            case "POST/vip/pay/confirm": {
                Session s = session(token);
                Order o = orders.get(q.get("order_number"));
                if (o == null || o.user != s.user) throw new Fail(400, "订单不存在");
                Map<String, Object> r = m("order_status", o.status, "fail", o.status != 1,
                        "message", o.status == 1 ? "支付成功" : "订单未支付");
                if (o.status == 1) {
                    if (!o.applied) {
                        if (o.place == null) o.place = newPlace(s.user, now);
                        o.place.paidUntil = Math.max(now, o.place.paidUntil) + (Integer) o.goods.get("day") * DAY;
                        o.place.vipType = (Integer) o.goods.get("vip_type");
                        o.applied = true;
                    }
                    r.put("success_info", m("vip_amount", o.goods.get("vip_amount"), "reckon_unit", o.goods.get("reckon_unit"),
                            "place_name", o.place.name, "vip_expire_time", fmt(o.place.paidUntil)));
                }
                return r;
            }
            case "POST/vip/receive":
                session(token);
                throw new Fail(400, "暂无可领取的会员活动");
            case "GET/order/list": {
                Session s = session(token);
                int page = Math.max(1, num(q.getOrDefault("page", "1"))), size = Math.max(1, Math.min(100, num(q.getOrDefault("size", "20"))));
                List<Object> items = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.user != s.user) continue;
                    items.add(0, m("created_time", o.created, "place_name", o.place == null ? "新增设备位" : o.place.name,
                            "description", o.goods.get("description"), "now_price", o.goods.get("now_price"),
                            "origin_price", o.goods.get("origin_price"), "order_number", o.number,
                            "activity_name", (Boolean) o.goods.get("fist_charge") ? "首充优惠" : "", "status", o.status));
                }
                int n = items.size();
                return m("count", n, "last_page", Math.max(1, (n + size - 1) / size),
                        "items", items.subList(Math.min(n, (page - 1) * size), Math.min(n, page * size)));
            }
            case "POST/feedback":
                feedback.add(new String[]{need(q, "contact"), need(q, "remarks")});
                return null;
            case "GET/get_config":
                return m("upgrade_conf", config, "qq_group_key", qqGroupKey, "activityGoods", new ArrayList<>());
            case "GET/script/oss/token": {
                String ak = "STS." + uuid().substring(16), sk = uuid(), st = uuid() + uuid();
                long exp = now + 3600000L;
                mKeys.put(ak, new String[]{sk, st, "" + exp});
                return m("SecurityToken", st, "AccessKeyId", ak, "AccessKeySecret", sk, "Expiration", Instant.ofEpochSecond(exp / 1000).toString(),
                        "Endpoint", baseUrl(), "Bucket", BUCKET, "Domain", baseUrl() + "/" + BUCKET);
            }
            case "POST/script/import": {
                Session s = session(token);
                String code = need(q, "script_code");
                if (!objects.containsKey("share/" + code + "/info.json")) throw new Fail(400, "分享码不存在");
                imports.add(new String[]{code, need(q, "origin_user_id"), "" + s.user.uid});
                return null;
            }
            case "GET/script/share": {
                Session s = session(token);
                Set<String> friends = new HashSet<>();
                for (String[] i : imports) if (i[1].equals("" + s.user.uid) && !i[2].equals(i[1])) friends.add(i[2]);
                return m("friend", "" + friends.size(), "vipMonthAmount", 0);
            }
            case "GET/use/tutorial/list": {
                List<Object> list = new ArrayList<>();
                for (Category c : mTutorials) list.add(m("category_id", c.category_id, "category_name", c.category_name, "article_list", links(c)));
                return list;
            }
            default:
        }
        String[] tail = route.split("/");
        String id = tail[tail.length - 1];
        for (Category c : mTutorials) {
            if (route.equals("GET/use/tutorial/article/category/list/" + id) && id.equals("" + c.category_id)) return m("article_list", links(c));
            for (Article a : c.articles)
                if (route.equals("GET/use/tutorial/article/list/" + id) && id.equals("" + a.id)) return link(a);
        }
        throw new Fail(404, "not found");
    }

    private Place newPlace(User u, long now) {
        Place p = new Place();
        p.id = mNextPlace++;
        p.name = "位置" + (u.places.size() + 1);
        p.paidUntil = now;
        u.places.add(p);
        return p;
    }

    private Session session(String token) {
        Session s = mSessions.get(token);
        if (s == null) throw new Fail(401, "登录已失效，请重新登录");
        return s;
    }

    private Place place(User u, String id) {
        for (Place p : u.places) if (String.valueOf(p.id).equals(id)) return p;
        throw new Fail(400, "设备位不存在");
    }

    private static Place placeOf(User u, String device) {
        for (Place p : u.places) if (device != null && device.equals(p.device)) return p;
        return null;
    }

    private static boolean expired(Place p) {
        return p.paidUntil <= System.currentTimeMillis();
    }

    private static int vipType(Place p) {
        return p == null || expired(p) ? 0 : p.vipType;
    }

    private boolean paid(User u) {
        for (Order o : orders.values()) if (o.user == u && o.status == 1) return true;
        return false;
    }

    private static int busy(User u) {
        int n = 0;
        for (Place p : u.places) if (p.device != null) n++;
        return n;
    }

    private Object deviceData(User u) {
        return m("place_list", placeList(u), "place_history", u.history, "busy_device", busy(u), "device_num", u.places.size());
    }

    private List<Object> placeList(User u) {
        List<Object> list = new ArrayList<>();
        for (Place p : u.places)
            list.add(m("place_id", p.id, "place_name", p.name, "vip_expire_time", fmt(p.paidUntil), "is_vip_expire", expired(p),
                    "is_inline", p.device != null, "inline_info", p.device == null ? null
                            : m("device_name", p.device, "login_time", p.loginTime, "login_ip", IP, "login_area", area())));
        return list;
    }

    private static Object area() {
        return m("province", "本地", "city", "本机");
    }

    /** The packages; the month card has a first-charge price until the user has a paid order. */
    private List<Map<String, Object>> goods(User u) {
        boolean first = u == null || !paid(u);
        return Arrays.asList(goods(1, "Pro会员月卡", 1, 30, "30.00", first ? "9.90" : "18.00", first),
                goods(2, "Pro会员季卡", 3, 90, "90.00", "45.00", false),
                goods(3, "Pro会员年卡", 12, 365, "360.00", "128.00", false));
    }

    private static Map<String, Object> goods(int id, String name, int months, int days, String origin, String now, boolean first) {
        return m("vip_id", id, "vip_name", name, "day", days, "origin_price", origin, "now_price", now,
                "description", name + "，" + days + "天", "fist_charge", first, "vip_amount", months, "reckon_unit", "月",
                "reckon", Math.round(Double.parseDouble(now) * 100 / months) / 100.0, "vip_type", 2);
    }

    private List<Object> links(Category c) {
        List<Object> list = new ArrayList<>();
        for (Article a : c.articles) list.add(link(a));
        return list;
    }

    private Object link(Article a) {
        return m("title", a.title, "article_link", baseUrl() + "/article/" + a.id + ".html");
    }

    private void page(HttpExchange ex, String path) throws IOException {
        for (Category c : mTutorials)
            for (Article a : c.articles) {
                if (!path.equals("/article/" + a.id + ".html")) continue;
                StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(esc(a.title)).append("</title></head><body><h2>").append(esc(a.title)).append("</h2>");
                for (String p : a.body) sb.append("<p>").append(esc(p)).append("</p>");
                send(ex, 200, "text/html; charset=utf-8", sb.append("</body></html>").toString().getBytes(UTF_8));
                return;
            }
        send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(UTF_8));
    }

    /** The bucket, addressed path style: /<bucket>/<key>. */
    private void oss(HttpExchange ex, String path, byte[] body) throws IOException {
        String[] bk = path.substring(1).split("/", 2);
        String method = ex.getRequestMethod(), key = bk.length < 2 ? "" : bk[1];
        Headers out = ex.getResponseHeaders();
        out.set("x-oss-request-id", uuid().substring(8));
        out.set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        // An empty key gets InvalidObjectName in this stub, so bucket-level requests such as
        // listing objects are not served, unlike OSS, which answers them.
        String err = !BUCKET.equals(bk[0]) ? "NoSuchBucket" : key.isEmpty() ? "InvalidObjectName" : denied(ex, bk[0], key);
        byte[] b = objects.get(key);
        if (err == null && b == null && !method.equals("PUT")) err = "NoSuchKey";
        if (err != null) {
            int code = err.startsWith("No") ? 404 : err.equals("InvalidObjectName") ? 400 : 403;
            send(ex, code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + err + "</Code><Message>"
                    + err + "</Message><RequestId>" + out.getFirst("x-oss-request-id") + "</RequestId><HostId>" + IP
                    + "</HostId>" + (err.equals("NoSuchKey") ? "<Key>" + esc(key) + "</Key>" : "") + "</Error>").getBytes(UTF_8));
            return;
        }
        switch (method) {
            case "PUT":
                // A PUT is stored without checking any Content-MD5 header it sends, whereas OSS
                // verifies that digest and refuses a mismatch with InvalidDigest.
                objects.put(key, body);
                out.set("ETag", '"' + md5(body) + '"');
                send(ex, 200, null, new byte[0]);
                break;
            case "GET":
            case "HEAD":
                out.set("ETag", '"' + md5(b) + '"');
                if (method.equals("HEAD")) out.set("Content-Length", "" + b.length);
                // A GET always answers application/octet-stream here, whereas OSS returns the
                // Content-Type stored with the object at upload.
                send(ex, 200, "application/octet-stream", method.equals("HEAD") ? new byte[0] : b);
                break;
            default:
                // Only PUT, GET and HEAD are served. A DELETE gets NoSuchKey for a missing key,
                // else 405, whereas OSS deletes the object and answers 204 even when the key is
                // missing.
                send(ex, 405, null, new byte[0]);
        }
    }

    /** Checks the request's STS token and its OSS (V1) signature; null when allowed, else the error code. */
    private String denied(HttpExchange ex, String bucket, String key) {
        Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        // Only the Authorization header is read, so a presigned URL carrying OSSAccessKeyId,
        // Expires and Signature in its query gets AccessDenied here, though OSS accepts it.
        if (auth == null || !auth.startsWith("OSS ") || !auth.contains(":")) return "AccessDenied";
        String[] k = mKeys.get(auth.substring(4, auth.lastIndexOf(':')));
        if (k == null) return "InvalidAccessKeyId";
        if (!k[1].equals(h.getFirst("x-oss-security-token")) || Long.parseLong(k[2]) < System.currentTimeMillis())
            return "InvalidSecurityToken";
        StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
        // The Date header is only signed, never compared with the clock, whereas OSS refuses
        // requests more than 15 minutes off with RequestTimeTooSkewed.
        for (String n : new String[]{"Content-MD5", "Content-Type", "Date"}) s.append(h.getFirst(n) == null ? "" : h.getFirst(n)).append('\n');
        TreeMap<String, String> oh = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : h.entrySet())
            if (e.getKey().toLowerCase(Locale.ROOT).startsWith("x-oss-")) oh.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0).trim());
        for (Map.Entry<String, String> e : oh.entrySet()) s.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        // The canonical resource is just /bucket/key. Query subresources such as ?acl, which OSS
        // adds to the string to sign, are left out, so such requests are signed differently from
        // OSS.
        s.append('/').append(bucket).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(k[0].getBytes(UTF_8), "HmacSHA1"));
            String sig = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(UTF_8)));
            return auth.endsWith(":" + sig) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String need(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "缺少参数 " + name);
        return v;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误 " + s);
        }
    }

    private static void parseForm(String s, Map<String, String> q) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    private static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean none = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, none ? -1 : body.length);
        if (!none) ex.getResponseBody().write(body);
    }
}
