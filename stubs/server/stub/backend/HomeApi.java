// Stand-in backend: the home tab (feed, banners, specials, inserted sections) and the log host's counters.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HomeApi {

    /** Counter posts by route, each item of their logList/countList as the server received it. */
    static final List<String> counted = new ArrayList<>();

    static void register(Backend b) {
        b.on("getListDataIntl", r -> {
            List<JSONObject> apps = Store.apps(Store.ofType(r.str("list_type").replace("home_list", "")));
            JSONObject page = Backend.page(apps, r.num("page", 1), r.num("pageSize", 30));
            if (page.getInt("currentPage") == 1) page.put("adList", b.table("home").getJSONArray("banners"));
            return page;
        });
        b.on("GetHomeSpecialList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : Store.list("specials")) rows.add(Store.specialRow(s));
            return Backend.page(rows, Math.max(1, r.num("page", 1)), r.num("page_size", 30));
        });
        // One section per special id asked for: the special and its first apps.
        b.on("getSpecialShow", r -> {
            JSONArray list = new JSONArray();
            for (String id : r.str("special_id").split(",")) {
                JSONObject special = Store.special(id.trim());
                if (special != null) list.put(specialSection(special, 1, 4));
            }
            return new JSONObject().put("dataList", list);
        });
        b.on("getSpecialAppList", r -> {
            JSONObject special = Store.special(r.str("special_id"));
            if (special == null) throw new Backend.Fail("No such special");
            return specialSection(special, r.num("page", 1), r.num("pageSize", 4));
        });
        b.on("getMostPlayList", r -> Backend.page(Store.sorted(Store.apps(a -> true), "play_count"),
                r.num("page", 1), r.num("pageSize", 4)));
        b.on("getRecentUpdateList", r -> Backend.page(Store.sorted(Store.apps(Store.ofType(r.str("list_type"))), "update_time"),
                r.num("page", 1), r.num("pageSize", 6)));
        b.on("getNewGameAndAppList", r -> Backend.page(Store.sorted(Store.apps(Store.ofType(r.str("list_type"))), "entity_id"),
                r.num("page", 1), r.num("pageSize", 4)));
        for (String route : new String[]{"log/download_log", "log/view_log", "log/install_log", "log/download_err_log",
                "log/favorite_log", "log/download_success_log", "count/banner/click", "count/special/view",
                "count/special/comment", "count/special/favorite"}) {
            b.on(route, r -> {
                // The app puts a Java list into its JSON, which Android's org.json writes as the list's text.
                Object list = r.params.opt(r.params.has("logList") ? "logList" : "countList");
                JSONArray items = list instanceof String ? new JSONArray((String) list) : (JSONArray) list;
                synchronized (counted) {
                    for (int i = 0; items != null && i < items.length(); i++) counted.add(route + " " + items.get(i));
                }
                return null;
            });
        }
    }

    /** A special as a home section: "special_info" and a page of its apps in "dataList". Pages wrap round. */
    static JSONObject specialSection(JSONObject special, int page, int pageSize) throws Exception {
        List<JSONObject> apps = Store.specialApps(special);
        int pages = Math.max(1, (apps.size() + pageSize - 1) / pageSize);
        JSONObject section = Backend.page(apps, (Math.max(1, page) - 1) % pages + 1, pageSize);
        return section.put("special_info", Store.specialRow(special));
    }
}
