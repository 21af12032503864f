/*
 * Stand-in for the older app's user backend, which can't be had (stubs/server), on OldApp's frame:
 * accounts (password login, third-party login, SMS codes, registration, password reset and change,
 * profile edit), sign-in points, avatar upload and download, favourites, feedback, push messages and
 * push binding, alarm-sound settings, recommend codes, the version lookup and event logs.
 * Data: user.json beside seed.json (accounts, messages, favourites, settings). Kept in seed.json's
 * "old" section: "accounts" ({customerid: account}) and "favorites" ({customerid: [ab0101, ...]},
 * against its "news").
 * Passwords are kept as the app hashes them: md5(telephone + salt + password).
 * There is no SMS gateway: a code "sent" is printed and kept as the JVM-wide system property
 * stub.sms.<telephone>.<type> (smsCode), which a test in another class loader can read too.
 */
package stubs.server;

import static stubs.server.OldApp.GB;
import static stubs.server.OldApp.UTF8;
import static stubs.server.OldApp.done;
import static stubs.server.OldApp.rows;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.obj;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import stubs.server.StubServer.Req;

public final class UserApi {
    /** OldApp's add(name, charset, handler). */
    interface Adder {
        void add(String name, String charset, Function<Req, Map<String, Object>> handler);
    }

    /** The salt the app hashes passwords with (user/biz/ChkLogin, AddCustomer, ModCustomer). */
    static final String SALT = "PASSWORD_SALT_PLACEHOLDER";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, Object> data;
    private final Map<String, Object> old;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // by customerid
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Map<String, String>> paras = new HashMap<>();
    private final Set<String> recommendedDevices = new HashSet<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final Map<String, String> bindings = new HashMap<>();
    private final Random random = new Random();
    private int nextCustomer = 20001, nextMessage = 1;

    private UserApi(Map<String, Object> data, Map<String, Object> old) {
        this.data = data;
        this.old = old;
        for (Object o : list(data.get("users"))) {
            Map<String, Object> u = new LinkedHashMap<>(obj(o));
            u.put("password", md5(u.get("telephone") + SALT + u.remove("password")));
            u.put("signins", new HashSet<String>());
            users.put((String) u.get("customerid"), u);
        }
        for (Object o : list(data.get("messages"))) message(new LinkedHashMap<>(obj(o)));
        obj(data.get("paras")).forEach((k, v) -> obj(v).forEach((t, s) -> paras.computeIfAbsent(k, x -> new HashMap<>())
                .put(t, (String) s)));
        old.put("accounts", users); // by customerid, for the other areas (points: "ac0125")
        Map<String, Object> favorites = favorites();
        obj(data.get("favorites")).forEach((k, v) -> favorites.putIfAbsent(k, new ArrayList<>(list(v))));
    }

