// Stands in for the app's backend at base_url, with the sign-in (SMS code, WeChat), billing (always unpaid)
// and Aliyun OSS upload services beside it. State is kept in memory. Contract with the app's SDK (com.tallaria.sdk.network): stubs/server/API.md.
// Start from the repo root: bash stubs/server/run.sh [--port N] [--key=value ...]
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Every path goes through one handler, and route runs under the class lock that handle takes. So
 * the shared maps and counters below are plain collections, and route and its helpers need no
 * locking of their own.
 */
public class BackendServer {
    /**
     * serializeNulls keeps the null code and data fields of the ok and fail envelopes in the JSON.
     * Without disableHtmlEscaping, characters such as < and = would be written as unicode escapes.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    /**
     * Sorted keys, so config() lists the swt. switches in key order.
     */
    static final Map<String, String> conf = new TreeMap<>();
    /**
     * Keyed by ukey, the value the client later sends in the ukey header to be recognised.
     */
    static final Map<String, User> users = new HashMap<>();
    /**
     * Maps a tel to {code, key}. After one successful check the entry becomes three elements long,
     * which checkSms rejects, so each code signs in once.
     */
    static final Map<String, String[]> sms = new HashMap<>();
    static final List<Feedback> feedback = new ArrayList<>();
    /**
     * Orders by order_no; the stored map is the one returned by api/order/create, and nothing here
     * ever sets paid to true.
     */
    static final Map<String, Object> orders = new HashMap<>();
    /**
     * Uploads by request path, replayed as they were stored on any non-PUT request to the same
     * path.
     */
    static final Map<String, Resp> oss = new HashMap<>();
    static String base;
    static byte[] apk;
    /**
     * Ids only grow, so an id is not reused after logoff.
     */
    static int nextUser = 1001, nextFeedback = 1;

    /**
     * tel stays "" for users created by the wechat login, and openId stays null for phone users.
     * vip is seconds since the epoch, with 0 meaning none.
     */
    static class User { int id; String ukey, tel = "", openId, nickname = ""; long vip; }

    /**
     * status is 0 when new or after a user reply, 2 after an operator reply and 99 once finished.
     */
    static class Feedback {
        int id, userId, status;
        String title, describe, type, addtime;
        List<Object> img;
        List<Object> reply = new ArrayList<>();
    }

    /**
     * An empty body is sent with no content at all (see handle).
     */
    record Resp(int status, String type, byte[] body) {}

