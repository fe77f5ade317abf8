// Stand-in backend: the user host's accounts (log in, switch, log out, register with e-mail/SMS codes, the user's details
// and their changes, avatar upload, country codes) and the passport pages, over data/users.json and data/account.json.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

    /** Verification codes sent by mail or SMS: address ("a@b.c" or "+<area> <number>") → the last code. */
    private static final Map<String, String> outbox = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static JSONArray users;

    /** The last code sent to an e-mail address or phone number, as its owner would read it; null when none. */
    public static String sentCode(String address) {
        return outbox.get(address);
    }

    public static void register(Backend b) {
        JSONObject account = b.table("account");
        users = b.table("users").optJSONArray("list");
        b.on("tutuAccountLogin", r -> {
            JSONObject u = find(r.str("user_name"));
            if (u == null) throw new Backend.Fail("No such user");
            if (!u.optString("password").equals(r.str("password"))) throw new Backend.Fail("Wrong password");
            return Store.publicUser(u);
        });
        b.on("multipleLogin", r -> {
            JSONObject u = byCode(r.str("access_code"));
            if (u == null || !u.optString("tutu_uid").equals(r.str("tutu_uid"))) throw new Backend.Fail("Please log in again");
            return Store.publicUser(u);
        });
        b.on("tutuLogOut", r -> {
            uid(r);
            return null;
        });
        b.on("getCountryPhoneCode", r -> new JSONObject().put("dataList", account.getJSONArray("countries")));
        b.on("getEmailAuthCode", r -> sendCode(account, r.str("email"), r.str("type"),
                r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")));
        b.on("getPhoneAuthCode", r -> sendCode(account, phone(r), r.str("type"),
                r.str("mobilephonenumber").matches("\\d{5,15}")));
        b.on("emailRegister", r -> {
            checkCode(r.str("email"), r.str("auth_code"));
            return create(r.str("email"), r.str("password"), new JSONObject().put("email", r.str("email")));
        });
        b.on("phoneRegister", r -> {
            checkCode(phone(r), r.str("auth_code"));
            return create(r.str("mobilephonenumber"), r.str("password"), new JSONObject()
                    .put("bindphonenumber", r.str("mobilephonenumber")).put("bphonecode", r.str("phoneCode")));
        });
        b.on("userNameRegister", r -> {
            if (r.str("user_name").trim().isEmpty()) throw new Backend.Fail("Please enter a user name");
            if (!r.str("password").equals(r.str("passwordCopy"))) throw new Backend.Fail("The two passwords differ");
            return create(r.str("user_name").trim(), r.str("password"), new JSONObject());
        });
        b.on("getUserCenterInfoByUid", r -> Store.publicUser(Store.requireUser(r)));
        b.on("alterUserBasicInfo", AccountApi::alter);
        b.on("postUploadAvatar", r -> {
            JSONObject u = uid(r);
            byte[] picture = r.files.get("attachment[]");
            if (picture == null || picture.length == 0) throw new Backend.Fail("No picture received");
            // The picture's bytes are not stored: only their hash goes into the URL, and every
            // /img/ path is answered with a generated solid-colour square, so the new avatar is a
            // placeholder whose colour usually differs from one upload to the next.
            String icon = "{base}/img/avatar_" + u.optString("user_id") + "_" + Integer.toHexString(Arrays.hashCode(picture)) + ".png";
            synchronized (AccountApi.class) {
                u.put("user_icon", icon).put("usericon", icon);
                return Store.publicUser(u);
            }
        });
        b.on("checkIfBindEmailOrPhone", r -> {
            JSONObject u = uid(r);
            return new JSONObject().put("bind_email", !u.optString("email").isEmpty())
                    .put("bind_phone", !u.optString("bindphonenumber").isEmpty());
        });
        JSONObject pages = account.optJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
            String route = it.next();
            b.on(route, r -> page(pages.getString(route), byCode(r.str("code"))));
        }
    }

    /** The user who logs in with this name, e-mail address or phone number. */
    private static JSONObject find(String name) {
        for (JSONObject u : Store.list("users")) {
            for (String key : new String[]{"user_name", "email", "bindphonenumber"}) {
                if (!name.isEmpty() && u.optString(key).equals(name)) return u;
            }
        }
        return null;
    }

    /** The user named by the request's tutu_uid. */
    private static JSONObject uid(Backend.Request r) {
        for (JSONObject u : Store.list("users")) if (u.optString("tutu_uid").equals(r.str("tutu_uid"))) return u;
        throw new Backend.Fail("Please log in first");
    }

    private static String phone(Backend.Request r) {
        return "+" + r.str("phoneCode") + " " + r.str("mobilephonenumber");
    }

    /**
     * The user a web-view code names: base64url of "uid:time:md5(uid:time:access_token)", checked against the
     * user's token; null when it names nobody.
     */
    private static JSONObject byCode(String code) {
        String[] parts;
        try {
            parts = new String(Base64.getUrlDecoder().decode(code), StandardCharsets.UTF_8).split(":");
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (parts.length != 3) return null;
        for (JSONObject u : Store.list("users")) {
            if (u.optString("tutu_uid").equals(parts[0])
                    && md5(parts[0] + ":" + parts[1] + ":" + u.optString("access_token")).equals(parts[2])) return u;
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", x));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject sendCode(JSONObject account, String address, String type, boolean valid) throws JSONException {
        if (!valid) throw new Backend.Fail("Please enter a valid address");
        if (type.equals("register") && (find(address) != null || address.startsWith("+") && phoneTaken(address))) {
            throw new Backend.Fail("This account is already registered");
        }
        // The code is only kept in the in-memory outbox, where sentCode reads it; no e-mail or SMS
        // is sent, and asking again for the same address replaces the earlier code.
        outbox.put(address, String.format("%06d", random.nextInt(1000000)));
        return new JSONObject().put("interval", account.optInt("codeInterval", 60));
    }

    private static boolean phoneTaken(String phone) {
        for (JSONObject u : Store.list("users")) {
            if (phone.equals("+" + u.optString("bphonecode") + " " + u.optString("bindphonenumber"))) return true;
        }
        return false;
    }

    private static void checkCode(String address, String code) {
        if (code.isEmpty() || !code.equals(outbox.get(address))) throw new Backend.Fail("Wrong verification code");
        outbox.remove(address);
    }

    private static synchronized JSONObject create(String name, String password, JSONObject fields) throws JSONException {
        if (find(name) != null) throw new Backend.Fail("This account is already registered");
        if (password.length() < 6) throw new Backend.Fail("The password needs at least 6 characters");
        int id = 0;
        for (JSONObject u : Store.list("users")) id = Math.max(id, u.optInt("user_id"));
        String userId = String.valueOf(id + 1);
        String icon = "{base}/img/user_" + userId + ".png";
        JSONObject u = new JSONObject().put("user_id", userId).put("user_name", name).put("password", password)
                .put("tutu_uid", "u" + userId).put("tutu_name", name).put("access_token", UUID.randomUUID().toString())
                .put("logincookie", UUID.randomUUID().toString()).put("user_icon", icon).put("usericon", icon)
                .put("email", "").put("bindphonenumber", "").put("country", "").put("gender", 0).put("birthyear", "")
                .put("birthmonth", "").put("birthday", "").put("canModifyUsername", 1).put("is_vip", false)
                .put("vip_expire_date", 0).put("score", 0).put("tucoin_balance", 0).put("is_sign_today", 0);
        Backend.merge(fields, u);
        users.put(u);
        return Store.publicUser(u);
    }

    /** Changes the fields the request carries; the user name may be changed once. */
    private static synchronized JSONObject alter(Backend.Request r) throws JSONException {
        JSONObject u = uid(r);
        if (r.params.has("user_name")) {
            String name = r.str("user_name").trim();
            if (u.optInt("canModifyUsername") != 1) throw new Backend.Fail("The user name can no longer be changed");
            JSONObject other = find(name);
            if (other != null && other != u) throw new Backend.Fail("This user name is taken");
            u.put("user_name", name).put("tutu_name", name).put("canModifyUsername", 0);
        }
        if (r.params.has("gender")) u.put("gender", r.num("gender", 0));
        for (String key : new String[]{"birthyear", "birthmonth", "birthday", "country"}) {
            if (r.params.has(key)) u.put(key, r.str(key));
        }
        return Store.publicUser(u);
    }

    /** A passport page: its title and, when the code names a user, what is bound to that account. */
    private static Backend.Page page(String title, JSONObject user) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        if (user != null) {
            html.append("<p>").append(escape(user.optString("tutu_name"))).append("</p><p>E-mail: ")
                    .append(escape(user.optString("email", ""))).append("</p><p>Phone: ")
                    .append(escape(user.optString("bindphonenumber", ""))).append("</p>");
        }
        return new Backend.Page(html.append("<button onclick=\"TutuApp.back2App()\">OK</button></body></html>").toString());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
