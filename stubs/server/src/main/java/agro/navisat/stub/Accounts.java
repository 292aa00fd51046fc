// Stand-in for the AMS back-end servers (not available here): accounts - log in, log in on a
// farmer's behalf, sign up and forgot password (Log_In, Sign_Up, Forgot_Password).
package agro.navisat.stub;

import com.google.gson.JsonObject;

/**
 * Users are kept as kind "users" in UserData's keys (id, full_names, telephone, email,
 * user_role_id "2" farmer / "1","4" agronomist, core_id, organization_id, ...) plus "password"
 * and "code" (the dial code sent with the telephone). Kind "follows" holds one object per
 * direction: {"id", "user_id" (who follows), "following_id" (whom), "status" "1"}.
 */
final class Accounts {
    private Accounts() {
    }

    static void register(StubServer s) {
        Store store = s.store;

        // field_username is an email or a telephone number.
        s.post("ams", "Login/validate", r -> {
            String username = r.param("field_username", "").trim();
            String password = r.param("field_password", "");
            if (username.isEmpty() || password.isEmpty()) {
                return StubServer.error("Username and password are required");
            }
            JsonObject user = store.find("users", u -> isNamed(u, username));
            if (user == null || !password.equals(Store.str(user, "password"))) {
                return StubServer.error("Wrong username or password");
            }
            return StubServer.success(publicUser(user));
        });

        // An agronomist opens a farmer's account: the user object of requestedUserId.
        s.post("ams", "Login/validateByRobot", r -> {
            JsonObject user = store.byId("users", r.param("requestedUserId"));
            if (user == null) {
                return StubServer.error("No such user");
            }
            return StubServer.success(publicUser(user));
        });

        // Sign-up; a non-empty userId is the agronomist who registers this (farmer) user.
        s.post("ams", "Login/create", r -> {
            String fullNames = r.param("field_full_names", "").trim();
            String telephone = r.param("field_telephone", "").trim();
            String email = r.param("field_email", "").trim();
            String password = r.param("field_password", "");
            String agronomistId = r.param("userId", "").trim();
            if (fullNames.isEmpty() || telephone.isEmpty() || email.isEmpty() || password.isEmpty()) {
                return StubServer.error("Full names, telephone, email and password are required");
            }
            if (store.find("users", u -> email.equalsIgnoreCase(Store.str(u, "email"))) != null) {
                return StubServer.error("An account with this email already exists");
            }
            if (store.find("users", u -> telephone.equals(Store.str(u, "telephone"))) != null) {
                return StubServer.error("An account with this telephone number already exists");
            }
            JsonObject agronomist = null;
            if (!agronomistId.isEmpty()) {
                agronomist = store.byId("users", agronomistId);
                if (agronomist == null) {
                    return StubServer.error("No such agronomist");
                }
            }
            // Keys the form does not send (organisation, status, photo...) come from data.json's "new_user".
            JsonObject user = store.seed("new_user") != null
                    ? store.seed("new_user").getAsJsonObject() : new JsonObject();
            String id = store.nextId("users");
            user.addProperty("id", id);
            user.addProperty("full_names", fullNames);
            user.addProperty("telephone", telephone);
            user.addProperty("code", r.param("code", ""));
            user.addProperty("username", email);
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("country", r.param("field_country_id", ""));
            user.addProperty("user_role_id", r.param("field_user_role", "2"));
            user.addProperty("core_id", "C" + id);
            user.addProperty("user_created", StubServer.now());
            if (agronomist != null) {
                // The farmer joins the agronomist's organisation.
                user.add("organization_id", agronomist.get("organization_id"));
                user.add("organization_name", agronomist.get("organization_name"));
            }
            store.add("users", user);
            if (agronomist != null) {
                follow(store, agronomistId, id);
            }
            return StubServer.success(publicUser(user));
        });

        // Forgot password: no mail here, so the reminder is printed in the server's output.
        s.post("ams", "Login/remindMe", r -> {
            String email = r.param("email_address", "").trim();
            JsonObject user = store.find("users", u -> !email.isEmpty() && email.equalsIgnoreCase(Store.str(u, "email")));
            if (user == null) {
                return StubServer.error("No account with this email address");
            }
            System.out.println("remindMe: mail to " + email + ": your password is " + Store.str(user, "password"));
            return StubServer.success("A password reminder has been sent to " + email);
        });
    }

    /** The user as the app receives it: every key but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** Makes a follow b and b follow a (accepted). */
    static void follow(Store store, String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (store.find("follows", f -> pair[0].equals(Store.str(f, "user_id"))
                    && pair[1].equals(Store.str(f, "following_id"))) == null) {
                JsonObject link = new JsonObject();
                link.addProperty("user_id", pair[0]);
                link.addProperty("following_id", pair[1]);
                link.addProperty("status", "1");
                link.addProperty("timestamp", StubServer.now());
                store.add("follows", link);
            }
        }
    }

    /** An email (any case) or the telephone, with or without its dial code or leading zero. */
    private static boolean isNamed(JsonObject user, String username) {
        if (username.contains("@")) {
            return username.equalsIgnoreCase(Store.str(user, "email"));
        }
        String typed = digits(username);
        String phone = digits(Store.str(user, "telephone"));
        if (typed.isEmpty() || phone.isEmpty()) {
            return false;
        }
        String local = phone.replaceFirst("^0+", "");
        return typed.equals(phone) || typed.equals(local)
                || typed.equals(digits(Store.str(user, "code")) + local);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }
}