    /**
     * Settings are merged in three steps, with each later step winning: the properties file, then
     * system properties, then the command line. A system property is taken only if it names a key
     * from the file, starts with swt. or is port.
     */
    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        // The file can be chosen with -Dsettings=path; if it cannot be read, main throws and no
        // server starts.
        try (Reader r = Files.newBufferedReader(Path.of(System.getProperty("settings", "stubs/server/settings.properties")))) {
            p.load(r);
        }
        for (String k : p.stringPropertyNames()) conf.put(k, p.getProperty(k));
        for (String k : System.getProperties().stringPropertyNames())
            if (conf.containsKey(k) || k.startsWith("swt.") || k.equals("port")) conf.put(k, System.getProperty(k));
        for (int i = 0; i < args.length; i++) {
            // One or two leading dashes are dropped. "--port=9000" sets port to 9000, and "--port
            // 9000" takes the next argument as the value. A last argument with no = and nothing
            // after it is ignored.
            String a = args[i].replaceFirst("^--?", "");
            int eq = a.indexOf('=');
            if (eq > 0) conf.put(a.substring(0, eq), a.substring(eq + 1));
            else if (i + 1 < args.length) conf.put(a, args[++i]);
        }
        int port = Integer.parseInt(conf.getOrDefault("port", "18080"));
        base = "http://localhost:" + port + "/";
        // The downloadable package is 300 KiB of random bytes that begin with the zip signature
        // "PK". It is made once per run, so each download returns the same bytes until restart.
        apk = new byte[300 * 1024];
        RND.nextBytes(apk);
        apk[0] = 'P';
        apk[1] = 'K';
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/", BackendServer::handle);
        // Requests are accepted concurrently, but handle still serializes the routing.
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        System.out.println("stand-in backend listening on " + base);
    }

    /**
     * The body is read before the lock is taken. Any exception from routing becomes a 500 whose
     * body is the exception's text, for example a missing update.vercode setting.
     */
    static void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (BackendServer.class) {
                r = route(ex, in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        // A length of -1 tells HttpExchange that no body follows, as HEAD requires.
        boolean none = r.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.status, none ? -1 : r.body.length);
        if (!none) ex.getResponseBody().write(r.body);
        ex.close();
    }

    /**
     * Parameters come from the query string and, for form-encoded requests, from the body. putAll
     * lets a body value replace a query value with the same key.
     */
    static Resp route(HttpExchange ex, byte[] in) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1), m = ex.getRequestMethod();
        Map<String, String> f = form(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.contains("x-www-form-urlencoded")) f.putAll(form(new String(in, StandardCharsets.UTF_8)));
        // A missing header becomes the string "null", which is never a ukey because ukeys are 32
        // hex characters, so u is then null.
        User u = users.get(String.valueOf(ex.getRequestHeaders().getFirst("ukey")));
        // A PUT stores the body with its content type and answers with an ETag that is the quoted
        // upper-case hex MD5 of the body. Any other method returns what was stored there, or 404.
        if (path.startsWith("oss/")) {
            if (m.equals("PUT")) {
                oss.put(path, new Resp(200, ct == null ? "application/octet-stream" : ct, in));
                byte[] md5 = MessageDigest.getInstance("MD5").digest(in);
                ex.getResponseHeaders().set("ETag", "\"" + HexFormat.of().withUpperCase().formatHex(md5) + "\"");
                return new Resp(200, "text/plain", new byte[0]);
            }
            return oss.getOrDefault(path, notFound());
        }
        // The download path follows the update.file setting.
        if (path.equals("download/" + conf.get("update.file"))) return new Resp(200, "application/vnd.android.package-archive", apk);
        if (path.matches("page/(privacy_policy|user_agreement)/.+\\.html")) return page(path);
        // Rejecting these paths here lets their cases below read u without a null check.
        // api/app/config, api/order/create and the operator paths work without a login.
        if (u == null && (path.equals("api/user/info") || path.startsWith("api/logoff/") || path.startsWith("api/feedback/")))
            return json(fail("请先登录"));
        String tel = f.getOrDefault("tel", "");
        switch (path) {
            case "api/app/config": return json(ok(config(u), null));
            case "api/user/info": return json(ok(userData(u), null));
            case "api/app/update": return json(map("vercode", Integer.parseInt(conf.get("update.vercode")), "vername", conf.get("update.vername"),
                    "log", conf.get("update.log"), "downurl", base + "download/" + conf.get("update.file")));
            case "api/sms/send": {
                // The tel must be 11 digits and begin with 1. The code is zero-padded to six
                // digits, so 42 becomes "000042", and the key is 16 hex characters. A new send
                // replaces any earlier code for that tel.
                if (!tel.matches("1\\d{10}")) return json(fail("手机号格式不正确"));
                String code = String.format("%06d", RND.nextInt(1_000_000)), key = hex(8);
                sms.put(tel, new String[]{code, key});
                System.out.println("SMS code for " + tel + ": " + code + " (key " + key + ")");
                // The key goes back in the code field; the code itself is only printed to the
                // console.
                return json(ok(null, key));
            }
            case "api/login/phone": {
                if (!checkSms(f)) return json(fail("验证码错误或已失效"));
                // The first user with this tel, or a new one, so a tel signs into the same account
                // each time.
                User n = users.values().stream().filter(x -> tel.equals(x.tel)).findFirst().orElseGet(() -> newUser(tel, null));
                return json(ok(userData(n), null));
            }
            case "api/login/wechat": {
                String code = f.getOrDefault("auth_code", "");
                if (code.isEmpty()) return json(fail("微信授权失败"));
                // The open id is derived from the auth code, so the same auth code always reaches
                // the same user. It is returned in the code field.
                String open = "wx_" + code;
                User n = users.values().stream().filter(x -> open.equals(x.openId)).findFirst().orElseGet(() -> newUser("", open));
                return json(ok(userData(n), open));
            }
            case "api/logoff/phone":
                // The tel must be the account's own before the SMS check runs, so a mismatch does
                // not use up the code.
                if (!tel.equals(u.tel)) return json(fail("手机号与当前账号不符"));
                if (!checkSms(f)) return json(fail("验证码错误或已失效"));
                return json(logoff(u));
            case "api/logoff/wechat":
                if (u.openId == null || !u.openId.equals(f.get("open_id"))) return json(fail("微信账号与当前账号不符"));
                return json(logoff(u));
            case "api/order/create": {
                String pw = f.getOrDefault("payway", "");
                // gid is compared as text against the parsed int, so the parameter must have no
                // leading zeros or spaces.
                Map<String, Object> g = goods().stream().filter(x -> String.valueOf(x.get("gid")).equals(f.get("gid"))).findFirst().orElse(null);
                if (g == null) return json(fail("商品不存在"));
                // payway must be "1" or "2" and must also appear in the product's comma-separated
                // payway list.
                if (!pw.matches("[12]") || !Arrays.asList(((String) g.get("payway")).split(",")).contains(pw)) return json(fail("不支持的支付方式"));
                // yyyyMMddHHmmss plus four zero-padded random digits gives an 18-character number.
                String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", RND.nextInt(10000));
                // The pay parameters are random placeholders.
                Map<String, Object> o = map("order_no", no, "paid", false, "pay_params", map("appid", "wx_stand_in", "partnerid", "1900000000",
                        "prepayid", "wx" + hex(12), "package", "Sign=WXPay", "noncestr", hex(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", hex(16)));
                orders.put(no, o);
                System.out.println("order " + no + ": gid " + g.get("gid") + ", payway " + pw + ", user " + (u == null ? "-" : u.id) + " (unpaid)");
                return json(ok(o, null));
            }
            case "api/order/status": {
                Object o = orders.get(f.get("order_no"));
                return json(o == null ? fail("订单不存在") : ok(o, null));
            }
            case "api/feedback/list": {
                // Pages count from 1. Page 2 with limit 20 skips 20 and returns items 21 to 40,
                // newest first. Page 0 gives a negative skip, which Stream.skip rejects with an
                // exception, giving a 500.
                int page = Integer.parseInt(f.getOrDefault("page", "1")), limit = Integer.parseInt(f.getOrDefault("limit", "20"));
                List<Object> items = new ArrayList<>();
                feedback.stream().filter(x -> x.userId == u.id).sorted((a, b) -> b.id - a.id).skip((long) (page - 1) * limit).limit(limit)
                        .forEach(x -> items.add(map("id", x.id, "title", x.title, "describe", x.describe, "addtime", x.addtime, "type", x.type, "status", x.status)));
                Map<String, Object> r = ok(null, null);
                r.put("items", items);
                return json(r);
            }
            case "api/feedback/add": {
                // Both fields must contain more than whitespace.
                if (f.getOrDefault("title", "").isBlank() || f.getOrDefault("describe", "").isBlank()) return json(fail("标题和内容不能为空"));
                Feedback n = new Feedback();
                n.id = nextFeedback++;
                n.userId = u.id;
                n.title = f.get("title");
                n.describe = f.get("describe");
                n.type = f.getOrDefault("type", "");
                n.img = imgs(f.get("img"));
                n.addtime = now();
                feedback.add(n);
                return json(ok(null, null));
            }
            // The operator path may reach any user's feedback and needs no login. The api paths
            // see only the caller's own, and the short-circuit on op keeps u from being read when
            // it may be null.
            case "api/feedback/info": case "api/feedback/reply": case "api/feedback/finish": case "operator/feedback/reply": {
                boolean op = path.startsWith("operator");
                Feedback b = feedback.stream().filter(x -> String.valueOf(x.id).equals(f.get("id")) && (op || x.userId == u.id)).findFirst().orElse(null);
                if (b == null) return json(fail("反馈不存在"));
                // info still works on finished feedback; reply and finish do not.
                if (path.endsWith("info")) return json(ok(map("title", b.title, "describe", b.describe, "addtime", b.addtime, "type", b.type,
                        "status", b.status, "img", b.img, "reply", b.reply), null));
                if (b.status == 99) return json(fail("该反馈已结束"));
                if (path.endsWith("finish")) b.status = 99;
                else {
                    List<Object> img = imgs(f.get("img"));
                    // A reply needs text or at least one image.
                    if (f.getOrDefault("describe", "").isBlank() && img.isEmpty()) return json(fail("回复内容不能为空"));
                    b.reply.add(map("type", op ? 2 : 1, "describe", f.getOrDefault("describe", ""), "addtime", now(), "img", img));
                    b.status = op ? 2 : 0;
                }
                return json(ok(null, null));
            }
            // The credentials are placeholders. The endpoint points back here, so uploads land in
            // oss under "oss/feedback/…" and url_prefix serves them from the same paths.
            case "api/oss/token": return json(ok(map("endpoint", base + "oss", "bucket", "feedback", "access_key_id", "stand-in",
                    "access_key_secret", "stand-in", "security_token", "stand-in", "url_prefix", base + "oss/feedback/"), null));
            case "operator/sms": {
                // The stored code and key are shown even after they have been used.
                String[] s = sms.get(tel);
                return json(map("code", s == null ? null : s[0], "key", s == null ? null : s[1]));
            }
        }
        return notFound();
    }

    /**
     * The tel, code and key must all match an entry that still has two elements. Replacing it with
     * three elements marks it used while keeping the code readable for operator/sms.
     */
    static boolean checkSms(Map<String, String> f) {
        String[] s = sms.get(f.getOrDefault("tel", ""));
        boolean good = s != null && s.length == 2 && s[0].equals(f.get("sms_code")) && s[1].equals(f.get("sms_key"));
        if (good) sms.put(f.get("tel"), new String[]{s[0], s[1], "used"});
        return good;
    }

    static User newUser(String tel, String openId) {
        User n = new User();
        n.id = nextUser++;
        // 16 random bytes give a 32-character hex ukey.
        n.ukey = hex(16);
        n.tel = tel;
        n.openId = openId;
        // The suffix starts at least at index 3, past "wx_". For example, "wx_abcdef" gives "cdef"
        // and "wx_ab" gives "ab".
        if (openId != null) n.nickname = "微信用户" + openId.substring(Math.max(3, openId.length() - 4));
        users.put(n.ukey, n);
        System.out.println("new user " + n.id + (openId == null ? " tel " + tel : " open id " + openId));
        return n;
    }

    static Map<String, Object> userData(User u) {
        // wechat is 1 only for users with an open id; name repeats nickname.
        return map("user_id", u.id, "ukey", u.ukey, "headimg", "", "nickname", u.nickname, "wechat", u.openId == null ? 0 : 1,
                "name", u.nickname, "tel", u.tel);
    }

    /**
     * Only the user and their feedback are removed; their orders and SMS entries stay.
     */
    static Map<String, Object> logoff(User u) {
        users.remove(u.ukey);
        feedback.removeIf(x -> x.userId == u.id);
        System.out.println("user " + u.id + " logged off");
        return ok(null, null);
    }

    static Map<String, Object> config(User u) {
        List<Object> swts = new ArrayList<>();
        conf.forEach((k, v) -> {
            // A switch is swt.<code>=open[,val1], split at the first comma only. "swt.ad=1,a,b"
            // gives code "ad", open 1 and val1 "a,b", while "swt.ad=0" gives val1 "". A
            // non-numeric open throws.
            String[] a = v.split(",", 2);
            if (k.startsWith("swt.")) swts.add(map("code", k.substring(4), "open", Integer.parseInt(a[0].trim()), "val1", a.length > 1 ? a[1] : ""));
        });
        return map("swts", swts, "user_config", map("contract", map("num", conf.get("contract.num")), "share_url", conf.get("share_url"),
                "vip", map("time", u == null || u.vip == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.vip * 1000))), "goods", goods()));
    }

    static List<Map<String, Object>> goods() {
        List<Map<String, Object>> l = new ArrayList<>();
        // goods is a ;-separated list of gid:name:price:payway:hot, for example
        // "1:Month:9.9:1,2:1". Entries that do not have exactly five parts are skipped, and a bad
        // number throws.
        for (String g : conf.getOrDefault("goods", "").split(";")) {
            String[] a = g.split(":");
            if (a.length == 5) l.add(map("gid", Integer.parseInt(a[0].trim()), "name", a[1], "price", Double.parseDouble(a[2]), "payway", a[3],
                    "hot", Integer.parseInt(a[4].trim())));
        }
        return l;
    }

    static Resp page(String path) {
        // The file name without .html becomes the app name shown, with & and < escaped. For
        // example, page/user_agreement/Notes.html shows "Notes".
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.html$", "").replace("&", "&amp;").replace("<", "&lt;");
        boolean privacy = path.contains("privacy");
        String title = privacy ? "隐私政策" : "用户协议", text = privacy
                ? "「" + name + "」仅收集提供服务所需的信息：登录用的手机号或微信标识，以及您提交的反馈内容和图片。这些信息只用于提供服务，不会提供给第三方。注销账号后相关数据随之删除。"
                : "欢迎使用「" + name + "」。使用本应用即表示您同意本协议：请合法使用本应用，妥善保管解锁密码；会员服务以购买页面的说明为准。";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + title + "</title></head><body><h2>"
                + name + title + "</h2><p>" + text + "</p></body></html>";
        return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static List<Object> imgs(String s) {
        List<Object> l = new ArrayList<>();
        // A comma-separated list becomes one {path} map per non-blank part; null or "" gives an
        // empty list.
        for (String p : (s == null ? "" : s).split(",")) if (!p.isBlank()) l.add(map("path", p.trim()));
        return l;
    }

    /**
     * The shared envelope: issucc, msg, code and data.
     */
    static Map<String, Object> ok(Object data, String code) {
        return map("issucc", true, "msg", "成功", "code", code, "data", data);
    }

    static Map<String, Object> fail(String msg) {
        return map("issucc", false, "msg", msg, "code", null, "data", null);
    }

    static Resp json(Object o) {
        return new Resp(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp notFound() {
        return new Resp(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value; LinkedHashMap keeps them in that order in the JSON.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            // A part without = gets the value "", and empty parts between & are skipped. A
            // repeated key keeps its last value. URL decoding also turns + into a space.
            if (!kv.isEmpty()) m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        // Two hex characters per byte, so hex(8) is 16 characters long.
        return HexFormat.of().formatHex(b);
    }

    static String now() {
        // This uses the server's local time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
