// Stand-in server: vehicle calls (vehicles and terminals, status, control, fence, diagnostics, trips, alarms, renewal).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.Store.b;
import static standin.Store.d;
import static standin.Store.enc;
import static standin.Store.i;
import static standin.Store.s;

class VehicleApi extends Api {
    /** Calls that name a vehicle by vehicleID; it must be one of the caller's. */
    private static final Set<String> BY_VEHICLE = Set.of("basic/car/changeDevice", "basic/car/hideTrip", "basic/car/updateSyncObd",
            "basic/car/deleteByVehicleID", "basic/car/unbindByVehicleID", "basic/car/status", "basic/car/queryVehicleLatestAlarm",
            "basic/car/queryFenceRadius", "basic/car/updateFenceRadius", "basic/car/dtcInfo", "basic/car/queryBtUpgradeFile",
            "basic/car/getBtUpgradeFile", "basic/car/useRechargeCode", "gateway/trip/query", "basic/car/dayStatistics",
            "basic/car/monthStatistics", "basic/car/yearStatistics", "basic/car/totalStatistics", "basic/car/clearSubtotalMileage",
            "gateway/alarm/queryByPhone", "gateway/alarm/confirm");

    VehicleApi(StandInServer server) {
        super(server);
    }

    @Override
    Object handle(String path, Req r) throws Exception {
        if ("phone/control".equals(path)) return control(r);
        List<JsonObject> mine = store.vehiclesOf(r.customerID);
        JsonObject v = store.vehicle(r.pi("vehicleID"));
        if (BY_VEHICLE.contains(path)) {
            if (v == null) return fail("车辆不存在");
            if (!mine.contains(v)) return fail("无权操作该车辆");
        }
        switch (path) {
            case "basic/car/infos": {
                JsonArray list = new JsonArray();
                for (JsonObject m : mine) list.add(store.vehicleJson(m));
                return ok(list);
            }
            case "basic/car/query": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : mine) list.add(store.vehicleJson(m));
                return page(list, r);
            }
            case "basic/customer/bindTerminal": {
                String refused = terminalFree(r.p("imei"));
                if (refused != null) return fail(refused);
                if (store.find("models", "vehicleModelID", r.pi("vehicleModelID")) == null) return fail("请选择车型");
                return ok("终端绑定成功", store.vehicleJson(newVehicle(store, r.customerID, r.p("imei"), r.pi("vehicleModelID"))));
            }
            case "basic/car/updateByPhone": {
                v = store.vehicle(r.pi("entityID"));
                if (v == null || !mine.contains(v)) return fail("车辆不存在");
                copy(r, v, "plateNumber", "color", "vin", "saleDate", "installDate");
                if (r.pi("vehicleModelID") > 0) v.addProperty("vehicleModelID", r.pi("vehicleModelID"));
                return ok("修改成功", store.vehicleJson(v));
            }
            case "basic/car/changeDevice": {
                String refused = terminalFree(r.p("imei"));
                if (refused != null) return fail(refused);
                v.addProperty("imei", r.p("imei"));
                return ok("操作成功", store.vehicleJson(v));
            }
            case "basic/car/hideTrip":
                v.addProperty("isHidden", r.pi("isHidden"));
                v.addProperty("tripHidden", r.pi("isHidden"));
                return ok(null);
            case "basic/car/updateSyncObd":
                v.addProperty("openObd", r.pi("openObd"));
                server.pushTags(i(v, "vehicleID"), Map.of(28682, String.valueOf(r.pi("openObd"))));
                return ok(null);
            case "basic/car/deleteByVehicleID":
            case "basic/car/unbindByVehicleID": {
                JsonObject me = store.user(r.customerID);
                if (!s(me, "passwordEnc").equals(r.p("input2"))) return fail("密码错误");
                if (i(v, "customerID") != r.customerID) return fail("授权车辆不能删除");
                if (path.endsWith("deleteByVehicleID")) {
                    store.remove("vehicles", v);
                    return ok("删除成功", null);
                }
                if (r.pi("type") == 2) v.add("bluetooth", obj("hasBluetooth", false));
                else v.add("imei", null);
                return ok("解绑成功", null);
            }
            case "basic/car/queryXuFeiService": {
                JsonArray list = new JsonArray();
                for (JsonObject m : store.where("vehicles", "customerID", r.customerID)) {
                    long days = Store.daysLeft(m);
                    list.add(obj("vehicleID", i(m, "vehicleID"), "plateNumber", s(m, "plateNumber"), "endYearMon", s(m, "serviceEnd").substring(0, 7),
                            "surplusMonth", Math.max(0, days / 30), "endDays", String.valueOf(Math.max(0, days)),
                            "isWulianCard", i(store.find("terminals", "imei", s(m, "imei")), "isWulianCard"), "annualFee", d(m, "annualFee")));
                }
                return ok(obj("vehicleXuFeis", list));
            }
            case "basic/car/status":
                return ok(store.statusJson(v));
            case "basic/car/queryVehicleLatestAlarm": {
                JsonObject latest = null;
                for (JsonObject a : store.where("alarms", "vehicleID", i(v, "vehicleID"))) if (!b(a, "confirmed")) latest = a;
                return ok(latest);
            }
            case "basic/car/queryFenceRadius": {
                JsonObject st = v.getAsJsonObject("status"), f = v.getAsJsonObject("fence");
                if (f == null) f = obj("radius", 0, "lat", d(st, "lat"), "lng", d(st, "lng"));
                boolean in = Store.distance(d(st, "lat"), d(st, "lng"), d(f, "lat"), d(f, "lng")) <= i(f, "radius");
                return ok(obj("radius", i(f, "radius"), "fenceCentralLng", d(f, "lng"), "fenceCentralLat", d(f, "lat"), "isInFence", in ? 1 : 2));
            }
            case "basic/car/updateFenceRadius": {
                JsonObject st = v.getAsJsonObject("status");
                v.add("fence", obj("radius", r.pi("radius"), "lat", d(st, "lat"), "lng", d(st, "lng")));
                return ok("设置成功", null);
            }
            case "basic/car/dtcInfo": {
                List<JsonElement> list = new ArrayList<>();
                if (v.has("dtcs")) for (JsonElement e : v.getAsJsonArray("dtcs")) list.add(e);
                return page(list, r);
            }
            case "basic/car/queryBtUpgradeFile": {
                boolean has = store.files.containsKey("firmware.bin");
                JsonObject res = obj("resultcode", has ? 0 : 1, "resultCode", has ? 0 : 1, "resultmessage", has ? "有新固件" : "已是最新版本");
                return obj("result", res);
            }
            case "basic/car/getBtUpgradeFile":
                return store.files.containsKey("firmware.bin") ? new Raw("application/octet-stream", store.files.get("firmware.bin")) : fail("无升级文件");
            case "basic/account/payOrder":
                return payOrder(r);
            case "basic/car/useRechargeCode": {
                JsonObject code = store.find("rechargeCodes", "code", r.p("rechargeCode"));
                if (code == null) return fail("充值码无效");
                if (b(code, "used")) return fail("该充值码已被使用");
                extend(v, i(code, "months"));
                code.addProperty("used", true);
                code.addProperty("vehicleID", i(v, "vehicleID"));
                return ok("充值成功", null);
            }
            case "gateway/trip/query": {
                long from = Store.parse(r.p("startTime"), true), to = Store.parse(r.p("endTime"), true);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : store.where("trips", "vehicleID", i(v, "vehicleID")))
                    if (!b(t, "deleted") && Store.parse(s(t, "startTime"), true) < to && Store.parse(s(t, "endTime"), true) > from) list.add(trip(t));
                return page(list, r);
            }
            case "gateway/trip/updateEffective": {
                JsonObject t = store.find("trips", "tripID", r.pi("tripID"));
                if (t == null || !mine.contains(store.vehicle(i(t, "vehicleID")))) return fail("轨迹不存在");
                t.addProperty("deleted", true);
                return ok("轨迹删除成功", null);
            }
            case "gateway/trip/gpsPoints": {
                JsonObject t = store.find("trips", "tripID", r.pi("tripID"));
                List<JsonObject> list = new ArrayList<>();
                if (t != null && mine.contains(store.vehicle(i(t, "vehicleID"))))
                    for (JsonElement p : t.getAsJsonArray("points")) {
                        JsonArray a = p.getAsJsonArray();
                        list.add(obj("lat", a.get(0).getAsDouble(), "lng", a.get(1).getAsDouble(), "direction", a.size() > 2 ? a.get(2).getAsInt() : 0));
                    }
                return page(list, r);
            }
            case "basic/car/dayStatistics":
                return ok(stats(v, r.p("date")));
            case "basic/car/monthStatistics":
            case "basic/car/yearStatistics": {
                boolean year = path.endsWith("yearStatistics");
                JsonObject sum = stats(v, year ? r.p("year") : r.p("month"));
                sum.addProperty("vehicleID", i(v, "vehicleID"));
                sum.addProperty(year ? "year" : "month", year ? r.p("year") : r.p("month"));
                return ok(sum);
            }
            case "basic/car/totalStatistics": {
                JsonObject sum = stats(v, "");
                double mileAge = d(v.getAsJsonObject("status"), "mileAge");
                sum.addProperty("vehicleID", i(v, "vehicleID"));
                sum.addProperty("totalMileage", mileAge);
                sum.addProperty("subtotalMileage", Math.round((mileAge - d(v, "subtotalBase")) * 10) / 10.0);
                return ok(sum);
            }
            case "basic/car/clearSubtotalMileage":
                v.addProperty("subtotalBase", d(v.getAsJsonObject("status"), "mileAge"));
                return ok(null);
            case "gateway/alarm/queryByPhone": {
                List<JsonObject> list = store.where("alarms", "vehicleID", i(v, "vehicleID"));
                java.util.Collections.reverse(list);
                return page(list, r);
            }
            case "gateway/alarm/confirm": {
                int n = 0;
                for (JsonObject a : store.where("alarms", "vehicleID", i(v, "vehicleID")))
                    if (!b(a, "confirmed") && ("true".equals(r.p("confirmAll")) || i(a, "alarmID") == r.pi("alarmID"))) {
                        a.addProperty("confirmed", true);
                        a.addProperty("confirmTime", Store.now());
                        n++;
                    }
                return ok(obj("confirmed", n));
            }
            default:
                return null;
        }
    }

    /** HTTP control: input1 = enc("vehicleID_commandID_account"), input2 = enc(password); matched by encoding the candidates. */
    private Object control(Req r) {
        for (JsonObject u : store.rows("users"))
            for (JsonObject v : store.vehiclesOf(i(u, "customerID")))
                for (int cmd : Store.COMMANDS)
                    for (String account : new String[]{s(u, "customerUserName"), s(u, "customerPhone")})
                        if (enc(i(v, "vehicleID") + "_" + cmd + "_" + account).equals(r.p("input1"))) {
                            if (!s(u, "passwordEnc").equals(r.p("input2"))) return fail("密码错误，请重新登录");
                            Map<Integer, String> changed = new HashMap<>();
                            String refused = store.control(v, cmd, changed);
                            u.addProperty("controlSeries", i(u, "controlSeries") + 1);
                            server.pushTags(i(v, "vehicleID"), changed);
                            return refused == null ? ok("控制成功", null) : fail(refused);
                        }
        return fail("无权控制该车辆");
    }

    private String terminalFree(String imei) {
        if (store.find("terminals", "imei", imei) == null) return "终端号不存在";
        return store.find("vehicles", "imei", imei) != null ? "该终端已被绑定" : null;
    }

    static JsonObject newVehicle(Store store, int customerID, String imei, int modelID) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        JsonObject defaults = store.db.getAsJsonObject("newVehicle").deepCopy();
        defaults.addProperty("customerID", customerID);
        defaults.addProperty("imei", imei);
        defaults.addProperty("vehicleModelID", modelID);
        defaults.addProperty("serviceEnd", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        return store.insert("vehicles", "vehicleID", defaults);
    }

    /** Moves the end of the paid service period on by this many months (from today when already expired). */
    static void extend(JsonObject v, int months) {
        Calendar c = Calendar.getInstance();
        long end = Store.parse(s(v, "serviceEnd"), false);
        if (end > c.getTimeInMillis()) c.setTimeInMillis(end);
        c.add(Calendar.MONTH, months);
        v.addProperty("serviceEnd", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
    }

    /** A renewal order: created unpaid; the payment SDK stand-ins never pay, only {@link StandInServer#payOrder} does. */
    private Object payOrder(Req r) {
        JsonObject v = store.vehicle(r.pi("vehicleIDs"));
        if (v == null) return fail("车辆不存在");
        int years = Math.max(1, r.pi("yearCount"));
        String orderID = "SR" + System.currentTimeMillis();
        double amount = d(v, "annualFee") * years;
        store.table("orders").add(obj("orderID", orderID, "vehicleID", i(v, "vehicleID"), "yearCount", years, "amount", amount,
                "payType", r.pi("payType"), "paid", false, "time", Store.now()));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if (r.pi("payType") == 1)
            return ok(obj("appid", s(store.db, "wechatAppId"), "partnerid", s(store.db, "wechatPartnerId"), "prepayid", orderID,
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", enc(orderID + nonce)));
        return ok(obj("orderInfo", "out_trade_no=" + orderID + "&subject=服务续费" + years + "年&total_amount=" + amount + "&sign=" + enc(orderID + nonce)));
    }

    static void paid(Store store, JsonObject order) {
        if (order == null || b(order, "paid")) return;
        order.addProperty("paid", true);
        extend(store.vehicle(i(order, "vehicleID")), 12 * i(order, "yearCount"));
    }

    private JsonObject trip(JsonObject t) {
        double mileage = d(t, "mileage"), fuel = d(t, "fuelCons");
        return obj("tripID", i(t, "tripID"), "vehicleID", i(t, "vehicleID"), "startTime", s(t, "startTime"), "endTime", s(t, "endTime"),
                "mileage", mileage, "fuelCons", fuel, "avgFuelCons", mileage > 0 ? Math.round(fuel / mileage * 1000) / 10.0 : 0);
    }

    /** Sums of the trips that started on local days beginning with this prefix ("2024-05-01", "2024-05", "" for all). */
    private JsonObject stats(JsonObject v, String prefix) {
        double mileage = 0, fuel = 0;
        long seconds = 0;
        int count = 0;
        for (JsonObject t : store.where("trips", "vehicleID", i(v, "vehicleID"))) {
            long start = Store.parse(s(t, "startTime"), true);
            if (b(t, "deleted") || !Store.time(start, false).startsWith(String.valueOf(prefix))) continue;
            mileage += d(t, "mileage");
            fuel += d(t, "fuelCons");
            seconds += (Store.parse(s(t, "endTime"), true) - start) / 1000;
            count++;
        }
        return obj("date", prefix, "mileage", Math.round(mileage * 100) / 100.0, "tripTime", seconds, "tripCount", count,
                "fuelCons", Math.round(fuel * 100) / 100.0, "avgFuelCons", mileage > 0 ? Math.round(fuel / mileage * 1000) / 10.0 : 0,
                "fee", Math.round(fuel * d(store.db, "fuelPrice") * 10) / 10.0);
    }
}
