/*
 * Stand-in for the app's backend (test tool, not part of the app): circles (圈子) with members
 * and teachers, and the kindergarten-leader application. Approving an application has no app
 * endpoint; the stub offers _admin/apply/review (and StubServer.reviewApply) for that.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Req.Fail;
import stubserver.Store.Apply;
import stubserver.Store.Circle;
import stubserver.Store.User;

final class CircleApi {

    private CircleApi() {
    }

    static void register(Map<String, Req.Handler> api, Store s) {
        api.put("my/circle", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Circle c : s.circlesOf(r.need())) {
                list.add(s.groupJson(c));
            }
            return Json.obj("list", list);
        });
        // members, leader first, then in join order
        api.put("circle/info", r -> {
            User me = r.need();
            Circle c = s.circle(r.id("id"));
            List<JsonObject> users = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(c.members.keySet());
            ids.remove(Integer.valueOf(c.leaderId));
            ids.add(0, c.leaderId);
            for (int id : ids) {
                User u = s.users.get(id);
                if (u != null && c.members.containsKey(id)) {
                    users.add(Json.obj("user_id", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl,
                            "is_leader", id == c.leaderId ? 1 : 0, "is_teacher", c.teachers.contains(id) ? 1 : 0,
                            "is_me", id == me.id ? 1 : 0, "is_follow", s.follows(me.id, id) ? 1 : 0, "status", 1));
                }
            }
            return Json.obj("users", users, "circle", s.groupJson(c));
        });
        api.put("circle/create", r -> {
            User me = r.need();
            if (me.role != 1) {
                throw new Fail(403, "认证园长才能创建圈子");
            }
            String name = r.str("name").trim();
            if (name.isEmpty()) {
                throw new Fail(400, "圈子名称不能为空");
            }
            return s.groupJson(s.newCircle(name, "class", me));
        });
        // id = the circle code the user typed
        api.put("community/join", r -> {
            User me = r.need();
            Circle c = s.circleByCode(r.str("id"));
            if (c == null) {
                throw new Fail(404, "圈子不存在，请检查圈子代码");
            }
            if (c.members.containsKey(me.id)) {
                throw new Fail(409, "您已加入该圈子");
            }
            s.join(c, me);
            return s.groupJson(c);
        });
        api.put("community/exit", r -> {
            User me = r.need();
            Circle c = member(s, r.id("id"), me);
            if (c.leaderId == me.id) {
                throw new Fail(403, "圈主不能退出圈子");
            }
            c.members.remove(me.id);
            c.teachers.remove(me.id);
            return null;
        });
        api.put("circle/del", r -> {
            User me = r.need();
            Circle c = s.circle(r.id("id"));
            if (c.leaderId != me.id) {
                throw new Fail(403, "只有圈主可以删除圈子");
            }
            if ("school".equals(c.type)) {
                throw new Fail(403, "园所圈子不能删除");
            }
            s.circles.remove(c.id);
            s.posts.values().removeIf(p -> p.circleId == c.id);
            return null;
        });
        api.put("circle/edit", r -> {
            User me = r.need();
            Circle c = s.circle(r.id("id"));
            if (c.leaderId != me.id && !c.teachers.contains(me.id)) {
                throw new Fail(403, "只有圈主和老师可以编辑圈子");
            }
            if (r.str("name").trim().isEmpty()) {
                throw new Fail(400, "圈子名称不能为空");
            }
            c.name = r.str("name").trim();
            c.notice = r.str("notice");
            c.headerImg = r.str("header_img");
            return s.groupJson(c);
        });
        // toggles the member's teacher flag
        api.put("circle/teacher", r -> {
            User me = r.need();
            Circle c = s.circle(r.id("community_id"));
            if (c.leaderId != me.id) {
                throw new Fail(403, "只有圈主可以设置老师");
            }
            int uid = r.id("user_id");
            if (!c.members.containsKey(uid)) {
                throw new Fail(404, "该用户不是圈子成员");
            }
            if (uid == c.leaderId) {
                throw new Fail(400, "圈主不能设为老师");
            }
            if (!c.teachers.remove(uid)) {
                c.teachers.add(uid);
            }
            return Json.obj("is_teacher", c.teachers.contains(uid) ? 1 : 0);
        });
        // the leader removes anyone else; a teacher removes plain members or steps out himself
        api.put("circle/remove_user", r -> {
            User me = r.need();
            Circle c = s.circle(r.id("community_id"));
            int uid = r.id("user_id");
            if (!c.members.containsKey(uid)) {
                throw new Fail(404, "该用户不是圈子成员");
            }
            boolean allowed = uid != c.leaderId && (me.id == c.leaderId || uid == me.id
                    || (c.teachers.contains(me.id) && !c.teachers.contains(uid)));
            if (!allowed) {
                throw new Fail(403, "无权移除该成员");
            }
            c.members.remove(uid);
            c.teachers.remove(uid);
            return null;
        });

        // ---- kindergarten leader application ----
        api.put("leader/apply", r -> {
            User me = r.need();
            Apply old = s.applies.get(me.id);
            if (old != null && "1".equals(old.status)) {
                throw new Fail(409, "申请审核中，请耐心等待");
            }
            if (old != null && "2".equals(old.status)) {
                throw new Fail(409, "您已通过认证");
            }
            if (r.str("school").trim().isEmpty() || r.str("name").trim().isEmpty()) {
                throw new Fail(400, "请填写幼儿园名称和园长姓名");
            }
            Apply a = new Apply();
            a.school = r.str("school").trim();
            a.leaderName = r.str("name").trim();
            a.province = r.str("province").trim().isEmpty() ? "0" : r.str("province").trim();
            a.city = r.str("city").trim().isEmpty() ? "0" : r.str("city").trim();
            a.area = r.str("area").trim().isEmpty() ? "0" : r.str("area").trim();
            a.img = r.str("img");
            a.status = "1";
            s.applies.put(me.id, a);
            return null;
        });
        api.put("apply/log", r -> {
            User me = r.need();
            Apply a = s.applies.get(me.id);
            if (a == null) {
                a = new Apply();
            }
            return Json.obj("name", a.school, "leader_name", a.leaderName,
                    "address", s.address(a.province, a.city, a.area),
                    "province", a.province, "city", a.city, "area", a.area,
                    "school_qualification", a.img, "status", a.status, "code", a.code, "reason", a.reason);
        });
        // not called by the app: approve (approve=1) or reject an application
        api.put("_admin/apply/review", r -> {
            review(s, r.id("user_id"), "1".equals(r.str("approve").trim()), r.str("reason"));
            return null;
        });
    }

    /** Approval: status "2", role 1, a "school" circle led by the user. Rejection: status "3". */
    static void review(Store s, int userId, boolean approve, String reason) throws Fail {
        User u = s.user(userId);
        Apply a = s.applies.get(userId);
        if (a == null || !"1".equals(a.status)) {
            throw new Fail(404, "没有待审核的申请");
        }
        if (approve) {
            a.status = "2";
            u.role = 1;
            a.code = s.newCircle(a.school, "school", u).code;
        } else {
            a.status = "3";
            a.reason = reason == null ? "" : reason;
        }
    }

    private static Circle member(Store s, int circleId, User me) throws Fail {
        Circle c = s.circle(circleId);
        if (!c.members.containsKey(me.id)) {
            throw new Fail(404, "您不是该圈子成员");
        }
        return c;
    }
}
