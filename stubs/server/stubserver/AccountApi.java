/*
 * Stand-in for the app's backend (test tool, not part of the app): login and account endpoints
 * (captcha, login, the legacy password flow, my/info, profile edits), sign-in and points, the
 * points mall and dress-up, flowers, and following.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Req.Fail;
import stubserver.Store.User;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, Req.Handler> api, Store s) {
        // ---- login (api.md 3.2, 7) ----
        api.put("captcha", r -> {
            String phone = phone(r.str("phone"));
            String code = s.newCaptcha(phone);
            System.out.println("[stubserver] SMS 验证码 for " + phone + ": " + code);
            return Json.obj("phone", phone, "expire_in", Store.CAPTCHA_TTL_MS / 1000);
        });
        api.put("login", r -> {
            String openid = r.str("openid").trim();
            String type = r.str("type").trim();
            User u;
            if (!openid.isEmpty() && !type.isEmpty() && !"1".equals(type)) {
                // third-party login (qq / weixin / weibo): found or made by openid, no code
                u = byOpenid(s, openid);
                if (u == null) {
                    u = s.newUser("");
                    u.openid = openid;
                    u.headimgurl = r.str("headimageurl");
                }
            } else {
                String phone = phone(r.str("phone"));
                s.useCaptcha(phone, r.str("code"));
                u = s.userByPhone(phone);
                if (u == null) {
                    u = s.newUser(phone);
                }
            }
            return s.userJson(u, s.issueToken(u));
        });
        api.put("generatecode", r -> {
            String phone = phone(r.str("mobile"));
            boolean exists = s.userByPhone(phone) != null;
            if ("phonenotexist".equals(r.str("checkuser")) && exists) {
                throw new Fail(409, "该手机号已注册");
            }
            if ("phoneexist".equals(r.str("checkuser")) && !exists) {
                throw new Fail(404, "该手机号未注册");
            }
            String code = s.newCaptcha(phone);
            System.out.println("[stubserver] SMS 验证码 for " + phone + ": " + code);
            return Json.obj("phone", phone, "expire_in", Store.CAPTCHA_TTL_MS / 1000);
        });
        api.put("appregister", r -> {
            String phone = phone(r.str("mobile"));
            checkPasswords(r);
            if (s.userByPhone(phone) != null) {
                throw new Fail(409, "该手机号已注册");
            }
            s.useCaptcha(phone, r.str("code"));
            User u = s.newUser(phone);
            u.password = r.str("password");
            if (!r.str("username").trim().isEmpty()) {
                u.nickname = r.str("username").trim();
            }
            return s.userJson(u, s.issueToken(u));
        });
        api.put("resetpwd", r -> {
            String phone = phone(r.str("mobile"));
            checkPasswords(r);
            User u = s.userByPhone(phone);
            if (u == null) {
                throw new Fail(404, "该手机号未注册");
            }
            s.useCaptcha(phone, r.str("code"));
            u.password = r.str("password");
            return null;
        });
        api.put("applogin", r -> {
            User u = s.userByPhone(r.str("mobile").trim());
            if (u == null || u.password.isEmpty() || !u.password.equals(r.str("password"))) {
                throw new Fail(403, "账号或密码错误");
            }
            return s.userJson(u, s.issueToken(u));
        });
        api.put("serverlogin", r -> {
            User u = byOpenid(s, r.str("id").trim());
            if (u == null) {
                throw new Fail(404, "账号不存在");
            }
            return s.userJson(u, s.issueToken(u));
        });
        api.put("updateavatar", r -> {
            r.need().headimgurl = r.str("icon");
            return null;
        });

        // ---- my info and profile ----
        api.put("my/info", r -> s.userJson(r.need(), r.token));
        api.put("info/modify", r -> {
            User u = r.need();
            if (!r.str("nickname").trim().isEmpty()) {
                u.nickname = r.str("nickname").trim();
            }
            u.preschool = r.str("school");
            u.province = orZero(r.str("province"));
            u.city = orZero(r.str("city"));
            u.area = orZero(r.str("area"));
            u.cName = r.str("name");
            u.cBirthday = orZero(r.str("birth"));
            u.cSex = orZero(r.str("sex"));
            u.cClass = r.str("c_class");
            List<JsonObject> rows = new ArrayList<>();
            boolean complete = !u.cName.isEmpty() && !u.preschool.isEmpty() && !u.cClass.isEmpty()
                    && !"0".equals(u.cBirthday) && !"0".equals(u.province);
            if (complete && !u.profileRewarded) {
                u.profileRewarded = true;
                rows.add(Json.obj("score", s.award(u, "注册并完善个人信息", 10, 10)));
            }
            return Json.arr(rows);
        });
        api.put("img/modify", r -> {
            User u = r.need();
            String img = r.str("img").trim();
            if (img.isEmpty()) {
                throw new Fail(400, "图片地址不能为空");
            }
            if ("1".equals(r.str("type"))) {
                u.headimgurl = img;
            } else if ("2".equals(r.str("type"))) {
                u.bgimg = img;
            } else {
                throw new Fail(400, "参数错误: type");
            }
            return null;
        });

        // ---- sign-in and points (api.md 3.3) ----
        api.put("sign", r -> {
            User u = r.need();
            String today = s.today();
            if (u.signDays.contains(today)) {
                throw new Fail(216, "今天已签到");
            }
            u.signDays.add(today);
            int days = Store.streak(u.signDays, LocalDate.parse(today));
            int got = s.award(u, "签到", days >= 7 ? 2 : 1, 2);
            return Json.obj("get_score", got, "continue_days", days, "score", s.score(u));
        });
        api.put("mysign", r -> {
            User u = r.need();
            LocalDate today = LocalDate.parse(s.today());
            // every day of the calendar grid (and a month more each side) needs an entry
            JsonObject days = new JsonObject();
            LocalDate end = today.withDayOfMonth(1).plusMonths(3);
            for (LocalDate d = today.withDayOfMonth(1).minusMonths(2); d.isBefore(end); d = d.plusDays(1)) {
                days.addProperty(d.toString(), u.signDays.contains(d.toString()) ? 1 : 0);
            }
            int streak = Store.streak(u.signDays, u.signDays.contains(today.toString()) ? today : today.minusDays(1));
            return Json.obj("sign", days, "continue_days", streak, "score", s.score(u));
        });
        api.put("score/detail", r -> {
            User u = r.need();
            long when;
            try {
                when = Long.parseLong(r.str("date").trim());
                when = when > 100000000000L ? when : when * 1000L;
            } catch (NumberFormatException e) {
                when = s.now();
            }
            String day = s.day(when);
            List<JsonObject> rows = new ArrayList<>();
            for (int i = s.scores.size() - 1; i >= 0; i--) {
                Store.ScoreRow row = s.scores.get(i);
                if (row.userId == u.id && s.day(row.time).equals(day)) {
                    rows.add(Json.obj("event", row.event, "time", s.clock(row.time), "type", row.type, "score", row.score));
                }
            }
            return Json.arr(rows);
        });

        // ---- points mall and dress-up (api.md 3.7) ----
        api.put("integral/goods", r -> {
            User u = r.need();
            boolean flower = "flower".equals(r.str("block").trim());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : s.goods) {
                if (flower == "flower".equals(Json.str(g, "type"))) {
                    rows.add(s.goodsJson(g, u));
                }
            }
            return Json.obj("list", rows);
        });
        api.put("integral/exchange", r -> {
            User u = r.need();
            JsonObject g = s.goods(r.str("id"));
            String id = Json.str(g, "id");
            int price = Json.num(g, "price");
            if ("flower".equals(Json.str(g, "type"))) {
                if (!s.today().equals(u.freeFlowerDay)) {
                    u.freeFlowerDay = s.today();    // today's free flower
                } else {
                    spend(s, u, Json.str(g, "name"), price);
                }
                u.flowersExchanged++;
            } else {
                if (u.owned.containsKey(id)) {
                    throw new Fail(409, "已兑换过该商品");
                }
                spend(s, u, Json.str(g, "name"), price);
                u.owned.put(id, false);
            }
            return Json.obj("score", s.score(u));
        });
        api.put("integral/dressUp", r -> {
            User u = r.need();
            JsonObject g = s.goods(r.str("id"));
            String id = Json.str(g, "id");
            String type = Json.str(g, "type");
            if (!u.owned.containsKey(id)) {
                throw new Fail(403, "请先兑换该商品");
            }
            for (String other : u.owned.keySet()) {
                if (type.equals(Json.str(s.goods(other), "type"))) {
                    u.owned.put(other, false);
                }
            }
            u.owned.put(id, true);
            if (type.contains("border")) {
                u.border = Json.str(g, "img");
            } else if (type.contains("badge")) {
                u.badge = Json.str(g, "img");
            }
            return null;
        });
        api.put("integral/exchangeLog", r -> {
            User u = r.need();
            List<JsonObject> rows = new ArrayList<>();
            for (String id : u.owned.keySet()) {
                rows.add(s.goodsJson(s.goods(id), u));
            }
            return Json.obj("list", rows);
        });

        // ---- flowers ----
        api.put("my/flower", r -> {
            User u = r.need();
            List<JsonObject> rows = new ArrayList<>();
            for (int i = s.flowers.size() - 1; i >= 0; i--) {
                Store.FlowerRec f = s.flowers.get(i);
                if (f.from == u.id || f.to == u.id) {
                    rows.add(Json.obj("id", f.id, "user_id", String.valueOf(f.from), "username", s.nick(f.from),
                            "to_user", String.valueOf(f.to), "to_username", s.nick(f.to),
                            "time", String.valueOf(f.time / 1000L)));
                }
            }
            return Json.obj("flower", s.flowerBalance(u), "send", s.flowersSent(u), "received", s.flowersReceived(u),
                    "exchange", u.flowersExchanged, "list", rows);
        });
        api.put("discovery/sendFlowers", r -> {
            User u = r.need();
            User to = s.user(r.id("to_user"));
            if (to == u) {
                throw new Fail(400, "不能给自己送花");
            }
            if (s.flowerBalance(u) < 1) {
                throw new Fail(410, "花朵不足，请先去兑换");
            }
            s.newFlower(u, to);
            return Json.obj("flower", s.flowerBalance(u));
        });

        // ---- following (api.md 3.5) ----
        api.put("user/follow", r -> {
            User u = r.need();
            User to = s.user(r.id("id"));
            if (to == u) {
                throw new Fail(400, "不能关注自己");
            }
            boolean now = !s.follows.removeIf(f -> f.from == u.id && f.to == to.id);
            if (now) {
                s.follows.add(new Store.Follow(u.id, to.id, s.now()));
            }
            return Json.obj("is_follow", now ? 1 : 0, "fans", s.fans(to));
        });
        api.put("my/follow", r -> {
            User u = r.need();
            List<JsonElement> rows = new ArrayList<>();
            for (int i = s.follows.size() - 1; i >= 0; i--) {
                Store.Follow f = s.follows.get(i);
                if (f.from == u.id) {
                    rows.add(userRow(s, s.users.get(f.to), true));
                }
            }
            JsonObject page = Store.page(rows, r.page(), r.limit());
            return Json.obj("users", page, "follow", page);
        });
        api.put("my/fans", r -> {
            User u = r.need();
            List<JsonElement> rows = new ArrayList<>();
            for (int i = s.follows.size() - 1; i >= 0; i--) {
                Store.Follow f = s.follows.get(i);
                if (f.to == u.id) {
                    rows.add(userRow(s, s.users.get(f.from), s.follows(u.id, f.from)));
                }
            }
            JsonObject page = Store.page(rows, r.page(), r.limit());
            return Json.obj("users", page, "fans", page);
        });

        // ---- not called by the app: for tests and manual runs ----
        api.put("_debug/captcha", r -> Json.obj("phone", r.str("phone"), "code", s.captchas.containsKey(r.str("phone"))
                ? s.captchas.get(r.str("phone")).code : ""));
    }

    /** A fan / follow row: is_follow and status both say whether the requester follows this user. */
    static JsonObject userRow(Store s, User u, boolean following) {
        return Json.obj("user_id", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl,
                "is_follow", following ? 1 : 0, "status", following ? 1 : 0);
    }

    private static String phone(String phone) throws Fail {
        String p = phone.trim();
        if (!p.matches("1\\d{10}")) {
            throw new Fail(400, "请输入正确的手机号");
        }
        return p;
    }

    private static void checkPasswords(Req r) throws Fail {
        if (r.str("password").isEmpty() || !r.str("password").equals(r.str("repassword"))) {
            throw new Fail(400, "两次输入的密码不一致");
        }
    }

    private static void spend(Store s, User u, String name, int price) throws Fail {
        if (s.score(u) < price) {
            throw new Fail(410, "积分不足");
        }
        s.log(u, "兑换" + name, "use", price);
    }

    private static User byOpenid(Store s, String openid) {
        for (User u : s.users.values()) {
            if (!openid.isEmpty() && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    private static String orZero(String v) {
        return v.trim().isEmpty() ? "0" : v.trim();
    }
}
