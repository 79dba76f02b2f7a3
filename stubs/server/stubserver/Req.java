/*
 * Stand-in for the app's backend (test tool, not part of the app): one API call as the app sends
 * it (form or query parameters and the user-token header), plus the handler type and the
 * business error that becomes a non-200 envelope code.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.util.Map;

final class Req {

    /** One endpoint; returns the envelope's data (object, array or null). */
    interface Handler {
        JsonElement handle(Req r) throws Fail;
    }

    /** A business error: answered with HTTP 200 and this code and msg in the envelope. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final String path;
    final Map<String, String> params;
    final String token;
    /** The logged-in user of the user-token header, or null. */
    final Store.User user;

    Req(String path, Map<String, String> params, String token, Store.User user) {
        this.path = path;
        this.params = params;
        this.token = token == null ? "" : token;
        this.user = user;
    }

    /** Parameter as sent, "" when absent (a bare name without '=' also gives ""). */
    String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    int num(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Required numeric parameter: 400 when missing or not a number. */
    int id(String key) throws Fail {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误: " + key);
        }
    }

    int page() {
        return Math.max(1, num("page", 1));
    }

    int limit() {
        int limit = num("limit", 10);
        return limit < 1 ? 10 : limit;
    }

    /** The logged-in user, or 209 "登录已失效" (the text the app reacts to by clearing its token). */
    Store.User need() throws Fail {
        if (user == null) {
            throw new Fail(209, "登录已失效");
        }
        return user;
    }
}
