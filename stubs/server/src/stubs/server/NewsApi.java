/*
 * Part of the stand-in backend (stubs/server): the older app's news detail, comments, likes,
 * favourites, topics, picture-text live and media reporter methods.
 *
 * Data: news.json beside seed.json; its news rows join seed old.news; commenters' names come from
 * user.json's accounts. Kept in the old seed map: "favorites" {customerid: [news id, ...]}, shared
 * with UserApi (SearchMyFavorites, CancelFavorites), "newsComments" (every comment and reply, likes
 * as customer ids), "mediaNews". A comment's ab0302 is its id, rising with time; lists run newest first.
 * Top-level comments are rate-limited as the app limits them (CommentPop.setLimitOneLimit and
 * setPrefOneLimit): per customer, a count of comments on the last news item commented, restarting
 * at 1 on another item or after 180 s of quiet; a comment on that item is refused while the count
 * is 2 or more and the last one is at most 180 s old.
 */
package stubs.server;

import static stubs.server.StubServer.list;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.number;
import static stubs.server.StubServer.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubs.server.StubServer.Req;

final class NewsApi {
    interface Table {
        void add(String name, String charset, Function<Req, Map<String, Object>> handler);
    }

    private static final long LIMIT_S = 180;
    private final Map<String, Object> seed;
    private final Map<String, Object> data;
    private final List<Object> users;
    /** customerid -> {news id, time of the last top-level comment, count} (CommentPop's prefs). */
    private final Map<String, Object[]> lastComment = new HashMap<>();

    private NewsApi(Map<String, Object> seed) throws IOException {
        this.seed = seed;
        data = obj(Json.parse(new String(Files.readAllBytes(StubServer.stubsDir().resolve("news.json")),
                StandardCharsets.UTF_8)));
        List<Object> news = list(seed.computeIfAbsent("news", k -> new ArrayList<>()));
        for (Object row : list(data.get("news"))) {
            if (news(str(obj(row).get("ab0101"))) == null) news.add(row);
        }
        seed.putIfAbsent("favorites", new HashMap<String, Object>());
        users = list(obj(Json.parse(new String(Files.readAllBytes(StubServer.stubsDir().resolve("user.json")),
                StandardCharsets.UTF_8))).get("users"));
        seed.put("newsComments", new ArrayList<>(list(data.get("comments"))));
        seed.put("mediaNews", new ArrayList<>(list(data.get("mediaNews"))));
    }

    static void addTo(Table t, Map<String, Object> seed) {
        NewsApi api;
        try {
            api = new NewsApi(seed);
        } catch (IOException e) {
            throw new IllegalStateException("news.json", e);
        }
        t.add("ViewNewsDetail", OldApp.GB, api::detail);
        t.add("AddNewsComments", OldApp.UTF8, api::addComment);
        t.add("SearchNewsComments", OldApp.GB, api::comments);
        t.add("UpdateNewsLike", OldApp.UTF8, api::like);
        t.add("addcedit", OldApp.UTF8, api::addPoints);
        t.add("AddFavorites", OldApp.UTF8, api::addFavorite);
        t.add("CheckFavorites", OldApp.UTF8, api::checkFavorite);
        t.add("SearchNewsListById", OldApp.GB, api::special);
        t.add("PicLiveNews", OldApp.UTF8, api::picLive);
        t.add("SearchNewsCheckInfo", OldApp.GB, api::mediaNews);
        t.add("DeleteNewsCheckInfo", OldApp.UTF8, api::deleteMediaNews);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private Map<String, Object> news(String id) {
        for (Object o : list(seed.get("news"))) {
            if (str(obj(o).get("ab0101")).equals(id)) return obj(o);
        }
        return null;
    }

    private static String shareLink(String id) {
        return "http://share.example:8686/zhyy/news.html?ab0101=" + id;
    }

    private List<Object> favorites(String customerId) {
        return list(obj(seed.get("favorites")).computeIfAbsent(customerId, k -> new ArrayList<>()));
    }

    private List<Map<String, Object>> commentsOf(String newsId, String parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(seed.get("newsComments"))) {
            Map<String, Object> c = obj(o);
            if (str(c.get("ab0101")).equals(newsId) && str(c.get("parent")).equals(parent)) out.add(c);
        }
        return out;
    }

