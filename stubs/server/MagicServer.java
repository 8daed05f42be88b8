/*
 * Answers the app's HTTP calls on the loopback address from in-memory maps and lists. handle
 * strips the /server/ or /magical-server/ root, answers stored redirects and user photos directly,
 * reads the body as JSON (or the first multipart part for a photo upload), maps the Authorization
 * token to a user id and, holding the instance lock, hands all to route, whose switch on the
 * remaining path reads and changes that shared state. A thrown Fail becomes the envelope with its
 * code, any other exception code 500, and every JSON answer goes out with HTTP status 200. Tests
 * seed data through the synchronized admin methods.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the app maker's server (the calls under /magical-server/ that the app sends in plain JSON, and the
 * app usage call under /server/), on
 * 127.0.0.1, with its data kept in memory. Every answer is the envelope {code, msg, message, data} the app reads
 * (com.sun.idea.util.Result), success code "200"; a ".apis" call without a known token (header Authorization)
 * answers "401" (no token) or "403" (unknown token). Calls whose bodies the app encrypts with its RSA public key
 * can't be read here and are not served (user/userLogin.api is, for a plain JSON body; the app's own is encrypted).
 * Member status, coin balance and creator certification are set only by the admin methods below (for tests); a
 * purchase needs enough coins. Feeds (hot lists, weather, holidays, update info, products...) are what {@link #put}
 * stored.
 * Fields the app wraps with its EncTool pass through {@link #setCodec} (identity by default; main sets the app's).
 */
public class MagicServer {
    /** Turns a field value into another form (EncTool decode or encode). */
    public interface Codec {
        String apply(String s) throws Exception;
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private Codec decoder = s -> s, encoder = s -> s;
    private final Random random = new Random();
    private long seq = 1000;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> mailCodes = new HashMap<>();
    private final List<JSONObject> sentences = new ArrayList<>();
    private final Set<String> follows = new HashSet<>();
    private final Map<Long, JSONObject> resources = new HashMap<>();
    private final Map<String, String> purchases = new HashMap<>();
    private final Set<String> certified = new HashSet<>();
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<String, Long> memberUntil = new HashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, Object> feeds = new java.util.concurrent.ConcurrentHashMap<>();
    private final Set<String> certApplications = new HashSet<>(), starApplications = new HashSet<>();
    private final Map<String, JSONObject> notes = new HashMap<>();
    private final Map<String, String> syncTokens = new HashMap<>();
    private final Map<String, JSONObject> aiTasks = new HashMap<>();
    private final Map<String, byte[]> photos = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Long> usages = new HashMap<>();

    private MagicServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 and the given port (0: any free one). */
    public static MagicServer start(int port) throws IOException {
        return new MagicServer(port);
    }

