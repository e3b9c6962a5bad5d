// Stand-in for the app's servers (SLB, 4S portal, 4S online, phone-app control, TCP gateway) on 127.0.0.1, answering from its store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Start it in-process with {@link #start(int, int)} (0 = a free port) or as a process with {@link #main}. The app reaches it
 * through its own settings: KEY_SLB = http://127.0.0.1:HTTP, portal/online/instruction = http://127.0.0.1:HTTP,
 * KEY_TCP = 127.0.0.1:TCP. Methods below let a test read the store and make the server push.
 */
public class StandInServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    final Store store;
    private HttpServer http;
    Gateway gateway;
    private ScheduledExecutorService timer;
    private ExecutorService workers;
    private List<Api> apis;

    private StandInServer(Store store) {
        this.store = store;
    }

    public static StandInServer start(int httpPort, int tcpPort) throws IOException {
        return start(httpPort, tcpPort, DEFAULT_SEED);
    }

    public static StandInServer start(int httpPort, int tcpPort, String seedPath) throws IOException {
        StandInServer s = new StandInServer(Store.load(seedPath));
        s.apis = Arrays.asList(new CustomerApi(s), new DealerApi(s), new MessageApi(s), new WebApi(s), new VehicleApi(s));
        s.gateway = new Gateway(s, tcpPort);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(s.workers = Executors.newFixedThreadPool(4));
        s.http.start();
        s.timer = Executors.newSingleThreadScheduledExecutor();
        s.timer.scheduleAtFixedRate(s::tick, 20, 20, TimeUnit.SECONDS);
        return s;
    }

    public void stop() {
        timer.shutdownNow();
        http.stop(0);
        workers.shutdownNow();
        gateway.close();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getTcpPort() {
        return gateway.port();
    }

    /** "http://127.0.0.1:port", for KEY_SLB and the portal, online and instruction settings. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The verification code issued last (SMS, login, bind): a test types it where a phone would receive it. */
    public String getLastCode() {
        return store.lastCode;
    }

    /** A table of the store as JSON text (users, vehicles, trips, alarms, messages, ims, clocks, auths, orders, …). */
    public String table(String name) {
        synchronized (store) {
            return store.table(name).toString();
        }
    }

    /** One status field of a vehicle (doorLock, engineStatus, defence, isOnline, …). */
    public int getStatus(int vehicleID, String field) {
        synchronized (store) {
            return Store.i(store.vehicle(vehicleID).getAsJsonObject("status"), field);
        }
    }

    /** Changes a status field as the car would report it and pushes it to the customers watching the car. */
    public void setStatus(int vehicleID, String field, int tag, int value) {
        synchronized (store) {
            pushTags(vehicleID, store.setStatus(store.vehicle(vehicleID), field, tag, value));
        }
    }

    /** The car reports a new GPS fix (lat/lng as the app draws them): stored with its UTC GPS time and pushed (tags 12302–12304). */
    public void moveCar(int vehicleID, double lat, double lng) {
        synchronized (store) {
            pushTags(vehicleID, store.setStatus(store.vehicle(vehicleID), "lat", 12303, lat, "lng", 12304, lng,
                    "gpsTime", 12302, Store.time(System.currentTimeMillis(), true)));
        }
    }

    /** Whether the customer has a logged-in TCP session. */
    public boolean isOnline(int customerID) {
        return gateway.online(customerID);
    }

    /** Pushes one tag (SYNCHRONOUS, direction 3) to the customer's sessions. */
    public void push(int customerID, int vehicleID, int tag, String value) {
        gateway.push(customerID, vehicleID, Map.of(tag, value));
    }

    /** The car raises an alarm: stored, listed in the message centre (tab 1) and pushed as tag 16390. Gives alarmID. */
    public int raiseAlarm(int vehicleID, int alarmType, int messageType, String message) {
        synchronized (store) {
            JsonObject v = store.vehicle(vehicleID);
            JsonObject a = store.insert("alarms", "alarmID", Api.obj("vehicleID", vehicleID, "plateNumber", Store.s(v, "plateNumber"),
                    "alarmType", alarmType, "messageType", messageType, "message", message, "content", message,
                    "alarmTime", Store.now(), "uTCTime", Store.time(System.currentTimeMillis(), true), "confirmed", false));
            for (int c : store.watchers(vehicleID)) {
                MessageApi.addMessage(store, c, 1, alarmType, message);
                if (MessageApi.switchOn(store, c, vehicleID, messageType)) gateway.push(c, vehicleID, Map.of(16390, a.toString()));
            }
            return Store.i(a, "alarmID");
        }
    }

    /** The car reports a finished trip along these [lat, lng, direction] points (times UTC "yyyy-MM-dd HH:mm:ss"). Gives tripID. */
    public int addTrip(int vehicleID, String startUtc, String endUtc, double fuelCons, double[][] points) {
        synchronized (store) {
            JsonArray p = Store.GSON.toJsonTree(points).getAsJsonArray();
            JsonObject t = store.insert("trips", "tripID", Api.obj("vehicleID", vehicleID, "startTime", startUtc, "endTime", endUtc,
                    "fuelCons", fuelCons, "points", p));
            t.addProperty("mileage", Store.mileage(p));
            return Store.i(t, "tripID");
        }
    }

    /** Customer service answers in the chat: stored as an unread service message and pushed as tag 16416. */
    public void replyIM(int customerID, String text) {
        synchronized (store) {
            store.insert("ims", "id", Api.obj("customerID", customerID, "type", 1, "content", text, "adddate", Store.now(),
                    "img", false, "read", false));
            gateway.push(customerID, 0, Map.of(16416, text));
        }
    }

    /** The portal files a message in the customer's message centre (type 1 alarm, 2 reminder, 3 push; msgtype picks title and icon). */
    public void addMessage(int customerID, int type, int msgtype, String text) {
        synchronized (store) {
            MessageApi.addMessage(store, customerID, type, msgtype, text);
        }
    }

    /** Suggests scheduled start to the customer (tag 28687) unless the customer turned it off with "不再提示". */
    public boolean remindOrderStart(int customerID) {
        synchronized (store) {
            return MessageApi.remind(this, customerID);
        }
    }

    /** Runs a start-clock schedule now: starts the engine and pushes the alert (tag 28688). */
    public void fireStartClock(int startClockID) {
        synchronized (store) {
            MessageApi.fire(this, store.find("clocks", "startClockID", startClockID));
        }
    }

    /** Marks a renewal order paid (only a test calls this; the payment SDK stand-ins never pay). */
    public void payOrder(String orderID) {
        synchronized (store) {
            VehicleApi.paid(store, store.find("orders", "orderID", orderID));
        }
    }

    /** A new customer of its own with one new car (terminal 8699…, plate 京T…), as registration makes, for a test that changes its account. Gives customerID. */
    public int addCustomer(String userName, String phone, String password) {
        synchronized (store) {
            int id = Store.i(store.insert("users", "customerID", Api.obj("customerUserName", userName, "customerPhone", phone,
                    "passwordEnc", Store.enc(password), "name", userName, "customerType", 1, "depID", 1,
                    "permissions", Api.obj("u_NamePassword", true, "u_Phone", true))), "customerID");
            String imei = String.format("8699%011d", id);
            store.table("terminals").add(Api.obj("imei", imei, "msisdn", String.format("1479%07d", id), "smsPassword", "123456", "version", "V3.0"));
            VehicleApi.newVehicle(store, id, imei, 1).addProperty("plateNumber", String.format("京T%05d", id));
            return id;
        }
    }

    /** Makes a customer an exhibition ("experience", type 2) account of the given minutes, as a dealer's show desk would. */
    public void makeExhibition(int customerID, int minutes) {
        synchronized (store) {
            store.user(customerID).addProperty("customerType", 2);
            store.user(customerID).addProperty("exhibitionExperienceTime", minutes);
        }
    }

    /** Puts a downloadable file in the store, served at /files/NAME ("firmware.bin" for the BLE upgrade, the APK named by updateURL). */
    public void putFile(String name, byte[] data) {
        synchronized (store) {
            store.files.put(name, data);
        }
    }

    /** A new terminal leaves the factory, not yet bound to any car (its QR code holds the IMEI). */
    public void addTerminal(String imei) {
        synchronized (store) {
            store.table("terminals").add(Api.obj("imei", imei, "barcode", "SR" + imei.substring(imei.length() - 10),
                    "msisdn", "147" + imei.substring(imei.length() - 8), "smsPassword", "123456", "version", "V3.0", "isWulianCard", 1));
        }
    }

    // ---- pushes ----
    void pushTags(int vehicleID, Map<Integer, String> tags) {
        if (tags.isEmpty()) return;
        for (int c : store.watchers(vehicleID)) gateway.push(c, vehicleID, tags);
    }

    private void tick() {
        synchronized (store) {
            MessageApi.fireDue(this);
        }
    }

    // ---- HTTP ----
    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json;charset=UTF-8";
        Api.Req r = new Api.Req();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/4sOnline/")) path = path.substring(9);
        path = path.substring(1);
        try {
            r.host = ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r);
            Object reply = null;
            synchronized (store) {
                r.customerID = customerOf(ex.getRequestHeaders().getFirst("Cookie"), r);
                if (r.customerID == 0 && !OPEN.matcher(path).matches()) // wrong credentials, or none: the app logs out on 9
                    reply = store.userByEncoded(r.p("input1")) != null ? Api.fail("密码错误") : Api.result(9, "登录已失效，请重新登录", null);
                else for (Api api : apis) if ((reply = api.handle(path, r)) != null) break;
            }
            if (reply == null) {
                status = 404;
                out = ("no such call: " + path).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof Api.Raw) {
                type = ((Api.Raw) reply).type;
                out = ((Api.Raw) reply).body;
            } else {
                out = Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                JsonObject res = ((JsonObject) reply).getAsJsonObject("result");
                System.out.println("[stand-in] /" + path + " -> " + (res == null ? "" : res.get("resultCode") + " " + res.get("resultMessage")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "SRSESSION=" + r.setCookie + "; Path=/");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Calls answered without a session: logging in and signing up, SMS codes, the account appeal, lookups for the sign-up forms, the
     *  self-authenticated control and service page, downloads, images and static pages. */
    private static final java.util.regex.Pattern OPEN = java.util.regex.Pattern.compile("slb|basic/customer/(phoneLogin|phoneLogout"
            + "|register|validOthersHadLogined|forceBind|changePasswordAfterRetrieve)|provider/testProvide/.*|basic/exhibition/qrLogin"
            + "|basic/examinePsw/add|basic/terminal/validateIMEI|basic/brand/.*|basic/vehicleModel/.*|purview/department/query|phone/control"
            + "|basic/car/queryServiceBySR|basic/(webapp/queryVersions|protocol/query)"
            + "|files/.*|SiRui-4SPortal/.*");

    private int customerOf(String cookie, Api.Req r) {
        if (cookie != null)
            for (String c : cookie.split(";\\s*"))
                if (c.startsWith("SRSESSION=") && store.sessions.containsKey(c.substring(10))) return store.sessions.get(c.substring(10));
        JsonObject u = store.userByEncoded(r.p("input1"));
        if (u != null && Store.s(u, "passwordEnc").equals(r.p("input2"))) return Store.i(u, "customerID");
        return 0;
    }

    private static void parseForm(String text, Api.Req r) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Api.Req r) {
        byte[] sep = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, sep, 0);
        while (start >= 0) {
            int partStart = start + sep.length + 2, next = indexOf(body, sep, partStart);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String head = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) r.files.put(name, data);
            else r.params.put(name, new String(data, StandardCharsets.UTF_8));
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) if (data[k + j] != pattern[j]) continue outer;
            return k;
        }
        return -1;
    }

    /** Args: [httpPort [tcpPort [seed.json]]]; 0 or none picks free ports. Prints the ports and runs until killed. */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0,
                args.length > 2 ? args[2] : DEFAULT_SEED);
        System.out.println("stand-in HTTP " + s.getBaseUrl() + "  TCP 127.0.0.1:" + s.getTcpPort());
    }
}
