// Stand-in server: the in-memory store (tables of plain JSON records loaded from seed.json, changed by requests and test calls).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Command ids the phone app sends (HTTP CONTROL and TCP INSTRUCTION). */
    static final int[] COMMANDS = {1281, 1283, 1285, 1286, 1287, 1288, 1290, 1303, 1304, 1305, 1306, 20485, 20486, 1540};

    final JsonObject db;
    /** Downloadable files by name: app update, BLE firmware, IM images; web-app ZIPs are built from the store. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Issued verification codes: {key (phone or account), code}. */
    final List<String[]> codes = new ArrayList<>();
    final Map<String, Long> codeTimes = new HashMap<>();
    /** Session cookie value → customerID. */
    final Map<String, Integer> sessions = new HashMap<>();
    /** Wrong passwords in a row per customer; from 3 on LOGIN asks for an SMS code (result 10). */
    final Map<Integer, Integer> failures = new HashMap<>();
    volatile String lastCode;
    private final Random random = new Random();

    Store(JsonObject seed) {
        db = seed;
        for (JsonObject u : rows("users")) {
            if (u.has("password")) u.addProperty("passwordEnc", enc(s(u, "password")));
            u.remove("password");
        }
        for (JsonObject t : rows("trips")) t.addProperty("mileage", mileage(t.getAsJsonArray("points")));
    }

    static Store load(String path) throws IOException {
        try (Reader r = Files.newBufferedReader(Path.of(path), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    // ---- tables ----
    JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) list.add(e.getAsJsonObject());
        return list;
    }

    List<JsonObject> where(String name, String key, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(name)) if (String.valueOf(value).equals(s(o, key))) list.add(o);
        return list;
    }

    JsonObject find(String name, String key, Object value) {
        List<JsonObject> l = where(name, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject insert(String name, String idKey, JsonObject row) {
        int max = 0;
        for (JsonObject o : rows(name)) max = Math.max(max, i(o, idKey));
        row.addProperty(idKey, max + 1);
        table(name).add(row);
        return row;
    }

    void remove(String name, JsonObject row) {
        table(name).remove(row);
    }

    // ---- field helpers ----
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        if (v == null || v.isEmpty()) return 0;
        if ("true".equals(v)) return 1;
        if ("false".equals(v)) return 0;
        return (int) Double.parseDouble(v);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equals(v) || "1".equals(v);
    }

    /** The app's credential encoding (Base64 of the UTF-8 bytes); the store only ever encodes and compares. */
    static String enc(String s) {
        return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String time(long millis, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static long parse(String text, boolean utc) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
            if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return time(System.currentTimeMillis(), false);
    }

    // ---- customers and codes ----
    JsonObject user(int customerID) {
        return find("users", "customerID", customerID);
    }

    /** By user name or phone, as typed in the account field. */
    JsonObject userByAccount(String account) {
        for (JsonObject u : rows("users"))
            if (account != null && (account.equals(s(u, "customerUserName")) || account.equals(s(u, "customerPhone")))) return u;
        return null;
    }

    JsonObject userByEncoded(String encAccount) {
        for (JsonObject u : rows("users"))
            if (encAccount != null && (encAccount.equals(enc(s(u, "customerUserName"))) || encAccount.equals(enc(s(u, "customerPhone"))))) return u;
        return null;
    }

    String issueCode(String key) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.add(new String[]{key, code});
        codeTimes.put(key, System.currentTimeMillis());
        lastCode = code;
        System.out.println("[stand-in] verification code for " + key + ": " + code);
        return code;
    }

    /** True when this code was issued for one of the keys; a matched code is used up. */
    boolean checkCode(String code, String... keys) {
        for (String[] c : codes)
            for (String k : keys)
                if (k != null && k.equals(c[0]) && c[1].equals(code)) {
                    codes.remove(c);
                    return true;
                }
        return false;
    }

    // ---- vehicles ----
    JsonObject vehicle(int vehicleID) {
        return find("vehicles", "vehicleID", vehicleID);
    }

    /** Owned vehicles plus those lent to the customer by an accepted authorization still in its time window. */
    List<JsonObject> vehiclesOf(int customerID) {
        List<JsonObject> list = where("vehicles", "customerID", customerID);
        long now = System.currentTimeMillis();
        for (JsonObject a : where("auths", "authorizeCustomerID", customerID))
            if (i(a, "isTakon") == 1 && parse(s(a, "startTime"), false) <= now && now <= parse(s(a, "endTime"), false)) {
                JsonObject v = vehicle(i(a, "vehicleID"));
                if (v != null && !list.contains(v)) list.add(v);
            }
        return list;
    }

    /** Customers to tell about a vehicle: its owner and the ones it is lent to. */
    List<Integer> watchers(int vehicleID) {
        List<Integer> ids = new ArrayList<>();
        JsonObject v = vehicle(vehicleID);
        if (v != null) ids.add(i(v, "customerID"));
        for (JsonObject a : where("auths", "vehicleID", vehicleID))
            if (i(a, "isTakon") == 1) ids.add(i(a, "authorizeCustomerID"));
        return ids;
    }

    /** Days left in the paid service period (negative when expired). */
    static long daysLeft(JsonObject v) {
        return Math.floorDiv(parse(s(v, "serviceEnd"), false) - System.currentTimeMillis(), 86400000L) + 1;
    }

    JsonObject vehicleJson(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"vehicleID", "plateNumber", "vehicleModelID", "vin", "color", "saleDate", "installDate",
                "product", "customized", "hasControlModule", "has4SModule", "hasOBDModule", "openObd", "tripHidden", "isHidden",
                "goHomeTime", "workTime", "maxStartTimeLength", "isPreciseFuelCons", "gotoV3", "balance", "customerID"})
            if (v.has(k)) o.add(k, v.get(k));
        o.addProperty("entityID", i(v, "vehicleID"));
        JsonObject t = find("terminals", "imei", s(v, "imei"));
        o.addProperty("serialNumber", s(v, "imei"));
        o.addProperty("barcode", s(t, "barcode"));
        o.addProperty("msisdn", s(t, "msisdn"));
        JsonObject model = find("models", "vehicleModelID", i(v, "vehicleModelID"));
        JsonObject series = model == null ? null : find("series", "seriesID", i(model, "seriesID"));
        JsonObject brand = series == null ? null : find("brands", "entityID", i(series, "brandID"));
        o.addProperty("vehicleModelName", model == null ? null : s(series, "name") + " " + s(model, "name"));
        o.addProperty("brandID", i(brand, "entityID"));
        o.addProperty("brandName", s(brand, "name"));
        long days = daysLeft(v);
        o.addProperty("whetherExpire", days <= 0);
        o.addProperty("surplusMonth", Math.max(0, days / 30));
        o.addProperty("endYearsMonth", s(v, "serviceEnd") == null ? null : s(v, "serviceEnd").substring(0, 7));
        JsonArray abilities = new JsonArray();
        JsonObject ab = v.getAsJsonObject("abilities");
        if (ab != null) for (String tag : ab.keySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("tag", Integer.parseInt(tag));
            a.addProperty("value", ab.get(tag).getAsInt());
            abilities.add(a);
        }
        o.add("abilities", abilities);
        o.add("bluetooth", v.has("bluetooth") ? v.get("bluetooth") : new JsonObject());
        o.add("vehicleStatus", statusJson(v));
        return o;
    }

    JsonObject statusJson(JsonObject v) {
        JsonObject st = v.getAsJsonObject("status").deepCopy();
        st.addProperty("vehicleID", i(v, "vehicleID"));
        st.addProperty("plateNumber", s(v, "plateNumber"));
        boolean open = false;
        for (JsonObject a : where("alarms", "vehicleID", i(v, "vehicleID"))) open |= !b(a, "confirmed");
        st.addProperty("hasNotConfirmAlarm", open ? 1 : 0);
        JsonObject bt = v.getAsJsonObject("bluetooth");
        st.addProperty("isSignalBt", bt != null && b(bt, "hasBluetooth") ? 1 : 0);
        return st;
    }

    /** Sets status fields, stamps the time, and gives the push tags (TagConstant values) of what changed. */
    Map<Integer, String> setStatus(JsonObject v, Object... fieldTagValue) {
        JsonObject st = v.getAsJsonObject("status");
        Map<Integer, String> changed = new java.util.LinkedHashMap<>();
        for (int k = 0; k < fieldTagValue.length; k += 3) {
            String field = (String) fieldTagValue[k];
            JsonPrimitive value = fieldTagValue[k + 2] instanceof Number ? new JsonPrimitive((Number) fieldTagValue[k + 2])
                    : new JsonPrimitive(String.valueOf(fieldTagValue[k + 2]));
            if (!value.equals(st.get(field))) changed.put((Integer) fieldTagValue[k + 1], value.getAsString());
            st.add(field, value);
        }
        st.addProperty("latestMessageTime", now());
        return changed;
    }

    /**
     * Carries out a control command on the stored vehicle. Gives the result message when refused (null when done);
     * the tags of the changed status go into {@code changed}.
     */
    String control(JsonObject v, int command, Map<Integer, String> changed) {
        if (daysLeft(v) <= 0) return "当前账户已欠费，请续费后再操作";
        if (command != 1540 && i(v.getAsJsonObject("status"), "sleepStatus") == 2) return "车辆处于休眠状态，请先唤醒";
        if (i(v.getAsJsonObject("status"), "isOnline") != 1) return "车辆不在线，请稍后再试";
        switch (command) {
            case 1281: changed.putAll(setStatus(v, "doorLock", 12295, 1, "defence", 12293, 1)); break;
            case 1283: changed.putAll(setStatus(v, "doorLock", 12295, 2, "defence", 12293, 2)); break;
            case 1285:
                if (i(v.getAsJsonObject("status"), "engineStatus") != 1)
                    changed.putAll(setStatus(v, "engineStatus", 12292, 1, "ACC", 12294, 1,
                            "startNumber", 12291, i(v.getAsJsonObject("status"), "startNumber") + 1));
                break;
            case 1286: changed.putAll(setStatus(v, "engineStatus", 12292, 2, "ACC", 12294, 0)); break;
            case 1303: case 1304:
                int w = command == 1303 ? 2 : 1;
                changed.putAll(setStatus(v, "windowLF", 12347, w, "windowLB", 12348, w, "windowRF", 12349, w, "windowRB", 12350, w));
                break;
            case 1305: case 1306: changed.putAll(setStatus(v, "windowSky", 12351, command == 1305 ? 2 : 1)); break;
            case 20485: case 20486: changed.putAll(setStatus(v, "defence", 12293, command == 20485 ? 1 : 2)); break;
            case 1540: changed.putAll(setStatus(v, "sleepStatus", 12320, 0)); break;
            case 1287: case 1288: changed.putAll(setStatus(v, "oilStatus", 12300, command == 1288 ? 2 : 1)); break;
            case 1290: setStatus(v); break;
            default: return "不支持的指令";
        }
        return null;
    }

    /** Trip length in km along its points [lat, lng, direction]. */
    static double mileage(JsonArray points) {
        double km = 0;
        for (int k = 1; points != null && k < points.size(); k++) {
            JsonArray a = points.get(k - 1).getAsJsonArray(), b = points.get(k).getAsJsonArray();
            double la1 = Math.toRadians(a.get(0).getAsDouble()), la2 = Math.toRadians(b.get(0).getAsDouble());
            double dl = Math.toRadians(b.get(1).getAsDouble() - a.get(1).getAsDouble());
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
            km += 2 * 6371.0 * Math.asin(Math.sqrt(h));
        }
        return Math.round(km * 100) / 100.0;
    }

    /** Metres between two lat/lng points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        JsonArray p = new JsonArray(), a = new JsonArray(), b = new JsonArray();
        a.add(lat1); a.add(lng1); b.add(lat2); b.add(lng2); p.add(a); p.add(b);
        return mileage(p) * 1000;
    }
}
