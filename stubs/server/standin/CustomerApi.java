// Stand-in server: session and customer calls (SLB, login, logout, register, codes, binding, permissions, SMS templates).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static standin.Store.b;
import static standin.Store.i;
import static standin.Store.s;

/**
 * Answers the account and session calls by path, reading and changing rows in the shared Store
 * (users, sessions, failed-login counts, issued codes) and replying with Api's JSON envelope, a
 * Raw image, or null for a path this group does not own. Login puts a random token in sessions and
 * hands it back through setCookie, and later calls reach the caller's row through r.customerID.
 * Verification codes come from store.issueCode in the send-code cases and are checked with
 * store.checkCode in binding, forceBind, password retrieval, profile update and login after three
 * failed passwords. Registration creates the user row and then the vehicle through
 * VehicleApi.newVehicle.
 */
class CustomerApi extends Api {
    CustomerApi(StandInServer server) {
        super(server);
    }

    @Override
    Object handle(String path, Req r) throws Exception {
        // The caller's row is looked up once before the switch, and each case that needs a
        // logged-in caller tests it for null.
        JsonObject me = store.user(r.customerID);
        switch (path) {
            case "slb":
                return ok(endPoints(r));
            case "basic/customer/phoneLogin":
                return login(r);
            case "basic/customer/phoneLogout":
                // values().remove drops one sessions entry whose value equals this customer ID;
                // the int is boxed to Integer, so equals matches the stored id.
                store.sessions.values().remove(r.customerID);
                return ok(null);
            case "basic/customer/binding":
            case "basic/customer/unbind":
                // conditionCode is the SMS code sent by sendAuthCodeByBind; binding ties the account to the phone it last logged in from.
                if (me == null) return fail("请先登录");
                if (!store.checkCode(r.p("conditionCode"), s(me, "customerPhone"), s(me, "bindCodePhone"))) return fail("验证码错误");
                // Binding stores the phoneID sent at the latest login as boundPhone, and unbinding
                // sets it to JSON null, which both validOthersHadLogined and login then read as no
                // binding.
                me.addProperty("boundPhone", path.endsWith("binding") ? s(me, "lastPhoneID") : null);
                return ok(path.endsWith("binding") ? "绑定成功" : "解绑成功", null);
            case "basic/customer/validOthersHadLogined": {
                // The account may come as a plain account name or in the encoded form that login
                // uses, so both lookups are tried.
                JsonObject u = store.userByAccount(r.p("userName"));
                if (u == null) u = store.userByEncoded(r.p("userName"));
                if (u == null) return fail("账号不存在");
                String bound = s(u, "boundPhone");
                // Here conditionCode carries a phone ID, not an SMS code: result 10 only when
                // another phone is bound, and an unbound account or the same phone gets 0.
                return bound != null && !bound.equals(r.p("conditionCode")) ? result(10, "该账号已在其他手机上登录", null) : ok(null);
            }
            case "basic/customer/forceBind": {
                // The account is named by the customerID parameter rather than the session, so
                // this works before any login; authcode is the SMS code and conditionCode is the
                // phone ID to bind.
                JsonObject u = store.user(r.pi("customerID"));
                if (u == null || !store.checkCode(r.p("authcode"), s(u, "customerPhone"), s(u, "bindCodePhone"))) return fail("验证码错误");
                u.addProperty("boundPhone", r.p("conditionCode"));
                return ok("强制绑定成功", null);
            }
            case "provider/testProvide/sendAuthCodeByBind":
                // Remembers where the bind code went, so binding can accept a code sent to a phone
                // other than the account's own.
                if (me != null) me.addProperty("bindCodePhone", r.p("phone"));
                store.issueCode(r.p("phone"));
                return ok("验证码已发送", obj("phone", r.p("phone")));
            case "provider/testProvide/sendAuthCode":
                return sendCode(r);
            case "provider/testProvide/sendBingdingAuthCode": {
                JsonObject u = store.userByAccount(r.p("userName"));
                // The entity still carries phone as null, so the reply has the same shape as a
                // success.
                if (u == null) return result(1, "该账号不存在，请进行账号申诉", obj("phone", null));
                return ok("验证码已发送", obj("authCode", store.issueCode(s(u, "customerPhone")), "phone", s(u, "customerPhone")));
            }
            case "provider/testProvide/getAuthcodeIMGUrl":
                // Draws the authCode parameter as a 120 by 40 PNG and replies with the image
                // bytes, not the JSON envelope.
                return image(r.p("authCode"), 120, 40, "png");
            case "basic/customer/changePasswordAfterRetrieve": {
                JsonObject u = store.userByAccount(r.p("userName"));
                if (u == null) return fail("账号不存在");
                if (!store.checkCode(r.p("authCode"), s(u, "customerPhone"))) return fail("验证码错误");
                u.addProperty("passwordEnc", r.p("password"));
                // Only the new password and the SMS code sent to the account's phone are needed;
                // the old password is not asked for.
                server.gateway.push(i(u, "customerID"), 0, Map.of(28672, "您的密码已修改，请重新登录"));
                return ok("密码修改成功", customer(u));
            }
            case "basic/customer/changePassword":
                if (me == null) return fail("请先登录");
                // Needs only a session, with no code and no check of the old password.
                me.addProperty("passwordEnc", r.p("password"));
                return ok("修改成功", customer(me));
            case "basic/customer/updateByPhone":
                return update(me, r);
            case "basic/customer/register":
                return register(r);
            case "basic/customer/runInBackground":
                // The flag arrives as isBackGround (capital G), while login reads isBackground.
                if (me != null) me.addProperty("isBackground", r.pi("isBackGround"));
                return ok(null);
            case "basic/customer/getModifyPermission": {
                JsonArray list = new JsonArray();
                // With no caller this is an empty object, so the list is empty; getAsBoolean
                // throws if a stored permission is not a boolean.
                JsonObject perms = me == null ? new JsonObject() : me.getAsJsonObject("permissions");
                for (String name : perms.keySet()) list.add(obj("name", name, "value", perms.get(name).getAsBoolean()));
                return ok(obj("permissions", list));
            }
            case "basic/customer/querySmsCommandTemp": {
                JsonArray list = new JsonArray();
                JsonObject templates = store.db.getAsJsonObject("smsTemplates");
                // One entry per vehicle of the caller, each listing every template with that
                // vehicle's terminal password filled in.
                for (JsonObject v : store.vehiclesOf(r.customerID)) {
                    String pwd = s(store.find("terminals", "imei", s(v, "imei")), "smsPassword");
                    JsonArray cmds = new JsonArray();
                    for (String cmd : templates.keySet())
                        cmds.add(obj("commandID", Integer.parseInt(cmd), "content", s(templates, cmd).replace("{pwd}", String.valueOf(pwd))));
                    list.add(obj("vehicleID", i(v, "vehicleID"), "smsCommandVos", cmds));
                }
                return ok(list);
            }
            case "basic/exhibition/qrLogin": {
                JsonObject v = store.find("vehicles", "imei", r.p("imei"));
                JsonObject u = v == null ? null : store.user(i(v, "customerID"));
                // Only accounts of customerType 2 can log in by QR code; an unknown IMEI, a
                // missing owner or any other type fails.
                if (u == null || i(u, "customerType") != 2) return fail("二维码无效");
                return ok(obj("userName", s(u, "customerUserName"), "imei", r.p("imei"), "qrCodeID", String.valueOf(i(v, "vehicleID"))));
            }
            case "basic/terminal/validateIMEI": {
                JsonObject t = store.find("terminals", "imei", r.p("imei"));
                if (t == null) return fail("终端号不存在，请核对后重新输入");
                // A terminal already tied to a vehicle is refused, the same rule register applies.
                if (store.find("vehicles", "imei", r.p("imei")) != null) return fail("该终端已被绑定");
                return ok(obj("imei", s(t, "imei"), "version", s(t, "version")));
            }
            case "basic/examinePsw/add": {
                JsonObject a = store.insert("appeals", "appealID", copy(r, new JsonObject(),
                        "name", "vin", "phone", "email", "plateNumber", "type", "idNumber", "msisdn"));
                // The photo is stored after the insert so the generated appealID can name the
                // file.
                if (r.files.containsKey("photoContent")) store.files.put("appeal/" + i(a, "appealID") + ".jpg", r.files.get("photoContent"));
                return ok("提交成功，请等待审核", null);
            }
            default:
                return null;
        }
    }