    private Map<String, Object> comment(String id) {
        for (Object o : list(seed.get("newsComments"))) {
            if (str(obj(o).get("ab0601")).equals(id)) return obj(o);
        }
        return null;
    }

    /** The detail's keys, all strings, as NewsDetailBiz and the page read them. */
    private Map<String, Object> detail(Req r) {
        Map<String, Object> n = news(r.get("ab0101"));
        if (n == null) return map("result", "OK", "success", false, "msg", "新闻不存在");
        String id = r.get("ab0101");
        return map("result", "OK", "success", true, "msg", "", "ab0101", id, "ab0102", str(n.get("ab0102")),
                "ab0104", str(n.get("ab0104")), "ab0109", str(n.get("ab0109")), "ab0110", str(n.get("ab0110")),
                "aa0007", str(n.get("aa0007")), "ab0203", str(n.get("ab0203")), "ab0204", str(n.get("ab0204")),
                "ab0205", str(n.get("ab0205")), "newstype", str(n.get("newstype")),
                "isfavorites", isFavorite(r.get("customerid"), id) ? "1" : "0",
                "ab0117", n.containsKey("ab0117") ? str(n.get("ab0117")) : "1001", "share_link", shareLink(id));
    }

    /**
     * A comment (no ab0601) or a reply (ab0601 = the thread's top comment, upclassid = the comment
     * answered). msg: "评论成功" for a comment; for a reply the thread's id, which the app reads back
     * as the comment whose replies to reload.
     */
    private Map<String, Object> addComment(Req r) {
        String who = r.get("customerid"), newsId = r.get("ab0101"), text = r.get("ab0604").trim();
        String parent = r.get("ab0601");
        if (who.isEmpty()) return OldApp.done(false, "请先登录");
        if (news(newsId) == null) return OldApp.done(false, "新闻不存在");
        if (text.isEmpty()) return OldApp.done(false, "请输入有效内容");
        Map<String, Object> top = parent.isEmpty() ? null : comment(parent);
        if (!parent.isEmpty() && top == null) return OldApp.done(false, "评论不存在");
        long time = System.currentTimeMillis();
        Object[] last = lastComment.get(who);
        boolean same = last != null && last[0].equals(newsId);
        boolean recent = same && (time - (Long) last[1]) / 1000 <= LIMIT_S;
        if (top == null && recent && (Integer) last[2] >= 2) {
            return OldApp.done(false, "您说话太快了，请休息一会儿");
        }
        Map<String, Object> answered = top == null ? null : comment(r.get("upclassid"));
        int id = 0;
        for (Object o : list(seed.get("newsComments"))) id = Math.max(id, number(str(obj(o).get("ab0601")), 0));
        list(seed.get("newsComments")).add(map("ab0601", String.valueOf(id + 1), "ab0101", newsId,
                "customerid", who, "ab0602", userName(who), "ab0604", text, "ab0605", now(),
                "ab0606", r.get("ab0606"), "parent", parent,
                "upclassid", answered == null ? parent : str(answered.get("ab0601")), "likes", new ArrayList<>()));
        if (top != null) return OldApp.done(true, parent);
        int count = recent ? (Integer) last[2] + 1 : 1;
        lastComment.put(who, new Object[] {newsId, time, count});
        return OldApp.done(true, "评论成功");
    }

    /** The account's name from user.json's accounts, else a generic one. */
    private String userName(String customerId) {
        for (Object u : users) {
            if (customerId.equals(str(obj(u).get("customerid")))) return str(obj(u).get("username"));
        }
        return "网友" + customerId.substring(Math.max(0, customerId.length() - 4));
    }

