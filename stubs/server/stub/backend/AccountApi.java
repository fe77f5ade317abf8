// Stand-in backend: the user host's accounts (log in, the user's details), checked against data/users.json.
package stub.backend;

import org.json.JSONObject;

class AccountApi {

    static void register(Backend b) {
        b.on("tutuAccountLogin", r -> {
            for (JSONObject u : Store.list("users")) {
                if (u.optString("user_name").equals(r.str("user_name")) || u.optString("email").equals(r.str("user_name"))) {
                    if (!u.optString("password").equals(r.str("password"))) throw new Backend.Fail("Wrong password");
                    return Store.publicUser(u);
                }
            }
            throw new Backend.Fail("No such user");
        });
        b.on("getUserCenterInfoByUid", r -> Store.publicUser(Store.requireUser(r)));
    }
}