    public static void main(String[] args) throws IOException {
        MagicServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        com.sun.idea.util.encrypt.EncTool enc = com.sun.idea.util.MyTool.getCommEnc();
        s.setCodec(enc::dncode, enc::encode);
        System.out.println("Stand-in server on " + s.baseUrl() + "/magical-server/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** scheme://host:port: the value for the app's system property "magical.server" (read in OkHttpInstance). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------- admin calls, for tests only ----------

    public synchronized void setCodec(Codec decoder, Codec encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    /** Stores a feed, served as is or filtered by the request: "hot:&lt;code&gt;", "weibo", "medals", "weather:current:&lt;sid&gt;",
     * "weather:forecast:&lt;sid&gt;", "cities" (CityRegionData with latitude/longitude), "sign:&lt;consName&gt;:&lt;type&gt;",
     * "traffic:&lt;cityName&gt;", "trafficCities", "healthCodes", "music:&lt;title&gt;" (SongInfo), "holidays" {version,data}, "app:&lt;package&gt;" (AppEntity),
     * "dict:&lt;code&gt;", "banners", "products", "payMethods", "lePackages", "feeRate", "aiModels", "aiPersonalities",
     * "ai:&lt;modelCode&gt;" (the reply of that model), "redirect:&lt;url&gt;" (target of oss/redirect.api and app/redirect). */
    public synchronized void put(String key, Object value) {
        feeds.put(key, value);
    }

    /** Adds an account (what registering through the mail code gives); returns its user id. */
    public synchronized String addUser(String name, String email, String password) {
        JSONObject u = new JSONObject();
        u.put("userid", String.valueOf(++seq));
        u.put("username", name);
        u.put("email", email);
        u.put("userpass", password);
        u.put("rolelevel", 1);
        u.put("createtime", now());
        u.put("joined", System.currentTimeMillis());
        users.put(u.getString("userid"), u);
        return u.getString("userid");
    }

    /** Logs the user in as the login call does; returns the token the app keeps. */
    public synchronized String logIn(String userid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userid);
        return token;
    }

    /** The mail code last sent to the address and not used yet (what the user reads in the mail), or null. */
    public synchronized String mailCode(String email) {
        String issued = mailCodes.get(email.toLowerCase());
        return issued == null ? null : issued.substring(0, issued.indexOf('|'));
    }

    public synchronized void setBalance(String userid, BigDecimal amount) {
        balances.put(userid, amount);
    }

    /** Makes the user a member until the given time (seconds). */
    public synchronized void setMemberUntil(String userid, long seconds) {
        memberUntil.put(userid, seconds);
    }

    public synchronized void setCertified(String userid) {
        certified.add(userid);
    }

    /** Adds a club resource (ClubResourceInfoDto fields; imgList and hashtagsList kept for the detail); returns its id. */
    public synchronized long addResource(JSONObject info) {
        long id = ++seq;
        info.put("id", id);
        info.putIfAbsent("status", 1);
        resources.put(id, info);
        return id;
    }

    public synchronized String addSentence(String userid, String text, String origin, String categoryCode) {
        JSONObject s = new JSONObject();
        s.put("itemid", String.valueOf(++seq));
        s.put("userid", userid);
        s.put("text", text);
        s.put("origin", origin);
        s.put("categoryCode", categoryCode);
        s.put("itemstatus", 0);
        s.put("createtime", now());
        sentences.add(0, s);
        return s.getString("itemid");
    }

    /** Adds a comment (a reply when parentId is not null); returns its id. */
    public synchronized long addComment(String userid, String resType, long resId, String content, Long parentId) {
        JSONObject c = new JSONObject();
        c.put("id", ++seq);
        c.put("userId", userid);
        c.put("resType", resType);
        c.put("resId", resId);
        c.put("content", content);
        c.put("parentId", parentId);
        c.put("createTime", now());
        comments.add(c);
        return c.getLongValue("id");
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            String path = ex.getRequestURI().getPath();
            // the app usage call's root is /server/, every other call's /magical-server/
            String root = path.startsWith("/server/") ? "/server/" : "/magical-server/";
            int at = path.indexOf(root);
            if (at < 0) throw new Fail("404", "Not found");
            path = path.substring(at + root.length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            byte[] photo = path.startsWith("userphoto/") ? photos.get(path.substring(10)) : null;
            Object target = path.endsWith("redirect.api") || path.equals("app/redirect") ? feeds.get("redirect:" + q.get("url")) : null;
            if (target != null) {
                ex.getResponseHeaders().set("Location", target.toString());
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            if (photo != null) {
                ex.sendResponseHeaders(200, photo.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(photo);
                }
                return;
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject body = new JSONObject();
            if (path.equals("user/userPhotoUpload.action")) body.put("file", filePart(raw));
            else try {
                if (!text.isEmpty()) body = JSON.parseObject(text);
            } catch (Exception e) {
                throw new Fail("400", "Unreadable request");
            }
            if (body == null) body = new JSONObject();
            synchronized (this) {
                String uid = null;
                String token = ex.getRequestHeaders().getFirst("Authorization");
                if (token != null && !token.isEmpty()) uid = tokens.get(token);
                if (path.endsWith(".apis")) {
                    if (token == null || token.isEmpty()) throw new Fail("401", "Please log in");
                    if (uid == null) throw new Fail("403", "Login expired, please log in again");
                }
                answer = route(path, q, body, uid);
            }
        } catch (Fail f) {
            answer = result(f.code, f.getMessage(), null);
        } catch (Exception e) {
            answer = result("500", String.valueOf(e), null);
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JSONObject result(String code, Object message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", message instanceof String ? message : "200".equals(code) ? "SUCCESS" : null);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static JSONObject ok(Object message) {
        return result("200", message, null);
    }

    private static JSONObject okData(Object data) {
        return result("200", "SUCCESS", data);
    }

    private String dec(String s) throws Exception {
        return s == null ? null : decoder.apply(s);
    }

    private String enc(String s) throws Exception {
        return s == null ? null : encoder.apply(s);
    }

    private static String need(String uid) {
        if (uid == null) throw new Fail("401", "Please log in");
        return uid;
    }

    private Object feed(String key) {
        Object v = feeds.get(key);
        if (v == null) throw new Fail("201", "No data");
        return v;
    }

    private JSONObject route(String path, Map<String, String> q, JSONObject b, String uid) throws Exception {
        switch (path) {
            // ----- account -----
            case "user/getMailVerificationCode.action": {
                String email = dec(b.getString("email"));
                boolean reset = "ZHMM".equals(b.getString("type"));
                if (email == null || email.isEmpty()) throw new Fail("201", "Mail address missing");
                if (reset != (byEmail(email) != null)) throw new Fail("201", reset ? "No account with this mail" : "This mail is already registered");
                String code = String.valueOf(100000 + random.nextInt(900000)), vs = UUID.randomUUID().toString();
                mailCodes.put(email.toLowerCase(), code + "|" + vs);
                JSONObject m = new JSONObject();
                m.put("vs", vs);
                m.put("randomCode", enc(code));
                m.put("rc", enc(code));
                return ok(m);
            }
            case "user/userRegister.action": {
                String email = b.getString("email");
                String issued = email == null ? null : mailCodes.get(email.toLowerCase());
                if (issued == null || !issued.equals(dec(b.getString("randomCode")) + "|" + dec(b.getString("vs"))))
                    throw new Fail("201", "Mail verification code invalid");
                if (byEmail(email) != null) throw new Fail("201", "This mail is already registered");
                String pass = dec(b.getString("userpass")), name = b.getString("username");
                if (pass == null || pass.isEmpty() || name == null || name.isEmpty()) throw new Fail("201", "User name and password needed");
                mailCodes.remove(email.toLowerCase());
                addUser(name, email, pass);
                return ok("Registered");
            }
            case "user/userLogin.api": {
                String id = b.getString("userid");
                JSONObject u = id == null ? null : users.containsKey(id) ? users.get(id) : byEmail(id);
                if (u == null || !u.getString("userpass").equals(b.getString("userpass")))
                    throw new Fail("201", "Wrong account or password");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.getString("userid"));
                JSONObject info = loginInfo(u, token);
                return result("200", info, info);
            }
            case "user/getbackPassword.action": {
                String id = dec(b.getString("userid"));
                JSONObject u = id == null ? null : users.containsKey(id) ? users.get(id) : byEmail(id);
                String issued = u == null ? null : mailCodes.remove(u.getString("email").toLowerCase());
                if (issued == null || !issued.endsWith("|" + dec(b.getString("rvs"))))
                    throw new Fail("201", "Mail verification code invalid");
                u.put("userpass", dec(b.getString("userpass")));
                tokens.values().removeIf(u.getString("userid")::equals);
                return ok("Password reset");
            }
            case "user/userPhotoUpload.action": {
                String me = need(uid);
                if (!me.equals(q.get("uid")) || upload(b) == null) throw new Fail("201", "Upload refused");
                photos.put(me, upload(b));
                users.get(me).put("userphoto", "userphoto/" + me);
                return ok("Photo saved");
            }
            case "user/applyStarCert.action":
                if (!starApplications.add(need(uid))) throw new Fail("201", "Already applied, waiting for review");
                return ok("Application submitted");
            case "userAccountBinding/queryAccountBinding.apis": {
                // bindings are made by the encrypted updateUserProfile call, which is not served: no account is bound
                JSONObject r = new JSONObject();
                r.put("code", "200");
                return r;
            }
            case "user/cancelAccount.apis":
                users.remove(uid);
                tokens.values().removeIf(uid::equals);
                return ok("Account cancelled");
            case "user/getMyFollowUsers.action": {
                String me = need(uid);
                boolean mutual = "MUTUAL".equals(b.getString("categoryid"));
                List<JSONObject> list = users.values().stream()
                        .filter(u -> follows.contains(me + ">" + u.get("userid"))
                                && (!mutual || follows.contains(u.get("userid") + ">" + me)))
                        .map(u -> personal(u, me)).collect(Collectors.toList());
                return rows(slice(list, b));
            }
            // ----- sentences -----
            case "sentence/getSentenceDynamics.action": {
                String code = b.getString("categoryCode"), cid = b.getString("categoryid");
                return rows(slice(withAuthors(sentences.stream().filter(s -> b.getBooleanValue("isall")
                        || (code != null && code.equals(s.getString("categoryCode")))
                        || (cid != null && cid.equals(s.getString("categoryid"))))), b));
            }
            case "sentence/getRandomSentence.action": {
                if (sentences.isEmpty()) throw new Fail("201", "No data");
                return ok(withAuthors(sentences.stream().skip(random.nextInt(sentences.size())).limit(1)).get(0));
            }
            case "sentence/getSentence.action": {
                JSONArray codes = b.getJSONArray("categoryCodes");
                int max = b.getIntValue("length");
                List<JSONObject> fit = sentences.stream()
                        .filter(s -> codes == null || codes.isEmpty() || codes.contains(s.getString("categoryCode")))
                        .filter(s -> max <= 0 || s.getString("text").length() <= max).collect(Collectors.toList());
                if (fit.isEmpty()) throw new Fail("201", "No data");
                List<JSONObject> pick = new ArrayList<>();
                for (int i = 0; i < Math.max(1, b.getIntValue("size")); i++) pick.add(fit.get(random.nextInt(fit.size())));
                return ok(withAuthors(pick.stream()));
            }
            case "sentence/getUserSentence.action": {
                String owner = dec(b.getString("myuserid"));
                return rows(slice(withAuthors(sentences.stream().filter(s -> s.getString("userid").equals(owner))), b));
            }
            case "sentence/getHomeData.action": {
                JSONObject m = new JSONObject();
                m.put("userdatas", users.values().stream().map(u -> personal(u, uid))
                        .sorted(Comparator.comparing((JSONObject p) -> p.getLongValue("fannums")).reversed()).limit(4).collect(Collectors.toList()));
                m.put("sentences", withAuthors(sentences.stream().limit(Math.max(1, Integer.parseInt(q.getOrDefault("sentenceNum", "2"))))));
                return ok(m);
            }
            case "sentence/delSentence.action": {
                String me = need(uid), id = b.getString("itemid");
                if (!sentences.removeIf(s -> s.getString("itemid").equals(id) && s.getString("userid").equals(me)))
                    throw new Fail("201", "No such sentence of yours");
                return ok("Deleted");
            }
            case "sentence/getUserInfo.action": {
                JSONObject u = users.get(b.getString("userid"));
                if (u == null) throw new Fail("201", "No such user");
                return ok(personal(u, uid));
            }
            case "sentence/followUser.action": {
                String me = need(uid), other = dec(b.getString("followuser"));
                if (!users.containsKey(other) || other.equals(me)) throw new Fail("201", "No such user");
                if ("F".equals(b.getString("doStr"))) follows.add(me + ">" + other);
                else follows.remove(me + ">" + other);
                return ok("F".equals(b.getString("doStr")) ? "Followed" : "Unfollowed");
            }
            case "sentence/serach.action": {
                String word = b.getString("word") == null ? "" : b.getString("word");
                count(word, b);
                if ("user".equals(b.getString("serachType")))
                    return ok(slice(users.values().stream().filter(u -> u.getString("username").contains(word))
                            .map(u -> personal(u, uid)).collect(Collectors.toList()), b));
                return ok(slice(withAuthors(sentences.stream().filter(s -> s.getString("text").contains(word))), b));
            }
            // ----- club -----
            case "dictBiz/listDictByCode.api":
                return okData(feed("dict:" + q.get("code")));
            case "clubResource/page.api":
                if (b.getString("word") != null) count(b.getString("word"), b);
                return okData(page(resourceList(b), b.getIntValue("current"), b.getIntValue("size")));
            case "clubResource/detail.api": {
                JSONObject r = resources.get(b.getLong("id"));
                if (r == null || r.getIntValue("status") != 1) throw new Fail("201", "Resource not found");
                JSONObject d = new JSONObject();
                d.put("resourceInfo", listed(r));
                d.put("imgList", r.get("imgList"));
                d.put("hashtagsList", r.get("hashtagsList"));
                JSONObject author = users.get(r.getString("userId"));
                if (author != null) {
                    d.put("authorName", author.get("username"));
                    d.put("authorIntroduction", author.get("introduction"));
                }
                return okData(d);
            }
            case "clubResource/preview.api":
                return route("clubResource/detail.api", q, b, uid);
            case "clubResource/creatorSummary.apis": {
                List<JSONObject> mine = resources.values().stream().filter(r -> uid.equals(r.getString("userId"))).collect(Collectors.toList());
                JSONObject u = users.get(uid), d = new JSONObject();
                d.put("authorName", u.get("username"));
                d.put("certified", certified.contains(uid));
                d.put("workCount", mine.size());
                d.put("downloadCount", mine.stream().mapToLong(r -> r.getLongValue("downloadCount")).sum());
                d.put("collectCount", mine.stream().mapToLong(r -> r.getLongValue("collectCount")).sum());
                d.put("joinDays", (System.currentTimeMillis() - u.getLongValue("joined")) / 86400000L + 1);
                return okData(d);
            }
            case "clubUser/submitCertApply.apis":
                if (certified.contains(uid)) throw new Fail("201", "Already certified");
                if (!certApplications.add(uid)) throw new Fail("201", "Already applied, waiting for review");
                return ok("Application submitted, waiting for review");
            case "clubUser/queryPurchaseStatus.apis":
                return ok(purchases.containsKey(uid + ":" + b.getLong("resId")) ? "1" : "0");
            case "clubUser/queryBalance.apis":
                return ok(balances.getOrDefault(uid, BigDecimal.ZERO));
            case "clubUser/purchaseRes.apis": {
                JSONObject r = resources.get(b.getLong("resId"));
                if (r == null || r.getIntValue("status") != 1) throw new Fail("201", "Resource not found");
                if (purchases.putIfAbsent(uid + ":" + r.get("id"), now()) != null) throw new Fail("201", "Already purchased");
                BigDecimal price = r.getBigDecimal("price") == null ? BigDecimal.ZERO : r.getBigDecimal("price");
                BigDecimal left = balances.getOrDefault(uid, BigDecimal.ZERO).subtract(price);
                if (left.signum() < 0) {
                    purchases.remove(uid + ":" + r.get("id"));
                    throw new Fail("201", "Insufficient Le-coin balance");
                }
                balances.put(uid, left);
                r.put("downloadCount", r.getLongValue("downloadCount") + 1);
                JSONObject rec = new JSONObject();
                rec.put("id", ++seq);
                rec.put("userId", uid);
                rec.put("orderNo", "P" + rec.get("id"));
                rec.put("tradeAmount", price.negate());
                rec.put("tradeTitle", r.get("title"));
                rec.put("remark", "Balance " + left);
                rec.put("createTime", now());
                records.add(0, rec);
                return ok("Purchased");
            }
            case "clubUser/pageMyPurchasedWidgets.apis": {
                List<JSONObject> mine = new ArrayList<>();
                purchases.forEach((k, time) -> {
                    JSONObject r = resources.get(Long.valueOf(k.substring(k.indexOf(':') + 1)));
                    if (!k.startsWith(uid + ":") || r == null || !"W".equals(r.getString("resType"))) return;
                    JSONObject w = new JSONObject();
                    for (String f : new String[]{"id", "resCode", "versionInt"}) w.put(f, r.get(f));
                    w.put("widgetName", r.get("title"));
                    w.put("widgetTitle", r.get("title"));
                    w.put("describe", r.get("description"));
                    w.put("previewImgUrl", r.get("coverUrl"));
                    w.put("purchaseTime", time);
                    mine.add(w);
                });
                return okData(page(mine, b.getIntValue("current"), b.getIntValue("size")));
            }
            case "leCoin/pageUserAccountRecord.apis":
                return ok(page(records.stream().filter(r -> uid.equals(r.get("userId"))).collect(Collectors.toList()),
                        b.getIntValue("current"), b.getIntValue("size")));
            case "clubUser/isCert.apis":
                return ok(certified.contains(uid));
            case "clubReview/summary.api": {
                List<JSONObject> list = reviewsOf(b);
                int[] stars = new int[5];
                list.forEach(r -> stars[r.getIntValue("rating") - 1]++);
                JSONObject s = new JSONObject();
                s.put("totalCount", list.size());
                s.put("starCounts", stars);
                s.put("averageRating", list.stream().mapToInt(r -> r.getIntValue("rating")).average().orElse(0));
                return okData(s);
            }
            case "clubReview/pageList.api":
                return okData(page(reviewsOf(b), b.getIntValue("current"), b.getIntValue("size")));
            case "clubReview/submit.apis": {
                int rating = b.getIntValue("rating");
                if (rating < 1 || rating > 5) throw new Fail("201", "Rating must be 1 to 5");
                if (!resources.containsKey(b.getLong("resId"))) throw new Fail("201", "Resource not found");
                reviews.removeIf(r -> uid.equals(r.get("userId")) && r.getLong("resId").equals(b.getLong("resId")));
                JSONObject r = new JSONObject();
                r.put("id", ++seq);
                r.put("resId", b.getLong("resId"));
                r.put("resType", b.getString("resType"));
                r.put("userId", uid);
                r.put("nickname", users.get(uid).get("username"));
                r.put("avatarUrl", users.get(uid).get("userphoto"));
                r.put("rating", rating);
                r.put("content", b.getString("content"));
                r.put("createTime", now());
                reviews.add(0, r);
                return ok("Review saved");
            }
            case "comment/pageList.api":
                return okData(page(comments.stream().filter(c -> c.get("parentId") == null
                                && c.getLong("resId").equals(b.getLong("resId")) && c.getString("resType").equals(b.getString("resType")))
                        .sorted(Comparator.comparing((JSONObject c) -> c.getLongValue("id")).reversed())
                        .map(this::commentVo).collect(Collectors.toList()), b.getIntValue("pageNum"), b.getIntValue("pageSize")));
            case "comment/replyList.api":
                return okData(page(comments.stream().filter(c -> c.get("parentId") != null && c.getLong("parentId").equals(b.getLong("parentId")))
                        .map(this::commentVo).collect(Collectors.toList()), b.getIntValue("pageNum"), b.getIntValue("pageSize")));
            case "clubHotSearch/list.api": {
                List<JSONObject> hot = new ArrayList<>();
                searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10).forEach(e -> {
                    JSONObject h = new JSONObject();
                    h.put("keyword", e.getKey());
                    h.put("hot", e.getValue());
                    h.put("currentRank", hot.size() + 1);
                    hot.add(h);
                });
                return okData(hot);
            }
            case "appSearch/overview.api": {
                String word = b.getString("word") == null ? "" : b.getString("word");
                count(word, b);
                b.put("size", b.getIntValue("resourceSize"));
                JSONObject o = new JSONObject();
                List<JSONObject> found = resourceList(b);
                o.put("resources", page(found, 1, b.getIntValue("resourceSize")).get("records"));
                o.put("resourceTotal", found.size());
                int sentenceSize = Math.max(1, b.getIntValue("sentenceSize"));
                List<JSONObject> texts = sentences.stream().filter(s -> s.getString("text").contains(word)).collect(Collectors.toList());
                o.put("sentences", withAuthors(texts.stream().limit(sentenceSize)));
                o.put("sentenceHasMore", texts.size() > sentenceSize);
                return okData(o);
            }
            // ----- member, coins, app -----
            case "member/productList.api":
                return ok(feed("products"));
            case "member/listPayMethod.api":
                return ok(feed("payMethods"));
            case "leCoin/listPackage.api":
                return ok(feed("lePackages"));
            case "leCoin/getServiceFeeRate.api":
                return ok(feed("feeRate"));
            case "app/bannerList.api":
                return okData(feed("banners"));
            case "app/checkAppVersion.action": {
                JSONObject app = (JSONObject) feed("app:" + q.get("packagename"));
                if (app.getIntValue("versioncode") <= Integer.parseInt(q.getOrDefault("versioncode", "0")))
                    throw new Fail("201", "Already the latest version");
                return ok(app);
            }
            case "app/getConfig.action": {
                if (!"QUERY_HOLIDAY".equals(q.get("ctype"))) throw new Fail("201", "No data");
                JSONObject h = (JSONObject) feed("holidays");
                JSONObject m = new JSONObject();
                m.put("version", h.getIntValue("version"));
                String have = q.get("version");
                boolean newer = have == null || !have.matches("\\d+") || h.getIntValue("version") > Integer.parseInt(have);
                m.put("data", newer ? h.get("data") : new JSONArray());
                return ok(m);
            }
            case "app/getAppUsageData.action": {
                // today's usage time of each device (AppUsage in signUData): rank 1 is the longest, the ratio the
                // share of devices with less; a sentence of the category asked for
                JSONObject use = JSON.parseObject(dec(b.getString("signUData")));
                String day = now().substring(0, 10);
                long mine = use.getLongValue("usagetime");
                usages.put(day + ":" + use.getString("imei"), mine);
                List<Long> today = usages.entrySet().stream().filter(e -> e.getKey().startsWith(day + ":"))
                        .map(Map.Entry::getValue).collect(Collectors.toList());
                JSONObject m = new JSONObject();
                if (b.getBooleanValue("isShowRank")) {
                    m.put("rankIndex", 1 + today.stream().filter(t -> t > mine).count());
                    m.put("ratioNumber", 100f * today.stream().filter(t -> t < mine).count() / today.size());
                }
                JSONArray codes = b.getJSONArray("categoryCodes");
                List<JSONObject> fit = sentences.stream().filter(s -> codes != null && codes.contains(s.getString("categoryCode")))
                        .collect(Collectors.toList());
                if (b.getBooleanValue("isShowSentence") && !fit.isEmpty()) m.put("sentence", fit.get(random.nextInt(fit.size())));
                return ok(m);
            }
            // ----- note sync (members only) -----
            case "note/querySyncData.apis": {
                member(uid);
                JSONObject m = new JSONObject();
                String token = UUID.randomUUID().toString();
                syncTokens.put(token, uid);
                m.put("token", token);
                for (String t : new String[]{"N", "T", "C"}) {
                    Set<String> cids = new HashSet<>();
                    JSONArray list = b.getJSONArray("list");
                    if (list != null) list.stream().map(o -> (JSONObject) o).filter(o -> t.equals(o.getString("syncType")))
                            .forEach(o -> cids.add(o.getString("cid")));
                    notes.keySet().stream().filter(k -> k.startsWith(uid + ":" + t + ":")).forEach(k -> cids.add(k.substring(k.lastIndexOf(':') + 1)));
                    m.put(syncName(t) + "Cids", cids);
                }
                return ok(m);
            }
            case "note/syncData.apis": {
                member(uid);
                JSONObject d = JSON.parseObject(dec(b.getString("data")));
                if (!uid.equals(syncTokens.remove(d.getString("token")))) throw new Fail("201", "Sync token invalid");
                JSONObject m = new JSONObject();
                for (String t : new String[]{"N", "T", "C"}) {
                    Map<String, JSONObject> sent = new HashMap<>();
                    JSONArray models = d.getJSONArray(syncName(t) + "ModelList");
                    if (models != null) models.forEach(o -> sent.put(((JSONObject) o).getString("cid"), (JSONObject) o));
                    JSONArray back = new JSONArray();
                    JSONArray cids = d.getJSONArray(syncName(t) + "Cids");
                    for (Object cid : cids == null ? new JSONArray() : cids) {
                        String key = uid + ":" + t + ":" + cid;
                        JSONObject mine = notes.get(key), theirs = sent.get(String.valueOf(cid));
                        if (theirs != null && (mine == null || theirs.getLongValue("modifytime") >= mine.getLongValue("modifytime")))
                            notes.put(key, theirs);
                        else if (mine != null) back.add(mine);
                    }
                    m.put(syncName(t) + "ModelList", enc(back.toJSONString()));
                }
                return ok(m);
            }
            case "note/syncCategoryData.apis": {
                member(uid);
                JSONArray sent = JSON.parseArray(dec(b.getString("datas")));
                if (sent != null) sent.forEach(o -> notes.put(uid + ":K:" + ((JSONObject) o).getString("cid"), (JSONObject) o));
                JSONObject m = new JSONObject();
                m.put("categoryList", enc(JSON.toJSONString(notes.entrySet().stream().filter(e -> e.getKey().startsWith(uid + ":K:"))
                        .map(Map.Entry::getValue).collect(Collectors.toList()))));
                return ok(m);
            }
            // ----- AI chat: a task answers with the reply stored for its model ("ai:<modelCode>") -----
            case "ai/chat/models.api":
                return okData(feed("aiModels"));
            case "ai/chat/personalities.api":
                return okData(feed("aiPersonalities"));
            case "ai/chat/tasks.apis": {
                JSONObject t = new JSONObject();
                t.put("requestId", b.getString("requestId"));
                t.put("conversationId", b.getLong("conversationId") != null ? b.getLong("conversationId") : ++seq);
                t.put("messageId", ++seq);
                Object reply = feeds.get("ai:" + b.getString("modelCode"));
                t.put("status", reply == null ? "FAILED" : "COMPLETED");
                if (reply == null) t.put("errorMessage", "Model unavailable");
                else t.put("text", reply);
                aiTasks.put(b.getString("requestId"), t);
                return okData(t);
            }
            case "ai/chat.apis": {
                // v1: the reply stored for the bot type, in the session the app sent (a new one first)
                JSONObject r = new JSONObject();
                r.put("text", feed("ai:" + b.getString("type")));
                r.put("session_id", b.getString("session_id") != null ? b.getString("session_id") : String.valueOf(++seq));
                return ok(r);
            }
            // ----- widget data -----
            case "musicApi/musicInfo.api":
                return ok(feed("music:" + b.getString("title")));
            case "app/healthCode.api":
                return ok(feed("healthCodes"));
            case "car/trafficCityList.api":
                return ok(feed("trafficCities"));
            case "weather/internationalCitySearch.apis":
            case "weather/internationalCityResolve.apis": {
                String word = b.getString("keyword") == null ? "" : b.getString("keyword");
                List<JSONObject> cities = ((List<?>) feed("cities")).stream().map(o -> (JSONObject) o).collect(Collectors.toList());
                List<JSONObject> found = cities.stream().filter(c -> !word.isEmpty() && (c.getString("namecn") + " " + c.getString("districtcn") + " "
                        + c.getString("provcn") + " " + c.getString("countryname")).toLowerCase().contains(word.toLowerCase())).collect(Collectors.toList());
                if (path.contains("Search")) return okData(found);
                double lat = b.getDoubleValue("latitude"), lng = b.getDoubleValue("longitude");
                return okData((found.isEmpty() ? cities : found).stream().min(Comparator.comparing((JSONObject c) ->
                        Math.hypot(c.getDoubleValue("latitude") - lat, c.getDoubleValue("longitude") - lng))).orElseThrow(() -> new Fail("201", "No city")));
            }
            case "car/trafficLimitInfo.api":
                return ok(feed("traffic:" + b.getString("cityName")));
            case "widgetServer/hotSearch.api":
                return ok(feed("hot:" + b.getString("code")));
            case "widgetServer/weiboHotList.api": {
                List<?> list = (List<?>) feed("weibo");
                int n = b.getIntValue("count");
                return ok(n > 0 && n < list.size() ? list.subList(0, n) : list);
            }
            case "widgetServer/medalsList.api": {
                JSONObject d = new JSONObject();
                d.put("medalsList", feed("medals"));
                return okData(d);
            }
            case "weather/current.apis":
            case "weather/forecast.apis":
                return okData(feed("weather:" + (path.contains("current") ? "current:" : "forecast:") + dec(b.getString("sid"))));
            case "sign/getSignData.api":
                return ok(JSON.toJSONString(feed("sign:" + b.getString("consName") + ":" + b.getString("type"))));
            default:
                if (path.startsWith("ai/chat/tasks/") && aiTasks.containsKey(path.substring(14, path.length() - 5)))
                    return okData(aiTasks.get(path.substring(14, path.length() - 5)));
                throw new Fail("404", "Not served: " + path);
        }
    }

    private static byte[] upload(JSONObject b) {
        return (byte[]) b.get("file");
    }

    /** The bytes of the first part of a multipart/form-data body. */
    private static byte[] filePart(byte[] raw) {
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        int start = s.indexOf("\r\n\r\n"), end = s.lastIndexOf("\r\n--");
        return start < 0 || end <= start ? null : s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private void member(String uid) {
        if (memberUntil.getOrDefault(uid, 0L) * 1000 <= System.currentTimeMillis()) throw new Fail("201", "Members only");
    }

    private static String syncName(String type) {
        return "N".equals(type) ? "note" : "T".equals(type) ? "toDo" : "countdown";
    }

    private JSONObject byEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.getString("email"))).findFirst().orElse(null);
    }

    private JSONObject loginInfo(JSONObject u, String token) throws Exception {
        JSONObject i = new JSONObject();
        for (String k : new String[]{"userid", "username", "userphoto", "introduction", "rolelevel", "createtime"}) i.put(k, u.get(k));
        i.put("token", token);
        i.put("logins", true);
        i.put("email", enc(u.getString("email")));
        i.put("cms", enc(String.valueOf(System.currentTimeMillis())));
        Long until = memberUntil.get(u.getString("userid"));
        if (until != null) i.put("mvalidms", enc(String.valueOf(until)));
        i.put("starstatus", certified.contains(u.getString("userid")) ? 1 : 0);
        return i;
    }

    private JSONObject personal(JSONObject u, String viewer) {
        String id = u.getString("userid");
        JSONObject p = new JSONObject();
        for (String k : new String[]{"userid", "username", "userphoto", "introduction"}) p.put(k, u.get(k));
        p.put("fannums", follows.stream().filter(f -> f.endsWith(">" + id)).count());
        p.put("follow", viewer != null && follows.contains(viewer + ">" + id));
        p.put("clubCert", certified.contains(id) ? 1 : 0);
        p.put("starstatus", certified.contains(id) ? 1 : 0);
        return p;
    }

    private List<JSONObject> withAuthors(java.util.stream.Stream<JSONObject> list) {
        return list.map(s -> {
            JSONObject o = (JSONObject) s.clone();
            JSONObject u = users.get(s.getString("userid"));
            if (u != null) {
                o.put("username", u.get("username"));
                o.put("userphoto", u.get("userphoto"));
            }
            return o;
        }).collect(Collectors.toList());
    }

    /** A batch of a list the app pages by startRow; "203" tells it there are no more rows. */
    private static JSONObject rows(List<?> batch) {
        return batch.isEmpty() ? result("203", "No more data", null) : ok(batch);
    }

    private static <T> List<T> slice(List<T> list, JSONObject b) {
        int from = Math.min(list.size(), Math.max(0, b.getIntValue("startRow")));
        int n = b.getIntValue("pageNum") > 0 ? b.getIntValue("pageNum") : 10;
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    private static JSONObject page(List<?> list, int current, int size) {
        current = Math.max(1, current);
        size = size > 0 ? size : 10;
        int from = Math.min(list.size(), (current - 1) * size);
        JSONObject p = new JSONObject();
        p.put("records", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
        p.put("total", list.size());
        p.put("size", size);
        p.put("current", current);
        p.put("pages", (list.size() + size - 1) / size);
        return p;
    }

    private List<JSONObject> resourceList(JSONObject b) {
        String word = b.getString("word"), cat = b.getString("categoryCode"), type = b.getString("resType"), author = b.getString("authorId");
        Predicate<JSONObject> keep = r -> r.getIntValue("status") == 1
                && (cat == null || cat.isEmpty() || cat.equals(r.getString("categoryCode")))
                && (type == null || type.isEmpty() || type.equals(r.getString("resType")))
                && (author == null || author.equals(r.getString("userId")))
                && (word == null || (r.getString("title") + " " + r.getString("description")).contains(word));
        String sort = b.getString("sort");
        Comparator<JSONObject> order = Comparator.comparing((JSONObject r) -> "download".equals(sort) ? r.getLongValue("downloadCount")
                : "hot".equals(sort) ? r.getLongValue("downloadCount") + r.getLongValue("collectCount") + r.getLongValue("linkCount")
                : r.getLongValue("id"));
        return resources.values().stream().filter(keep).sorted(order.reversed())
                .map(this::listed).collect(Collectors.toList());
    }

    /** A resource as lists show it: no package URL (only the encrypted download call gives it). */
    private JSONObject listed(JSONObject r) {
        JSONObject o = (JSONObject) r.clone();
        o.remove("packageUrl");
        o.remove("imgList");
        o.remove("hashtagsList");
        JSONObject author = users.get(r.getString("userId"));
        if (author != null) o.put("authorName", author.get("username"));
        o.put("collectCount", o.getLongValue("collectCount"));
        return o;
    }

    private List<JSONObject> reviewsOf(JSONObject b) {
        return reviews.stream().filter(r -> r.getLong("resId").equals(b.getLong("resId"))).collect(Collectors.toList());
    }

    private JSONObject commentVo(JSONObject c) {
        JSONObject o = (JSONObject) c.clone();
        JSONObject u = users.get(c.getString("userId"));
        if (u != null) {
            o.put("nickname", u.get("username"));
            o.put("avatarUrl", u.get("userphoto"));
        }
        List<JSONObject> replies = comments.stream().filter(r -> c.get("id").equals(r.get("parentId"))).collect(Collectors.toList());
        o.put("replyCount", replies.size());
        if (!replies.isEmpty()) {
            JSONObject first = commentVo(replies.get(0));
            o.put("firstReplyContent", first.get("content"));
            o.put("firstReplyNickname", first.get("nickname"));
            o.put("firstReplyAvatarUrl", first.get("avatarUrl"));
            o.put("firstReplyCreateTime", first.get("createTime"));
        }
        return o;
    }

    private void count(String word, JSONObject b) {
        if (b.getBooleanValue("click") && !word.isEmpty()) searches.merge(word, 1, Integer::sum);
    }
}