    private Map<String, Object> commentRow(Map<String, Object> c, String viewer, boolean withReplies) {
        List<Object> likes = list(c.get("likes"));
        Map<String, Object> answered = comment(str(c.get("upclassid")));
        Map<String, Object> row = map("ab0302", str(c.get("ab0601")), "ab0601", str(c.get("ab0601")),
                "ab0602", str(c.get("ab0602")), "ab0603", str(c.get("customerid")), "ab0604", str(c.get("ab0604")),
                "ab0605", str(c.get("ab0605")),
                "ac0126", "http://img.host.example:8686/zhyy/images/avatar/" + c.get("customerid") + ".png",
                "islike", likes.contains(viewer) ? "1" : "0", "like_count", String.valueOf(likes.size()),
                "upclassid", str(c.get("upclassid")), "upid", answered == null ? "" : str(answered.get("customerid")),
                "upname", answered == null ? "" : str(answered.get("ab0602")), "attestationn", "", "upattestation", "");
        if (withReplies) {
            List<Object> replies = new ArrayList<>();
            for (Map<String, Object> reply : commentsOf(str(c.get("ab0101")), str(c.get("ab0601")))) {
                replies.add(commentRow(reply, viewer, false));
            }
            row.put("list", replies);
        }
        return row;
    }

    /**
     * ab0601 given: that comment's replies, oldest first. Else the item's comments, newest first:
     * after the ab0302 cursor when one is sent, else from offset start; limit rows (10).
     */
    private Map<String, Object> comments(Req r) {
        String viewer = r.get("customerid");
        List<Object> out = new ArrayList<>();
        if (!r.get("ab0601").isEmpty()) {
            List<Map<String, Object>> replies = commentsOf(r.get("ab0101"), r.get("ab0601"));
            for (Map<String, Object> c : replies) out.add(commentRow(c, viewer, false));
            return rows(out, replies.size());
        }
        List<Map<String, Object>> all = commentsOf(r.get("ab0101"), "");
        int cursor = number(r.get("ab0302"), Integer.MAX_VALUE), skip = number(r.get("start"), 0);
        int limit = number(r.get("limit"), 10);
        for (int k = all.size() - 1; k >= 0 && out.size() < limit; k--) {
            if (number(str(all.get(k).get("ab0601")), 0) >= cursor || skip-- > 0) continue;
            out.add(commentRow(all.get(k), viewer, true));
        }
        return rows(out, all.size());
    }

    private static Map<String, Object> rows(List<Object> rows, int total) {
        Map<String, Object> out = OldApp.rows(rows);
        out.put("total", String.valueOf(total));
        return out;
    }

    private Map<String, Object> like(Req r) {
        Map<String, Object> c = comment(r.get("ab0601"));
        String who = r.get("customerid");
        if (who.isEmpty()) return map("success", "false", "msg", "请先登录");
        if (c == null) return map("success", "false", "msg", "评论不存在");
        List<Object> likes = list(c.get("likes"));
        likes.remove(who);
        if ("1".equals(r.get("islike"))) likes.add(who);
        return map("success", "true", "msg", "1".equals(r.get("islike")) ? "点赞成功" : "取消点赞成功",
                "like_count", String.valueOf(likes.size()));
    }

    /** One point per call; cedit the points given, ac0125 the customer's total (root as JSON text). */
    private Map<String, Object> addPoints(Req r) {
        String who = r.get("customerid");
        if (who.isEmpty()) return map("success", "false", "msg", "请先登录");
        Map<String, Object> points = obj(seed.computeIfAbsent("newsPoints", k -> new HashMap<String, Object>()));
        int total = number(str(points.get(who)), 0) + 1;
        points.put(who, total);
        return map("success", "true", "msg", "",
                "root", Json.write(List.of(map("cedit", "1", "ac0125", String.valueOf(total)))));
    }

