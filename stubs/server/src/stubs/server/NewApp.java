/*
 * Stand-in for the newer app's backend, which can't be had (stubs/server): https://<host>/v1/...,
 * /api/download/android, and WeChat's https://api.weixin.qq.com/sns/oauth2/access_token and
 * /sns/userinfo (a plain stand-in of the sign-in service, in WeChat's documented reply layout);
 * also the update service's https://update.pgyer.example/app/release, which the older app's
 * Pgyer stand-in asks for the app's newest release.
 *
 * Envelope of every /v1 and /api reply (HTTP 200): {"code":200,"msg":"success","data":<payload>};
 * a refused request gives {"code":<400|404|409>,"msg":<reason>,"data":null}. Success is code == 200.
 * WeChat replies carry no envelope: the documented fields, or {"errcode":..,"errmsg":..}; nor does
 * the release: {"versionName","releaseNote","downloadURL"}; another app's package is refused (404).
 * Requests are matched by path alone; every host name the code writes reaches this one server.
 */
package stubs.server;

import static stubs.server.StubServer.list;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import stubs.server.StubServer.Req;

final class NewApp {
    static final int OK = 200;

    /** A refused request: its code and reason go into the envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, Function<Req, Object>> api = new HashMap<>();
    private final Map<String, Function<Req, Map<String, Object>>> plain = new HashMap<>(); // no envelope
    private final Map<String, Object> seed;
    private final List<Object> myChannels; // the user's own (type 2) channel ids, in order
    private final Set<String> liked = new HashSet<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<Object, Integer> cursor = new HashMap<>(); // next video of each section
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>(); // access_token -> openid
    private long score;

    NewApp(Map<String, Object> seed) {
        this.seed = seed;
        myChannels = new ArrayList<>(list(seed.get("myChannels")));
        api.put("/v1/index/theme", r -> seed.get("theme"));
        api.put("/v1/index/getSystemConfig", r -> seed.get("systemConfig"));
        api.put("/v1/index/adv", r -> seed.get("adv"));
        api.put("/v1/index/appCheckStatus", r -> map("app_is_check", seed.get("appIsCheck")));
        api.put("/v1/page/config", r -> map("menus", seed.get("menus")));
        api.put("/api/download/android", this::update);
        api.put("/v1/page/get_channel", this::channels);
        api.put("/v1/user/update_user_channel", this::updateChannels);
        api.put("/v1/page/short_video_list", this::videos);
        api.put("/v1/comment/publish", this::publish);
        api.put("/v1/like/opt", r -> like(r, true));
        api.put("/v1/like/unopt", r -> like(r, false));
        api.put("/v1/user_score/share_info_score", this::shareScore);
        plain.put("/sns/oauth2/access_token", this::wxToken);
        plain.put("/sns/userinfo", this::wxUser);
        plain.put("/app/release", this::release);
    }

    /** Answers the request if its path is one of this backend's; false otherwise. */
    boolean handle(Req r) throws IOException {
        Function<Req, Object> a = api.get(r.path);
        Function<Req, Map<String, Object>> w = plain.get(r.path);
        if (a == null && w == null) return false;
        Object out;
        synchronized (seed) {
            try {
                out = w != null ? w.apply(r) : map("code", OK, "msg", "success", "data", a.apply(r));
            } catch (Fail f) {
                out = map("code", f.code, "msg", f.getMessage(), "data", null);
            }
        }
        r.send(200, "application/json;charset=UTF-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The update offer; its package is served from the host that was asked. */
    private Object update(Req r) {
        Map<String, Object> u = obj(seed.get("update"));
        return map("version", u.get("version"), "url", "https://" + r.host() + "/download/yueyang-" + u.get("version")
                + ".apk", "is_forced", u.get("is_forced"), "subject", u.get("subject"));
    }

    /** The app's newest release, for the package asked about (the Pgyer stand-in's check). */
    private Map<String, Object> release(Req r) {
        Map<String, Object> u = obj(seed.get("update"));
        if (!r.get("package").equals(u.get("package"))) throw new Fail(404, "没有这个应用: " + r.get("package"));
        Map<String, Object> offer = obj(update(r));
        return map("versionName", offer.get("version"), "releaseNote", offer.get("subject"), "downloadURL", offer.get("url"));
    }

    private Map<String, Object> channel(Object id) {
        for (Object c : list(seed.get("channels"))) {
            if (String.valueOf(obj(c).get("id")).equals(String.valueOf(id))) return obj(c);
        }
        return null;
    }

    /** Fixed channels first, then the user's in their order; recommended: the user-type ones not chosen. */
    private Object channels(Req r) {
        List<Object> mine = new ArrayList<>(), recommended = new ArrayList<>();
        for (Object c : list(seed.get("channels"))) {
            if (((Number) obj(c).get("channel_type")).intValue() == 1) mine.add(c);
            else if (!myChannels.contains(obj(c).get("id"))) recommended.add(c);
        }
        for (Object id : myChannels) mine.add(channel(id));
        return map("my_channels", mine, "recommended_channels", recommended);
    }

    private Object updateChannels(Req r) {
        if (!r.params.containsKey("channel_ids")) throw new Fail(400, "缺少 channel_ids");
        List<Object> ids = new ArrayList<>();
        for (String s : r.get("channel_ids").split(",")) {
            if (s.trim().isEmpty()) continue;
            Map<String, Object> c = channel(s.trim());
            if (c == null || ((Number) c.get("channel_type")).intValue() != 2 || ids.contains(c.get("id"))) {
                throw new Fail(400, "频道不可选: " + s);
            }
            ids.add(c.get("id"));
        }
        myChannels.clear();
        myChannels.addAll(ids);
        return map("channel_ids", ids);
    }

    /** {section, video} of a video id; refused (404) if there is none. */
    private Map<String, Object>[] video(String infoid) {
        for (Object s : list(seed.get("sections"))) {
            for (Object v : list(obj(s).get("videos"))) {
                if (String.valueOf(obj(v).get("infoid")).equals(infoid)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object>[] found = new Map[] {obj(s), obj(v)};
                    return found;
                }
            }
        }
        throw new Fail(404, "视频不存在: " + infoid);
    }

    /** A page of a section's videos: from the given video, or on from where the last page ended. */
    private Object videos(Req r) {
        Map<String, Object> section = null;
        int start = 0;
        if (!r.get("section_content_id").isEmpty()) {
            Map<String, Object>[] found = video(r.get("section_content_id"));
            section = found[0];
            start = list(section.get("videos")).indexOf(found[1]);
        } else {
            for (Object s : list(seed.get("sections"))) {
                if (String.valueOf(obj(s).get("section_id")).equals(r.get("section_id"))) section = obj(s);
            }
            if (section == null) throw new Fail(404, "栏目不存在: " + r.get("section_id"));
            start = cursor.getOrDefault(section.get("section_id"), 0);
        }
        List<Object> videos = list(section.get("videos")), rows = new ArrayList<>();
        int n = Math.min(videos.size(), Math.max(1, StubServer.number(r.get("page_size"), 10)));
        for (int k = 0; k < n; k++) {
            Map<String, Object> v = obj(videos.get((start + k) % videos.size()));
            rows.add(map("infoid", v.get("infoid"), "section_id", section.get("section_id"), "title", v.get("title"),
                    "is_like", liked.contains(key(v)) ? 1 : 0, "info", map("thumb", v.get("thumb"),
                            "comment_num", commentCount(v), "like_num", likeCount(v),
                            "ronghehao", map("name", v.get("author")), "video", map("video", v.get("video")))));
        }
        cursor.put(section.get("section_id"), (start + n) % videos.size());
        return map("list_rows", rows, "total", videos.size());
    }

    private static String key(Map<String, Object> video) {
        return String.valueOf(video.get("infoid"));
    }

    private long commentCount(Map<String, Object> v) {
        return ((Number) v.get("comment_num")).longValue()
                + comments.stream().filter(c -> c.get("info_id").equals(key(v))).count();
    }

    private long likeCount(Map<String, Object> v) {
        return ((Number) v.get("like_num")).longValue() + (liked.contains(key(v)) ? 1 : 0);
    }

    private Object publish(Req r) {
        Map<String, Object> v = video(r.get("info_id"))[1];
        String content = r.get("content").trim(), parent = r.get("parent_id").isEmpty() ? "0" : r.get("parent_id");
        if (content.isEmpty()) throw new Fail(400, "评论内容不能为空");
        if (!parent.equals("0") && comments.stream().noneMatch(c -> String.valueOf(c.get("id")).equals(parent)
                && c.get("info_id").equals(key(v)))) {
            throw new Fail(404, "回复的评论不存在: " + parent);
        }
        Map<String, Object> c = map("id", comments.size() + 1, "info_id", key(v), "parent_id", parent,
                "content", content, "create_time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        comments.add(c);
        return map("comment", c, "comment_num", commentCount(v));
    }

    private Object like(Req r, boolean on) {
        Map<String, Object> v = video(r.get("info_id"))[1];
        if (liked.contains(key(v)) == on) throw new Fail(409, on ? "已经点过赞" : "还没有点赞");
        if (on) liked.add(key(v));
        else liked.remove(key(v));
        return map("info_id", v.get("infoid"), "is_like", on ? 1 : 0, "like_num", likeCount(v));
    }

    private Object shareScore(Req r) {
        long add = ((Number) seed.get("shareScore")).longValue();
        score += add;
        return map("score", add, "total_score", score);
    }

    private static Map<String, Object> wxError(int code, String msg) {
        return map("errcode", code, "errmsg", msg);
    }

    private Map<String, Object> wxToken(Req r) {
        if (!r.get("grant_type").equals("authorization_code")) return wxError(40002, "invalid grant_type");
        // Only the presence of appid and secret is checked, so any non-empty values pass in this
        // stub. WeChat instead refuses an appid it does not know, or a secret that does not belong
        // to that appid.
        if (r.get("appid").isEmpty()) return wxError(41002, "appid missing");
        if (r.get("secret").isEmpty()) return wxError(41004, "appsecret missing");
        if (r.get("code").isEmpty()) return wxError(41008, "missing code");
        if (!usedCodes.add(r.get("code"))) return wxError(40163, "code been used");
        Map<String, Object> user = obj(seed.get("wxUser"));
        String openid = "o" + UUID.nameUUIDFromBytes((r.get("appid") + "/" + user.get("unionid"))
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 27);
        String token = UUID.randomUUID().toString().replace("-", "");
        // In this stub a token stays valid for the whole run of the server, although the reply
        // says it expires in 7200 s. WeChat's access_token stops working once that time has
        // passed.
        tokens.put(token, openid);
        return map("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                "openid", openid, "scope", "snsapi_userinfo", "unionid", user.get("unionid"));
    }

    private Map<String, Object> wxUser(Req r) {
        String openid = tokens.get(r.get("access_token"));
        if (openid == null) return wxError(40001, "invalid credential, access_token is invalid or not latest");
        if (!openid.equals(r.get("openid"))) return wxError(40003, "invalid openid");
        Map<String, Object> user = new LinkedHashMap<>(map("openid", openid));
        user.putAll(obj(seed.get("wxUser")));
        return user;
    }
}
