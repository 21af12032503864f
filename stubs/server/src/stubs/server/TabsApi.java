/*
 * Part of the stand-in backend server (stubs/server), which replaces the older app's backend that
 * can't be had: the home, news and services tabs, search, customising and column lists.
 * Data: tabs.json beside seed.json (buttons, services, columns, banners, home modules) and
 * seed.json's old.news / old.columns. Each customer's chosen services (UpdateMySubApp) are kept in
 * memory and read back by SearchMySubApp, SearchNotMySubApp and SearchHomePageMore.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer.Req;

final class TabsApi {
    /** OldApp's add(name, charset, handler). */
    interface Adder {
        void add(String name, String charset, Function<Req, Map<String, Object>> handler);
    }

    private static final String IMG = "http://img.host.example:8686/zhyy/images/";
    private final Map<String, Object> tabs;
    private final Map<String, Object> old;
    private final Map<String, List<String>> myApps = new HashMap<>();

    private TabsApi(Map<String, Object> tabs, Map<String, Object> old) {
        this.tabs = tabs;
        this.old = old;
    }

    /** Registers this area's methods; old is seed.json's "old" section. */
    static void addTo(Adder a, Map<String, Object> old) {
        Map<String, Object> tabs;
        try {
            tabs = obj(Json.parse(Files.readString(StubServer.stubsDir().resolve("tabs.json"), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TabsApi t = new TabsApi(tabs, old);
        a.add("earchHomebuttun", UTF8, r -> rows(list(tabs.get("homeButtons"))));
        a.add("SearchHomePageMore", UTF8, t::homePageMore);
        a.add("SearchHomePageByPara", UTF8, t::homePageByPara);
        a.add("SearchAllSubApp", GB, t::allSubApp);
        a.add("SearchScrollList", GB, r -> rows(t.banners(r.get("aa0207"))));
        a.add("SearchNewsList", GB, t::newsList);
        a.add("SearchNewsClass", GB, r -> rows(t.columns(r.get("aa0207"))));
        a.add("SearchMySubApp", UTF8, r -> rows(t.apps(t.mine(r.get("customerid")), true)));
        a.add("SearchNotMySubApp", UTF8, r -> rows(t.apps(t.mine(r.get("customerid")), false)));
        a.add("UpdateMySubApp", UTF8, t::updateMySubApp);
    }

    /** Home page: the parts named by searchaction, each as {"root": [...]}. */
    private Map<String, Object> homePageMore(Req r) {
        Map<String, Object> out = map("result", "OK");
        for (String action : quoted(r.get("searchaction"))) {
            if (action.equals("SearchScrollList")) {
                out.put(action, rows(banners(r.get("aa0207"))));
            } else if (action.equals("SearchMySubApp")) {
                out.put(action, rows(apps(mine(r.get("customerid")), true)));
            } else if (action.equals("SearchModuleNewsList")) {
                List<Object> modules = new ArrayList<>();
                for (Object o : list(tabs.get("modules"))) {
                    Map<String, Object> m = obj(o);
                    List<Object> news = news(n -> inColumn(n, (String) m.get("column")));
                    modules.add(map("aa0201", m.get("aa0201"), "aa0202", m.get("aa0202"),
                            "aa0208", IMG + "module/" + m.get("aa0201") + ".png", "aa0215", m.get("aa0215"),
                            "news_defflag", m.get("news_defflag"),
                            "applist", apps(n -> n.get("aa0201").equals(m.get("app"))), "list", news));
                }
                out.put(action, rows(modules));
            }
        }
        return out;
    }

    /** Search: services by name, news and photo sets by title or summary. */
    private Map<String, Object> homePageByPara(Req r) {
        String p = r.get("searchpara").trim();
        Predicate<Map<String, Object>> hit = n -> !p.isEmpty()
                && (String.valueOf(n.get("ab0102")).contains(p) || String.valueOf(n.get("ab0107")).contains(p));
        return map("result", "OK",
                "applist", rows(apps(a -> !p.isEmpty() && String.valueOf(a.get("aa0202")).contains(p))),
                "newlist", rows(news(n -> hit.test(n) && !"photo".equals(n.get("newstype")))),
                "list", rows(news(n -> hit.test(n) && "photo".equals(n.get("newstype")))));
    }

    /** Services tab: one row per category with its services. */
    private Map<String, Object> allSubApp(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(tabs.get("categories"))) {
            Map<String, Object> c = obj(o);
            out.add(map("aa0201", c.get("aa0201"), "aa0202", c.get("aa0202"), "aa0216", "",
                    "list", apps(a -> a.get("category").equals(c.get("aa0201")))));
        }
        return rows(out);
    }

    /** A column's news, newest first, ten a page: after the ab0302 cursor if given, else from start. */
    private Map<String, Object> newsList(Req r) {
        String column = r.get("aa0207"), cursor = r.get("ab0302");
        List<Object> all = news(n -> inColumn(n, column) && (cursor.isEmpty() || key(n).compareTo(cursor) < 0));
        int from = cursor.isEmpty() ? Math.min(all.size(), Math.max(0, StubServer.number(r.get("start"), 0))) : 0;
        return rows(all.subList(from, Math.min(all.size(), from + 10)));
    }

    private Map<String, Object> updateMySubApp(Req r) {
        String customer = r.get("customerid");
        if (customer.isEmpty()) return done(false, "请先登录");
        myApps.put(customer, quoted(r.get("aa0202")));
        Map<String, Object> out = done(true, "保存成功");
        out.put("root", List.of());
        return out;
    }

    /** The ids of a customer's services: saved ones, else the defaults. */
    private List<String> mine(String customer) {
        List<String> ids = myApps.get(customer);
        if (ids != null) return ids;
        List<String> dflt = new ArrayList<>();
        for (Object o : list(tabs.get("defaultMyApps"))) dflt.add((String) o);
        return dflt;
    }

    /** A customer's services (fixed ones first, then in the customer's order) or all the others. */
    private List<Object> apps(List<String> ids, boolean mine) {
        if (!mine) return apps(a -> !"1002".equals(a.get("aa0213")) && !ids.contains(a.get("aa0201")));
        List<Object> out = apps(a -> "1002".equals(a.get("aa0213")));
        for (String id : ids) {
            out.addAll(apps(a -> a.get("aa0201").equals(id) && !"1002".equals(a.get("aa0213"))));
        }
        return out;
    }

    private List<Object> apps(Predicate<Map<String, Object>> which) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(tabs.get("apps"))) {
            Map<String, Object> a = obj(o);
            if (which.test(a)) {
                out.add(map("aa0201", a.get("aa0201"), "aa0202", a.get("aa0202"),
                        "aa0208", IMG + "app/" + a.get("aa0201") + ".png", "aa0213", a.get("aa0213"),
                        "aa0216", a.get("aa0216"), "btn_type", a.get("btn_type"), "web_link", a.get("web_link")));
            }
        }
        return out;
    }

    /** The sub-columns of a column, names from seed.json's and tabs.json's columns. */
    private List<Object> columns(String parent) {
        Map<String, Object> names = new LinkedHashMap<>();
        for (String key : new String[] {"old", "tabs"}) {
            Object cols = (key.equals("old") ? old : tabs).get("columns");
            for (Object o : cols == null ? List.of() : list(cols)) names.put((String) obj(o).get("aa0207"), obj(o).get("aa0202"));
        }
        List<Object> out = new ArrayList<>();
        Object children = obj(tabs.get("classes")).get(parent);
        for (Object id : children == null ? List.of() : list(children)) {
            out.add(map("aa0207", id, "aa0202", names.getOrDefault((String) id, id)));
        }
        return out;
    }

    /** Banner pictures of a column: its chosen news, as the scroll list rows. */
    private List<Object> banners(String column) {
        Object ids = obj(tabs.get("banners")).get(column);
        List<Object> out = new ArrayList<>();
        for (Object id : ids == null ? List.of() : list(ids)) {
            out.addAll(news(n -> id.equals(n.get("ab0101"))));
        }
        if (!out.isEmpty()) obj(out.get(0)).put("settime", "5");
        return out;
    }

    private boolean inColumn(Map<String, Object> news, String column) {
        Object children = obj(tabs.get("classes")).get(column);
        return column.equals(news.get("aa0207")) || children != null && list(children).contains(news.get("aa0207"));
    }

    private static String key(Map<String, Object> news) {
        return news.get("aa0007") + "#" + news.get("ab0101");
    }

    /** News rows, newest first, with every key the app's news readers take. */
    private List<Object> news(Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Object o : list(old.get("news"))) {
            if (which.test(obj(o))) picked.add(obj(o));
        }
        picked.sort(Comparator.comparing(TabsApi::key).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : picked) {
            Object id = n.get("ab0101");
            Map<String, Object> row = map("ab0101", id, "newsid", id, "imgid", id, "ab0102", n.get("ab0102"),
                    "ab0107", n.get("ab0107"), "ab0104", n.get("ab0104"), "imgurl", n.get("ab0104"), "imgtype", "1",
                    "aa0007", n.get("aa0007"), "ab0109", n.get("ab0109"), "newstype", n.get("newstype"),
                    "ab0204", n.get("ab0204"), "ab0402", n.get("ab0402"), "ab0302", key(n), "commentscount", "0");
            for (String k : new String[] {"ab0116", "ad0101", "ad0106", "subject_sign", "web_link", "btn_type"}) {
                row.put(k, n.getOrDefault(k, ""));
            }
            row.put("ab0117", n.getOrDefault("ab0117", "1001"));
            // Default share links use a .example host name; such names are reserved and never
            // resolve in public DNS, so a shared link opens nothing outside a machine whose hosts
            // file maps that name.
            row.put("share_link", n.getOrDefault("share_link", "https://h5.portal.example/news/" + id + ".html"));
            row.put("list", n.getOrDefault("list", List.of()));
            out.add(row);
        }
        return out;
    }

    /** The quoted items of a list written as ['a','b']. */
    private static List<String> quoted(String s) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'").matcher(s);
        while (m.find()) out.add(m.group(1));
        return out;
    }
}