    private Map<String, Object> addFavorite(Req r) {
        String who = r.get("customerid"), id = r.get("ab0101");
        if (who.isEmpty()) return OldApp.done(false, "请先登录");
        if (news(id) == null) return OldApp.done(false, "新闻不存在");
        if (!favorites(who).contains(id)) favorites(who).add(id);
        return OldApp.done(true, "收藏成功");
    }

    private boolean isFavorite(String customerId, String newsId) {
        return !customerId.isEmpty() && favorites(customerId).contains(newsId);
    }

    private Map<String, Object> checkFavorite(Req r) {
        boolean is = isFavorite(r.get("customerid"), r.get("ab0101"));
        return OldApp.done(is, is ? "已收藏" : "未收藏");
    }

    /** A topic's news (the topic's news id ab0101), newest first, 10 after the ab0302 cursor. */
    private Map<String, Object> special(Req r) {
        List<Object> members = list(obj(data.get("specials")).get(r.get("ab0101")));
        List<Object> out = new ArrayList<>();
        int cursor = number(r.get("ab0302"), Integer.MAX_VALUE);
        for (int k = members == null ? -1 : members.size() - 1; k >= 0 && out.size() < 10; k--) {
            Map<String, Object> n = news(str(members.get(k)));
            if (n == null || k + 1 >= cursor) continue;
            Map<String, Object> row = new HashMap<>();
            for (String key : new String[] {"ab0101", "ab0102", "ab0107", "ab0104", "aa0007", "ab0109", "newstype",
                    "ab0204", "ab0116", "ab0402", "ad0106", "ad0101", "subject_sign", "web_link"}) {
                row.put(key, str(n.get(key)));
            }
            row.put("ab0117", n.containsKey("ab0117") ? str(n.get("ab0117")) : "1001");
            row.put("share_link", shareLink(str(n.get("ab0101"))));
            row.put("ab0302", String.valueOf(k + 1));
            if ("photo".equals(n.get("newstype"))) row.put("list", n.containsKey("list") ? n.get("list") : List.of());
            out.add(row);
        }
        return OldApp.rows(out);
    }

    /**
     * A live item's posts, newest first: typeid 1001 the newest (after the picliveid cursor if one
     * is sent), 1002 those before the cursor; limit posts (10).
     */
    private Map<String, Object> picLive(Req r) {
        List<Object> posts = list(obj(data.get("piclive")).get(r.get("newsid")));
        if (posts == null) return map("success", false, "msg", "直播不存在");
        boolean older = "1002".equals(r.get("typeid"));
        int cursor = number(r.get("picliveid"), older ? Integer.MAX_VALUE : 0), limit = number(r.get("limit"), 10);
        List<Object> out = new ArrayList<>();
        for (int k = posts.size() - 1; k >= 0 && out.size() < limit; k--) {
            int id = number(str(obj(posts.get(k)).get("picliveid")), 0);
            if (older ? id < cursor : id > cursor) out.add(posts.get(k));
        }
        return map("root", out);
    }

    private Map<String, Object> mediaNews(Req r) {
        String type = r.get("ab0112").isEmpty() ? "1002" : r.get("ab0112");
        List<Object> out = new ArrayList<>();
        for (Object o : list(seed.get("mediaNews"))) {
            Map<String, Object> m = obj(o);
            if (!r.get("customerid").equals(m.get("customerid")) || !type.equals(m.get("ab0112"))) continue;
            if (out.size() >= number(r.get("limit"), 999)) break;
            Map<String, Object> row = new HashMap<>(m);
            row.remove("customerid");
            out.add(row);
        }
        return OldApp.rows(out);
    }

    private Map<String, Object> deleteMediaNews(Req r) {
        for (Object o : list(seed.get("mediaNews"))) {
            Map<String, Object> m = obj(o);
            if (r.get("ab0101").equals(m.get("ab0101")) && r.get("customerid").equals(m.get("customerid"))) {
                list(seed.get("mediaNews")).remove(o);
                return OldApp.done(true, "删除成功");
            }
        }
        return OldApp.done(false, "删除失败，没有这条新闻");
    }
}
