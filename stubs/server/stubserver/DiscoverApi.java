/*
 * Stand-in for the app's backend (test tool, not part of the app): the discover feed (posts,
 * comments, 收藏 and 赞 toggles, reports), the per-user post lists, and albums with photos.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Req.Fail;
import stubserver.Store.Album;
import stubserver.Store.Circle;
import stubserver.Store.Post;
import stubserver.Store.User;

final class DiscoverApi {

    private DiscoverApi() {
    }

    static void register(Map<String, Req.Handler> api, Store s) {
        // type 2 public posts, 3 posts of users I follow, 4 posts of the circle whose code is community_id
        api.put("discovery/list", r -> {
            String type = r.str("type").trim();
            if ("3".equals(type)) {
                User me = r.user;
                return s.postPage(s.posts(p -> me != null && s.follows(me.id, p.userId) && s.visible(p, me)), r);
            } else if ("4".equals(type)) {
                User me = r.need();
                Circle c = circleOf(s, r.str("community_id"));
                if (!c.members.containsKey(me.id)) {
                    throw new Fail(403, "请先加入该圈子");
                }
                return s.postPage(s.posts(p -> p.circleId == c.id), r);
            }
            return s.postPage(s.posts(p -> p.circleId == 0), r);
        });
        api.put("my/publish", r -> {
            User me = r.need();
            return s.postPage(s.posts(p -> p.userId == me.id), r);
        });
        api.put("my/community", r -> {
            User me = r.need();
            return s.postPage(s.posts(p -> p.circleId != 0 && s.visible(p, me)), r);
        });
        // 收藏'd posts, the latest 收藏 first
        api.put("my/like", r -> {
            User me = r.need();
            List<Post> list = s.posts(p -> p.likes.containsKey(me.id));
            list.sort((a, b) -> Long.compare(b.likes.get(me.id), a.likes.get(me.id)));
            return s.postPage(list, r);
        });
        api.put("user/info", r -> {
            User me = r.user;
            User who = s.user(r.id("id"));
            JsonObject out = s.postPage(s.posts(p -> p.userId == who.id && s.visible(p, me)), r);
            out.add("info", Json.obj("user_id", who.id, "user_role", who.role, "nickname", who.nickname,
                    "headimgurl", who.headimgurl, "fans", s.fans(who), "flower", s.flowerBalance(who),
                    "is_follow", me != null && s.follows(me.id, who.id) ? 1 : 0,
                    "border", who.border, "badge", who.badge));
            return out;
        });

        // type "0" public, "1" circle (community_id = the circle's code); answers the points earned
        api.put("discovery/add", r -> {
            User me = r.need();
            int circleId = 0;
            if ("1".equals(r.str("type").trim())) {
                Circle c = circleOf(s, r.str("community_id"));
                if (!c.members.containsKey(me.id)) {
                    throw new Fail(403, "请先加入该圈子");
                }
                circleId = c.id;
            }
            List<String> urls = Json.list(r.str("urls"));
            String audio = r.str("audio").trim();
            String content = r.str("content");
            if (content.trim().isEmpty() && urls.isEmpty() && audio.isEmpty()) {
                throw new Fail(400, "发布内容不能为空");
            }
            Post p = s.newPost(me, circleId);
            p.content = content;
            p.urls = urls;
            p.audio = audio;
            p.audioLength = Math.max(0, r.num("audio_length", 0));
            int got;
            if (!audio.isEmpty()) {
                got = s.award(me, "发布音频内容", 3, 15);
            } else if (!urls.isEmpty()) {
                got = s.award(me, "发布图文", 3, 15);
            } else {
                got = s.award(me, "发布文字内容", 2, 10);
            }
            return Json.obj("score", got, "id", p.id);
        });
        // the author, or the circle's leader / a teacher for a circle post
        api.put("discovery/del", r -> {
            User me = r.need();
            Post p = s.post(r.id("id"));
            Circle c = s.circles.get(p.circleId);
            boolean manager = c != null && (c.leaderId == me.id || c.teachers.contains(me.id));
            if (p.userId != me.id && !manager) {
                throw new Fail(403, "无权删除该内容");
            }
            s.posts.remove(p.id);
            return null;
        });
        api.put("discovery/like", r -> {
            User me = r.need();
            Post p = s.post(r.id("id"));
            if (p.likes.remove(me.id) == null) {
                p.likes.put(me.id, s.now());
            }
            return Json.obj("is_like", p.likes.containsKey(me.id) ? 1 : 0, "like_amount", p.likes.size());
        });
        api.put("discovery/good", r -> {
            User me = r.need();
            Post p = s.post(r.id("id"));
            if (!p.goods.remove(me.id)) {
                p.goods.add(me.id);
            }
            return Json.obj("is_good", p.goods.contains(me.id) ? 1 : 0, "good_amount", p.goods.size());
        });
        // reply_id = the user answered (0 = top-level comment); id = the post
        api.put("discovery/reply", r -> {
            User me = r.need();
            Post p = s.post(r.id("id"));
            String content = r.str("content");
            if (content.trim().isEmpty()) {
                throw new Fail(400, "评论内容不能为空");
            }
            int replyId = Math.max(0, r.num("reply_id", 0));
            if (replyId != 0) {
                s.user(replyId);
            }
            Store.Comment c = s.newComment(p, me, replyId, content);
            int got = s.award(me, "评论", 1, 5);
            User author = s.users.get(p.userId);
            if (author != null && author != me) {
                s.award(author, "被评论", 1, 10);
            }
            return Json.obj("score", got, "id", c.id);
        });
        api.put("discovery/report", r -> {
            User me = r.need();
            Post p = s.post(r.id("post_id"));
            s.reports.add(Json.obj("user_id", me.id, "post_id", p.id, "content", r.str("content"),
                    "type", r.str("type"), "create_time", s.dateTime(s.now())));
            return null;
        });

        // ---- albums and photos (api.md 3.8) ----
        api.put("album", r -> {
            User me = r.need();
            List<JsonElement> rows = new ArrayList<>();
            List<Album> mine = new ArrayList<>(s.albums.values());
            for (int i = mine.size() - 1; i >= 0; i--) {
                Album a = mine.get(i);
                if (a.userId == me.id) {
                    List<JsonObject> photos = new ArrayList<>();
                    for (Store.Photo ph : a.photos) {
                        photos.add(s.photoJson(ph));
                    }
                    rows.add(Json.obj("id", a.id, "name", a.name, "create_time", s.dateTime(a.created),
                            "count", a.photos.size(), "photos", photos));
                }
            }
            return Json.obj("album", Store.page(rows, r.page(), r.limit()));
        });
        api.put("album/add", r -> {
            User me = r.need();
            String name = r.str("name").trim();
            if (name.isEmpty()) {
                throw new Fail(400, "相册名称不能为空");
            }
            Album a = s.newAlbum(me, name);
            return Json.obj("id", a.id, "name", a.name);
        });
        api.put("album/del", r -> {
            Album a = ownAlbum(s, r, r.id("id"));
            s.albums.remove(a.id);
            return null;
        });
        api.put("photo", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Photo ph : ownAlbum(s, r, r.id("id")).photos) {
                rows.add(s.photoJson(ph));
            }
            return Json.arr(rows);
        });
        api.put("photo/add", r -> {
            Album a = ownAlbum(s, r, r.id("album_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (String url : Json.list(r.str("urls"))) {
                rows.add(s.photoJson(s.newPhoto(a, url)));
            }
            return Json.arr(rows);
        });
        api.put("photo/del", r -> {
            User me = r.need();
            Set<Integer> ids = new HashSet<>();
            for (String id : Json.list(r.str("ids"))) {
                try {
                    ids.add(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    throw new Fail(400, "参数错误: ids");
                }
            }
            int removed = 0;
            for (Album a : s.albums.values()) {
                if (a.userId == me.id) {
                    int before = a.photos.size();
                    a.photos.removeIf(ph -> ids.contains(ph.id));
                    removed += before - a.photos.size();
                }
            }
            return Json.obj("deleted", removed);
        });
    }

    /** The circle a community_id names: its code (what the app sends), or else its numeric id. */
    static Circle circleOf(Store s, String codeOrId) throws Fail {
        Circle c = s.circleByCode(codeOrId);
        if (c == null) {
            try {
                c = s.circles.get(Integer.parseInt(codeOrId.trim()));
            } catch (NumberFormatException ignored) {
                // neither a code nor an id
            }
        }
        if (c == null) {
            throw new Fail(404, "圈子不存在");
        }
        return c;
    }

    private static Album ownAlbum(Store s, Req r, int id) throws Fail {
        User me = r.need();
        Album a = s.albums.get(id);
        if (a == null) {
            throw new Fail(404, "相册不存在");
        }
        if (a.userId != me.id) {
            throw new Fail(403, "无权操作该相册");
        }
        return a;
    }
}
