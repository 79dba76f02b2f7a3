package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Share {
    private Post post;
    private Info info;

    /**
     * Accepts null, after which getPost falls back to a fresh empty Post again.
     */
    public void setPost(Post post) {
        this.post = post;
    }

    /**
     * When post is null this returns a new Post built from an empty JsonObject (total 0, per_page
     * null, empty data list); each call makes a new one, so edits to it never reach this Share and
     * setPost is the only way to attach a page.
     */
    public Post getPost() {
        return post == null ? new Post(new JsonObject()) : post;
    }

    /**
     * Unlike getPost there is no fallback here, so this returns null whenever the JSON had no
     * usable "info" key and callers must check for it.
     */
    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Share() {
    }

    /**
     * A JSON null under "post" or "info" is treated like a missing key, while a present value that
     * is not a JSON object makes getAsJsonObject throw, so a malformed payload fails here rather
     * than later.
     */
    public Share(JsonObject jsonObject) {
        if (jsonObject.has("post") && !jsonObject.get("post").isJsonNull()) {
            this.post = new Post(jsonObject.getAsJsonObject("post"));
        }
        if (jsonObject.has("info") && !jsonObject.get("info").isJsonNull()) {
            this.info = new Info(jsonObject.getAsJsonObject("info"));
        }
    }

    /**
     * One entry of a Data item's comment list; ids are ints and both timestamps are kept as the
     * raw strings read from JSON, with no parsing or time-zone handling.
     */
    public static class Comment {
        private int id;
        private int user_id;
        private int post_id;
        private int reply_id;
        private String content;
        private String create_time;
        private String update_time;
        private String user_nickname;
        private String reply_nickname;

        public Comment() {
        }

        /**
         * Builds a comment from local values; id, create_time and update_time stay 0 and null
         * because there is no parameter for them. The three int parameters share a type, so
         * swapped user_id, post_id and reply_id arguments compile without complaint; check the
         * order at call sites.
         */
        public Comment(String content, int user_id, int post_id, int reply_id, String user_nickname, String reply_nickname) {
            this.content = content;
            this.user_id = user_id;
            this.post_id = post_id;
            this.reply_id = reply_id;
            this.user_nickname = user_nickname;
            this.reply_nickname = reply_nickname;
        }

        /**
         * Every key is optional: a missing or JSON null key leaves an int at 0 and a string at
         * null, so an id of 0 cannot be told apart from an absent one. getAsInt accepts a numeric
         * string such as "12" but throws on a non-numeric one, which aborts the whole parse, and
         * getAsString turns a number such as 5 into "5".
         */
        public Comment(JsonObject jsonObject) {
            if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
                this.id = jsonObject.get("id").getAsInt();
            }
            if (jsonObject.has("user_id") && !jsonObject.get("user_id").isJsonNull()) {
                this.user_id = jsonObject.get("user_id").getAsInt();
            }
            if (jsonObject.has("post_id") && !jsonObject.get("post_id").isJsonNull()) {
                this.post_id = jsonObject.get("post_id").getAsInt();
            }
            if (jsonObject.has("reply_id") && !jsonObject.get("reply_id").isJsonNull()) {
                this.reply_id = jsonObject.get("reply_id").getAsInt();
            }
            if (jsonObject.has("content") && !jsonObject.get("content").isJsonNull()) {
                this.content = jsonObject.get("content").getAsString();
            }
            if (jsonObject.has("create_time") && !jsonObject.get("create_time").isJsonNull()) {
                this.create_time = jsonObject.get("create_time").getAsString();
            }
            if (jsonObject.has("update_time") && !jsonObject.get("update_time").isJsonNull()) {
                this.update_time = jsonObject.get("update_time").getAsString();
            }
            if (jsonObject.has("user_nickname") && !jsonObject.get("user_nickname").isJsonNull()) {
                this.user_nickname = jsonObject.get("user_nickname").getAsString();
            }
            if (jsonObject.has("reply_nickname") && !jsonObject.get("reply_nickname").isJsonNull()) {
                this.reply_nickname = jsonObject.get("reply_nickname").getAsString();
            }
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setPost_id(int post_id) {
            this.post_id = post_id;
        }

        public int getPost_id() {
            return post_id;
        }

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
        }

        public int getReply_id() {
            return reply_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setReply_nickname(String reply_nickname) {
            this.reply_nickname = reply_nickname;
        }

        public String getReply_nickname() {
            return reply_nickname;
        }
    }

    /**
     * One item of a Post page: content, author display fields, counters, int flags and the
     * comments attached to it.
     */
    public static class Data {
        private int id;
        private String content;
        /**
         * Holds the JSON text of the urls array, not a list: for an array of "a.jpg" and "b.jpg"
         * it is the string ["a.jpg","b.jpg"] with brackets and quotes, so a reader has to parse it
         * again.
         */
        private String urls;
        private int user_id;
        private String create_time;
        private String update_time;
        private int reply_amount;
        private int like_amount;
        private int good_amount;
        private int community_id;
        private int audio_length = 0;
        private String nickname;
        private String headimgurl;
        private String audio;
        private int is_good;
        private int is_like;
        private int user_role;
        private String border;
        private String identity;
        private String badge;
        private String publish_at;
        /**
         * Starts as an empty list so the JSON constructor can append to it directly; setComment
         * can still replace it, null included.
         */
        private List<Comment> comment = new ArrayList<>();
        /**
         * Not read from JSON; every item starts at false and only setPlaying changes it.
         */
        private boolean isPlaying = false;

        public Data() {
        }

        /**
         * Each key is read on its own, so their order does not matter. A missing or JSON null key
         * keeps the field's default, while a wrongly typed value, such as a non-numeric string for
         * an int key, throws and propagates out through any Post or Share constructor that is
         * parsing this item.
         */
        public Data(JsonObject jsonObject) {
            if (jsonObject.has("audio_length") && !jsonObject.get("audio_length").isJsonNull()) {
                this.audio_length = jsonObject.get("audio_length").getAsInt();
            }
            if (jsonObject.has("user_role") && !jsonObject.get("user_role").isJsonNull()) {
                this.user_role = jsonObject.get("user_role").getAsInt();
            }
            if (jsonObject.has("audio") && !jsonObject.get("audio").isJsonNull()) {
                this.audio = jsonObject.get("audio").getAsString();
            }
            if (jsonObject.has("border") && !jsonObject.get("border").isJsonNull()) {
                this.border = jsonObject.get("border").getAsString();
            }
            if (jsonObject.has("identity") && !jsonObject.get("identity").isJsonNull()) {
                this.identity = jsonObject.get("identity").getAsString();
            }
            if (jsonObject.has("badge") && !jsonObject.get("badge").isJsonNull()) {
                this.badge = jsonObject.get("badge").getAsString();
            }
            if (jsonObject.has("publish_at") && !jsonObject.get("publish_at").isJsonNull()) {
                this.publish_at = jsonObject.get("publish_at").getAsString();
            }
            if (jsonObject.has("content") && !jsonObject.get("content").isJsonNull()) {
                this.content = jsonObject.get("content").getAsString();
            }
            if (jsonObject.has("urls") && !jsonObject.get("urls").isJsonNull()) {
                // getAsJsonArray throws if urls holds a string or an object instead of an array,
                // and toString writes the array back as compact JSON text.
                this.urls = jsonObject.get("urls").getAsJsonArray().toString();
            }
            if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
                this.id = jsonObject.get("id").getAsInt();
            }
            if (jsonObject.has("user_id") && !jsonObject.get("user_id").isJsonNull()) {
                this.user_id = jsonObject.get("user_id").getAsInt();
            }
            if (jsonObject.has("update_time") && !jsonObject.get("update_time").isJsonNull()) {
                this.update_time = jsonObject.get("update_time").getAsString();
            }
            if (jsonObject.has("create_time") && !jsonObject.get("create_time").isJsonNull()) {
                this.create_time = jsonObject.get("create_time").getAsString();
            }
            if (jsonObject.has("reply_amount") && !jsonObject.get("reply_amount").isJsonNull()) {
                this.reply_amount = jsonObject.get("reply_amount").getAsInt();
            }
            if (jsonObject.has("like_amount") && !jsonObject.get("like_amount").isJsonNull()) {
                this.like_amount = jsonObject.get("like_amount").getAsInt();
            }
            if (jsonObject.has("good_amount") && !jsonObject.get("good_amount").isJsonNull()) {
                this.good_amount = jsonObject.get("good_amount").getAsInt();
            }
            if (jsonObject.has("community_id") && !jsonObject.get("community_id").isJsonNull()) {
                this.community_id = jsonObject.get("community_id").getAsInt();
            }
            if (jsonObject.has("nickname") && !jsonObject.get("nickname").isJsonNull()) {
                this.nickname = jsonObject.get("nickname").getAsString();
            }
            if (jsonObject.has("headimgurl") && !jsonObject.get("headimgurl").isJsonNull()) {
                this.headimgurl = jsonObject.get("headimgurl").getAsString();
            }
            if (jsonObject.has("is_good") && !jsonObject.get("is_good").isJsonNull()) {
                this.is_good = jsonObject.get("is_good").getAsInt();
            }
            if (jsonObject.has("is_like") && !jsonObject.get("is_like").isJsonNull()) {
                this.is_like = jsonObject.get("is_like").getAsInt();
            }
            // Each element must be a JSON object or getAsJsonObject throws; comments are appended
            // in array order, so the list keeps the order of the JSON.
            if (jsonObject.has("comment") && !jsonObject.get("comment").isJsonNull()) {
                JsonArray jsonArray = jsonObject.get("comment").getAsJsonArray();
                // An empty array leaves the preset empty list untouched.
                if (jsonArray != null && jsonArray.size() > 0) {
                    int count = jsonArray.size();
                    for (int i = 0; i < count; i++) {
                        this.comment.add(new Comment(jsonArray.get(i).getAsJsonObject()));
                    }
                }
            }
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public int getUser_role() {
            return user_role;
        }

        public void setUser_role(int user_role) {
            this.user_role = user_role;
        }

        public String getBorder() {
            return border;
        }

        public void setBorder(String border) {
            this.border = border;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public int getAudio_length() {
            return audio_length;
        }

        public void setAudio_length(int audio_length) {
            this.audio_length = audio_length;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getPublish_at() {
            return publish_at;
        }

        public void setPublish_at(String publish_at) {
            this.publish_at = publish_at;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getUrls() {
            return urls;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setReply_amount(int reply_amount) {
            this.reply_amount = reply_amount;
        }

        public int getReply_amount() {
            return reply_amount;
        }

        public void setLike_amount(int like_amount) {
            this.like_amount = like_amount;
        }

        public int getLike_amount() {
            return like_amount;
        }

        public void setGood_amount(int good_amount) {
            this.good_amount = good_amount;
        }

        public int getGood_amount() {
            return good_amount;
        }

        public void setCommunity_id(int community_id) {
            this.community_id = community_id;
        }

        public int getCommunity_id() {
            return community_id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setIs_good(int is_good) {
            this.is_good = is_good;
        }

        public int getIs_good() {
            return is_good;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getIs_like() {
            return is_like;
        }

        /**
         * Stores the given list reference itself, so the caller's list is shared with this item
         * rather than copied.
         */
        public void setComment(List<Comment> comment) {
            this.comment = comment;
        }

        /**
         * A null list, possible only after setComment(null), yields a new empty list that is not
         * stored, so adding to the returned list then has no effect on this item.
         */
        public List<Comment> getComment() {
            return comment == null ? new ArrayList<>() : comment;
        }
    }

    /**
     * One page of Data items plus its paging counters as read from JSON; nothing here checks that
     * total, per_page, current_page or last_page agree with data.size().
     */
    public static class Post {
        private int total;
        /**
         * Kept as a String although the other counters are ints; getAsString turns a numeric 10
         * into "10", so arithmetic needs Integer.parseInt first.
         */
        private String per_page;
        private int current_page;
        private int last_page;
        private List<Data> data = new ArrayList<>();

        public Post() {
        }

        /**
         * Passing an empty JsonObject, as Share.getPost does, gives total, current_page and
         * last_page 0, per_page null and an empty data list.
         */
        public Post(JsonObject jsonObject) {
            if (jsonObject.has("total") && !jsonObject.get("total").isJsonNull()) {
                this.total = jsonObject.get("total").getAsInt();
            }
            if (jsonObject.has("per_page") && !jsonObject.get("per_page").isJsonNull()) {
                this.per_page = jsonObject.get("per_page").getAsString();
            }
            if (jsonObject.has("last_page") && !jsonObject.get("last_page").isJsonNull()) {
                this.last_page = jsonObject.get("last_page").getAsInt();
            }
            if (jsonObject.has("current_page") && !jsonObject.get("current_page").isJsonNull()) {
                this.current_page = jsonObject.get("current_page").getAsInt();
            }
            // An empty array just runs zero iterations; each element goes through Data's JSON
            // constructor, so one malformed item makes the whole page fail.
            if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
                JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                int count = jsonArray.size();
                for (int i = 0; i < count; i++) {
                    this.data.add(new Data(jsonArray.get(i).getAsJsonObject()));
                }
            }
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }

        public void setPer_page(String per_page) {
            this.per_page = per_page;
        }

        public String getPer_page() {
            return per_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * Same fallback as Data.getComment: after setData(null) each call returns a new, unstored
         * empty list.
         */
        public List<Data> getData() {
            return data == null ? new ArrayList<>() : data;
        }
    }

    /**
     * Flat set of user fields read beside the post page; it has no nested objects, and Share gives
     * it no empty fallback.
     */
    public static class Info {
        private int user_id;
        private int user_role;
        private String nickname;
        private String headimgurl;
        private int fans;
        private int flower;
        private int is_follow;
        private String border;
        private String badge;

        /**
         * Same optional-key rule as the other constructors, so is_follow reads 0 both when the
         * JSON says 0 and when it omits the key or sends null.
         */
        public Info(JsonObject jsonObject) {
            if (jsonObject.has("user_id") && !jsonObject.get("user_id").isJsonNull()) {
                this.user_id = jsonObject.get("user_id").getAsInt();
            }
            if (jsonObject.has("user_role") && !jsonObject.get("user_role").isJsonNull()) {
                this.user_role = jsonObject.get("user_role").getAsInt();
            }
            if (jsonObject.has("nickname") && !jsonObject.get("nickname").isJsonNull()) {
                this.nickname = jsonObject.get("nickname").getAsString();
            }
            if (jsonObject.has("border") && !jsonObject.get("border").isJsonNull()) {
                this.border = jsonObject.get("border").getAsString();
            }
            if (jsonObject.has("badge") && !jsonObject.get("badge").isJsonNull()) {
                this.badge = jsonObject.get("badge").getAsString();
            }
            if (jsonObject.has("headimgurl") && !jsonObject.get("headimgurl").isJsonNull()) {
                this.headimgurl = jsonObject.get("headimgurl").getAsString();
            }
            if (jsonObject.has("fans") && !jsonObject.get("fans").isJsonNull()) {
                this.fans = jsonObject.get("fans").getAsInt();
            }
            if (jsonObject.has("flower") && !jsonObject.get("flower").isJsonNull()) {
                this.flower = jsonObject.get("flower").getAsInt();
            }
            if (jsonObject.has("is_follow") && !jsonObject.get("is_follow").isJsonNull()) {
                this.is_follow = jsonObject.get("is_follow").getAsInt();
            }
        }

        public Info() {
        }

        public String getBorder() {
            return border;
        }

        public void setBorder(String border) {
            this.border = border;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_role() {
            return user_role;
        }

        public void setUser_role(int user_role) {
            this.user_role = user_role;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getFans() {
            return fans;
        }

        public void setFlower(int flower) {
            this.flower = flower;
        }

        public int getFlower() {
            return flower;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getIs_follow() {
            return is_follow;
        }
    }
}
