// Stand-in TCP gateway: TCPCoder framing (0x00 heartbeat, or 4 length + 2 direction + 2 function digits + JSON), addressing, login, instructions, pushes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Gateway {
    static final int REQUEST = 1, RESPONSE = 2, REQUEST_ONEWAY = 3;
    static final int ADDRESSING = 1, LOGIN = 2, SYNCHRONOUS = 6, INSTRUCTION = 7;

    private final StandInServer server;
    private final Store store;
    private final ServerSocket socket;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService heart = Executors.newSingleThreadScheduledExecutor();
    private short pushSerial = 0;

    Gateway(StandInServer server, int port) throws IOException {
        this.server = server;
        this.store = server.store;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "stand-in-gateway");
        t.setDaemon(true);
        t.start();
        // The app restarts a link that has been silent for 150 s, so logged-in links get a heartbeat every 60 s.
        heart.scheduleAtFixedRate(() -> {
            for (Conn c : conns) if (c.customerID != 0) c.write(new byte[]{0});
        }, 60, 60, TimeUnit.SECONDS);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        heart.shutdownNow();
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    boolean online(int customerID) {
        for (Conn c : conns) if (c.customerID == customerID) return true;
        return false;
    }

    /** SYNCHRONOUS push (direction REQUEST_ONEWAY) of these tags about a vehicle to every session of the customer. */
    void push(int customerID, int vehicleID, Map<Integer, String> tags) {
        JsonArray params = new JsonArray();
        for (Map.Entry<Integer, String> e : tags.entrySet()) params.add(Api.obj("tag", e.getKey(), "value", e.getValue()));
        JsonObject body = Api.obj("entityID", vehicleID, "clientType", 0, "parameters", params);
        for (Conn c : conns)
            if (c.customerID == customerID) {
                synchronized (this) {
                    pushSerial = (short) (pushSerial >= Short.MAX_VALUE - 1 ? 1 : pushSerial + 1);
                }
                c.send(REQUEST_ONEWAY, SYNCHRONOUS, pushSerial, null, body);
            }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Conn c = new Conn(socket.accept());
                conns.add(c);
                Thread t = new Thread(c::read, "stand-in-gateway-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Conn c, JsonObject msg) {
        JsonObject head = msg.getAsJsonObject("head");
        int dir = Store.i(head, "direction"), fn = Store.i(head, "functionID");
        short serial = (short) Store.i(head, "serialNumber");
        JsonElement bodyEl = msg.get("body");
        JsonObject body = bodyEl != null && bodyEl.isJsonObject() ? bodyEl.getAsJsonObject() : new JsonObject();
        if (dir != REQUEST) return; // acks of pushes (4, 6) and the BLE relay (6/11) need no answer
        if (fn == ADDRESSING) {
            JsonArray params = new JsonArray();
            params.add(Api.obj("tag", port(), "value", "127.0.0.1"));
            c.send(RESPONSE, ADDRESSING, serial, null, Api.obj("entityID", 0, "clientType", 0, "parameters", params));
        } else if (fn == LOGIN) {
            JsonObject u = store.userByEncoded(Store.s(body, "userName"));
            boolean ok = u != null && Store.s(u, "passwordEnc").equals(Store.s(body, "password"));
            if (ok) c.customerID = Store.i(u, "customerID");
            System.out.println("[stand-in] TCP login " + (ok ? "customer " + c.customerID : "refused"));
            c.send(RESPONSE, LOGIN, serial, invokeResult(ok ? 0 : 1, ok ? null : "用户名或密码错误"), null);
        } else if (fn == INSTRUCTION) {
            int vid = Store.i(body, "vehicleID"), cmd = Store.i(body, "instructionID");
            JsonObject v = store.vehicle(vid);
            Map<Integer, String> changed = new HashMap<>();
            String refused = c.customerID == 0 ? "请先登录" : v == null || !store.vehiclesOf(c.customerID).contains(v) ? "无权控制该车辆"
                    : store.control(v, cmd, changed);
            System.out.println("[stand-in] TCP instruction " + cmd + " vehicle " + vid + " -> " + (refused == null ? "ok" : refused));
            c.send(RESPONSE, INSTRUCTION, serial, invokeResult(refused == null ? 0 : 1, refused == null ? "控制成功" : refused), body);
            server.pushTags(vid, changed);
        } else {
            c.send(RESPONSE, fn, serial, invokeResult(0, null), null);
        }
    }

    private static JsonObject invokeResult(int code, String message) {
        return Api.obj("resultCode", code, "errorMessage", message);
    }

    private class Conn {
        final Socket sock;
        volatile int customerID;

        Conn(Socket sock) {
            this.sock = sock;
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(sock.getInputStream());
                while (true) {
                    int first = in.read();
                    if (first < 0) break;
                    if (first == 0) { // heartbeat, answered in kind
                        write(new byte[]{0});
                        continue;
                    }
                    byte[] digits = new byte[8];
                    digits[0] = (byte) first;
                    in.readFully(digits, 1, 7);
                    byte[] json = new byte[Integer.parseInt(new String(digits, 0, 4, StandardCharsets.US_ASCII))];
                    in.readFully(json);
                    JsonObject msg = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
                    synchronized (store) {
                        handle(this, msg);
                    }
                }
            } catch (Exception e) {
                if (!sock.isClosed()) System.out.println("[stand-in] TCP link closed: " + e);
            }
            close();
        }

        void send(int dir, int fn, short serial, JsonObject invokeResult, JsonElement body) {
            JsonObject head = Api.obj("serialNumber", serial, "functionID", fn, "direction", dir);
            head.add("invokeResult", invokeResult == null ? JsonNull.INSTANCE : invokeResult);
            JsonObject msg = new JsonObject();
            msg.add("head", head);
            msg.add("body", body == null ? JsonNull.INSTANCE : body);
            byte[] json = Store.GSON.toJson(msg).getBytes(StandardCharsets.UTF_8);
            byte[] frameHead = String.format("%04d%02d%02d", json.length, dir, fn).getBytes(StandardCharsets.US_ASCII);
            byte[] frame = new byte[frameHead.length + json.length];
            System.arraycopy(frameHead, 0, frame, 0, frameHead.length);
            System.arraycopy(json, 0, frame, frameHead.length, json.length);
            write(frame);
        }

        synchronized void write(byte[] bytes) {
            try {
                OutputStream out = sock.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                sock.close();
            } catch (IOException ignored) {
            }
        }
    }
}
