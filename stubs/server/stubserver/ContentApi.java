/*
 * Stand-in for the app's backend (test tool, not part of the app): the read-only content
 * endpoints (home, articles, search, courses, notices, regions, version, start-up, AR), paged and
 * filtered from the seed file. Only search changes state (its counts feed hot_search).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContentApi {

    private ContentApi() {
    }

    static void register(Map<String, Req.Handler> api, Store s) {
        api.put("index", r -> Json.obj("banner", s.banners,
                "article_recommend", first(articles(s, 1, 0, ""), 5),
                "article_past", first(articles(s, 0, 0, ""), 5)));

        // GET article?recommend=R&cate_id=C&limit=10&page=P; cate_id 0 = all
        api.put("article", r -> Json.obj("category", s.categories,
                "article", Store.page(articles(s, r.num("recommend", -1), r.num("cate_id", 0), ""), r.page(), r.limit())));

        api.put("search", r -> {
            String word = r.str("keywords").trim();
            if (!word.isEmpty() && r.page() == 1) {
                s.searchCounts.merge(word, 1, Integer::sum);
            }
            List<JsonObject> list = word.isEmpty() ? new ArrayList<>() : articles(s, -1, 0, word);
            return Json.obj("category", new JsonArray(), "article", Store.page(list, r.page(), r.limit()));
        });

        // most searched words first, then the seed's words
        api.put("hot_search", r -> {
            List<Map.Entry<String, Integer>> counted = new ArrayList<>(s.searchCounts.entrySet());
            counted.sort((a, b) -> b.getValue() - a.getValue());
            Set<String> words = new LinkedHashSet<>();
            for (Map.Entry<String, Integer> e : counted) {
                words.add(e.getKey());
            }
            words.addAll(s.hotWords);
            return Json.arr(first(new ArrayList<>(words), 10));
        });

        // empty subject / level = no filter on it; the unfiltered list puts recommended items first
        api.put("course", r -> {
            String subject = r.str("subject").trim();
            String level = r.str("level").trim();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.courses) {
                if ((subject.isEmpty() || Json.str(c, "subject").equals(subject))
                        && (level.isEmpty() || Json.str(c, "level").equals(level))) {
                    list.add(c);
                }
            }
            if (subject.isEmpty() && level.isEmpty()) {
                list.sort((a, b) -> Json.num(b, "recommend") - Json.num(a, "recommend"));
            }
            return Json.obj("course", Store.page(list, r.page(), r.limit()));
        });

        api.put("notice", r -> Store.page(s.notices, r.page(), r.limit()));
        api.put("address", r -> Json.arr(s.regions));
        api.put("version", r -> Json.obj("version", s.version));
        api.put("startup", r -> Json.arr(Collections.singletonList(s.startup)));
        api.put("ar", r -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject t : s.arTargets) {
                if (Json.str(t, "target").equals(r.str("target").trim())) {
                    hits.add(t);
                }
            }
            return Json.arr(hits);
        });
    }

    /**
     * Articles, newest first. recommend -1 = any; cateId 0 = all categories; a non-empty word
     * keeps the articles whose title, content or profile name contains it (any case).
     */
    static List<JsonObject> articles(Store s, int recommend, int cateId, String word) {
        String w = word.toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.articles) {
            String profile = a.has("profile") ? Json.str(a.getAsJsonObject("profile"), "name") : "";
            String text = (Json.str(a, "title") + "\n" + Json.str(a, "content") + "\n" + profile).toLowerCase();
            if ((recommend < 0 || Json.num(a, "recommend") == recommend)
                    && (cateId == 0 || Json.num(a, "cate_id") == cateId)
                    && (w.isEmpty() || text.contains(w))) {
                out.add(a);
            }
        }
        out.sort((a, b) -> {
            int byTime = Json.str(b, "update_time").compareTo(Json.str(a, "update_time"));
            return byTime != 0 ? byTime : Json.num(b, "id") - Json.num(a, "id");
        });
        return out;
    }

    private static <T> List<T> first(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }
}
