/*
 * Stand-in for the app's backend (test tool, not part of the app): the server's state, kept in
 * memory. Read-only content (courses, articles, banners, notices, goods, regions, version...)
 * comes from the seed file; users, posts, circles, scores and the rest are made by API calls.
 * Every answer is computed from here at read time (see /work/shared/notes/api.md sections 4-5).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

final class Store {

    static final long CAPTCHA_TTL_MS = Long.getLong("stubserver.captchaTtl", 300) * 1000L;

    final ZoneId zone = ZoneId.of(System.getProperty("stubserver.tz", ZoneId.systemDefault().getId()));
    private final Random random = new SecureRandom();

    // ---- read-only content from the seed file ----
    final List<JsonObject> banners;
    final List<JsonObject> categories;
    final List<JsonObject> articles;
    final List<JsonObject> courses;
    final List<JsonObject> notices;
    final List<JsonObject> goods;
    final List<JsonObject> arTargets;
    final List<JsonObject> regions;
    final List<String> hotWords = new ArrayList<>();
    final JsonObject version;
    final JsonObject startup;

    // ---- state ----
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Follow> follows = new ArrayList<>();
    final List<FlowerRec> flowers = new ArrayList<>();
    final Map<Integer, Circle> circles = new LinkedHashMap<>();
    final Map<Integer, Apply> applies = new HashMap<>();
    final Map<Integer, Album> albums = new LinkedHashMap<>();
    final List<ScoreRow> scores = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, Integer> searchCounts = new HashMap<>();
    private int userSeq, postSeq, commentSeq, circleSeq, albumSeq, photoSeq, flowerSeq;
    private long joinSeq;

    static final class User {
        final int id;
        final long created;
        String phone = "";
        String password = "";
        String openid = "";
        String nickname = "";
        String headimgurl = "";
        String bgimg = "";
        int role;
        String province = "0";
        String city = "0";
        String area = "0";
        String cName = "";
        String cBirthday = "0";
        String cSex = "0";
        String preschool = "";
        String cClass = "";
        String border = "";
        String badge = "";
        boolean profileRewarded;
        int flowersExchanged;
        String freeFlowerDay = "";
        /** goods id -> in use, in exchange order. */
        final Map<String, Boolean> owned = new LinkedHashMap<>();
        final TreeSet<String> signDays = new TreeSet<>();

        User(int id, long created) {
            this.id = id;
            this.created = created;
        }
    }

    static final class Captcha {
        String code;
        long expires;
    }

    static final class Post {
        int id;
        int userId;
        int circleId;
        String content = "";
        List<String> urls = new ArrayList<>();
        String audio = "";
        int audioLength;
        long created;
        final List<Comment> comments = new ArrayList<>();
        /** user id -> time of the 收藏 (discovery/like). */
        final Map<Integer, Long> likes = new LinkedHashMap<>();
        /** users who gave a 赞 (discovery/good). */
        final Set<Integer> goods = new HashSet<>();
    }

    static final class Comment {
        int id;
        int postId;
        int userId;
        int replyId;
        String content;
        long created;
    }

    static final class Follow {
        final int from;
        final int to;
        final long time;

        Follow(int from, int to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    static final class FlowerRec {
        int id;
        int from;
        int to;
        long time;
    }

    static final class Circle {
        int id;
        String code;
        String name;
        String headerImg = "";
        String notice = "";
        String type;
        int leaderId;
        /** member id -> join sequence number (join order). */
        final Map<Integer, Long> members = new LinkedHashMap<>();
        final Set<Integer> teachers = new HashSet<>();
    }

    static final class Album {
        int id;
        int userId;
        String name;
        long created;
        final List<Photo> photos = new ArrayList<>();
    }

    static final class Photo {
        int id;
        int albumId;
        String imgurl;
        long created;
    }

    static final class Apply {
        String school = "";
        String leaderName = "";
        String province = "0";
        String city = "0";
        String area = "0";
        String img = "";
        String status = "0";
        String reason = "";
        String code = "";
    }

    static final class ScoreRow {
        int userId;
        String event;
        String type;
        int score;
        long time;
    }

    Store(Path seedFile) throws IOException {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        banners = objects(seed, "banners");
        categories = objects(seed, "categories");
        articles = objects(seed, "articles");
        courses = objects(seed, "courses");
        notices = objects(seed, "notices");
        goods = objects(seed, "goods");
        arTargets = objects(seed, "ar_targets");
        regions = objects(seed, "regions");
        if (seed.has("hot_words")) {
            for (JsonElement e : seed.getAsJsonArray("hot_words")) {
                hotWords.add(e.getAsString());
            }
        }
        version = seed.has("version") ? seed.getAsJsonObject("version") : new JsonObject();
        startup = seed.has("startup") ? seed.getAsJsonObject("startup") : new JsonObject();
        for (JsonObject a : articles) {
            if (!a.has("material")) {
                a.add("material", Json.obj("id", Json.str(a, "id"), "name", Json.str(a, "title"), "type", 5));
            }
            material(a);
        }
        for (JsonObject c : courses) {
            material(c);
        }
        for (JsonObject t : arTargets) {
            material(t);
        }
    }

    private static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Fills the lists a Material must carry (the app calls size()/get(0) on them). */
    private static void material(JsonObject item) {
        if (!item.has("material") || !item.get("material").isJsonObject()) {
            return;
        }
        JsonObject m = item.getAsJsonObject("material");
        if (!m.has("id")) {
            m.addProperty("id", Json.str(item, "id"));
        }
        if (!m.has("name")) {
            m.addProperty("name", Json.str(item, "title"));
        }
        for (String list : new String[]{"audiolists", "imglists", "courseware"}) {
            if (!m.has(list) || m.get(list).isJsonNull()) {
                m.add(list, new JsonArray());
            }
        }
    }

    // ---------------------------------------------------------------- time

    long now() {
        return System.currentTimeMillis();
    }

    String day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(zone).toLocalDate().toString();
    }

    String today() {
        return day(now());
    }

    String dateTime(long ms) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(ms).atZone(zone));
    }

    String clock(long ms) {
        return DateTimeFormatter.ofPattern("HH:mm:ss").format(Instant.ofEpochMilli(ms).atZone(zone));
    }

    /** Display text of a post's age: 刚刚, N分钟前, N小时前, else the date. */
    String publishAt(long ms) {
        long minutes = (now() - ms) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + "小时前";
        }
        return day(ms);
    }

    /** Length of the run of signed days ending on the given day. */
    static int streak(Set<String> days, LocalDate end) {
        int n = 0;
        for (LocalDate d = end; days.contains(d.toString()); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- users and tokens

    User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String phone) {
        User u = new User(++userSeq, now());
        u.phone = phone;
        u.nickname = phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + u.id;
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String token = randomHex(16);
        tokens.put(token, u.id);
        return token;
    }

    String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        }
        return sb.toString();
    }

    /** Makes, keeps and returns a 6-digit code for the phone, replacing an earlier one. */
    String newCaptcha(String phone) {
        Captcha c = new Captcha();
        c.code = randomDigits(6);
        c.expires = now() + CAPTCHA_TTL_MS;
        captchas.put(phone, c);
        return c.code;
    }

    /** Checks and consumes the phone's code: 202 wrong or none, 201 expired. */
    void useCaptcha(String phone, String code) throws Req.Fail {
        Captcha c = captchas.get(phone);
        if (c == null || !c.code.equals(code.trim())) {
            throw new Req.Fail(202, "验证码错误");
        }
        if (now() > c.expires) {
            captchas.remove(phone);
            throw new Req.Fail(201, "验证码已过期");
        }
        captchas.remove(phone);
    }

    User user(int id) throws Req.Fail {
        User u = users.get(id);
        if (u == null) {
            throw new Req.Fail(404, "用户不存在");
        }
        return u;
    }

    boolean follows(int from, int to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return true;
            }
        }
        return false;
    }

    int fans(User u) {
        int n = 0;
        for (Follow f : follows) {
            if (f.to == u.id) {
                n++;
            }
        }
        return n;
    }

    int likeCount(User u) {
        int n = 0;
        for (Post p : posts.values()) {
            if (p.likes.containsKey(u.id)) {
                n++;
            }
        }
        return n;
    }

    int flowersSent(User u) {
        int n = 0;
        for (FlowerRec f : flowers) {
            if (f.from == u.id) {
                n++;
            }
        }
        return n;
    }

    int flowersReceived(User u) {
        int n = 0;
        for (FlowerRec f : flowers) {
            if (f.to == u.id) {
                n++;
            }
        }
        return n;
    }

    /** Flowers the user can give: received + exchanged - sent. */
    int flowerBalance(User u) {
        return flowersReceived(u) + u.flowersExchanged - flowersSent(u);
    }

    String regionName(String id) {
        for (JsonObject r : regions) {
            if (Json.str(r, "id").equals(id)) {
                return Json.str(r, "name");
            }
        }
        return "";
    }

    String address(String province, String city, String area) {
        return regionName(province) + regionName(city) + regionName(area);
    }

    /** The User object of login and my/info (api.md 2.1). */
    JsonObject userJson(User u, String token) {
        Apply apply = applies.get(u.id);
        List<Circle> mine = circlesOf(u);
        return Json.obj(
                "id", u.id, "sign", token, "nickname", u.nickname, "phone", u.phone,
                "headimgurl", u.headimgurl, "bgimg", u.bgimg,
                "community_id", mine.isEmpty() ? 0 : mine.get(0).id, "role", u.role,
                "fans", fans(u), "like", likeCount(u), "score", score(u),
                "flower", String.valueOf(flowerBalance(u)), "border", u.border, "badge", u.badge,
                "address", address(u.province, u.city, u.area),
                "province", u.province, "city", u.city, "area", u.area,
                "c_name", u.cName, "c_birthday", u.cBirthday, "c_sex", u.cSex,
                "preschool", u.preschool, "c_class", u.cClass,
                "apply_status", apply == null ? "0" : apply.status);
    }

    // ---------------------------------------------------------------- score (api.md 0.7)

    int score(User u) {
        int total = 0;
        for (ScoreRow r : scores) {
            if (r.userId == u.id) {
                total += "get".equals(r.type) ? r.score : -r.score;
            }
        }
        return total;
    }

    /** Awards up to points for the event, within the event's daily cap; returns what was given. */
    int award(User u, String event, int points, int dailyCap) {
        String today = today();
        int had = 0;
        for (ScoreRow r : scores) {
            if (r.userId == u.id && "get".equals(r.type) && r.event.equals(event) && day(r.time).equals(today)) {
                had += r.score;
            }
        }
        int give = Math.min(points, dailyCap - had);
        if (give <= 0) {
            return 0;
        }
        log(u, event, "get", give);
        return give;
    }

    void log(User u, String event, String type, int points) {
        ScoreRow r = new ScoreRow();
        r.userId = u.id;
        r.event = event;
        r.type = type;
        r.score = points;
        r.time = now();
        scores.add(r);
    }

    // ---------------------------------------------------------------- circles

    /** The user's circles in join order. */
    List<Circle> circlesOf(User u) {
        List<Circle> out = new ArrayList<>();
        for (Circle c : circles.values()) {
            if (c.members.containsKey(u.id)) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Long.compare(a.members.get(u.id), b.members.get(u.id)));
        return out;
    }

    Circle circle(int id) throws Req.Fail {
        Circle c = circles.get(id);
        if (c == null) {
            throw new Req.Fail(404, "圈子不存在");
        }
        return c;
    }

    Circle circleByCode(String code) {
        for (Circle c : circles.values()) {
            if (c.code.equals(code.trim())) {
                return c;
            }
        }
        return null;
    }

    Circle newCircle(String name, String type, User leader) {
        Circle c = new Circle();
        c.id = ++circleSeq;
        do {
            c.code = randomDigits(6);
        } while (circleByCode(c.code) != null);
        c.name = name;
        c.type = type;
        c.leaderId = leader.id;
        circles.put(c.id, c);
        join(c, leader);
        return c;
    }

    void join(Circle c, User u) {
        c.members.put(u.id, ++joinSeq);
    }

    JsonObject groupJson(Circle c) {
        List<String> teacherIds = new ArrayList<>();
        for (int id : c.members.keySet()) {
            if (c.teachers.contains(id)) {
                teacherIds.add(String.valueOf(id));
            }
        }
        return Json.obj("id", c.id, "code", c.code, "name", c.name, "header_img", c.headerImg,
                "notice", c.notice, "teacher_ids", teacherIds, "type", c.type, "leader_id", c.leaderId);
    }

    // ---------------------------------------------------------------- posts

    Post newPost(User u, int circleId) {
        Post p = new Post();
        p.id = ++postSeq;
        p.userId = u.id;
        p.circleId = circleId;
        p.created = now();
        posts.put(p.id, p);
        return p;
    }

    Post post(int id) throws Req.Fail {
        Post p = posts.get(id);
        if (p == null) {
            throw new Req.Fail(404, "内容不存在或已删除");
        }
        return p;
    }

    Comment newComment(Post p, User u, int replyId, String content) {
        Comment c = new Comment();
        c.id = ++commentSeq;
        c.postId = p.id;
        c.userId = u.id;
        c.replyId = replyId;
        c.content = content;
        c.created = now();
        p.comments.add(c);
        return c;
    }

    /** Public posts for everyone, circle posts for the circle's members. */
    boolean visible(Post p, User viewer) {
        if (p.circleId == 0) {
            return true;
        }
        Circle c = circles.get(p.circleId);
        return c != null && viewer != null && c.members.containsKey(viewer.id);
    }

    /** Posts matching the filter, newest first. */
    List<Post> posts(Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (filter.test(p)) {
                out.add(p);
            }
        }
        Collections.reverse(out);
        return out;
    }

    String nick(int userId) {
        User u = users.get(userId);
        return u == null ? "" : u.nickname;
    }

    /** A post as in api.md 2.2; author fields are read now, not copied at publish time. */
    JsonObject postJson(Post p, User viewer) {
        User a = users.get(p.userId);
        List<JsonObject> comments = new ArrayList<>();
        for (Comment c : p.comments) {
            comments.add(Json.obj("id", c.id, "user_id", c.userId, "post_id", c.postId, "reply_id", c.replyId,
                    "content", c.content, "create_time", dateTime(c.created), "update_time", dateTime(c.created),
                    "user_nickname", nick(c.userId), "reply_nickname", c.replyId == 0 ? "" : nick(c.replyId)));
        }
        int me = viewer == null ? -1 : viewer.id;
        return Json.obj("id", p.id, "user_id", p.userId, "community_id", p.circleId, "content", p.content,
                "urls", p.urls, "audio", p.audio, "audio_length", p.audioLength,
                "create_time", dateTime(p.created), "update_time", dateTime(p.created),
                "publish_at", publishAt(p.created),
                "reply_amount", p.comments.size(), "like_amount", p.likes.size(), "good_amount", p.goods.size(),
                "is_like", p.likes.containsKey(me) ? 1 : 0, "is_good", p.goods.contains(me) ? 1 : 0,
                "nickname", a == null ? "" : a.nickname, "headimgurl", a == null ? "" : a.headimgurl,
                "user_role", a == null ? 0 : a.role, "border", a == null ? "" : a.border,
                "badge", a == null ? "" : a.badge, "identity", "", "comment", comments);
    }

    /** {"post": PAGE<Post>} for the discover lists. */
    JsonObject postPage(List<Post> list, Req r) {
        List<JsonElement> rows = new ArrayList<>();
        for (Post p : list) {
            rows.add(postJson(p, r.user));
        }
        return Json.obj("post", page(rows, r.page(), r.limit()));
    }

    // ---------------------------------------------------------------- paging (api.md 0.4)

    static JsonObject page(List<? extends JsonElement> items, int page, int limit) {
        int total = items.size();
        int last = Math.max(1, (total + limit - 1) / limit);
        int from = (page - 1) * limit;
        List<JsonElement> data = new ArrayList<>();
        for (int i = from; i >= 0 && i < total && i < from + limit; i++) {
            data.add(items.get(i));
        }
        return Json.obj("total", total, "per_page", String.valueOf(limit), "current_page", page,
                "last_page", last, "data", data);
    }

    // ---------------------------------------------------------------- goods

    JsonObject goods(String id) throws Req.Fail {
        for (JsonObject g : goods) {
            if (Json.str(g, "id").equals(id.trim())) {
                return g;
            }
        }
        throw new Req.Fail(404, "商品不存在");
    }

    JsonObject goodsJson(JsonObject g, User u) {
        String id = Json.str(g, "id");
        boolean flower = "flower".equals(Json.str(g, "type"));
        Boolean inUse = u.owned.get(id);
        return Json.obj("id", id, "name", Json.str(g, "name"), "type", Json.str(g, "type"),
                "img", Json.str(g, "img"), "price", Json.num(g, "price"),
                "is_exchange", inUse != null ? 1 : 0, "is_use", Boolean.TRUE.equals(inUse) ? 1 : 0,
                "is_received", flower && today().equals(u.freeFlowerDay) ? 1 : 0);
    }

    // ---------------------------------------------------------------- albums and flowers

    Album newAlbum(User u, String name) {
        Album a = new Album();
        a.id = ++albumSeq;
        a.userId = u.id;
        a.name = name;
        a.created = now();
        albums.put(a.id, a);
        return a;
    }

    Photo newPhoto(Album a, String url) {
        Photo p = new Photo();
        p.id = ++photoSeq;
        p.albumId = a.id;
        p.imgurl = url;
        p.created = now();
        a.photos.add(p);
        return p;
    }

    JsonObject photoJson(Photo p) {
        return Json.obj("id", p.id, "album_id", p.albumId, "imgurl", p.imgurl, "create_time", dateTime(p.created));
    }

    FlowerRec newFlower(User from, User to) {
        FlowerRec f = new FlowerRec();
        f.id = ++flowerSeq;
        f.from = from.id;
        f.to = to.id;
        f.time = now();
        flowers.add(f);
        return f;
    }
}
