// Stand-in backend: the message centre (lists by source, a message's detail, unread counts) and the push host's device record.
package stub.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageApi {

    /** Push device token → the user it was recorded for ("" for none), latest record last. */
    static final Map<String, String> devices = new LinkedHashMap<>();

    static void register(Backend b) {
        b.on("getMessageList", r -> {
            String user = Store.requireUser(r).getString("user_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : messages(user)) if (m.optString("message_source").equals(r.str("messageType"))) rows.add(m);
            int size = r.num("pageSize", 30);
            JSONObject page = Backend.page(rows, r.num("page", 1), size).put("totalPage", (rows.size() + size - 1) / size);
            return counts(user, page.put("messageList", page.remove("dataList")));
        });
        // The message's detail: every message of its source about the same item (or just it), which are then read.
        b.on("getMessageDetail", r -> {
            String user = Store.requireUser(r).getString("user_id");
            JSONObject message = null;
            for (JSONObject m : messages(user)) if (m.optString("message_id").equals(r.str("message_id"))) message = m;
            if (message == null) throw new Backend.Fail("This message no longer exists");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : messages(user)) {
                boolean same = m == message || !message.optString("relate_id").isEmpty()
                        && m.optString("relate_id").equals(message.optString("relate_id"))
                        && m.optString("message_source").equals(message.optString("message_source"));
                if (!same) continue;
                synchronized (MessageApi.class) {
                    m.put("read_status", "1");
                }
                rows.add(new JSONObject().put("message_source", m.get("message_source")).put("message_type", m.get("message_type"))
                        .put("user_id", m.get("send_id")).put("user_name", m.get("send_name")).put("user_icon", m.get("userIcon"))
                        .put("content", m.get("content")).put("create_date", m.get("create_date")));
            }
            JSONObject page = Backend.page(rows, r.num("page", 1), r.num("pageSize", 30));
            String relate = message.optString("relate_id");
            JSONObject app = Store.app(relate);
            if (message.optString("message_source").equals("app") && app != null) {
                page.put("relateInfo", new JSONObject().put("relate_id", relate).put("type", "app").put("title", app.get("app_name"))
                        .put("icon", app.get("app_icon_url")).put("score", app.get("average_score")));
            } else if (message.optString("message_source").equals("forum")) {
                page.put("relateInfo", new JSONObject().put("relate_id", relate).put("type", "forum")
                        .put("title", message.get("relateName")).put("desc", message.get("post_title")));
            }
            return page;
        });
        b.on("getMessageTotalNum", r -> counts(Store.requireUser(r).getString("user_id"), new JSONObject()));
        b.on("api/client/recordPushAndroidDevice", r -> {
            if (r.str("device_token").isEmpty()) throw new Backend.Fail("No device token");
            synchronized (devices) {
                devices.remove(r.str("device_token"));
                devices.put(r.str("device_token"), r.str("user_id"));
            }
            return null;
        });
    }

    /** The user's messages, newest first. */
    private static List<JSONObject> messages(String user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Store.list("messages")) if (m.optString("user_id").equals(user)) out.add(m);
        out.sort((x, y) -> y.optString("create_date").compareTo(x.optString("create_date")));
        return out;
    }

    /** Unread counts by source, as the list and the badge read them. */
    private static JSONObject counts(String user, JSONObject into) throws Exception {
        int forum = 0, app = 0, sys = 0;
        synchronized (MessageApi.class) {
            for (JSONObject m : messages(user)) {
                if (m.optString("read_status").equals("1")) continue;
                switch (m.optString("message_source")) {
                    case "forum": forum++; break;
                    case "app": app++; break;
                    default: sys++;
                }
            }
        }
        return into.put("forumNum", forum).put("appNum", app).put("sysNum", sys).put("totalNum", forum + app + sys);
    }
}