    /** Registers this area's methods; old is seed.json's "old" section. */
    static void addTo(Adder a, Map<String, Object> old) {
        Map<String, Object> data;
        try {
            data = obj(Json.parse(Files.readString(StubServer.stubsDir().resolve("user.json"), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        UserApi u = new UserApi(data, old);
        a.add("ChkLogin", GB, u::chkLogin);
        a.add("ChkLoginByOther", UTF8, u::chkLoginByOther);
        a.add("AddSmsVerifyCode", UTF8, u::addSmsVerifyCode);
        a.add("AddCustomer", UTF8, u::addCustomer);
        a.add("ModPasswordByVerifyCode", UTF8, u::modPasswordByVerifyCode);
        a.add("ModPassword", UTF8, u::modPassword);
        a.add("SendCustomerPwd", UTF8, u::sendCustomerPwd);
        a.add("ModCustomer", UTF8, u::modCustomer);
        a.add("AddSignin", UTF8, u::addSignin);
        a.add("UploadMyPhoto", UTF8, u::uploadMyPhoto);
        a.add("downloadMyPhoto", UTF8, u::downloadMyPhoto);
        a.add("SearchMyFavorites", GB, u::searchMyFavorites);
        a.add("CancelFavorites", UTF8, u::cancelFavorites);
        a.add("AddFeedback", UTF8, u::addFeedback);
        a.add("SearchMyMessage", GB, u::searchMyMessage);
        a.add("UpdateMyMessage", UTF8, u::updateMyMessage);
        a.add("RegYunMSG", UTF8, r -> u.bind(r, true));
        a.add("UnRegYunMSG", UTF8, r -> u.bind(r, false));
        a.add("DoReg", UTF8, u::doReg);
        a.add("SearchMyPara", GB, u::searchMyPara);
        a.add("UpdateMyPara", GB, u::updateMyPara);
        a.add("beginRecommend", UTF8, u::beginRecommend);
        a.add("shareCode", UTF8, u::shareCode);
        a.add("SearchVersion", GB, r -> withOk(new LinkedHashMap<>(obj(data.get("version")))));
        a.add("RetrieveParaDetail", GB, r -> withOk(map("paradetail",
                String.valueOf(obj(old.get("sysParams")).getOrDefault(r.get("paracode"), "")))));
    }

    /** The last SMS code "sent" to telephone for type (1001 register, 1002 reset), or null. */
    public static String smsCode(String telephone, String type) {
        return System.getProperty("stub.sms." + telephone + "." + type);
    }

    // ---- accounts

    private Map<String, Object> chkLogin(Req r) {
        Map<String, Object> u = byPhone(r.get("userid"));
        if (u == null || !u.get("password").equals(r.get("password"))) return account(done(false, "用户名或密码错误"), null);
        return account(done(true, "登录成功"), u);
    }

    /** A third-party account (compid 30001 WeChat, 30002 QQ, 30003 Sina + uuid) is made on first use. */
    private Map<String, Object> chkLoginByOther(Req r) {
        String key = r.get("compid") + "_" + r.get("uuid");
        if (r.get("compid").isEmpty() || r.get("uuid").isEmpty()) return map("customerid", "", "msg", "登录失败");
        Map<String, Object> u = byPhone(key);
        if (u == null) u = newUser(key, "", r.get("username").isEmpty() ? "用户" + key.hashCode() : r.get("username"));
        Map<String, Object> out = account(map(), u);
        out.put("isinoutmanger", out.remove("isinoutmanager"));
        out.put("ac0132", "");
        out.put("msg", "登录成功");
        return out;
    }

    private Map<String, Object> addSmsVerifyCode(Req r) {
        String phone = r.get("telephone"), type = r.get("verifyCodeType");
        if (!phone.matches("1\\d{10}")) return done(false, "手机号码有误");
        if (type.equals("1001") && byPhone(phone) != null) return done(false, "该手机号已注册");
        if (!type.equals("1001") && byPhone(phone) == null) return done(false, "该手机号未注册");
        sms(phone, type.equals("1001") ? "1001" : "1002");
        return done(true, "验证码已发送, 请注意查收短信");
    }

    private Map<String, Object> addCustomer(Req r) {
        String phone = r.get("telephone");
        if (byPhone(phone) != null) return done(false, "该手机号已注册");
        if (!checkSms(phone, "1001", r.get("verifyCode"))) return done(false, "验证码错误");
        String code = r.get("suggestcode");
        Map<String, Object> referrer = code.isEmpty() ? null : byPhone(code);
        if (!code.isEmpty() && referrer == null) return done(false, "推荐码不存在");
        Map<String, Object> u = newUser(phone, r.get("password"), "用户" + phone.substring(phone.length() - 4));
        if (referrer != null) addPoints(referrer, number(data.get("recommendPoints")));
        message(map("customerid", u.get("customerid"), "message", "欢迎注册智慧岳阳", "type_code", "4",
                "type_code_desc", "系统消息", "type_content", "", "type_content_desc", "", "plantime", now(), "mid", ""));
        return account(done(true, "注册成功"), u);
    }

    private Map<String, Object> modPasswordByVerifyCode(Req r) {
        Map<String, Object> u = byPhone(r.get("telephone"));
        if (u == null) return done(false, "该手机号未注册");
        if (!checkSms(r.get("telephone"), "1002", r.get("verifyCode"))) return done(false, "验证码错误");
        u.put("password", r.get("newpassword"));
        return done(true, "密码重置成功");
    }

    /** Old and new password come in plain text and are kept hashed as the login sends them. */
    private Map<String, Object> modPassword(Req r) {
        String phone = r.get("telephone");
        Map<String, Object> u = byPhone(phone);
        if (u == null || !u.get("password").equals(md5(phone + SALT + r.get("password")))) return done(false, "原密码错误");
        if (r.get("newpassword").length() < 6) return done(false, "密码长度不能小于6位");
        u.put("password", md5(phone + SALT + r.get("newpassword")));
        return done(true, "密码修改成功");
    }

    /** The stored password can't be sent back: a reset code goes out instead. */
    private Map<String, Object> sendCustomerPwd(Req r) {
        if (byPhone(r.get("telephone")) == null) return done(false, "该手机号未注册");
        sms(r.get("telephone"), "1002");
        return done(true, "验证码已发送, 请用验证码重置密码");
    }

    /** A nickname change needs no password; a password change needs the old one. */
    private Map<String, Object> modCustomer(Req r) {
        Map<String, Object> u = users.get(r.get("customerid"));
        if (u == null) return done(false, "用户不存在");
        if (r.params.containsKey("newpassword")) {
            if (!u.get("password").equals(r.get("password"))) return done(false, "原密码错误");
            u.put("password", r.get("newpassword"));
        }
        if (!r.get("username").isEmpty()) u.put("username", r.get("username"));
        return done(true, "修改成功");
    }

    /** Once a day; the app sends this one's customer id as "Customerid". */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addSignin(Req r) {
        Map<String, Object> u = users.get(r.get("Customerid"));
        if (u == null) return done(false, "请先登录");
        if (!((Set<String>) u.get("signins")).add(LocalDate.now().toString())) return account(done(false, "今天已经签到"), u);
        int points = number(data.get("signinPoints"));
        addPoints(u, points);
        return account(done(true, "签到成功, 积分+" + points), u);
    }

    private Map<String, Object> uploadMyPhoto(Req r) {
        Map<String, Object> u = users.get(r.get("customerid"));
        byte[] photo = r.files.get("myfile");
        if (u == null || photo == null || photo.length == 0) return map("result", "ERROR", "message", "上传失败");
        u.put("photo", photo);
        u.put("fileName", "downloadMyPhoto.action?customerid=" + u.get("customerid") + "&fileName=" + r.get("myfile"));
        return map("result", "OK", "message", "上传成功", "prof_img_info", u.get("fileName"));
    }

    /** The customer's avatar, as bytes; 404 when there is none. */
    private Map<String, Object> downloadMyPhoto(Req r) {
        Map<String, Object> u = users.get(r.get("customerid"));
        byte[] photo = u == null ? null : (byte[]) u.get("photo");
        try {
            if (photo == null) r.send(404, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
            else r.send(200, "image/jpeg", photo);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    // ---- favourites and feedback

    private Map<String, Object> searchMyFavorites(Req r) {
        List<Object> ids = list(favorites().getOrDefault(r.get("customerid"), new ArrayList<>()));
        List<Object> out = new ArrayList<>();
        for (Object n : list(old.get("news"))) {
            Map<String, Object> news = obj(n);
            if (!ids.contains(news.get("ab0101"))) continue;
            Map<String, Object> row = strings(news);
            row.put("favorites", "1");
            out.add(row);
        }
        return rows(page(out, number(r.get("start")), Math.max(1, StubServer.number(r.get("limit"), 10))));
    }

    private Map<String, Object> cancelFavorites(Req r) {
        List<Object> ids = list(favorites().getOrDefault(r.get("customerid"), new ArrayList<>()));
        return ids.remove(r.get("ab0101")) ? done(true, "取消收藏成功") : done(false, "取消收藏失败");
    }

    private Map<String, Object> addFeedback(Req r) {
        if (r.get("aa0504").trim().isEmpty()) return done(false, "反馈意见不能为空");
        feedback.add(map("customerid", r.get("customerid"), "telephone", r.get("telephone"), "aa0504", r.get("aa0504"),
                "time", now()));
        return done(true, "提交成功, 感谢您的反馈");
    }

    // ---- push messages and binding

    /** Pages of 10 from start, newest first; type_code "0" is every type. */
    private Map<String, Object> searchMyMessage(Req r) {
        String type = r.get("type_code");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : mine(r.get("customerid"))) {
            if (type.isEmpty() || type.equals("0") || type.equals(m.get("type_code"))) {
                Map<String, Object> row = new LinkedHashMap<>(m);
                row.remove("customerid");
                row.remove("deleted");
                out.add(row);
            }
        }
        out.sort((a, b) -> ((String) obj(b).get("plantime")).compareTo((String) obj(a).get("plantime")));
        return rows(page(out, number(r.get("start")), 10));
    }

    /** updatetype: 1 received, 2 seen, 3 deleted (may be combined, "1,2"); seq "-1" is every message. */
    private Map<String, Object> updateMyMessage(Req r) {
        List<String> seqs = Arrays.asList(r.get("messagepushseq").split(","));
        List<String> types = Arrays.asList(r.get("updatetype").split(","));
        int count = 0;
        for (Map<String, Object> m : mine(r.get("customerid"))) {
            if (!seqs.contains("-1") && !seqs.contains(m.get("messagepushseq"))) continue;
            if (types.contains("1") && "".equals(m.get("apprecvtime"))) m.put("apprecvtime", now());
            if (types.contains("2") && "".equals(m.get("seetime"))) m.put("seetime", now());
            if (types.contains("3")) m.put("deleted", true);
            count++;
        }
        if (count == 0) return done(false, "消息不存在");
        return done(true, types.contains("3") ? "删除成功" : "操作成功");
    }

    private Map<String, Object> bind(Req r, boolean on) {
        if (users.get(r.get("customerid")) == null) return done(false, "用户不存在");
        if (on) bindings.put(r.get("customerid"), r.get("y0102") + "/" + r.get("y0103"));
        else bindings.remove(r.get("customerid"));
        return done(true, on ? "绑定成功" : "解除绑定成功");
    }

    private Map<String, Object> doReg(Req r) {
        logs.add(map("logtype", r.get("logtype"), "url", r.get("url"), "id", r.get("id"), "params", r.get("params"),
                "time", now()));
        return done(true, "记录成功");
    }

    // ---- settings, recommend

    /** The customer's alarm settings (ac1202 1000 / 1001 / 1002; all if ac1202 is empty). */
    private Map<String, Object> searchMyPara(Req r) {
        List<Object> out = new ArrayList<>();
        paras.getOrDefault(r.get("customerid"), Map.of()).forEach((type, value) -> {
            if (r.get("ac1202").isEmpty() || r.get("ac1202").equals(type)) {
                out.add(map("ac1202", type, "ac1202_desc", obj(data.get("paraNames")).getOrDefault(type, ""), "ac1203", value));
            }
        });
        return rows(out);
    }

    private Map<String, Object> updateMyPara(Req r) {
        if (users.get(r.get("customerid")) == null) return withOk(done(false, "请先登录"));
        if (!obj(data.get("paraNames")).containsKey(r.get("ac1202"))) return withOk(done(false, "设置类型有误"));
        paras.computeIfAbsent(r.get("customerid"), k -> new HashMap<>()).put(r.get("ac1202"), r.get("ac1203"));
        return withOk(done(true, "设置成功"));
    }

    /** suggestcode is the referrer's telephone; each device is recommended once, and not by itself. */
    private Map<String, Object> beginRecommend(Req r) {
        Map<String, Object> referrer = byPhone(r.get("suggestcode"));
        if (referrer == null) return recommend(false, "推荐码不存在");
        if (referrer.get("customerid").equals(r.get("customerid"))) return recommend(false, "不能填写自己的推荐码");
        if (!recommendedDevices.add(r.get("deviceID"))) return recommend(false, "该设备已经填写过推荐码");
        addPoints(referrer, number(data.get("recommendPoints")));
        return recommend(true, "推荐成功");
    }

    /** An invitation code (a member's telephone) gives the page to open. */
    private Map<String, Object> shareCode(Req r) {
        if (byPhone(r.get("suggestcode")) == null) return recommend(false, "邀请码不存在");
        return recommend(true, data.get("shareUrl") + r.get("suggestcode"));
    }

    // ---- helpers

    private static Map<String, Object> recommend(boolean ok, String msg) {
        return map("success", String.valueOf(ok), "msg", msg, "root", "");
    }

    /** Adds result "OK" for the parsers that check it besides success (JsonToJson family). */
    private static Map<String, Object> withOk(Map<String, Object> out) {
        Map<String, Object> m = map("result", "OK");
        m.putAll(out);
        return m;
    }

    /** out plus the account fields the login parsers read, in their order (empty when u is null). */
    private static Map<String, Object> account(Map<String, Object> out, Map<String, Object> u) {
        for (String k : new String[] {"customerid", "username", "userid", "ac0125", "fileName", "ispolice", "isreporter",
                "isinoutmanager"}) {
            out.put(k, u == null ? "" : String.valueOf(u.getOrDefault(k.equals("userid") ? "telephone" : k, "")));
        }
        return out;
    }

    private Map<String, Object> newUser(String phone, String password, String name) {
        String id = String.valueOf(nextCustomer++);
        Map<String, Object> u = map("telephone", phone, "password", password, "customerid", id, "username", name,
                "ac0125", "0", "fileName", "", "ispolice", "0", "isreporter", "0", "isinoutmanager", "0",
                "signins", new HashSet<String>());
        users.put(id, u);
        return u;
    }

    private Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> u : users.values()) if (u.get("telephone").equals(phone)) return u;
        return null;
    }

    private static void addPoints(Map<String, Object> u, int points) {
        u.put("ac0125", String.valueOf(number(u.get("ac0125")) + points));
    }

    private void sms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        System.setProperty("stub.sms." + phone + "." + type, code);
        System.out.println("[stub SMS] to " + phone + ": verification code " + code);
    }

    /** A code is good once. */
    private static boolean checkSms(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(smsCode(phone, type))) return false;
        System.clearProperty("stub.sms." + phone + "." + type);
        return true;
    }

    private void message(Map<String, Object> m) {
        m.put("messagepushseq", String.valueOf(nextMessage++));
        m.putIfAbsent("apprecvtime", "");
        m.putIfAbsent("seetime", "");
        m.put("deleted", false);
        messages.add(m);
    }

    private List<Map<String, Object>> mine(String customerid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if (m.get("customerid").equals(customerid) && !(Boolean) m.get("deleted")) out.add(m);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> favorites() {
        return (Map<String, Object>) old.computeIfAbsent("favorites", k -> new LinkedHashMap<String, Object>());
    }

    private static List<Object> page(List<Object> all, int start, int limit) {
        int from = Math.min(Math.max(start, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static Map<String, Object> strings(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        m.forEach((k, v) -> out.put(k, v instanceof String || v instanceof List ? v : String.valueOf(v)));
        return out;
    }

    private static int number(Object o) {
        return StubServer.number(String.valueOf(o), 0);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
