/*
 * Stand-in for the older app's backend, which can't be had (stubs/server):
 * http://<host>:8686/zhyy/<Method>.action, GET or POST, parameters from the query and/or the body.
 *
 * Replies follow the app's parsers:
 *  - list methods read by JsonToJson (json-simple, decoded gb2312): rows(...) gives
 *    {"result":"OK","msg":..,"root":[{..string values..}]}; no callback(...) wrapper;
 *  - JsonToCallJson/JsonToLoginJson methods: done(ok, msg) gives {"success":bool,"msg":..}, to which
 *    a handler adds customerid, username, userid, ac0125, fileName, ROOT in that order;
 *  - Volley callers (they send "timestamp" and "key") always get UTF-8.
 * To add a method: write a handler `Map<String, Object> name(Req r)` and one add(...) line in the
 * constructor, with the charset its app-side parser decodes (GB for JsonToJson/JsonToLoginJson,
 * UTF8 for the others).
 */
package stubs.server;

import static stubs.server.StubServer.list;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.obj;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubs.server.StubServer.Req;

final class OldApp {
    static final String GB = "GB2312";
    static final String UTF8 = "UTF-8";

    private static final class Method {
        final String charset;
        final Function<Req, Map<String, Object>> handler;

        Method(String charset, Function<Req, Map<String, Object>> handler) {
            this.charset = charset;
            this.handler = handler;
        }
    }

    private final Map<String, Method> table = new HashMap<>();
    private final Map<String, Object> seed;

    OldApp(Map<String, Object> seed) {
        this.seed = seed;
        add("SearchAppStartPicList", GB, this::startPics);
        add("SearchSysParaValue", GB, this::sysParaValue);
        add("SearchWeatherByCity", UTF8, this::weather);
        LiveApi.register((name, handler) -> add(name, GB, handler));
        TabsApi.addTo(this::add, seed);
        NewsApi.addTo(this::add, seed);
        UserApi.addTo(this::add, seed);
    }

    private void add(String name, String charset, Function<Req, Map<String, Object>> handler) {
        table.put(name, new Method(charset, handler));
    }

    void handle(Req r, String name) throws IOException {
        Method m = table.get(name);
        Map<String, Object> out;
        String charset = m == null || r.params.containsKey("timestamp") && r.params.containsKey("key") ? UTF8 : m.charset;
        if (m == null) {
            out = done(false, "no such method: " + name);
        } else {
            synchronized (seed) {
                out = m.handler.apply(r);
            }
        }
        if (out == null) return;
        String body = Json.write(out), callback = r.get("callback"); // pages (assets/h5) ask by JSONP
        if (callback != null && !callback.isEmpty()) body = callback + "(" + body + ")";
        r.send(m == null ? 404 : 200, "application/json;charset=" + charset, body.getBytes(charset));
    }

    static Map<String, Object> rows(List<?> rows) {
        return map("result", "OK", "msg", rows.isEmpty() ? "没有数据" : "", "root", rows);
    }

    static Map<String, Object> done(boolean ok, String msg) {
        return map("success", ok, "msg", msg);
    }

    /** Start pictures, the one whose shape fits the phone's best first. */
    private Map<String, Object> startPics(Req r) {
        double want = StubServer.number(r.get("phonewidth"), 9) / (double) StubServer.number(r.get("phoneheight"), 16);
        List<Object> pics = new ArrayList<>(list(seed.get("startPics")));
        pics.sort(Comparator.comparingDouble(o -> Math.abs(want
                - ((Number) obj(o).get("width")).doubleValue() / ((Number) obj(o).get("height")).doubleValue())));
        List<Object> out = new ArrayList<>();
        for (Object o : pics) {
            out.add(map("imgid", obj(o).get("imgid"), "imgurl", obj(o).get("imgurl"), "paracode", obj(o).get("paracode")));
        }
        return rows(out);
    }

    private Map<String, Object> sysParaValue(Req r) {
        Object value = obj(seed.get("sysParams")).get(r.get("paracode"));
        return rows(value == null ? List.of() : List.of(map("paravalue", value)));
    }

    /** A four-day forecast from today, in the layout WeatherHttpUtils reads (Baidu's). */
    private Map<String, Object> weather(Req r) {
        Map<String, Object> city = obj(obj(seed.get("weather")).get(r.get("weathercity")));
        LocalDateTime now = LocalDateTime.now();
        if (city == null) return map("error", -3, "status", "No result available", "date", now.toLocalDate().toString());
        List<Object> cycle = list(city.get("days")), days = new ArrayList<>();
        String week = "一二三四五六日";
        for (int d = 0; d < 4; d++) {
            LocalDate date = now.toLocalDate().plusDays(d);
            Map<String, Object> f = obj(cycle.get(date.getDayOfYear() % cycle.size()));
            int hi = ((Number) f.get("high")).intValue(), lo = ((Number) f.get("low")).intValue();
            String label = "周" + week.charAt(date.getDayOfWeek().getValue() - 1) + " "
                    + date.format(DateTimeFormatter.ofPattern("MM月dd日"));
            if (d == 0) label += " (实时：" + (lo + (hi - lo) * Math.max(0, 12 - Math.abs(now.getHour() - 14)) / 12) + "℃)";
            String pic = "http://img.host.example:8686/zhyy/images/img/weather/" + f.get("icon") + ".png";
            days.add(map("date", label, "dayPictureUrl", pic, "weather", f.get("weather"),
                    "temperature", hi + " ~ " + lo + "℃"));
        }
        return map("error", 0, "status", "success", "date", now.toLocalDate().toString(), "results",
                List.of(map("currentCity", r.get("weathercity"), "pm25", city.get("pm25"), "weather_data", days)));
    }
}
