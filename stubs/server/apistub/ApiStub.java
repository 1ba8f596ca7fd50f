/*
 * A stand-in for the restaurant's API server, not the real one. It was written from the app's
 * own calls (api/Api.java) so the app can run end to end on this machine: every endpoint of
 * Api.java, form-encoded POSTs (SendOrder: a JSON OrderBody), JSON answers with the names the
 * app's models read. The menu, the settings and a few ready-made users come from a data file
 * (menu.json); everything else lives in memory and is gone when the stub stops.
 * The SMS gateway is stood in for too: SendVerSMS prints "SMS to <phone>: <message>" and keeps
 * it in an outbox (outbox(), lastSms(phone)).
 * Start alone: java -cp <gson jar>:<classes> apistub.ApiStub <port> <data file>
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiStub {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] ORDER_STATES = {"طلب معلق", "طلب مؤكد", "طلب ملغي", "طلبية مستلمة", "طلبية غير مستلمة"};
    private static final String[] RESERVATION_STATES = {"حجز معلق", "حجز مؤكد", "حجز ملغي", "حجز مستلم", "حجز ملغي"};

    private final HttpServer server;
    private final JsonObject settings;
    private final JsonArray categories;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> reservations = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<String[]> outbox = new ArrayList<>();
    private int nextUser = 1, nextOrder = 1, nextReservation = 1, nextNotification = 1;

    /** Thrown to answer error true with this message. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message); }
    }

    public ApiStub(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, JsonObject.class);
        }
        settings = data.getAsJsonObject("settings");
        categories = data.getAsJsonArray("categories");
        if (data.has("users")) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                users.put(str(u, "user_id"), u);
                nextUser = Math.max(nextUser, Integer.parseInt(str(u, "user_id")) + 1);
            }
        }
        // Binds only to the loopback address, so only clients on this same machine can connect,
        // unlike the real server, which the app reaches over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    /** The port bound (useful when constructed with port 0). */
    public int port() { return server.getAddress().getPort(); }

    /** Every SMS sent so far, oldest first, as "SMS to <phone>: <message>". */
    public synchronized List<String> outbox() {
        List<String> lines = new ArrayList<>();
        for (String[] sms : outbox) lines.add("SMS to " + sms[0] + ": " + sms[1]);
        return lines;
    }

    /** The last message sent to this phone, or null. */
    public synchronized String lastSms(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(phone)) return outbox.get(i)[1];
        }
        return null;
    }

    /** The stored user (live object: token, state, ...), or null. */
    public synchronized JsonObject user(String userId) { return users.get(userId); }

    /** The loaded settings (live object: is_closed, ...). */
    public synchronized JsonObject settings() { return settings; }

    /** The stored order (live object, e.g. to move updated_at back), or null. */
    public synchronized JsonObject order(String parentId) { return find(orders, "parent_id", parentId); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/menu.json");
        ApiStub stub = new ApiStub(port, data);
        stub.start();
        System.out.println("API stub on http://localhost:" + stub.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            JsonObject answer;
            synchronized (this) {
                try {
                    // Every endpoint is a POST: anything else is not found, and changes nothing.
                    answer = "POST".equals(ex.getRequestMethod()) ? dispatch(path, new String(body, StandardCharsets.UTF_8)) : null;
                } catch (Fail f) {
                    answer = error(f.getMessage());
                } catch (Exception e) {
                    answer = error("خطأ في الطلب: " + e);
                }
            }
            if (answer == null) send(ex, 404, "{\"error\":true,\"message\":\"not found\"}");
            else send(ex, 200, GSON.toJson(answer));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** The answer for an endpoint, or null for an unknown path. */
    private JsonObject dispatch(String path, String body) {
        if (path.equals("SendOrder")) return sendOrder(body.isEmpty() ? null : GSON.fromJson(body, JsonObject.class));
        Map<String, String> p = form(body);
        switch (path) {
            case "GetCategories": {
                JsonArray list = new JsonArray();
                for (JsonElement e : categories) list.add(pick(e.getAsJsonObject(), "category_id", "name", "image"));
                return ok("categories", list);
            }
            case "GetCategoryItems": {
                JsonObject cat = found(findIn(categories, "category_id", req(p, "category_id")), "التصنيف غير موجود");
                JsonArray list = new JsonArray();
                for (JsonElement e : items(cat)) list.add(pick(e.getAsJsonObject(), "item_id", "name", "image", "price"));
                return ok("items", list);
            }
            case "GetItemPreferences": {
                String id = req(p, "item_id");
                for (JsonElement c : categories) {
                    JsonObject item = findIn(items(c.getAsJsonObject()), "item_id", id);
                    if (item != null) return ok("preferences", item.has("preferences") ? item.get("preferences") : new JsonArray());
                }
                throw new Fail("الصنف غير موجود");
            }
            case "GetUserIDByEmail": {
                JsonObject u = found(byPhone(req(p, "email")), "لا يوجد حساب بهذا الرقم");
                return message("تم العثور على الحساب", str(u, "user_id"));
            }
            case "CreateUserProfile": {
                String phone = phone(req(p, "phone"));
                if (byPhone(phone) != null) throw new Fail("هذا الرقم مسجل مسبقاً");
                JsonObject u = new JsonObject();
                String id = String.valueOf(nextUser++);
                u.addProperty("user_id", id);
                u.addProperty("name", req(p, "name"));
                copy(u, p, "email", "location", "latitude", "longitude", "address", "token", "phone_type");
                u.addProperty("phone", phone);
                u.addProperty("state", "0");
                u.addProperty("bonus", "0");
                u.addProperty("bonused", "0");
                users.put(id, u);
                return message("تم إنشاء الحساب بنجاح", id);
            }
            case "EditUserProfile": {
                JsonObject u = knownUser(req(p, "user_id"));
                if (p.containsKey("phone")) {
                    JsonObject other = byPhone(p.get("phone"));
                    if (other != null && other != u) throw new Fail("هذا الرقم مسجل لحساب آخر");
                    p.put("phone", phone(p.get("phone")));
                }
                for (String k : new String[]{"name", "email", "phone", "latitude", "longitude", "address"}) {
                    if (p.containsKey(k)) u.addProperty(k, p.get(k));
                }
                return message("تم تعديل الحساب", str(u, "user_id"));
            }
            case "GetUserById":
            case "v2/GetUserById": {
                JsonObject u = knownUser(req(p, "id")).deepCopy();
                u.remove("token");
                u.add("delivary_cost", settings.get("delivary_cost"));
                u.add("is_closed", settings.get("is_closed"));
                return ok("user", u);
            }
            case "UpdateUserToken": {
                knownUser(req(p, "id")).addProperty("token", req(p, "token"));
                return message("تم حفظ الرمز", null);
            }
            case "SendVerSMS": {
                String phone = req(p, "phone"), text = req(p, "message");
                outbox.add(new String[]{phone, text});
                System.out.println("SMS to " + phone + ": " + text);
                return message("تم إرسال الرسالة", null);
            }
            case "GetNotifications":
                return ok("notifications", newestFirst(notifications, knownUser(req(p, "user_id")), "notification_id"));
            case "GetOrders":
                return ok("orders", newestFirst(orders, knownUser(req(p, "user_id")), "parent_id"));
            case "UpdateOrderState": {
                JsonObject o = found(find(orders, "parent_id", req(p, "parent_id")), "الطلبية غير موجودة");
                String state = req(p, "state").trim(), text = label(ORDER_STATES, state);
                o.addProperty("order_state", state);
                o.addProperty("updated_at", now());
                notify(str(o, "user_id"), "تغيرت حالة طلبيتك رقم " + str(o, "parent_id") + ": " + text);
                return message("تم تعديل حالة الطلبية", null);
            }
            case "Reserve": {
                JsonObject u = knownUser(req(p, "user_id"));
                JsonObject r = new JsonObject();
                String id = String.valueOf(nextReservation++);
                r.addProperty("reservation_id", id);
                r.addProperty("user_id", str(u, "user_id"));
                for (String k : new String[]{"name", "phone", "time"}) r.addProperty(k, req(p, k));
                copy(r, p, "email", "location", "notes");
                r.addProperty("reservation_state", "0");
                r.addProperty("created_at", now());
                reservations.add(r);
                notify(str(u, "user_id"), "تم استلام حجزك رقم " + id);
                return message("تم إرسال طلب الحجز بنجاح", null);
            }
            case "GetReservations":
                return ok("reservations", newestFirst(reservations, knownUser(req(p, "user_id")), "reservation_id"));
            case "UpdateReservationState": {
                JsonObject r = found(find(reservations, "reservation_id", req(p, "reservation_id")), "الحجز غير موجود");
                String state = req(p, "state").trim(), text = label(RESERVATION_STATES, state);
                r.addProperty("reservation_state", state);
                notify(str(r, "user_id"), "تغيرت حالة حجزك رقم " + str(r, "reservation_id") + ": " + text);
                return message("تم تعديل حالة الحجز", null);
            }
            default:
                return null;
        }
    }

    private JsonObject sendOrder(JsonObject b) {
        if (b == null) throw new Fail("لا توجد بيانات");
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
        }
        JsonObject u = knownUser(req(p, "user_id"));
        JsonArray items = b.has("items") && b.get("items").isJsonArray() ? b.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) throw new Fail("الطلبية فارغة");
        StringBuilder names = new StringBuilder();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            String count = str(it, "count");
            if (names.length() > 0) names.append(", ");
            names.append(str(it, "name")).append(" x").append(count.isEmpty() ? "1" : count);
        }
        JsonObject o = new JsonObject();
        String id = String.valueOf(nextOrder++), now = now();
        o.addProperty("parent_id", id);
        o.addProperty("user_id", str(u, "user_id"));
        copy(o, p, "name", "phone", "email", "location", "latitude", "longitude", "address", "notes");
        o.addProperty("type", req(p, "type"));
        o.addProperty("total_price", req(p, "total_price"));
        o.addProperty("order_date", p.getOrDefault("time", "").trim());
        o.addProperty("items_names", names.toString());
        o.addProperty("order_state", "0");
        o.addProperty("remaining_time", str(settings, "remaining_time"));
        o.addProperty("created_at", now);
        o.addProperty("updated_at", now);
        o.add("items", items.deepCopy());
        orders.add(o);
        if ("1".equals(str(u, "state"))) u.addProperty("state", "0");
        notify(str(u, "user_id"), "تم استلام طلبيتك رقم " + id);
        return message("تم إرسال الطلبية بنجاح", null);
    }

    private void notify(String userId, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("notification_id", String.valueOf(nextNotification++));
        n.addProperty("user_id", userId);
        n.addProperty("content", content);
        n.addProperty("created_at", now());
        notifications.add(n);
    }

    /** The user's entries, newest (highest id) first, without the stored items. */
    private static JsonArray newestFirst(List<JsonObject> all, JsonObject user, String idKey) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : all) if (str(o, "user_id").equals(str(user, "user_id"))) mine.add(o);
        mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, idKey)), Long.parseLong(str(a, idKey))));
        JsonArray list = new JsonArray();
        for (JsonObject o : mine) {
            JsonObject c = o.deepCopy();
            c.remove("items");
            list.add(c);
        }
        return list;
    }

    private JsonObject knownUser(String id) { return found(users.get(id.trim()), "المستخدم غير موجود"); }

    private static JsonObject found(JsonObject o, String otherwise) {
        if (o == null) throw new Fail(otherwise);
        return o;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (str(u, "phone").equals(phone(phone))) return u;
        return null;
    }

    /** Phones are kept without the leading 0. */
    private static String phone(String phone) {
        String p = phone.trim();
        return p.length() == 10 && p.startsWith("0") ? p.substring(1) : p;
    }

    private static JsonArray items(JsonObject c) { return c.has("items") ? c.getAsJsonArray("items") : new JsonArray(); }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value.trim())) return o;
        return null;
    }

    private static JsonObject findIn(JsonArray array, String key, String value) {
        for (JsonElement e : array) if (str(e.getAsJsonObject(), key).equals(value.trim())) return e.getAsJsonObject();
        return null;
    }

    /** Optional fields: as sent, or empty. */
    private static void copy(JsonObject to, Map<String, String> p, String... keys) {
        for (String k : keys) to.addProperty(k, p.getOrDefault(k, ""));
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail("الحقل " + key + " مطلوب");
        return v;
    }

    /** The state's Arabic name; states are "0" to "4", anything else is refused. */
    private static String label(String[] labels, String state) {
        if (!state.matches("[0-4]")) throw new Fail("حالة غير صالحة: " + state);
        return labels[Integer.parseInt(state)];
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.add(key, value);
        return o;
    }

    private static JsonObject message(String text, String userId) {
        JsonObject o = ok("message", new JsonPrimitive(text));
        if (userId != null) o.addProperty("user_id", userId);
        return o;
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", text);
        return o;
    }
}
