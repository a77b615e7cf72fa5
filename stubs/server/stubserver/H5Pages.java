// Part of the stand-in backend (see StubServer): the web (H5) pages the app opens, as plain HTML built from the
// server's state. The app loads {h5Domain}/h5-unique#/<page>?accountId=..&uid=..&token=.. (compareData without the
// tokens: the account's weighings infoIdOne/infoIdTwo); pages under
// /h5-unique/agreement/<type>, /report/<id> and /s/<code> are linked from API answers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Each request takes the first branch whose path test it passes, in the order written, so the
 * broad substring tests near the end catch what the earlier ones miss; every page is built under
 * the Store's lock and wrapped in one title and heading.
 */
final class H5Pages {
    private H5Pages() {
    }

    static byte[] render(StubServer server, String path, Map<String, String> q) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        String title;
        StringBuilder body = new StringBuilder();
        Store s = server.store;
        synchronized (s) {
            if (path.startsWith("/agreement/")) {
                String type = path.substring("/agreement/".length());
                title = "1".equals(type) ? "Privacy Policy" : "2".equals(type) ? "User Agreement" : "Guest Agreement";
                body.append("<p>").append(esc(title)).append(" of this service. Measurements are stored on this server only.</p>");
            } else if (path.startsWith("/s/")) {
                String target = s.shortLinks.get(path.substring(3));
                title = "Shared link";
                body.append(target == null ? "<p>Link not found</p>" : "<a href=\"" + esc(target) + "\">" + esc(target) + "</a>");
            } else if (path.startsWith("/report/")) {
                title = "Measurement report";
                for (JsonObject r : s.h5Reports) {
                    if (path.substring(8).equals(String.valueOf(r.get("id")))) body.append("<pre>").append(esc(String.valueOf(r.get("content")))).append("</pre>");
                }
            } else if (path.isEmpty() || path.equals("/")) {
                // the app opens {h5}/h5-unique/#/<page>?<query>: the route goes to the server as /h5-unique/<page>?<query>
                title = "Loading";
                body.append("<script>if (location.hash.length > 2) location.replace(location.pathname.replace(/\\/$/, '') + '/' + location.hash.substring(2));</script>");
            } else if (path.contains("Question") || path.contains("Issues")) {
                title = "Questions";
                body.append("<ul>");
                for (JsonObject qa : s.questions) {
                    body.append("<li><b>").append(esc(v(qa, "question"))).append("</b><br>").append(esc(v(qa, "answer"))).append("</li>");
                }
                body.append("</ul>");
            } else if (path.contains("aiFoodRecognition")) {
                // the app hands the page its photo (getScanImage); each recognition asks the server, which counts the day's quota
                title = "AI food recognition";
                body.append("<p id=\"quota\"></p><script>function getScanImage(img) { if (!img || img.indexOf('http') != 0) return;"
                        + " fetch('" + StubServer.API_PREFIX + "food/ai/recognize', {method: 'POST', headers: {'Content-Type': 'application/json', 'Access-Token': '")
                        .append(js(q.get("accessToken"))).append("'}, body: JSON.stringify({imageUrl: img, foodWeight: '").append(js(q.get("foodWeight")))
                        .append("'})}).then(function (r) { return r.json(); }).then(function (e) { document.getElementById('quota').textContent ="
                                + " e.code == 200 ? e.data.remaining + ' left today' : e.msg; }); }</script>");
            } else if (path.contains("ecgReport")) {
                // the ECG AI report: the app hands the page the report (getECGData) once the page asks for it
                title = "ECG report";
                body.append("<div id=\"report\"></div><script>window.getECGData = function (d) { var rri = d.RRI || [];"
                        + " document.getElementById('report').innerHTML = '<p>Heart rate ' + d.heartRate + ' bpm</p><p>Duration ' + d.duration"
                        + " + ' s</p><p>' + rri.length + ' RR intervals (ms): ' + rri.join(', ') + '</p>'; };"
                        + " if (window.Android) window.Android.sendDataToAndroid(JSON.stringify({order: 'GETECGDATA'}));</script>");
            } else if (path.contains("selectFood") && q.containsKey("qrcode")) {
                // the food-select page opened for a scanned barcode: the food the server holds under that code
                title = "Select food";
                JsonObject match = null;
                for (JsonObject f : s.foodBank) if (q.get("qrcode").equals(v(f, "upc"))) match = f;
                if (match == null) {
                    body.append("<p id=\"food\">not found</p>");
                } else {
                    body.append("<p id=\"food\">").append(esc(v(match, "foodName"))).append("</p><p>").append(esc(v(match, "brandName")))
                            .append("</p><p>").append(esc(v(match, "servingWeightGrams"))).append(" g, ").append(esc(v(match, "lfCalories"))).append(" kcal</p>");
                }
            } else if (path.contains("foodSelect")) {
                // the food-select page a food scale's detail opens: it asks the app for the weighings it holds
                // (GETFOODLIST), records those that name a food the server knows, and hands their ids back as
                // submitted (DELETEFOOD), so the app drops them
                title = "Select food";
                JsonObject foods = new JsonObject();
                for (JsonObject f : s.foodBank) foods.add(v(f, "foodId"), f);
                body.append("<script>var FOODS = ").append(new Gson().toJson(foods)).append("; window.getFoodList = function (list) {"
                        + " var ws = (list.data || []).filter(function (w) { return FOODS[w.foodId]; }); if (!ws.length) return;"
                        + " fetch('" + StubServer.API_PREFIX + "food/record/upload', {method: 'POST', headers: {'Content-Type': 'application/json', 'Access-Token': '")
                        .append(js(q.get("accessToken"))).append("'}, body: JSON.stringify(ws.map(function (w) { var f = FOODS[w.foodId], d = new Date(w.timeStamp);"
                                + " return {infoId: w.tempId, uid: w.uid, foodId: w.foodId, foodName: f.foodName, weight: String(w.foodWeight),"
                                + " showWeight: w.measureWeight + w.measureUnit, calorie: String(Math.round((f.lfCalories || 0) * w.foodWeight / (f.servingWeightGrams || 100))),"
                                + " timeStamp: w.timeStamp, deviceMac: w.deviceMac, deviceType: String(w.deviceType),"
                                + " yyyyMMddTime: String(d.getFullYear() * 10000 + (d.getMonth() + 1) * 100 + d.getDate())}; }))})"
                                + ".then(function (r) { return r.json(); }).then(function (e) { if (e.code != 200) return;"
                                + " Android.sendDataToAndroid(JSON.stringify({order: 'DELETEFOOD', submitFlag: 1, tempId: ws.map(function (w) { return w.tempId; })})); }); };"
                                + " if (window.Android) Android.sendDataToAndroid(JSON.stringify({order: 'GETFOODLIST'}));</script>");
            } else if (path.contains("ood") || path.contains("eat") || path.contains("utrition")) {
                // food pages: the account's food records, newest first
                Store.Account a = loggedIn(s, q);
                title = "Food records";
                if (a == null) {
                    body.append("<p>Please log in.</p>");
                } else {
                    body.append("<table><tr><th>day</th><th>food</th><th>weight</th><th>kcal</th></tr>");
                    List<JsonObject> list = new ArrayList<>(a.foodRecords);
                    list.sort(Comparator.comparing((JsonObject f) -> v(f, "yyyyMMddTime")).reversed());
                    for (JsonObject f : list) {
                        body.append("<tr><td>").append(esc(v(f, "yyyyMMddTime"))).append("</td><td>").append(esc(v(f, "foodName")))
                                .append("</td><td>").append(esc(v(f, "showWeight"))).append("</td><td>").append(esc(v(f, "calorie"))).append("</td></tr>");
                    }
                    body.append("</table>");
                }
            } else if (path.contains("compareData")) {
                // the comparison page: the account's two weighings infoIdOne/infoIdTwo side by side; the app sends no token here
                Store.Account a = s.account(q.get("accountId"));
                title = "Compare";
                JsonObject[] two = {a == null ? null : a.bodyData.get(q.get("infoIdOne")), a == null ? null : a.bodyData.get(q.get("infoIdTwo"))};
                body.append("<table><tr><th>time</th>");
                for (JsonObject d : two) body.append("<td>").append(d == null ? "not found" : new java.util.Date(d.has("timestamp") ? d.get("timestamp").getAsLong() : 0)).append("</td>");
                for (String[] row : new String[][]{{"weight kg", "weightKg"}, {"BMI", "bmi"}, {"body fat %", "fat"}}) {
                    body.append("</tr><tr><th>").append(esc(row[0])).append("</th>");
                    for (JsonObject d : two) body.append("<td>").append(d == null ? "" : esc(v(d, row[1]))).append("</td>");
                }
                body.append("</tr></table>");
            } else {
                // body-data pages (details, trends, reports): the account's measurements, newest first
                Store.Account a = loggedIn(s, q);
                title = "Body data";
                if (a == null) {
                    body.append("<p>Please log in.</p>");
                } else {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject d : a.bodyData.values()) {
                        String uid = q.get("uid");
                        if (uid == null || uid.isEmpty() || uid.equals(d.has("uid") ? d.get("uid").getAsString() : null)) list.add(d);
                    }
                    list.sort(Comparator.comparingLong((JsonObject d) -> d.has("timestamp") ? d.get("timestamp").getAsLong() : 0).reversed());
                    body.append("<table><tr><th>time</th><th>weight kg</th><th>BMI</th><th>body fat %</th></tr>");
                    for (JsonObject d : list) {
                        body.append("<tr><td>").append(new java.util.Date(d.has("timestamp") ? d.get("timestamp").getAsLong() : 0))
                                .append("</td><td>").append(v(d, "weightKg")).append("</td><td>").append(v(d, "bmi"))
                                .append("</td><td>").append(v(d, "fat")).append("</td></tr>");
                    }
                    body.append("</table>");
                }
            }
        }
        b.append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>").append(body).append("</body></html>");
        return b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The account of the page's accountId, when the page carries its valid access token. */
    private static Store.Account loggedIn(Store s, Map<String, String> q) {
        Store.Account a = s.account(q.get("accountId"));
        String token = q.get("accessToken");
        return a != null && token != null && a.accountId.equals(s.accessTokens.get(token)) ? a : null;
    }

    private static String v(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** Text inside a single-quoted script string. */
    private static String js(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
