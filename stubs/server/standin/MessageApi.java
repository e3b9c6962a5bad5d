// Stand-in server: message centre, message switches, customer-service chat, scheduled start, vehicle authorizations.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.Store.b;
import static standin.Store.i;
import static standin.Store.s;

class MessageApi extends Api {
    private static final String[] CLOCK_FIELDS = {"type", "vehicleID", "startTime", "isRepeat", "startTimeLength", "repeatType", "isOpen"};

    MessageApi(StandInServer server) {
        super(server);
    }

    @Override
    Object handle(String path, Req r) throws Exception {
        JsonObject me = store.user(r.customerID);
        List<JsonObject> mine = store.vehiclesOf(r.customerID);
        switch (path) {
            case "msg/msgList/getListByType": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : store.where("messages", "customerID", r.customerID)) if (i(m, "type") == r.pi("type")) list.add(m);
                Collections.reverse(list);
                return page(list, r);
            }
            case "msg/msgList/delete":
                for (JsonObject m : store.where("messages", "customerID", r.customerID))
                    if ("1".equals(r.p("isBatchDelete")) ? i(m, "type") == r.pi("type") : i(m, "msgid") == r.pi("msgID")) store.remove("messages", m);
                return ok("删除成功", null);
            case "msg/msgList/queryCount": {
                int[] count = new int[4];
                for (JsonObject m : store.where("messages", "customerID", r.customerID)) count[Math.min(3, i(m, "type"))]++;
                return ok(obj("alarmCount", count[1], "remindCount", count[2], "pushCount", count[3]));
            }
            case "provider/messageSwitch/detailSwitch": {
                JsonArray list = new JsonArray();
                for (JsonObject v : mine)
                    for (int type = 1; type <= 2; type++)
                        list.add(obj("vehicleID", i(v, "vehicleID"), "type", type, "isOpen", switchOn(store, r.customerID, i(v, "vehicleID"), type)));
                return ok(list);
            }
            case "provider/messageSwitch/setSwitch": {
                if (me == null) return fail("请先登录");
                if (!me.has("switches")) me.add("switches", new JsonObject());
                for (JsonObject v : mine)
                    for (int type = 1; type <= 2; type++)
                        if ((r.pi("vehicleID") <= 0 || r.pi("vehicleID") == i(v, "vehicleID")) && (r.pi("type") == -1 || r.pi("type") == type))
                            me.getAsJsonObject("switches").addProperty(i(v, "vehicleID") + ":" + type, "true".equals(r.p("isOpen")));
                return ok("设置成功", null);
            }
            case "im/im/getMsg":
                return ok(chat(r));
            case "im/im/sendMsg_client": {
                JsonObject im = store.insert("ims", "id", obj("customerID", r.customerID, "type", 0, "adddate", Store.now(),
                        "img", r.files.containsKey("content"), "read", true));
                String url = r.base() + "/files/im/" + i(im, "id") + ".jpg";
                if (r.files.containsKey("content")) store.files.put("im/" + i(im, "id") + ".jpg", r.files.get("content"));
                im.addProperty("content", r.files.containsKey("content") ? url : r.p("content"));
                return ok("发送成功", im);
            }
            case "im/im/hasUnReadMsg": {
                boolean unread = false;
                for (JsonObject m : store.where("ims", "customerID", r.customerID)) unread |= !b(m, "read");
                return ok(obj("hasUnRead", unread));
            }
            case "im/im/getFirstMsg":
                return ok(obj("firstMsg", s(store.find("departments", "depID", i(me, "depID")), "firstMsg")));
            case "basic/startClock/query": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : store.rows("clocks")) if (mine.contains(store.vehicle(i(c, "vehicleID")))) list.add(c);
                return page(list, r);
            }
            case "basic/startClock/add":
            case "basic/startClock/update": {
                if (!mine.contains(store.vehicle(r.pi("vehicleID")))) return fail("车辆不存在");
                int max = i(store.vehicle(r.pi("vehicleID")), "maxStartTimeLength");
                if (max > 0 && r.pi("startTimeLength") > max) return fail("启动时长不能超过" + max + "分钟");
                JsonObject c = path.endsWith("add") ? store.insert("clocks", "startClockID", new JsonObject())
                        : store.find("clocks", "startClockID", r.pi("startClockID"));
                if (c == null) return fail("预约不存在");
                for (String k : CLOCK_FIELDS)
                    if (r.p(k) != null) c.add(k, Store.GSON.toJsonTree(k.startsWith("is") ? (Object) (r.pi(k) == 1) : k.endsWith("Type") || k.equals("startTime") ? r.p(k) : r.pi(k)));
                return ok(path.endsWith("add") ? "设置成功" : "修改成功", c);
            }
            case "basic/startClock/delete": {
                JsonObject c = store.find("clocks", "startClockID", r.pi("startClockID"));
                if (c == null || !mine.contains(store.vehicle(i(c, "vehicleID")))) return fail("预约不存在");
                store.remove("clocks", c);
                return ok("删除成功", null);
            }
            case "SiRui-4SPortal/OM/car/closeMsgPush.jsp": {
                JsonObject u = store.user(r.pi("cn"));
                if (u != null) u.addProperty("remindOff", true);
                return ok(null);
            }
            case "basic/authorizeVehicle/validAuthorizeCustomer": {
                JsonObject u = store.userByAccount(r.p("customerUserNameOrPhone"));
                return u == null ? fail("该号码未注册") : ok("号码已注册", obj("authorizedCustomerID", String.valueOf(i(u, "customerID"))));
            }
            case "basic/authorizeVehicle/add": {
                JsonObject v = store.vehicle(r.pi("vehicleID"));
                JsonObject to = store.user(r.pi("authorizeCustomerID"));
                if (v == null || i(v, "customerID") != r.customerID) return fail("只能授权自己的车辆");
                if (to == null || to == me) return fail("授权对象无效");
                JsonObject a = copy(r, new JsonObject(), "authorizeCustomerID", "startTime", "endTime", "abilitys", "vehicleID", "memo");
                a.addProperty("ownerID", r.customerID);
                a.addProperty("plateNumber", s(v, "plateNumber"));
                a.addProperty("smsPassword", String.format("%06d", new Random().nextInt(1000000)));
                store.insert("auths", "authorizeID", a);
                server.gateway.push(i(to, "customerID"), 0, Map.of(28692, s(a, "authorizeID")));
                return ok("授权成功", obj("phone", s(to, "customerPhone"), "plateNumber", s(v, "plateNumber"), "smsPassword", s(a, "smsPassword")));
            }
            case "basic/authorizeVehicle/query": {
                JsonArray list = new JsonArray();
                for (JsonObject a : store.rows("auths")) {
                    boolean granted = i(a, "ownerID") == r.customerID;
                    if (!granted && i(a, "authorizeCustomerID") != r.customerID) continue;
                    JsonObject other = store.user(granted ? i(a, "authorizeCustomerID") : i(a, "ownerID"));
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"authorizeID", "startTime", "endTime", "plateNumber", "memo", "abilitys", "vehicleID", "isTakon"})
                        row.addProperty(k, s(a, k));
                    row.addProperty("type", granted ? "0" : "1");
                    row.addProperty("authorizedCustomerName", s(other, "name"));
                    row.addProperty("phone", s(other, "customerPhone"));
                    list.add(row);
                }
                return ok(list);
            }
            case "basic/authorizeVehicle/delete": {
                JsonObject a = store.find("auths", "authorizeID", r.p("authorizeID"));
                if (a == null || (i(a, "ownerID") != r.customerID && i(a, "authorizeCustomerID") != r.customerID)) return fail("授权不存在");
                store.remove("auths", a);
                int other = i(a, "ownerID") == r.customerID ? i(a, "authorizeCustomerID") : i(a, "ownerID");
                server.gateway.push(other, 0, Map.of(28691, s(a, "vehicleID") + "," + s(a, "authorizeID")));
                return ok("删除成功", null);
            }
            case "basic/authorizeVehicle/take": {
                JsonObject a = store.find("auths", "authorizeID", r.p("authorizeID"));
                if (a == null || i(a, "authorizeCustomerID") != r.customerID) return fail("授权不存在");
                if (a.has("isTakon")) return result(1, "该授权已处理", null);
                if (r.pi("isTakon") == 1 && !s(a, "smsPassword").equals(r.p("smsPassword"))) return result(2, "授权密码错误", null);
                a.addProperty("isTakon", r.pi("isTakon"));
                return ok(r.pi("isTakon") == 1 ? "已接受授权" : "已拒绝授权", null);
            }
            default:
                return null;
        }
    }

    /** Whether the customer gets pushes of this alarm kind (messageType 1 status, 2 safety) for the vehicle; on until set off. */
    static boolean switchOn(Store store, int customerID, int vehicleID, int type) {
        JsonObject u = store.user(customerID);
        JsonObject sw = u == null ? null : u.getAsJsonObject("switches");
        return sw == null || !sw.has(vehicleID + ":" + type) || sw.get(vehicleID + ":" + type).getAsBoolean();
    }

    /** Chat lines before (direction 1) or after (0) the anchor date, or the latest without one; at most rows (default 10). */
    private JsonArray chat(Req r) {
        String anchor = r.p("adddate");
        boolean newer = anchor != null && !anchor.isEmpty() && "0".equals(r.p("direction"));
        int rows = r.pi("rows") > 0 ? r.pi("rows") : 10;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.where("ims", "customerID", r.customerID)) {
            int cmp = anchor == null || anchor.isEmpty() ? -1 : s(m, "adddate").compareTo(anchor);
            if (newer ? cmp > 0 : cmp < 0) list.add(m);
        }
        list = newer ? list.subList(0, Math.min(rows, list.size())) : list.subList(Math.max(0, list.size() - rows), list.size());
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            m.addProperty("read", true);
            out.add(m);
        }
        return out;
    }

    static void addMessage(Store store, int customerID, int type, int msgtype, String text) {
        store.insert("messages", "msgid", obj("customerID", customerID, "type", type, "msgtype", msgtype, "time", Store.now(), "message", text));
    }

    /** Suggests scheduled start (tag 28687, message-centre tab 2) unless the customer chose "不再提示". */
    static boolean remind(StandInServer server, int customerID) {
        JsonObject u = server.store.user(customerID);
        if (u == null || b(u, "remindOff")) return false;
        String m = "天气转冷，建议您设置预约启动，提前预热爱车";
        addMessage(server.store, customerID, 2, 19, m);
        server.gateway.push(customerID, 0, Map.of(28687, obj("m", m, "cn", String.valueOf(customerID)).toString()));
        return true;
    }

    /** Runs the schedules that fell due in the last 5 minutes (daily on the days of a repeat mask Monday..Sunday, or once). */
    static void fireDue(StandInServer server) {
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (JsonObject c : server.store.rows("clocks")) {
            String start = s(c, "startTime"), mask = s(c, "repeatType");
            if (!b(c, "isOpen") || start == null || start.length() < 16 || today.equals(s(c, "lastFired"))) continue;
            boolean repeat = b(c, "isRepeat");
            if (repeat && (mask == null || mask.length() <= day || mask.charAt(day) != '1')) continue;
            long due = Store.parse(repeat ? today + start.substring(10) : start, false), late = now.getTimeInMillis() - due;
            if (late >= 0 && late < 300000) {
                c.addProperty("lastFired", today);
                fire(server, c);
            }
        }
    }

    /** Starts the engine for the schedule and tells the customers (tag 28688, message-centre tab 2). */
    static void fire(StandInServer server, JsonObject clock) {
        JsonObject v = server.store.vehicle(i(clock, "vehicleID"));
        if (v == null) return;
        Map<Integer, String> changed = new HashMap<>();
        String refused = server.store.control(v, 1285, changed);
        server.pushTags(i(v, "vehicleID"), changed);
        if (!b(clock, "isRepeat")) clock.addProperty("isOpen", false);
        String st = Store.now().substring(11, 16), pn = s(v, "plateNumber");
        String m = refused == null ? "您的爱车" + pn + "已于" + st + "预约启动，时长" + i(clock, "startTimeLength") + "分钟" : "您的爱车" + pn + "预约启动失败：" + refused;
        String alert = obj("st", st, "pn", pn, "stl", String.valueOf(i(clock, "startTimeLength")),
                "temp", String.valueOf(Store.d(v.getAsJsonObject("status"), "temp")), "m", m).toString();
        for (int c : server.store.watchers(i(v, "vehicleID"))) {
            addMessage(server.store, c, 2, 20, m);
            server.gateway.push(c, i(v, "vehicleID"), Map.of(28688, alert));
        }
    }
}
