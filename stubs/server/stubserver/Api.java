// Part of the stand-in backend (see StubServer): the endpoints of the app's API interfaces (UserApi, DeviceApi,
// CommonApi, BodyFatApi, FoodDetailsApi, WaterRecordApi, ServerApi) and the token refresh, on the state in Store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.StubServer.Unauthorized;
import stubserver.Store.Account;

final class Api {
    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final List<String> parts;
        final boolean open;      // no access token needed
        final Handler h;

        Route(String method, String path, boolean open, Handler h) {
            this.method = method;
            this.parts = StubServer.split(path);
            this.open = open;
            this.h = h;
        }
    }

    /** The server's address that verification mails are sent to. */
    static final String VERIFY_MAILBOX = "verify@stub.local";

    private final StubServer server;
    private final Store s;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Api(StubServer server) {
        this.server = server;
        this.s = server.store;
        registerAccount();
        registerUser();
        registerCommon();
        registerDevice();
        registerBodyData();
        registerFoodAndWater();
    }

    private void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, true, h));
    }

    private void auth(String method, String path, Handler h) {
        routes.add(new Route(method, path, false, h));
    }

    Object dispatch(Req r) {
        List<String> parts = StubServer.split(r.path);
        // a literal path (DELETE app/user/removeUserDevice) wins over a pattern (DELETE app/user/{uid})
        for (int pass = 0; pass < 2; pass++) for (Route rt : routes) {
            if (!rt.method.equals(r.method) || rt.parts.size() != parts.size()) continue;
            if (rt.parts.stream().anyMatch(x -> x.startsWith("{")) != (pass == 1)) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.size() && match; i++) {
                String p = rt.parts.get(i);
                if (p.startsWith("{")) params.put(p.substring(1, p.length() - 1), parts.get(i));
                else match = p.equals(parts.get(i));
            }
            if (!match) continue;
            r.pathParams = params;
            synchronized (s) {
                String token = r.header("Access-Token");
                r.accountId = token == null ? null : s.accessTokens.get(token);
                if (!rt.open && (r.accountId == null || s.account(r.accountId) == null)) throw new Unauthorized();
                return StubServer.envelope(200, "success", null, rt.h.handle(r));
            }
        }
        throw new ApiError(404, "no such endpoint: " + r.method + " " + r.path, "NOT_FOUND");
    }

    // ---------------------------------------------------------------- helpers

    private Account me(Req r) {
        return s.account(r.accountId);
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? def : (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private static long lng(JsonObject o, String k, long def) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? def : (long) e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private static int intQ(Req r, String k, int def) {
        String v = r.q(k);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static ApiError err(int code, String msg) {
        return new ApiError(code, msg, "E" + code);
    }

    /** The login answer (UserInfoVo): new tokens; status 1 while the account has no user yet. */
    private JsonObject login(Account a) {
        String access = newToken();
        String refresh = newToken();
        s.accessTokens.put(access, a.accountId);
        s.refreshTokens.put(refresh, a.accountId);
        JsonObject vo = new JsonObject();
        vo.addProperty("accessToken", access);
        vo.addProperty("token", refresh);
        vo.addProperty("accountId", a.accountId);
        vo.addProperty("email", a.email);
        vo.addProperty("phoneNum", a.phoneNum);
        vo.addProperty("idd", a.idd);
        vo.addProperty("emailVerify", a.emailVerified ? "1" : "0");
        JsonObject main = mainUser(a);
        vo.addProperty("uid", main == null ? a.pendingUid : str(main, "uid"));
        vo.addProperty("status", main == null ? 1 : 0);
        JsonArray users = new JsonArray();
        a.users.values().forEach(users::add);
        vo.add("users", users);
        return vo;
    }

    private static JsonObject mainUser(Account a) {
        for (JsonObject u : a.users.values()) if (num(u, "userType", 0) == 0) return u;
        return a.users.isEmpty() ? null : a.users.values().iterator().next();
    }

    private Account newAccount(String email, String phone, String password) {
        Account a = new Account();
        a.accountId = String.valueOf(100000 + s.accounts.size() + 1);
        a.email = email;
        a.phoneNum = phone;
        a.password = password;
        s.accounts.put(a.accountId, a);
        return a;
    }

    private String sendCode(String to) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        s.smsCodes.put(to, code);
        return code;
    }

    private void checkCode(String to, String code) {
        if (code == null || code.isEmpty()) throw err(1105, "verification code empty");
        if (!code.equals(s.smsCodes.get(to))) throw err(1108, "wrong verification code");
        s.smsCodes.remove(to);
    }

    // ---------------------------------------------------------------- accounts

    private void registerAccount() {
        // register by e-mail
        open("POST", "app/user/signUp", r -> {
            JsonObject u = r.obj();
            String email = str(u, "email"), pw = str(u, "password");
            if (email == null || email.isEmpty()) throw err(1106, "email empty");
            if (pw == null || pw.isEmpty()) throw err(1107, "password empty");
            if (s.accountByEmailOrPhone(email) != null) throw err(1100, "email already registered");
            Account a = newAccount(email, null, pw);
            a.pendingUid = str(u, "uid");
            return login(a);
        });
        // log in by e-mail and password (doing 2), or register when doing is 1
        open("POST", "app/user/newSignUp", r -> {
            JsonObject u = r.obj();
            String email = str(u, "email"), pw = str(u, "password");
            if (email == null || email.isEmpty()) throw err(1106, "email empty");
            if (pw == null || pw.isEmpty()) throw err(1107, "password empty");
            Account a = s.accountByEmailOrPhone(email);
            if (a == null) {
                // not registered: no data, the app goes on to registration
                if (num(u, "doing", 2) == 2) return null;
                Account n = newAccount(email, null, pw);
                n.pendingUid = str(u, "uid");
                return login(n);
            }
            if (!pw.equals(a.password)) throw err(1101, "wrong password");
            return login(a);
        });
        open("GET", "app/user/sendSmsCode", r -> {
            String phone = r.q("phonenumber");
            if (phone == null || phone.isEmpty()) throw err(1104, "phone number empty");
            sendCode(phone);
            return null;
        });
        // log in (or sign up) by phone number and SMS code
        open("POST", "app/user/phone/signUp", r -> {
            JsonObject b = r.obj();
            String phone = str(b, "phoneNum");
            String code = str(b, "verifyCode") != null ? str(b, "verifyCode") : str(b, "verificationCode");
            checkCode(phone, code);
            Account a = s.accountByEmailOrPhone(phone);
            if (a == null) {
                a = newAccount(null, phone, null);
                a.idd = str(b, "idd") == null ? "" : str(b, "idd");
            }
            return login(a);
        });
        // Google sign-in: the id token names the Google account
        open("POST", "app/user/google/login", r -> {
            String idToken = str(r.obj(), "idToken");
            if (idToken == null || idToken.isEmpty()) throw err(1104, "id token empty");
            Account a = null;
            for (Account x : s.accounts.values()) if (idToken.equals(x.googleId)) a = x;
            if (a == null) {
                a = newAccount(null, null, null);
                a.googleId = idToken;
            }
            return login(a);
        });
        // refresh: answers AccessTokenVo {code, data{accessToken, token}, errorCode, msg, text}, not the envelope
        open("GET", "app/user/refreshToken", r -> {
            throw new RawAnswer(refresh(r.q("refreshToken")));
        });
        auth("GET", "app/user/logOut/{accountId}", r -> {
            s.accessTokens.values().removeIf(id -> id.equals(r.accountId));
            s.refreshTokens.values().removeIf(id -> id.equals(r.accountId));
            return null;
        });
        auth("GET", "app/user/logOff/{accountId}", r -> deleteAccount(me(r)));
        auth("POST", "app/user/logOffWithPassword", r -> {
            Account a = me(r);
            if (a.password != null && !a.password.equals(str(r.obj(), "password"))) throw err(1101, "wrong password");
            return deleteAccount(a);
        });
        auth("POST", "app/user/changePassword", r -> {
            Account a = me(r);
            JsonObject b = r.obj();
            JsonObject res = new JsonObject();
            boolean ok = a.password == null || a.password.equals(str(b, "oldPassword"));
            if (ok) a.password = str(b, "newPassword");
            res.addProperty("code", ok ? 200 : 1101);
            res.addProperty("msg", ok ? "success" : "wrong password");
            res.addProperty("data", ok);
            return res;
        });
        open("GET", "app/user/sendForgotPasswordEmail", r -> {
            if (s.accountByEmailOrPhone(r.q("email")) == null) throw err(1102, "email not registered");
            sendCode(r.q("email"));
            return null;
        });
        open("PUT", "app/user/updatePassword", r -> {
            JsonObject b = r.obj();
            Account a = s.accountByEmailOrPhone(str(b, "email"));
            if (a == null) throw err(1102, "email not registered");
            checkCode(str(b, "email"), str(b, "verificationCode"));
            a.password = str(b, "password");
            return null;
        });
        open("PUT", "app/user/updatePasswordByPhone", r -> {
            JsonObject b = r.obj();
            Account a = s.accountByEmailOrPhone(str(b, "phoneNum"));
            if (a == null) throw err(1103, "user does not exist");
            checkCode(str(b, "phoneNum"), str(b, "verificationCode"));
            a.password = str(b, "password");
            return null;
        });
        // the e-mail-verify flow: the user mails the guide's subject (with its captcha) to the server's address
        open("POST", "app/user/getEmailVerifyGuide", r -> {
            JsonObject b = r.obj();
            String code = sendCode(str(b, "email"));
            JsonObject g = new JsonObject();
            g.addProperty("toEmail", VERIFY_MAILBOX);
            g.addProperty("subjectPrefix", "VERIFY");
            g.addProperty("captchaCode", code);
            g.addProperty("subjectExample", "VERIFY " + code);
            g.addProperty("expireMinutes", 10);
            g.addProperty("sceneType", str(b, "sceneType"));
            g.addProperty("guideText", "Send an e-mail with the subject VERIFY " + code);
            return g;
        });
        // received once the mailbox holds a mail from that address to ours with the guide's subject
        open("POST", "app/user/verifyEmailBySendBack", r -> {
            String email = str(r.obj(), "email"), code = s.smsCodes.get(email);
            boolean got = code != null && s.mailbox.removeIf(m -> String.valueOf(str(m, "from")).equalsIgnoreCase(email)
                    && VERIFY_MAILBOX.equals(str(m, "to")) && ("VERIFY " + code).equals(String.valueOf(str(m, "subject")).trim()));
            if (!got) throw err(1109, "no mail received yet");
            s.smsCodes.remove(email);
            s.mailVerified.add(email);
            // a send-back from an account's own address verifies that address
            Account own = s.accountByEmailOrPhone(email);
            if (own != null && email.equalsIgnoreCase(own.email)) own.emailVerified = true;
            return true;
        });
        open("PUT", "app/user/updatePasswordByEmailVerify", r -> {
            JsonObject b = r.obj();
            Account a = s.accountByEmailOrPhone(str(b, "email"));
            if (a == null || !s.mailVerified.remove(str(b, "email"))) return false;
            a.password = str(b, "password");
            return true;
        });
        auth("POST", "app/user/updateEmailByEmailVerify", r -> {
            String email = str(r.obj(), "email");
            if (!s.mailVerified.contains(email)) return false;
            if (s.accountByEmailOrPhone(email) != null) throw err(1100, "email already registered");
            s.mailVerified.remove(email);
            me(r).email = email;
            me(r).emailVerified = true;
            return true;
        });
        auth("POST", "app/user/oldEmailVerifyByEmailVerify", r -> {
            String email = str(r.obj(), "email");
            boolean ok = email != null && email.equalsIgnoreCase(me(r).email) && s.mailVerified.remove(email);
            return ok;
        });
        auth("GET", "app/user/sendUpdateEmail", r -> {
            sendCode(r.q("email"));
            return null;
        });
        auth("POST", "app/user/updateEmail", r -> {
            JsonObject b = r.obj();
            String email = str(b, "email");
            Account holder = s.accountByEmailOrPhone(email);
            // verifying the account's own address is allowed; another account's is not
            if (holder != null && holder != me(r)) throw err(1100, "email already registered");
            checkCode(email, str(b, "verificationCode"));
            me(r).email = email;
            me(r).emailVerified = true;
            return null;
        });
        auth("POST", "app/user/oldEmailVerify", r -> {
            JsonObject b = r.obj();
            if (!String.valueOf(str(b, "email")).equalsIgnoreCase(me(r).email)) throw err(1103, "not this account's e-mail");
            checkCode(str(b, "email"), str(b, "verificationCode"));
            return null;
        });
        auth("POST", "app/user/oldPhoneVerify", r -> {
            JsonObject b = r.obj();
            if (!String.valueOf(str(b, "phoneNum")).equals(me(r).phoneNum)) throw err(1103, "not this account's phone");
            checkCode(str(b, "phoneNum"), str(b, "verificationCode"));
            return null;
        });
        auth("POST", "app/user/updatePhone", r -> {
            JsonObject b = r.obj();
            checkCode(str(b, "phoneNum"), str(b, "verificationCode"));
            me(r).phoneNum = str(b, "phoneNum");
            return null;
        });
        auth("GET", "app/user/bindable/loginMethods", r -> {
            Account a = me(r);
            JsonObject m = new JsonObject();
            m.add("phone", method(a.phoneNum));
            m.add("email", method(a.email));
            m.add("google", method(a.googleId));
            m.add("apple", method(null));
            return m;
        });
        auth("POST", "app/user/bindable/bindGoogle", r -> {
            me(r).googleId = str(r.obj(), "idToken");
            return null;
        });
        auth("POST", "app/user/bindable/unbind", r -> {
            String type = String.valueOf(str(r.obj(), "type")).toLowerCase(Locale.ROOT);
            if (type.contains("google")) me(r).googleId = null;
            return null;
        });
        // QR login of the web (PC) side: the page creates a key, the app scans, confirms or cancels it
        open("GET", "app/user/qrCode/create", r -> {
            String k = UUID.randomUUID().toString();
            s.qrLogins.put(k, new Store.QrLogin());
            return k;
        });
        open("GET", "app/user/qrCode/state", r -> {
            Store.QrLogin q = s.qrLogins.get(r.q("k"));
            if (q == null) throw err(1093, "QR code expired");
            JsonObject o = new JsonObject();
            o.addProperty("state", q.state);
            o.addProperty("accountId", q.state == 2 ? q.accountId : null);
            return o;
        });
        auth("POST", "app/user/qrCode/scan", r -> qr(r, 1));
        auth("POST", "app/user/qrCode/confirm", r -> qr(r, 2));
        auth("POST", "app/user/qrCode/cancel", r -> qr(r, 3));
    }

    private Object qr(Req r, int state) {
        Store.QrLogin q = s.qrLogins.get(r.q("k"));
        if (q == null || q.state >= 2 || System.currentTimeMillis() - q.created > 5 * 60_000L) throw err(1093, "QR code expired");
        if (state == 2 && q.state != 1) throw err(1093, "QR code not scanned");
        q.state = state;
        q.accountId = r.accountId;
        return null;
    }

    private static JsonObject method(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("bound", value != null && !value.isEmpty());
        o.addProperty("value", value);
        return o;
    }

    private Object deleteAccount(Account a) {
        s.accounts.remove(a.accountId);
        s.accessTokens.values().removeIf(id -> id.equals(a.accountId));
        s.refreshTokens.values().removeIf(id -> id.equals(a.accountId));
        s.bindings.remove(a.accountId);
        return null;
    }

    /** Thrown by the refresh handler: this body goes out as it is, without the envelope. */
    static final class RawAnswer extends RuntimeException {
        final JsonObject body;

        RawAnswer(JsonObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    JsonObject refresh(String refreshToken) {
        synchronized (s) {
            JsonObject o = new JsonObject();
            String accountId = refreshToken == null ? null : s.refreshTokens.remove(refreshToken);
            o.addProperty("errorCode", 0);
            o.addProperty("text", "");
            if (accountId == null || s.account(accountId) == null) {
                o.addProperty("code", 401);
                o.addProperty("msg", "refresh token invalid");
                return o;
            }
            String access = newToken(), refresh = newToken();
            s.accessTokens.put(access, accountId);
            s.refreshTokens.put(refresh, accountId);
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", access);
            data.addProperty("token", refresh);
            o.addProperty("code", 200);
            o.addProperty("msg", "success");
            o.add("data", data);
            return o;
        }
    }

    // ---------------------------------------------------------------- users, members, shares

    private void registerUser() {
        auth("POST", "app/user", r -> {
            JsonObject u = r.obj().deepCopy();
            u.remove("id");   // the app's local database key
            if (str(u, "uid") == null || str(u, "uid").isEmpty()) u.addProperty("uid", UUID.randomUUID().toString());
            u.addProperty("accountId", r.accountId);
            if (me(r).users.isEmpty()) u.addProperty("userType", 0);
            me(r).users.put(str(u, "uid"), u);
            return null;
        });
        auth("PUT", "app/user", r -> {
            JsonObject u = r.obj();
            JsonObject old = me(r).users.get(str(u, "uid"));
            JsonObject merged = old == null ? new JsonObject() : old;
            for (Map.Entry<String, JsonElement> e : u.entrySet()) merged.add(e.getKey(), e.getValue());
            merged.remove("id");
            merged.addProperty("accountId", r.accountId);
            if (old == null && me(r).users.isEmpty()) merged.addProperty("userType", 0);
            me(r).users.put(str(merged, "uid"), merged);
            return null;
        });
        auth("DELETE", "app/user/{uid}", r -> {
            if (me(r).users.remove(r.p("uid")) == null) throw err(1103, "user does not exist");
            return null;
        });
        // body-data sharing between accounts
        auth("GET", "app/bodyDataShare/user/get", r -> {
            Account a = s.accountByEmailOrPhone(r.q("email"));
            JsonArray out = new JsonArray();
            if (a != null && !a.accountId.equals(r.accountId)) {
                JsonObject m = mainUser(a);
                JsonObject u = m == null ? new JsonObject() : m.deepCopy();
                u.addProperty("accountId", a.accountId);
                u.addProperty("email", a.email);
                u.addProperty("phoneNum", a.phoneNum);
                out.add(u);
            }
            return out;
        });
        auth("POST", "app/bodyDataShare", r -> {
            String to = str(r.obj(), "accountId");
            if (s.account(to) == null) throw err(1103, "user does not exist");
            if (!me(r).sharedTo.contains(to)) me(r).sharedTo.add(to);
            return null;
        });
        auth("GET", "app/bodyDataShare/list", r -> accountsAsUsers(me(r).sharedTo));
        auth("DELETE", "app/bodyDataShare/{accountId}", r -> {
            me(r).sharedTo.remove(r.p("accountId"));
            Account other = s.account(r.p("accountId"));
            if (other != null) other.sharedTo.remove(r.accountId);
            return null;
        });
        auth("GET", "app/bodyDataShare/otherList", r -> {
            List<String> ids = new ArrayList<>();
            for (Account a : s.accounts.values()) if (a.sharedTo.contains(r.accountId)) ids.add(a.accountId);
            return accountsAsUsers(ids);
        });
        auth("GET", "app/bodyDataShare/user/list", r -> {
            Account a = sharedAccount(r, r.q("accountId"));
            JsonArray out = new JsonArray();
            a.users.values().forEach(out::add);
            return out;
        });
        auth("GET", "app/bodyDataShare/bodyData/list", r -> {
            Account a = sharedAccount(r, r.q("accountId"));
            String uid = r.q("uid");
            long since = r.q("timestampStart") == null || r.q("timestampStart").isEmpty() ? 0 : Long.parseLong(r.q("timestampStart"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : a.bodyData.values()) {
                if ((uid == null || uid.isEmpty() || uid.equals(str(b, "uid"))) && lng(b, "timestamp", 0) > since) list.add(b);
            }
            list.sort(Comparator.comparingLong((JsonObject b) -> lng(b, "timestamp", 0)).reversed());
            return page(list, intQ(r, "pageNum", 1), intQ(r, "pageSize", 20));
        });
    }

    private Account sharedAccount(Req r, String accountId) {
        Account a = s.account(accountId);
        if (a == null) throw err(1103, "user does not exist");
        if (!a.accountId.equals(r.accountId) && !a.sharedTo.contains(r.accountId)) throw err(1104, "not shared with you");
        return a;
    }

    private JsonArray accountsAsUsers(List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            Account a = s.account(id);
            if (a == null) continue;
            JsonObject m = mainUser(a);
            JsonObject u = m == null ? new JsonObject() : m.deepCopy();
            u.addProperty("accountId", a.accountId);
            u.addProperty("email", a.email);
            u.addProperty("phoneNum", a.phoneNum);
            out.add(u);
        }
        return out;
    }

    // ---------------------------------------------------------------- common: settings, dictionaries, agreements

    private void registerCommon() {
        open("POST", "common/whichServer", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("apiDomain", server.baseUrl());
            o.addProperty("h5Domain", server.baseUrl());
            return o;
        });
        open("GET", "common/whitelist", r -> {
            JsonArray a = new JsonArray();
            a.add(server.baseUrl());
            return a;
        });
        open("GET", "app/agreement/list", r -> {
            JsonArray a = new JsonArray();
            String[][] rows = {{"1", "Privacy Policy"}, {"2", "User Agreement"}, {"3", "Guest Agreement"}};
            for (String[] row : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(row[0]));
                o.addProperty("agreementType", Integer.parseInt(row[0]));
                o.addProperty("agreementTitle", row[1]);
                o.addProperty("agreementUrl", server.baseUrl() + StubServer.H5_PREFIX + "/agreement/" + row[0]);
                o.addProperty("agreementUrlPre", server.baseUrl() + StubServer.H5_PREFIX + "/agreement/");
                o.addProperty("status", "0");
                o.addProperty("agreementContent", row[1] + " of this service.");
                o.addProperty("createBy", "admin");
                o.addProperty("createTime", "2024-01-01 00:00:00");
                o.addProperty("updateBy", "admin");
                o.addProperty("updateTime", "2024-01-01 00:00:00");
                o.addProperty("remark", "");
                a.add(o);
            }
            return a;
        });
        open("GET", "common/all-countries", r -> {
            JsonArray a = new JsonArray();
            TreeMap<String, String[]> sorted = new TreeMap<>();
            for (String cc : Locale.getISOCountries()) {
                Locale l = new Locale("", cc);
                sorted.put(l.getDisplayCountry(Locale.ENGLISH) + cc, new String[]{cc, l.getDisplayCountry(Locale.ENGLISH), l.getISO3Country()});
            }
            for (String[] c : sorted.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("country_code", c[0]);
                o.addProperty("country_continent_code", "");
                o.addProperty("country_name", c[1]);
                o.addProperty("country_phonetic_alphabet", c[1].substring(0, 1).toUpperCase(Locale.ROOT));
                o.addProperty("iso_alpha3", c[2]);
                o.addProperty("national_number", "");
                a.add(o);
            }
            return a;
        });
        // null data while the account has saved no setting yet
        auth("GET", "app/user/getSetting", r -> me(r).setting);
        auth("POST", "app/user/saveOrUpdateSetting", r -> {
            JsonObject st = r.obj().deepCopy();
            st.addProperty("accountId", r.accountId);
            me(r).setting = st;
            return null;
        });
        open("GET", "web/system/lang/getListByAppType", r -> {
            JsonObject o = new JsonObject();
            s.translations.getOrDefault(r.q("lang"), new LinkedHashMap<>()).forEach(o::addProperty);
            return o;
        });
        // the translations changed after the timestamps the app holds (none when nothing changed)
        open("GET", "web/system/lang/getIncrListByAppType", r -> {
            String lang = r.q("lang");
            long changed = s.translationsUpdated.getOrDefault(lang, 0L);
            long have = r.q("updateTimestamp") == null || r.q("updateTimestamp").isEmpty() ? 0 : Long.parseLong(r.q("updateTimestamp"));
            JsonObject data = new JsonObject();
            if (changed > have) s.translations.getOrDefault(lang, new LinkedHashMap<>()).forEach(data::addProperty);
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("publicUpdateTimestamp", changed);
            o.addProperty("updateTimestamp", changed);
            return o;
        });
        open("GET", "deviceAppDict/getAppConfig", r -> appConfig());
        open("GET", "deviceAppDict/getAppConfigByAppType", r -> appConfig());
        open("GET", "common/customConfig", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            return o;
        });
        auth("GET", "common/getPrivateCustomConfig", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("email", "support@stub.local");
            return o;
        });
        open("GET", "common/thirdParty", r -> {
            JsonObject o = new JsonObject();
            JsonArray local = new JsonArray(), apps = new JsonArray();
            s.partnerServices.forEach(local::add);
            s.thirdPartyApps.forEach(apps::add);
            o.add("localData", local);
            o.add("appTypeData", apps);
            return o;
        });
        // object storage: STS credentials for the server's own /oss/ store
        auth("GET", "common/getStstoken", r -> sts(r));
        auth("GET", "common/getAwsStstoken", r -> sts(r));
        auth("POST", "common/deleteOSSList", r -> {
            JsonElement names = r.obj().get("fileNames");
            if (names != null && names.isJsonArray()) {
                for (JsonElement n : names.getAsJsonArray()) {
                    String key = n.getAsString();
                    s.files.keySet().removeIf(k -> key.endsWith(k));
                }
            }
            return null;
        });
        auth("POST", "system/appLog", r -> add(s.appLogs, r));
        auth("POST", "system/deviceLog", r -> add(s.deviceLogs, r));
        auth("POST", "email/feedbackEmail", r -> add(s.feedback, r));
        open("POST", "deviceSetnetResult", r -> add(s.events, r));
        auth("GET", "sse/close/{accountId}", r -> {
            server.closeStreams(r.p("accountId"));
            return null;
        });
        auth("POST", "xinmiao/share", r -> {
            JsonObject o = r.obj().deepCopy();
            o.addProperty("id", s.nextId++);
            o.addProperty("accountId", r.accountId);
            o.addProperty("createTime", now());
            o.addProperty("url", server.baseUrl() + StubServer.H5_PREFIX + "/report/" + num(o, "id", 0));
            s.h5Reports.add(o);
            return o;
        });
        auth("POST", "xinmiao/share/getShort", r -> {
            String code = Integer.toString(s.shortLinks.size() + 1, 36);
            s.shortLinks.put(code, str(r.obj(), "targetLink"));
            JsonObject o = new JsonObject();
            o.addProperty("wholeLink", server.baseUrl() + StubServer.H5_PREFIX + "/s/" + code);
            return o;
        });
        auth("GET", "food/ai/recognize/quota", r -> foodAiQuota(r.accountId));
        // one AI food recognition (asked by the food page for the photo the app handed it): counts a use of the day's quota
        auth("POST", "food/ai/recognize", r -> {
            String key = r.accountId + " " + java.time.LocalDate.now();
            if (s.foodAiUses.getOrDefault(key, 0) >= s.foodAiDailyLimit) throw err(1110, "no AI recognitions left today");
            s.foodAiUses.merge(key, 1, Integer::sum);
            return foodAiQuota(r.accountId);
        });
    }

    private JsonObject foodAiQuota(String accountId) {
        int used = s.foodAiUses.getOrDefault(accountId + " " + java.time.LocalDate.now(), 0);
        JsonObject o = new JsonObject();
        o.addProperty("dailyLimit", s.foodAiDailyLimit);
        o.addProperty("used", used);
        o.addProperty("remaining", Math.max(0, s.foodAiDailyLimit - used));
        return o;
    }

    private Object add(List<JsonObject> list, Req r) {
        JsonObject o = r.obj().deepCopy();
        o.addProperty("accountId", r.accountId);
        o.addProperty("createTime", now());
        list.add(o);
        return null;
    }

    private JsonArray appConfig() {
        JsonArray a = new JsonArray();
        s.appConfig.forEach((k, v) -> {
            JsonObject o = new JsonObject();
            o.addProperty("tagName", k);
            o.addProperty("tagValue", v);
            a.add(o);
        });
        return a;
    }

    private JsonObject sts(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("accessKeyId", "STS." + newToken().substring(0, 12));
        o.addProperty("accessKeySecret", newToken());
        o.addProperty("securityToken", newToken());
        // path-style object storage on this server: {endPoint}/{bucketName}/{object key}
        o.addProperty("endPoint", server.baseUrl());
        o.addProperty("bucketName", "oss");
        o.addProperty("dir", (r.q("fileType") == null ? "DEFAULT" : r.q("fileType")) + "/" + r.accountId + "/");
        o.addProperty("domain", server.baseUrl() + "/oss/");
        return o;
    }

    /**
     * Object storage: PUT (or POST) stores the bytes under the path, GET returns them (404 when absent).
     * Path style /{bucket}/{key}: objects of every bucket are one store, read back under /oss/{key}.
     */
    byte[] oss(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath();
        String key = path.substring(path.indexOf('/', 1) + 1);
        synchronized (s) {
            if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
                s.files.put(key, body);
                return new byte[0];
            }
            return s.files.get(key);
        }
    }

    // ---------------------------------------------------------------- devices

    private JsonObject deviceEntry(String mac, String ownerAccountId) {
        JsonObject d = s.devices.get(mac);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("deviceId", s.nextDeviceId++);
            d.addProperty("deviceMac", mac);
            d.addProperty("owner", ownerAccountId);
            s.devices.put(mac, d);
        }
        return d;
    }

    private JsonObject bind(String accountId, JsonObject device, boolean withOwner) {
        String mac = str(device, "deviceMac");
        if (mac == null || mac.isEmpty()) throw err(1104, "deviceMac empty");
        JsonObject entry = deviceEntry(mac, withOwner ? accountId : null);
        if (withOwner && str(entry, "owner") == null) entry.addProperty("owner", accountId);
        JsonObject d = device.deepCopy();
        d.remove("id");   // the app's local database key
        d.addProperty("accountId", accountId);
        d.addProperty("deviceId", num(entry, "deviceId", 0));
        d.addProperty("isOwner", accountId.equals(str(entry, "owner")) ? 1 : 0);
        d.addProperty("status", 1);
        s.bindings.computeIfAbsent(accountId, k -> new LinkedHashMap<>()).put(mac, d);
        return d;
    }

    private List<String> accountsOf(String mac) {
        List<String> out = new ArrayList<>();
        s.bindings.forEach((acc, m) -> {
            if (m.containsKey(mac)) out.add(acc);
        });
        return out;
    }

    private void registerDevice() {
        auth("POST", "app/user/addUserDevice", r -> bind(r.accountId, r.obj(), true));
        auth("POST", "app/user/addUserDeviceWithoutOwner", r -> bind(r.accountId, r.obj(), false));
        auth("POST", "app/user/getQrCodeId", r -> {
            String mac = str(r.obj(), "deviceMac");
            if (!s.bindings.getOrDefault(r.accountId, new LinkedHashMap<>()).containsKey(mac)) throw err(1104, "device not bound");
            String id = UUID.randomUUID().toString().replace("-", "");
            s.shareQrCodes.put(id, mac);
            return id;
        });
        auth("POST", "app/user/addUserDeviceByQrCode", r -> {
            String mac = s.shareQrCodes.get(str(r.obj(), "qrCodeId"));
            if (mac == null) throw err(1104, "QR code invalid");
            String owner = str(s.devices.get(mac), "owner");
            JsonObject src = owner == null ? null : s.bindings.getOrDefault(owner, new LinkedHashMap<>()).get(mac);
            JsonObject d = src == null ? new JsonObject() : src.deepCopy();
            d.addProperty("deviceMac", mac);
            return bind(r.accountId, d, false);
        });
        auth("GET", "app/user/getUserDevice", r -> {
            JsonArray a = new JsonArray();
            s.bindings.getOrDefault(r.accountId, new LinkedHashMap<>()).values().forEach(a::add);
            return a;
        });
        auth("POST", "app/device/updateDevice", r -> {
            JsonObject b = r.obj();
            JsonObject d = s.bindings.getOrDefault(r.accountId, new LinkedHashMap<>()).get(str(b, "deviceMac"));
            if (d == null) throw err(1104, "device not bound");
            for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!e.getValue().isJsonNull() && !e.getKey().equals("id")) d.add(e.getKey(), e.getValue());
            return null;
        });
        auth("DELETE", "app/user/removeUserDevice", r -> {
            String mac = r.q("deviceMac");
            String acc = r.q("accountId") == null || r.q("accountId").isEmpty() ? r.accountId : r.q("accountId");
            if (!acc.equals(r.accountId) && !r.accountId.equals(str(s.devices.get(mac), "owner"))) throw err(1104, "not the owner");
            LinkedHashMap<String, JsonObject> m = s.bindings.get(acc);
            if (m != null) m.remove(mac);
            if (s.devices.containsKey(mac) && acc.equals(str(s.devices.get(mac), "owner"))) s.devices.get(mac).add("owner", null);
            return null;
        });
        auth("DELETE", "app/device/removeAllUserDevice", r -> {
            String mac = r.q("deviceMac");
            if (!r.accountId.equals(str(s.devices.get(mac), "owner"))) {
                LinkedHashMap<String, JsonObject> m = s.bindings.get(r.accountId);
                if (m != null) m.remove(mac);
                return null;
            }
            s.bindings.values().forEach(m -> m.remove(mac));
            s.devices.remove(mac);
            s.members.remove(mac);
            return null;
        });
        auth("GET", "app/device/getUserDeviceListByDeviceId", r -> {
            String mac = null;
            for (JsonObject d : s.devices.values()) if (String.valueOf(num(d, "deviceId", -1)).equals(r.q("deviceId"))) mac = str(d, "deviceMac");
            return deviceUsers(mac);
        });
        auth("GET", "app/user/getUserDeviceByDeviceMac", r -> deviceUsers(r.q("deviceMac")));
        auth("GET", "app/memberDevice/getUserDeviceByAdmin", r -> deviceUsers(r.q("deviceMac")));
        auth("POST", "app/device/hasPermission", r -> {
            JsonObject b = r.obj();
            for (JsonObject d : s.bindings.getOrDefault(str(b, "accountId") == null ? r.accountId : str(b, "accountId"), new LinkedHashMap<>()).values()) {
                if (num(d, "deviceId", -1) == num(b, "deviceId", -2)) return null;
            }
            throw err(1104, "no permission for this device");
        });
        auth("POST", "app/device/shareDevice", r -> {
            JsonObject b = r.obj();
            Account to = s.accountByEmailOrPhone(str(b, "emailOrPhoneNum"));
            if (to == null) throw err(1103, "user does not exist");
            for (JsonObject d : s.bindings.getOrDefault(r.accountId, new LinkedHashMap<>()).values()) {
                if (num(d, "deviceId", -1) == num(b, "deviceId", -2)) {
                    bind(to.accountId, d, false);
                    return null;
                }
            }
            throw err(1104, "device not bound");
        });
        auth("POST", "app/device/syncUser", r -> {
            JsonArray a = new JsonArray();
            accountsOf(str(r.obj(), "deviceMac")).forEach(a::add);
            return a;
        });
        // the users of a scale (members)
        auth("GET", "app/memberDevice/list", r -> members(r.q("deviceMac")));
        auth("GET", "app/memberDevice/listBorre", r -> members(r.q("deviceMac")));
        auth("POST", "app/memberDevice/addMemberList", r -> {
            JsonObject b = r.obj();
            String mac = str(b, "deviceMac");
            List<JsonObject> list = s.members.computeIfAbsent(mac, k -> new ArrayList<>());
            JsonElement ml = b.get("memberList");
            if (ml != null && ml.isJsonArray()) {
                for (JsonElement e : ml.getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("deviceMac", mac);
                    if (str(m, "accountId") == null) m.addProperty("accountId", r.accountId);
                    list.removeIf(x -> String.valueOf(str(x, "uid")).equals(str(m, "uid")) && String.valueOf(str(x, "accountId")).equals(str(m, "accountId")));
                    list.add(m);
                }
            }
            return null;
        });
        auth("PUT", "app/memberDevice", r -> {
            JsonObject b = r.obj();
            List<JsonObject> list = s.members.computeIfAbsent(str(b, "deviceMac"), k -> new ArrayList<>());
            for (JsonObject m : list) {
                if (String.valueOf(str(m, "uid")).equals(str(b, "uid"))) {
                    for (Map.Entry<String, JsonElement> e : b.entrySet()) m.add(e.getKey(), e.getValue());
                    return null;
                }
            }
            list.add(b.deepCopy());
            return null;
        });
        auth("DELETE", "app/memberDevice/deleteByAccountId", r -> {
            List<JsonObject> list = s.members.get(r.q("deviceMac"));
            if (list != null) list.removeIf(m -> String.valueOf(str(m, "accountId")).equals(r.q("accountId")));
            return null;
        });
        auth("DELETE", "app/memberDevice/deleteByUid", r -> {
            List<JsonObject> list = s.members.get(r.q("deviceMac"));
            if (list != null) list.removeIf(m -> String.valueOf(str(m, "uid")).equals(r.q("uid")));
            return null;
        });
        // measurements a Wi-Fi scale uploaded that no user claimed yet
        auth("POST", "app/device/historyData/addList", r -> {
            JsonElement l = r.obj().get("deviceHistoryDataList");
            if (l != null && l.isJsonArray()) {
                for (JsonElement e : l.getAsJsonArray()) scaleRecord(e.getAsJsonObject());
            }
            return null;
        });
        auth("GET", "app/device/getDeviceHistoryData", r -> history(r, r.q("deviceMac")));
        auth("GET", "app/device/getDeviceHistoryDataByAcc", r -> assigned(r));
        auth("GET", "app/device/historyData/getByAcc", r -> assigned(r));
        auth("GET", "app/device/getAbnormalDeviceHistoryData", r -> history(r, r.q("deviceMac")));
        auth("GET", "app/device/historyData/getAbnormalData", r -> history(r, null));
        auth("POST", "app/device/claimDeviceHistoryData", this::claim);
        auth("POST", "app/device/historyData/claimData", this::claim);
        open("GET", "app/device/getAllDeviceImg", r -> new JsonArray());
        auth("GET", "app/device/getIm", r -> imei(r.q("sn")));
        auth("GET", "app/device/getByImei", r -> imei(r.q("imei")));
        open("GET", "holtekSecret/queryByAppType", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("appType", r.q("appType"));
            return o;
        });
        // device models, paged, changed after updateTimestamp
        open("GET", "common/getDeviceSetting", r -> s.deviceSettings);
        open("GET", "common/getDeviceSettingByVersion", r -> deviceSettings(r, 1, Integer.MAX_VALUE));
        open("GET", "common/getDeviceSettingByVersionPage", r -> deviceSettings(r, intQ(r, "pageNum", 1), intQ(r, "pageSize", 100)));
        open("GET", "app/questionAnswer/V3/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject q : s.questions) {
                if (String.valueOf(str(q, "product")).equals(r.q("deviceSettingCode")) && num(q, "questionType", 6) == intQ(r, "questionType", 6)) a.add(q);
            }
            return a;
        });
        // the address a Wi-Fi scale reports to: this server
        auth("GET", "common/getDeviceServer", r -> server.baseUrl() + StubServer.API_PREFIX);
        // firmware: newer release of the same product type than the one on the scale?
        auth("POST", "app/xinmiaoProductHardwareVersion/judgeVersion", r -> firmware(r.obj(), false));
        auth("POST", "app/xinmiaoProductHardwareVersion/judgeDfu", r -> firmware(r.obj(), true));
        auth("POST", "app/xinmiaoProductHardwareVersion/bk3432/judgeDfu", r -> firmware(r.obj(), true));
        // coffee records
        auth("POST", "coffee/brewing/add", r -> {
            JsonObject c = r.obj().deepCopy();
            c.remove("id");
            if (str(c, "recordId") == null || str(c, "recordId").isEmpty()) c.addProperty("recordId", UUID.randomUUID().toString());
            c.addProperty("accountId", r.accountId);
            me(r).coffee.put(str(c, "recordId"), c);
            return null;
        });
        auth("POST", "coffee/brewing/edit", r -> {
            JsonObject c = r.obj();
            JsonObject old = me(r).coffee.get(str(c, "recordId"));
            if (old == null) throw err(1104, "no such record");
            for (Map.Entry<String, JsonElement> e : c.entrySet()) if (!e.getKey().equals("id")) old.add(e.getKey(), e.getValue());
            return null;
        });
        auth("GET", "coffee/brewing/list", r -> {
            List<JsonObject> list = new ArrayList<>(me(r).coffee.values());
            list.sort(Comparator.comparing((JsonObject c) -> String.valueOf(str(c, "brewingTime"))).reversed());
            return page(list, intQ(r, "pageNum", 1), intQ(r, "pageSize", 50));
        });
    }

    private JsonArray deviceUsers(String mac) {
        JsonArray a = new JsonArray();
        if (mac == null) return a;
        JsonObject entry = s.devices.get(mac);
        for (String acc : accountsOf(mac)) {
            Account x = s.account(acc);
            if (x == null) continue;
            JsonObject m = mainUser(x);
            JsonObject o = new JsonObject();
            o.addProperty("accountId", acc);
            o.addProperty("deviceId", entry == null ? 0 : num(entry, "deviceId", 0));
            o.addProperty("deviceMac", mac);
            o.addProperty("email", x.email);
            o.addProperty("phoneNum", x.phoneNum);
            o.addProperty("idd", x.idd);
            o.addProperty("isOwner", entry != null && acc.equals(str(entry, "owner")) ? 1 : 0);
            o.addProperty("status", 1);
            o.addProperty("userName", m == null ? "" : str(m, "userName"));
            o.addProperty("sex", m == null ? 0 : num(m, "sex", 0));
            o.addProperty("userHeadImage", m == null ? "" : str(m, "userHeadImage"));
            JsonArray used = new JsonArray();
            for (JsonObject mem : s.members.getOrDefault(mac, new ArrayList<>())) {
                if (acc.equals(str(mem, "accountId"))) used.add(num(mem, "indexNum", 0));
            }
            o.add("usedIndexList", used);
            a.add(o);
        }
        return a;
    }

    private JsonArray members(String mac) {
        JsonArray a = new JsonArray();
        s.members.getOrDefault(mac, new ArrayList<>()).forEach(a::add);
        return a;
    }

    /**
     * A measurement a Wi-Fi scale reported. One it took for a user of an account the scale is bound to (its uid) is
     * assigned to that account, which is told to claim it (event 1, auto claim); any other waits for a user to claim
     * it, and the scale's accounts are told so (event 2).
     */
    void scaleRecord(JsonObject record) {
        JsonObject h = record.deepCopy();
        if (str(h, "infoId") == null) h.addProperty("infoId", UUID.randomUUID().toString());
        String owner = null;
        for (String acc : accountsOf(str(h, "deviceMac"))) if (s.account(acc) != null && s.account(acc).users.containsKey(String.valueOf(str(h, "uid")))) owner = acc;
        if (owner == null) h.remove("uid");
        else h.addProperty("accountId", owner);
        s.deviceHistory.add(h);
        if (owner != null) server.push(owner, 1, "auto claim");
        else for (String acc : accountsOf(str(h, "deviceMac"))) server.push(acc, 2, "data to claim");
    }

    /** The measurements assigned to the account's users, for the app to claim. */
    private JsonArray assigned(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject h : s.deviceHistory) if (r.accountId.equals(str(h, "accountId"))) a.add(h);
        return a;
    }

    private JsonArray history(Req r, String mac) {
        List<String> macs = new ArrayList<>(s.bindings.getOrDefault(r.accountId, new LinkedHashMap<>()).keySet());
        JsonArray a = new JsonArray();
        for (JsonObject h : s.deviceHistory) {
            String hm = str(h, "deviceMac");
            // a measurement no user was assigned: to claim by hand (the app keeps them as its abnormal data)
            if ((mac != null ? mac.equals(hm) : macs.contains(hm)) && str(h, "accountId") == null) a.add(h);
        }
        return a;
    }

    private Object claim(Req r) {
        JsonObject b = r.obj();
        String uid = str(b, "uid");
        JsonElement ids = b.get("infoIds");
        List<String> infoIds = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) ids.getAsJsonArray().forEach(e -> infoIds.add(e.getAsString()));
        boolean keep = num(b, "isClaim", 1) == 1;
        boolean claimed = s.deviceHistory.removeIf(h -> {
            if (!infoIds.contains(str(h, "infoId"))) return false;
            if (keep) {
                JsonObject bf = new JsonObject();
                bf.addProperty("infoId", str(h, "infoId"));
                bf.addProperty("uid", uid);
                bf.addProperty("accountId", r.accountId);
                bf.addProperty("weightKg", h.get("weight") == null ? 0 : h.get("weight").getAsDouble());
                bf.addProperty("impedance", lng(h, "impedance", 0));
                bf.addProperty("heartRate", num(h, "heartRate", 0));
                bf.addProperty("timestamp", lng(h, "timestamp", System.currentTimeMillis()));
                bf.addProperty("deviceMac", str(h, "deviceMac"));
                me(r).bodyData.put(str(h, "infoId"), bf);
            }
            return true;
        });
        // the server wrote measurements into the account: its apps fetch them (event 6, data uploaded)
        if (keep && claimed) server.push(r.accountId, 6, "data uploaded");
        return null;
    }

    private JsonObject imei(String key) {
        JsonObject o = new JsonObject();
        o.addProperty("sn", key);
        o.addProperty("im", key == null ? null : "86" + String.format(Locale.ROOT, "%013d", Math.abs((long) key.hashCode())));
        return o;
    }

    private JsonObject deviceSettings(Req r, int pageNum, int pageSize) {
        long since = r.q("updateTimestamp") == null || r.q("updateTimestamp").isEmpty() ? 0 : Long.parseLong(r.q("updateTimestamp"));
        List<JsonObject> changed = new ArrayList<>();
        long newest = since;
        for (JsonObject d : s.deviceSettings) {
            long t = lng(d, "updateTimestamp", 0);
            if (t > since) changed.add(d);
            newest = Math.max(newest, t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("updateTimestamp", newest);
        o.add("data", StubServer.GSON.toJsonTree(page(changed, pageNum, pageSize)));
        return o;
    }

    private JsonObject firmware(JsonObject q, boolean dfu) {
        String type = str(q, "type");
        String current = str(q, "versions") != null ? str(q, "versions") : str(q, "firmwareRevision");
        JsonObject best = null;
        for (JsonObject f : s.firmware) {
            if (type != null && type.equals(str(f, "productType")) && compareVersions(str(f, "version"), current) > 0
                    && (best == null || compareVersions(str(f, "version"), str(best, "version")) > 0)) best = f;
        }
        JsonObject o = new JsonObject();
        o.addProperty("isUpgrade", best != null);
        o.addProperty("version", best == null ? current : str(best, "version"));
        if (dfu) {
            o.addProperty("zipFilePath", best == null ? "" : str(best, "zipFilePath"));
            o.addProperty("updateTime", best == null ? "" : str(best, "updateTime"));
            o.addProperty("productType", type);
            o.addProperty("updateTips", best == null ? null : str(best, "updateTips"));
        } else {
            JsonArray tips = new JsonArray();
            if (best != null && str(best, "updateTips") != null) tips.add(str(best, "updateTips"));
            o.add("updateTipsList", tips);
        }
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).replaceAll("[^0-9.]", "").split("\\.");
        String[] y = String.valueOf(b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- body data

    private void registerBodyData() {
        auth("POST", "app/bodyData", r -> uploadBodyData(r));
        // an assigned scale measurement, as the app computed it: it leaves the records to claim
        auth("POST", "app/bodyData/claim", r -> {
            s.deviceHistory.removeIf(h -> r.accountId.equals(str(h, "accountId")) && String.valueOf(str(h, "infoId")).equals(str(r.obj(), "infoId")));
            return uploadBodyData(r);
        });
        auth("GET", "app/bodyData/list", r -> {
            long since = r.q("timestampStart") == null || r.q("timestampStart").isEmpty() ? 0 : Long.parseLong(r.q("timestampStart"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : me(r).bodyData.values()) if (lng(b, "timestamp", 0) > since) list.add(b);
            list.sort(Comparator.comparingLong((JsonObject b) -> lng(b, "timestamp", 0)).reversed());
            return page(list, intQ(r, "pageNum", 1), intQ(r, "pageSize", 50));
        });
        // exports (CSV files): all of a user's measurements, or those of a time span and scale
        auth("GET", "app/bodyData/v2/download", r -> {
            throw new FileAnswer("body-data.csv", bodyDataCsv(me(r), r.q("uid"), r.q("deviceMac"), 0, Long.MAX_VALUE));
        });
        auth("GET", "app/bodyData/v3/download", r -> {
            long from = r.q("timestampStart") == null || r.q("timestampStart").isEmpty() ? 0 : Long.parseLong(r.q("timestampStart"));
            long to = r.q("timestampEnd") == null || r.q("timestampEnd").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.q("timestampEnd"));
            throw new FileAnswer("body-data.csv", bodyDataCsv(me(r), r.q("uid"), r.q("deviceMac"), from, to));
        });
        auth("DELETE", "app/bodyData/{infoIds}", r -> {
            for (String id : r.p("infoIds").split(",")) me(r).bodyData.remove(id.trim());
            return null;
        });
    }

    private static String bodyDataCsv(Account a, String uid, String mac, long from, long to) {
        StringBuilder csv = new StringBuilder("time,uid,weightKg,bmi,fat,muscleKg,waterPercentage,boneKg,visceralFat,bmr,heartRate,deviceMac\n");
        List<JsonObject> list = new ArrayList<>(a.bodyData.values());
        list.sort(Comparator.comparingLong((JsonObject b) -> lng(b, "timestamp", 0)));
        for (JsonObject b : list) {
            long t = lng(b, "timestamp", 0);
            if (t < from || t > to) continue;
            if (uid != null && !uid.isEmpty() && !uid.equals(str(b, "uid"))) continue;
            if (mac != null && !mac.isEmpty() && !mac.equals(str(b, "deviceMac"))) continue;
            csv.append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(t)));
            for (String k : new String[]{"uid", "weightKg", "bmi", "fat", "muscleKg", "waterPercentage", "boneKg", "visceralFat", "bmr", "heartRate", "deviceMac"}) {
                String v = str(b, k);
                csv.append(',').append(v == null ? "" : v.replace(",", " "));
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    /** Thrown by the export handlers: a file goes out instead of the envelope. */
    static final class FileAnswer extends RuntimeException {
        final String name;
        final byte[] bytes;

        FileAnswer(String name, String text) {
            super(null, null, false, false);
            this.name = name;
            this.bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private Object uploadBodyData(Req r) {
        JsonObject b = r.obj().deepCopy();
        if (str(b, "infoId") == null || str(b, "infoId").isEmpty()) b.addProperty("infoId", UUID.randomUUID().toString());
        if (str(b, "uid") == null || !me(r).users.containsKey(str(b, "uid"))) {
            if (!me(r).users.isEmpty() || str(b, "uid") == null) {
                JsonObject m = mainUser(me(r));
                if (str(b, "uid") == null && m != null) b.addProperty("uid", str(m, "uid"));
            }
        }
        b.addProperty("accountId", r.accountId);
        b.remove("id");
        me(r).bodyData.put(str(b, "infoId"), b);
        return null;
    }

    // ---------------------------------------------------------------- food and water

    private void registerFoodAndWater() {
        auth("POST", "food/record/upload", r -> {
            if (r.body.isJsonArray()) {
                for (JsonElement e : r.body.getAsJsonArray()) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    if (str(f, "infoId") == null) f.addProperty("infoId", UUID.randomUUID().toString());
                    me(r).foodRecords.removeIf(x -> String.valueOf(str(x, "infoId")).equals(str(f, "infoId")));
                    me(r).foodRecords.add(f);
                }
            }
            return null;
        });
        auth("GET", "food/record/groupDateByUid", r -> {
            TreeMap<String, Double> byDay = new TreeMap<>(java.util.Collections.reverseOrder());
            for (JsonObject f : foods(r, null)) byDay.merge(String.valueOf(str(f, "yyyyMMddTime")), dbl(f, "calorie"), Double::sum);
            List<JsonObject> out = new ArrayList<>();
            byDay.forEach((day, cal) -> {
                JsonObject o = new JsonObject();
                o.addProperty("yyyyMMddTime", day);
                o.addProperty("calorie", (int) Math.round(cal));
                o.addProperty("recommendCalorie", s.recommendKcal.getOrDefault(r.q("uid"), 0));
                out.add(o);
            });
            return page(out, intQ(r, "pageNum", 1), intQ(r, "pageSize", 20));
        });
        auth("GET", "food/record/countByDateByUid", r -> {
            JsonObject o = nutrition(foods(r, r.q("yyyyMMddTime")));
            o.addProperty("yyyyMMddTime", r.q("yyyyMMddTime"));
            o.addProperty("recommendCalorie", s.recommendKcal.getOrDefault(r.q("uid"), 0));
            JsonArray list = new JsonArray();
            foods(r, r.q("yyyyMMddTime")).forEach(list::add);
            o.add("list", list);
            return o;
        });
        auth("GET", "food/record/countTodayNutrition", r -> {
            JsonObject o = nutrition(foods(r, r.q("yyyyMMddTime")));
            o.addProperty("recommendCalorie", s.recommendKcal.getOrDefault(r.q("uid"), 0));
            return o;
        });
        auth("GET", "food/record/selectXinmiaoNutritionSugguestByUid", r -> {
            // a common split of the recommended energy: 15% protein, 30% fat, 55% carbohydrate
            int kcal = s.recommendKcal.getOrDefault(r.q("uid"), 2000);
            JsonObject o = new JsonObject();
            o.addProperty("recommendCalorie", kcal);
            o.addProperty("calorie", kcal);
            o.addProperty("protein", (int) Math.round(kcal * 0.15 / 4));
            o.addProperty("fat", (int) Math.round(kcal * 0.30 / 9));
            o.addProperty("carbohydrate", (int) Math.round(kcal * 0.55 / 4));
            return o;
        });
        auth("GET", "food/record/countLastSevenCalorie", r -> {
            JsonArray a = new JsonArray();
            java.time.LocalDate today = java.time.LocalDate.now();
            for (int i = 6; i >= 0; i--) {
                String day = today.minusDays(i).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd"));
                double total = 0;
                for (JsonObject f : foods(r, day)) total += dbl(f, "calorie");
                JsonObject o = new JsonObject();
                o.addProperty("dateStr", day);
                o.addProperty("total", String.valueOf((int) Math.round(total)));
                a.add(o);
            }
            return a;
        });
        auth("POST", "food/record/saveRecommendCalorie", r -> {
            s.recommendKcal.put(str(r.obj(), "uid"), num(r.obj(), "kcal", 0));
            return null;
        });
        auth("GET", "food/record/export", r -> {
            StringBuilder csv = new StringBuilder("day,uid,food,weight,kcal\n");
            for (JsonObject f : foods(r, null)) {
                csv.append(str(f, "yyyyMMddTime")).append(',').append(str(f, "uid")).append(',')
                        .append(String.valueOf(str(f, "foodName")).replace(",", " ")).append(',')
                        .append(str(f, "weight")).append(',').append(dbl(f, "calorie")).append('\n');
            }
            throw new FileAnswer("food-records.csv", csv.toString());
        });
        // the nutrients a food scale's detail shows, held per device setting (empty when none is held)
        auth("GET", "food/deviceNutrients", r -> {
            JsonArray a = new JsonArray();
            s.deviceNutrients.getOrDefault(intQ(r, "deviceSettingId", -1), new ArrayList<>()).forEach(a::add);
            return a;
        });
        auth("POST", "food/scale/defaultFood", r -> {
            JsonArray a = new JsonArray();
            s.foodBank.forEach(a::add);
            return a;
        });
        auth("POST", "food/bank/detailList", r -> {
            List<String> ids = new ArrayList<>();
            if (r.body.isJsonArray()) for (JsonElement e : r.body.getAsJsonArray()) ids.add(str(e.getAsJsonObject(), "foodId"));
            JsonArray a = new JsonArray();
            for (JsonObject f : s.foodBank) if (ids.contains(str(f, "foodId"))) a.add(f);
            return a;
        });
        // water
        auth("POST", "app/water/record", r -> {
            JsonObject w = r.obj().deepCopy();
            w.addProperty("id", s.nextId++);
            if (str(w, "recordTime") == null) w.addProperty("recordTime", now());
            s.waterRecords.computeIfAbsent(str(w, "uid"), k -> new ArrayList<>()).add(w);
            return null;
        });
        auth("GET", "app/water/record/today", r -> waterDay(r.q("uid"), r.q("today")));
        auth("GET", "app/water/record/page", r -> {
            List<JsonObject> all = new ArrayList<>(s.waterRecords.getOrDefault(r.q("uid"), new ArrayList<>()));
            java.util.Collections.reverse(all);
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.addProperty("pageNum", intQ(r, "pageNum", 1));
            o.addProperty("pageSize", intQ(r, "pageSize", 20));
            o.add("rows", StubServer.GSON.toJsonTree(page(all, intQ(r, "pageNum", 1), intQ(r, "pageSize", 20))));
            return o;
        });
        auth("GET", "app/water/record/chart", r -> {
            JsonArray a = new JsonArray();
            java.time.LocalDate end;
            try {
                end = java.time.LocalDate.parse(r.q("endDate"));
            } catch (RuntimeException e) {
                throw err(1104, "endDate must be yyyy-MM-dd");
            }
            for (int i = intQ(r, "days", 7) - 1; i >= 0; i--) {
                String day = end.minusDays(i).toString();
                JsonObject d = waterDay(r.q("uid"), day);
                JsonObject o = new JsonObject();
                o.addProperty("date", day);
                o.add("totalMl", d.get("totalMl"));
                o.add("targetMl", d.get("targetMl"));
                a.add(o);
            }
            return a;
        });
    }

    private static double dbl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private List<JsonObject> foods(Req r, String day) {
        List<JsonObject> out = new ArrayList<>();
        String uid = r.q("uid");
        for (JsonObject f : me(r).foodRecords) {
            // days come as yyyyMMdd (food scale uploads) or yyyy-MM-dd (the app's day queries)
            if ((uid == null || uid.equals(str(f, "uid"))) && (day == null || day.replace("-", "").equals(String.valueOf(str(f, "yyyyMMddTime")).replace("-", "")))) out.add(f);
        }
        return out;
    }

    private static JsonObject nutrition(List<JsonObject> foods) {
        double cal = 0, protein = 0, fat = 0, carb = 0;
        for (JsonObject f : foods) {
            cal += dbl(f, "calorie");
            protein += dbl(f, "protein");
            fat += dbl(f, "fat");
            carb += dbl(f, "carbohydrate");
        }
        JsonObject o = new JsonObject();
        o.addProperty("calorie", (int) Math.round(cal));
        o.addProperty("protein", protein);
        o.addProperty("fat", fat);
        o.addProperty("carbohydrate", carb);
        return o;
    }

    private JsonObject waterDay(String uid, String day) {
        int total = 0, target = 2000, cup = 250;
        for (JsonObject w : s.waterRecords.getOrDefault(uid, new ArrayList<>())) {
            if (String.valueOf(str(w, "recordTime")).startsWith(day)) total += num(w, "amountMl", num(w, "ml", 0));
            target = num(w, "targetMl", target);
            cup = num(w, "cupCapacityMl", cup);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalMl", total);
        o.addProperty("targetMl", target);
        o.addProperty("cupCapacityMl", cup);
        o.addProperty("progressPercent", target == 0 ? 0 : Math.min(100, total * 100 / target));
        o.addProperty("cupFillRatio", cup == 0 ? 0 : (total % cup) / (double) cup);
        o.addProperty("reached", total >= target);
        o.addProperty("isEmpty", total == 0);
        return o;
    }
}
