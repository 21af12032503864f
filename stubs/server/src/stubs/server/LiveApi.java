/*
 * Stand-in for the older app's live TV and radio backend, which can't be had (stubs/server), on
 * OldApp's frame: SearchPanelList (channels and on-demand items; also the Volley lookup by ad0101
 * of main/utils/HomeOnClickEvent), SearchPanelColumnList (a channel's schedule for a day) and
 * SearchPanelHistoryVideoDetailInfo (a recorded programme, then the others of its column).
 * Data: live.json beside this folder. Streams and pictures are the server's generated *.mp4 / *.png.
 */
package stubs.server;

import static stubs.server.StubServer.list;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import stubs.server.StubServer.Req;

final class LiveApi {
    private final Map<String, Object> data;
    private final String streams;
    private final String images;

    private LiveApi(Map<String, Object> data) {
        this.data = data;
        streams = (String) data.get("streamBase");
        images = (String) data.get("imageBase");
    }

    /** Registers the handlers; OldApp's constructor calls this with its add(name, GB, handler). */
    static void register(BiConsumer<String, Function<Req, Map<String, Object>>> add) {
        LiveApi api;
        try {
            api = new LiveApi(obj(Json.parse(new String(Files.readAllBytes(StubServer.stubsDir().resolve("live.json")),
                    StandardCharsets.UTF_8))));
        } catch (IOException e) {
            throw new IllegalStateException("live.json", e);
        }
        add.accept("SearchPanelList", api::panels);
        add.accept("SearchPanelColumnList", api::columns);
        add.accept("SearchPanelHistoryVideoDetailInfo", api::history);
    }

    /** Items of category ad0106 (all if empty), only item ad0101 if given, at most limit (30). */
    private Map<String, Object> panels(Req r) {
        String category = r.get("ad0106"), id = r.get("ad0101");
        int limit = StubServer.number(r.get("limit"), 30);
        List<Object> out = new ArrayList<>();
        for (Object o : list(data.get("panels"))) {
            Map<String, Object> p = obj(o);
            if (out.size() >= limit) break;
            if (!category.isEmpty() && !category.equals(p.get("ad0106"))) continue;
            if (!id.isEmpty() && !id.equals(p.get("ad0101"))) continue;
            Map<String, Object> row = map("ad0101", p.get("ad0101"), "ad0102", p.get("ad0102"),
                    "ad0103", images + p.get("ad0101") + ".png", "ad0107", streams + p.get("ad0101") + ".mp4",
                    "ad0108", p.get("ad0108"), "ad0105", p.get("ad0105"), "ad0106", p.get("ad0106"),
                    "playlink_type", p.get("playlink_type"), "ismessage", p.get("ismessage"), "ab0102", p.get("ad0102"));
            if (p.containsKey("caption_link")) row.put("caption_link", p.get("caption_link"));
            out.add(row);
        }
        return OldApp.rows(out);
    }

    /** Channel ad0101's schedule on day sdate (yyyy-MM-dd, today if empty), in start order. */
    private Map<String, Object> columns(Req r) {
        String channel = r.get("ad0101");
        String day = r.get("sdate").isEmpty() ? LocalDate.now().toString() : r.get("sdate");
        List<Object> slots = new ArrayList<>(schedule(channel));
        slots.sort(Comparator.comparing(o -> (String) obj(o).get("ad1702")));
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < slots.size(); k++) {
            Map<String, Object> s = obj(slots.get(k));
            out.add(map("ad1701", channel + "-" + day + "-" + (k + 1), "ad1601", channel, "ad0201", s.get("ad0201"),
                    "ad0202", s.get("ad0202"), "ad1603", day, "ad1702", s.get("ad1702"), "ad1703", s.get("ad1703"),
                    "ad1704", images + s.get("ad0201") + ".png", "ad1705", s.get("ad0202") + "，" + s.get("ad1702") + "播出",
                    "ad1706", s.get("ad1706")));
        }
        return OldApp.rows(out);
    }

    /** Programme ad0301 first, then the other programmes of its column, newest first. */
    private Map<String, Object> history(Req r) {
        Map<String, Object> asked = null;
        for (Object o : list(data.get("programmes"))) {
            if (r.get("ad0301").equals(obj(o).get("ad0301"))) asked = obj(o);
        }
        List<Object> out = new ArrayList<>();
        if (asked == null) return OldApp.rows(out);
        out.add(programme(asked));
        List<Object> others = new ArrayList<>();
        for (Object o : list(data.get("programmes"))) {
            Map<String, Object> p = obj(o);
            if (p != asked && p.get("channel").equals(asked.get("channel")) && p.get("ad0201").equals(asked.get("ad0201"))) {
                others.add(p);
            }
        }
        others.sort(Comparator.comparing(o -> (String) obj(o).get("date"), Comparator.reverseOrder()));
        for (Object o : others) out.add(programme(obj(o)));
        return OldApp.rows(out);
    }

    private Map<String, Object> programme(Map<String, Object> p) {
        Map<String, Object> slot = map("ad0202", "", "ad1702", "00:00", "ad1703", "00:00", "ad1706", "");
        for (Object o : schedule((String) p.get("channel"))) {
            if (p.get("ad0201").equals(obj(o).get("ad0201"))) slot = obj(o);
        }
        String date = (String) p.get("date");
        return map("ad0301", p.get("ad0301"), "ad0201", p.get("ad0201"), "ad0202", slot.get("ad0202"),
                "ad0203", images + p.get("ad0201") + ".png", "ad0303_date", date, "ad0303", date + " " + slot.get("ad1702"),
                "ad0304", date + " " + slot.get("ad1703"), "ad0207", slot.get("ad0202") + "，" + slot.get("ad1702") + "播出",
                "ad0208", slot.get("ad1706"), "ad0308", p.get("ad0308"), "ad0309", p.get("ad0309"),
                "ad0310", images + p.get("ad0301") + ".png", "ad0302", streams + "vod/" + p.get("ad0301") + ".mp4");
    }

    private List<Object> schedule(String channel) {
        Object s = obj(data.get("schedules")).get(channel);
        return s == null ? List.of() : list(s);
    }
}
