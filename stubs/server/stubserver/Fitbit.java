// Stand-in for Fitbit's sign-in and Web API (an outside service): its authorise page, OAuth2 token, revoke and
// introspect endpoints and the body weight / fat logs, on the state in Store (the app config the third-party list
// serves, the codes and tokens handed out). The app reaches it when fitbit.web.base and fitbit.api.base (the settings
// FitbitAuth reads) name this server. A run or test says the user declines with store.fitbitDeclines.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/**
 * Requests are matched by path (token and revoke also by the app's Basic credentials) under the
 * Store's lock; unlike Fitbit, which shows a sign-in page and expires access tokens, this stub
 * redirects at once and keeps each token valid until refreshed or revoked.
 */
final class Fitbit {
    private Fitbit() {
    }

    static boolean serves(String path) {
        return path.startsWith("/oauth2/") || path.startsWith("/1.1/oauth2/") || path.startsWith("/1/user/");
    }

    static void handle(StubServer server, HttpExchange ex, byte[] body) throws IOException {
        Store s = server.store;
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = StubServer.parseQuery(ex.getRequestURI().getRawQuery());
        Map<String, String> form = StubServer.parseQuery(new String(body, StandardCharsets.UTF_8));
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        int status;
        JsonObject o = new JsonObject();
        synchronized (s) {
            String clientId = s.fitbitApp.get("androIdClientId").getAsString();
            String secret = s.fitbitApp.get("androIdClientSecret").getAsString();
            String redirect = s.fitbitApp.get("androIdRedirectURL").getAsString();
            boolean client = auth.equals("Basic " + Base64.getEncoder().encodeToString((clientId + ":" + secret).getBytes(StandardCharsets.UTF_8)));
            String bearer = auth.startsWith("Bearer ") ? auth.substring(7) : null;
            if (path.equals("/oauth2/authorize")) {
                // the sign-in page: back to the app's redirect with a code (and Fitbit's "#_=_"), or with the refusal alone
                // when the user declines
                if (!clientId.equals(q.get("client_id")) || !redirect.equals(q.get("redirect_uri"))) {
                    StubServer.send(ex, 400, "text/html; charset=utf-8", "<html><body><h1>Invalid client or redirect</h1></body></html>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String to = redirect + "?error=access_denied&error_description=" + URLEncoder.encode("The user denied the request.", StandardCharsets.UTF_8);
                if (!s.fitbitDeclines) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    s.fitbitCodes.put(code, redirect);
                    to = redirect + "?code=" + code + "#_=_";
                }
                ex.getResponseHeaders().set("Location", to);
                StubServer.send(ex, 302, "text/html", new byte[0]);
                return;
            } else if (path.equals("/oauth2/token") && client) {
                String refresh = form.get("refresh_token");
                boolean ok = "authorization_code".equals(form.get("grant_type"))
                        ? redirect.equals(s.fitbitCodes.remove(String.valueOf(form.get("code")))) && redirect.equals(form.get("redirect_uri"))
                        : "refresh_token".equals(form.get("grant_type")) && s.fitbitTokens.values().remove(refresh);
                if (ok) {
                    String access = UUID.randomUUID().toString(), newRefresh = UUID.randomUUID().toString();
                    s.fitbitTokens.put(access, newRefresh);
                    o.addProperty("access_token", access);
                    o.addProperty("refresh_token", newRefresh);
                    o.addProperty("user_id", s.fitbitUserId);
                    o.addProperty("expires_in", form.containsKey("expires_in") ? Integer.parseInt(form.get("expires_in")) : 28800);
                    o.addProperty("token_type", "Bearer");
                    // Fitbit reports the scopes the user granted; this stub always names weight
                    // and profile.
                    o.addProperty("scope", "weight profile");
                }
                status = ok ? 200 : 400;
                if (!ok) error(o, "invalid_grant");
            } else if (path.equals("/oauth2/revoke") && client) {
                // an access or refresh token: the grant ends either way
                String token = String.valueOf(form.get("token"));
                s.fitbitTokens.keySet().remove(token);
                s.fitbitTokens.values().remove(token);
                status = 200;
            } else if (path.equals("/1.1/oauth2/introspect") && bearer != null && s.fitbitTokens.containsKey(bearer)) {
                // Fitbit adds fields such as scope, client_id and user_id for an active token;
                // this stub answers only active.
                o.addProperty("active", s.fitbitTokens.containsKey(form.get("token")));
                status = 200;
            } else if (path.startsWith("/1/user/") && (path.endsWith("/weight.json") || path.endsWith("/fat.json"))
                    && bearer != null && s.fitbitTokens.containsKey(bearer)) {
                JsonObject log = new JsonObject();
                String kind = path.endsWith("/weight.json") ? "weight" : "fat";
                log.addProperty(kind, Double.parseDouble(String.valueOf(q.get(kind))));
                log.addProperty("date", q.get("date"));
                log.addProperty("time", q.get("time"));
                log.addProperty("logId", s.nextId++);
                s.fitbitLogs.add(log);
                o.add(kind + "Log", log);
                status = 201;
            } else {
                status = 401;
                error(o, bearer != null ? "invalid_token" : "invalid_client");
            }
        }
        StubServer.send(ex, status, "application/json", StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void error(JsonObject o, String type) {
        JsonObject e = new JsonObject();
        // Fitbit's error entries also carry a message; these hold only errorType.
        e.addProperty("errorType", type);
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        a.add(e);
        o.add("errors", a);
        o.addProperty("success", false);
    }
}