    /** Where the app should find each server: this stand-in's own ports. */
    private JsonArray endPoints(Req r) {
        // host is "name:port" from the request, and the part before the last colon is reused so
        // the app connects back to the address it used, for example "box:8080" gives "box". A host
        // with no colon makes substring throw.
        String ip = r.host.substring(0, r.host.lastIndexOf(':'));
        JsonArray list = new JsonArray();
        for (String name : new String[]{"4sportal", "4sonline", "phoneapp", "tcp"})
            list.add(obj("server", name, "enabled", 1, "ip", ip, "port", "tcp".equals(name) ? server.getTcpPort() : server.getPort()));
        return list;
    }

    private Object login(Req r) {
        // the silent re-login on coming back from the background carries its session in place of credentials
        boolean resumed = r.pi("isBackground") == 1 && r.customerID != 0;
        // A resumed login takes the account from the session; otherwise input1 is the encoded
        // account and input2 the password.
        JsonObject u = resumed ? store.user(r.customerID) : store.userByEncoded(r.p("input1"));
        if (u == null) return result(1, "用户名或密码错误", new JsonObject());
        // failures counts wrong passwords per customer ID and is read before the password check,
        // so a resumed login also sees it.
        int id = i(u, "customerID"), fails = store.failures.getOrDefault(id, 0);
        if (!resumed && !s(u, "passwordEnc").equals(r.p("input2"))) {
            store.failures.put(id, ++fails);
            // The third wrong password and every later one give result 10, asking for an SMS code.
            // Example: count 2, wrong password, count becomes 3, reply 10.
            return fails >= 3 ? result(10, "密码错误次数过多，请输入短信验证码", new JsonObject()) : result(1, "用户名或密码错误", new JsonObject());
        }
        // Once the count is 3 or more, even a correct password needs a valid authcode before the
        // count is cleared.
        if (fails >= 3 && !store.checkCode(r.p("authcode"), s(u, "customerPhone"))) return result(10, "请输入短信验证码", new JsonObject());
        store.failures.remove(id);
        // The token is a random UUID without dashes, kept in sessions and sent back as a cookie
        // through setCookie.
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, id);
        r.setCookie = token;
        // The phone ID is recorded here for binding to use later.
        u.addProperty("lastPhoneID", r.p("phoneID"));
        String bound = s(u, "boundPhone");
        JsonObject e = obj("customerID", id, "userName", s(u, "customerUserName"), "customerType", i(u, "customerType"),
                "exhibitionExperienceTime", i(u, "exhibitionExperienceTime"),
                "bindingStatus", bound == null ? 0 : bound.equals(r.p("phoneID")) ? 1 : 2, "token", token,
                "needChangeUserName", b(u, "needChangeUserName"), "controlSeries", i(u, "controlSeries"));
        JsonObject update = store.db.getAsJsonObject("appUpdate");
        e.addProperty("updateVersion", s(update, "version"));
        // The update URL is built from the request's host, so it points at /files on the address
        // the app called.
        e.addProperty("updateURL", r.base() + "/files/" + s(update, "file"));
        e.addProperty("needUpdate", b(update, "force"));
        e.add("customer", customer(u));
        e.add("department", store.find("departments", "depID", i(u, "depID")));
        JsonArray infos = new JsonArray();
        for (JsonObject v : store.vehiclesOf(id)) infos.add(obj("vehicleBasicInfo", store.vehicleJson(v), "vehicleStatusInfo", store.statusJson(v)));
        e.add("totalInfos", infos);
        for (JsonObject a : store.where("auths", "authorizeCustomerID", id))
            if (!a.has("isTakon")) e.add("loginAuthorizeVehicleVO", obj("authorizeID", s(a, "authorizeID"), "plateNumber", s(a, "plateNumber")));
        e.add("endPoints", endPoints(r));
        return ok("登录成功", e);
    }

    static JsonObject customer(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"customerID", "name", "customerSex", "customerBirthday", "customerIDNumber", "customerPhone",
                "customerEmail", "customerAddress", "customerUserName"})
            c.add(k, u.get(k));
        // entityID repeats customerID and customerBirthdayStr repeats the birthday, as the app
        // reads both names.
        c.addProperty("entityID", i(u, "customerID"));
        c.addProperty("customerBirthdayStr", s(u, "customerBirthday"));
        return c;
    }

    /** Verification codes: a second request for the same phone within 60 s gets an image code instead (result not 0). */
    private Object sendCode(Req r) {
        boolean login = "singleLogin".equals(r.p("type"));
        JsonObject u = login ? store.userByEncoded(r.p("userName")) : null;
        if (login && u == null) return result(1, "账号不存在", obj("authCode", null));
        // For singleLogin the account comes in encoded form and the code goes to that account's
        // phone; otherwise it goes to the phone parameter.
        String phone = login ? s(u, "customerPhone") : r.p("phone");
        if (r.pi("fromRegist") == 1) {
            JsonObject owner = store.userByAccount(phone);
            JsonObject self = store.user(r.customerID);
            // At registration a phone owned by another account is refused; owner != self compares
            // object references, so re-sending for the caller's own account is allowed.
            if (owner != null && owner != self) return result(1, "该手机号已注册", obj("phone", phone));
        }
        // The previous send time is read before the new code is issued, so the check sees the
        // earlier request.
        Long last = store.codeTimes.get(phone);
        String code = store.issueCode(phone);
        // The code is issued either way; a repeat within 60000 ms still carries it but returns 1.
        // Example: a second request 20 s later gives 20000 < 60000, result 1.
        if (last != null && System.currentTimeMillis() - last < 60000) return result(1, "请输入图片验证码", obj("authCode", code, "phone", phone));
        return ok("验证码已发送", obj("authCode", code, "phone", phone));
    }

    private Object update(JsonObject me, Req r) {
        // entityID lets the call edit a named customer instead of the caller.
        if (r.pi("entityID") != 0) me = store.user(r.pi("entityID"));
        if (me == null) return fail("请先登录");
        String newName = r.p("customerUserName"), newPhone = r.p("customerPhone");
        JsonObject other = store.userByAccount(newName);
        if (other != null && other != me) return fail("该用户名已被使用");
        // The code is checked only when sent, and checkCode is given both the new and the current
        // phone.
        if (r.p("authCode") != null && !store.checkCode(r.p("authCode"), newPhone, s(me, "customerPhone"))) return fail("验证码错误");
        copy(r, me, "name", "customerSex", "customerBirthday", "customerUserName", "customerPhone", "customerEmail",
                "customerAddress", "customerIDNumber");
        // Runs after the copy, so customerBirthdayStr overrides any customerBirthday sent in the
        // same request.
        if (r.p("customerBirthdayStr") != null) me.addProperty("customerBirthday", r.p("customerBirthdayStr"));
        if (r.p("customerPassword") != null) me.addProperty("passwordEnc", r.p("customerPassword"));
        return ok("修改成功", customer(me));
    }

    private Object register(Req r) {
        String name = r.p("customerUserName"), phone = r.p("customerPhone");
        // Both name and phone are checked against existing accounts, so neither can match an
        // existing account.
        if (store.userByAccount(name) != null || store.userByAccount(phone) != null) return fail("该手机号已注册");
        JsonObject t = store.find("terminals", "imei", r.p("imei"));
        if (t == null) return fail("终端号不存在");
        if (store.find("vehicles", "imei", r.p("imei")) != null) return fail("该终端已被绑定");
        JsonObject model = store.find("models", "vehicleModelID", r.pi("vehicleMode"));
        if (model == null) return fail("请选择车型");
        JsonObject series = store.find("series", "seriesID", i(model, "seriesID"));
        // The department is found through the brand of the chosen model's series.
        JsonObject dep = store.find("departments", "brandID", i(series, "brandID"));
        JsonObject u = store.insert("users", "customerID", obj("customerUserName", name, "customerPhone", phone,
                "passwordEnc", r.p("customerPassword"), "name", name, "customerType", 1, "depID", i(dep, "depID"),
                "permissions", obj("u_NamePassword", true, "u_Phone", true)));
        // The vehicle is created after the user insert, so the new customerID is known.
        VehicleApi.newVehicle(store, i(u, "customerID"), s(t, "imei"), i(model, "vehicleModelID"));
        return ok("注册成功", customer(u));
    }
}
