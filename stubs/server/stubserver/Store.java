// Part of the stand-in backend (see StubServer): the in-memory state every endpoint reads and writes.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    /** One account: login data, its users (main user and members), settings. */
    public static final class Account {
        public String accountId;
        public String email;
        public String phoneNum;
        public String idd = "";
        public String password;           // the hash the app sends
        public String googleId;
        public boolean emailVerified;
        public String pendingUid;         // uid the app chose at sign-up, until its user is saved
        public JsonObject setting;
        public final LinkedHashMap<String, JsonObject> users = new LinkedHashMap<>();   // uid -> UserInfo
        public final LinkedHashMap<String, JsonObject> bodyData = new LinkedHashMap<>(); // infoId -> BodyFat
        public final LinkedHashMap<String, JsonObject> coffee = new LinkedHashMap<>();   // recordId -> CoffeeRecordModel
        public final List<JsonObject> foodRecords = new ArrayList<>();
        public final List<String> sharedTo = new ArrayList<>();   // accounts allowed to see this account's body data
    }

    /** A PC login QR code: 0 new, 1 scanned, 2 confirmed, 3 cancelled. */
    public static final class QrLogin {
        public int state;
        public String accountId;
        public long created = System.currentTimeMillis();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> accessTokens = new HashMap<>();   // access token -> accountId
    public final Map<String, String> refreshTokens = new HashMap<>();  // refresh token -> accountId
    public final Map<String, String> smsCodes = new HashMap<>();       // phone or email -> last code sent
    public final LinkedHashMap<String, JsonObject> devices = new LinkedHashMap<>();        // mac -> device (deviceId, owner)
    public final Map<String, LinkedHashMap<String, JsonObject>> bindings = new HashMap<>(); // accountId -> mac -> Device
    public final Map<String, List<JsonObject>> members = new HashMap<>();                 // mac -> MemberVo list
    public final List<JsonObject> deviceHistory = new ArrayList<>();                       // unclaimed device measurements
    public final Map<String, List<JsonObject>> waterRecords = new HashMap<>();             // uid -> records
    public final Map<String, Integer> recommendKcal = new HashMap<>();                     // uid -> kcal
    public final Map<String, QrLogin> qrLogins = new HashMap<>();
    public final Map<String, String> shareQrCodes = new HashMap<>();                       // qrCodeId -> mac
    public final Map<String, byte[]> files = new LinkedHashMap<>();                        // object storage: key -> bytes
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> appLogs = new ArrayList<>();
    public final List<JsonObject> deviceLogs = new ArrayList<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final List<JsonObject> h5Reports = new ArrayList<>();
    public final Map<String, String> shortLinks = new LinkedHashMap<>();
    /** Device models the app knows (DeviceConfigVo), with the time each was last changed. */
    public final List<JsonObject> deviceSettings = new ArrayList<>();
    /** Firmware releases: {productType/type, version, zipFilePath, updateTips}. */
    public final List<JsonObject> firmware = new ArrayList<>();
    /** App configuration tags ({tagName, tagValue}). */
    public final Map<String, String> appConfig = new LinkedHashMap<>();
    /** Translations per language: key -> text, and when each was last changed. */
    public final Map<String, LinkedHashMap<String, String>> translations = new HashMap<>();
    public final Map<String, Long> translationsUpdated = new HashMap<>();
    /** Foods the server holds (XinmiaoFoodScaleDefault); "upc" is the barcode a food is sold under, when it has one. */
    public final List<JsonObject> foodBank = new ArrayList<>();
    /** Nutrient lists (XinmiaoFoodAttrDict) per device setting id, as a run or test sets them. */
    public final Map<Integer, List<JsonObject>> deviceNutrients = new HashMap<>();
    public final List<JsonObject> questions = new ArrayList<>();
    /** Third-party health services offered to the app: partner services (LocalData) and app configs (AppTypeData). */
    public final List<JsonObject> partnerServices = new ArrayList<>();
    public final List<JsonObject> thirdPartyApps = new ArrayList<>();
    /** Mails received at the server's own addresses ({from, to, subject}), as a run or test delivers them. */
    public final List<JsonObject> mailbox = new ArrayList<>();
    /** E-mail addresses whose owner mailed the verification subject back (until the follow-up step uses it). */
    public final java.util.Set<String> mailVerified = new java.util.HashSet<>();
    /** AI food recognitions an account may use a day, and the uses counted: accountId + " " + day -> uses. */
    public int foodAiDailyLimit = 20;
    public final Map<String, Integer> foodAiUses = new HashMap<>();
    /** Fitbit's sign-in (see Fitbit): its app config, whether the user declines, codes and tokens handed out. */
    public final JsonObject fitbitApp = new JsonObject();
    public boolean fitbitDeclines = Boolean.getBoolean("stub.fitbit.declines");
    public String fitbitUserId = java.util.UUID.randomUUID().toString().substring(0, 6).toUpperCase();   // who signs in
    public final Map<String, String> fitbitCodes = new HashMap<>();         // code -> redirect it was issued for
    public final Map<String, String> fitbitTokens = new HashMap<>();        // access token -> refresh token
    public final List<JsonObject> fitbitLogs = new ArrayList<>();           // weight and fat logs received
    public int nextDeviceId = 1;
    public int nextId = 1;

    public Store() {
        // the Fitbit app config the third-party list serves (type 0): its redirect is the page the app's browser waits for
        fitbitApp.addProperty("type", 0);
        fitbitApp.addProperty("status", 1);
        fitbitApp.addProperty("androIdClientId", java.util.UUID.randomUUID().toString().substring(0, 6).toUpperCase());
        fitbitApp.addProperty("androIdClientSecret", java.util.UUID.randomUUID().toString().replace("-", ""));
        fitbitApp.addProperty("androIdRedirectURL", "https://www.vendor-site.example/auth2/index.htm");
        fitbitApp.addProperty("clientId", "");
        fitbitApp.addProperty("fitbitSwitch", true);
        fitbitApp.addProperty("googleFitSwitch", false);
        thirdPartyApps.add(fitbitApp);
    }

    /** A mail arrives at one of the server's addresses. */
    public synchronized void deliverMail(String from, String to, String subject) {
        JsonObject m = new JsonObject();
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        mailbox.add(m);
    }

    public synchronized Account accountByEmailOrPhone(String key) {
        if (key == null) return null;
        for (Account a : accounts.values()) {
            if (key.equalsIgnoreCase(a.email) || key.equals(a.phoneNum)) return a;
        }
        return null;
    }

    public synchronized Account account(String accountId) {
        return accountId == null ? null : accounts.get(accountId);
    }

    /** The last verification code sent to a phone number or e-mail address (what a person would read). */
    public synchronized String lastCode(String to) {
        return smsCodes.get(to);
    }

    /** Makes every access token stale, as their expiry would: the next call gets HTTP 401. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }
}
