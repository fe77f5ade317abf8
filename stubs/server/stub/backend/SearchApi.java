// Stand-in backend: the search page (hot words, recommended grids), keyword suggestions and paged search over the catalog.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class SearchApi {

    static void register(Backend b) {
        JSONObject conf = b.table("search");
        int grid = conf.optInt("grid_size", 4);
        // "Change" on a recommended grid shows the next group of that type, wrapping round.
        Map<String, Integer> offsets = new HashMap<>();
        b.on("getNewSearchPageData", r -> {
            JSONArray hot = new JSONArray();
            JSONArray words = conf.getJSONArray("hot_keys");
            for (int i = 0; i < words.length(); i++) hot.put(new JSONObject().put("keyword", words.getString(i)));
            return new JSONObject().put("hot_keys", hot)
                    .put("recommend_appList", group(popular("app"), 0, grid))
                    .put("recommend_gameList", group(popular("game"), 0, grid));
        });
        b.on("GetSearchPageRangeData", r -> {
            String type = r.str("type");
            int offset;
            synchronized (offsets) {
                offset = offsets.getOrDefault(type, 0) + grid;
                offsets.put(type, offset);
            }
            return new JSONObject().put("recommend_List", group(popular(type), offset, grid));
        });
        b.on("getMatchSearchWordListEs", r -> {
            Set<String> keys = new LinkedHashSet<>();
            for (JSONObject app : matches(r.str("search_word"))) keys.add(app.optString("app_name"));
            JSONArray list = new JSONArray();
            for (String key : keys) if (list.length() < conf.optInt("relevance_max", 10)) list.put(key);
            return new JSONObject().put("dataList", list);
        });
        b.on("searchEs", r -> {
            List<JSONObject> found = matches(r.str("search_word"));
            int size = r.num("pageSize", 30);
            return Backend.page(found, r.num("page", 1), size).put("totalPage", (found.size() + size - 1) / size);
        });
    }

    /** Apps of the type ("app"/"game"), most downloaded first. */
    static List<JSONObject> popular(String type) {
        return Store.sorted(Store.apps(Store.ofType(type)), "download_count");
    }

    static JSONArray group(List<JSONObject> apps, int offset, int size) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < Math.min(size, apps.size()); i++) out.put(apps.get((offset + i) % apps.size()));
        return out;
    }

    /** Apps whose name, category, developer or a tag holds every word of the query, ignoring case. */
    static List<JSONObject> matches(String query) {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        return Store.apps(app -> {
            StringBuilder text = new StringBuilder(app.optString("app_name")).append(' ')
                    .append(app.optString("app_category_name")).append(' ').append(app.optString("developer"));
            JSONArray tags = app.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) text.append(' ').append(tags.optString(i));
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            for (String w : words) if (w.isEmpty() || !haystack.contains(w)) return false;
            return true;
        });
    }
}
