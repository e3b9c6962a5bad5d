// Stand-in server: portal web pages (agreement, vehicle status, extended services), web-app versions and ZIPs, files.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.Store.enc;
import static standin.Store.i;
import static standin.Store.s;

class WebApi extends Api {
    /** Labels of the status values the vehicle status page shows. */
    private static final String[][] STATUS_LABELS = {{"isOnline", "在线(1是)"}, {"defence", "设防(1设防 2撤防)"},
            {"doorLock", "门锁(1锁 2开)"}, {"engineStatus", "发动机(1启动 2熄火)"}, {"ACC", "ACC"}, {"oil", "油量(%)"},
            {"electricity", "电压(V)"}, {"mileAge", "里程(km)"}, {"temp", "温度(℃)"}, {"lat", "纬度"}, {"lng", "经度"},
            {"speed", "速度(km/h)"}, {"sleepStatus", "休眠(2是)"}, {"latestMessageTime", "更新时间"}};

    WebApi(StandInServer server) {
        super(server);
    }

    @Override
    Object handle(String path, Req r) throws Exception {
        switch (path) {
            case "basic/protocol/query":
                return html("用户服务协议", "<p>" + esc(s(store.db, "protocol")).replace("\n", "</p><p>") + "</p>");
            case "basic/car/queryServiceBySR": {
                JsonObject u = null;
                for (JsonObject o : store.rows("users")) if (enc(String.valueOf(i(o, "customerID"))).equals(r.p("pt"))) u = o;
                if (u == null) return html("增值服务", "<p>用户无效</p>");
                StringBuilder b = new StringBuilder("<p>" + esc(s(u, "name")) + "</p><table border=\"1\"><tr><th>车牌</th><th>服务到期</th><th>剩余天数</th><th>年费(元)</th></tr>");
                for (JsonObject v : store.where("vehicles", "customerID", i(u, "customerID")))
                    b.append("<tr><td>").append(esc(s(v, "plateNumber"))).append("</td><td>").append(s(v, "serviceEnd")).append("</td><td>")
                            .append(Math.max(0, Store.daysLeft(v))).append("</td><td>").append(s(v, "annualFee")).append("</td></tr>");
                b.append("</table><ul>");
                for (JsonElement e : store.table("services")) b.append("<li>").append(esc(e.getAsString())).append("</li>");
                return html("增值服务", b + "</ul>");
            }
            case "OM/car/queryCarStatus4Phone": {
                Integer who = store.sessions.get(r.p("token"));
                JsonObject v = store.vehicle(r.pi("vehicleID"));
                if (who == null || v == null || !store.vehiclesOf(who).contains(v)) return html("车辆状态", "<p>登录已失效，请重新登录</p>");
                JsonObject st = store.statusJson(v);
                StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>车牌</th><td>" + esc(s(v, "plateNumber")) + "</td></tr>");
                for (String[] l : STATUS_LABELS) b.append("<tr><th>").append(l[1]).append("</th><td>").append(esc(s(st, l[0]))).append("</td></tr>");
                return html("车辆状态", b + "</table>");
            }
            case "basic/policy/query": {
                StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>车牌</th><th>保险公司</th><th>保单号</th><th>险种</th><th>起止日期</th><th>保费(元)</th></tr>");
                for (JsonObject v : store.vehiclesOf(r.customerID))
                    for (JsonObject p : store.where("policies", "vehicleID", i(v, "vehicleID")))
                        b.append("<tr><td>").append(esc(s(v, "plateNumber"))).append("</td><td>").append(esc(s(p, "company"))).append("</td><td>")
                                .append(esc(s(p, "policyNo"))).append("</td><td>").append(esc(s(p, "kind"))).append("</td><td>").append(s(p, "start"))
                                .append(" 至 ").append(s(p, "end")).append("</td><td>").append(s(p, "premium")).append("</td></tr>");
                return html("我的保单", b + "</table>");
            }
            case "basic/webapp/queryVersions": {
                JsonArray list = new JsonArray();
                for (JsonObject w : store.rows("webapps"))
                    list.add(obj("viewID", s(w, "viewID"), "currentVersion", i(w, "currentVersion"),
                            "zipFileURI", r.base() + "/files/webapp/" + s(w, "viewID") + "-" + i(w, "currentVersion") + ".zip"));
                return ok(list);
            }
            default:
                if (path.startsWith("files/webapp/")) return zip(store.find("webapps", "viewID", path.substring(13).replaceAll("-\\d+\\.zip$", "")));
                if (path.startsWith("files/img/")) return image(path.substring(10).replace(".png", ""), 160, 120, "png");
                if (path.startsWith("files/") && store.files.containsKey(path.substring(6)))
                    return new Raw("application/octet-stream", store.files.get(path.substring(6)));
                return null;
        }
    }

    /**
     * A web app as the app unpacks it: entries under one top folder, index.html and bg.jpg (and detail.html for the news
     * app). The pages show the store's news and the values the app passes to siruiInitJSContext.
     */
    private Raw zip(JsonObject app) throws Exception {
        if (app == null) return null;
        String id = s(app, "viewID"), title = s(app, "title");
        String data = "info".equals(id) ? store.table("news").toString() : store.table("violations").toString();
        String script = "<script>var data=" + data + ";function show(id,html){document.getElementById(id).innerHTML=html;}"
                + "function siruiInitJSContext(c){show('ctx','customerID='+c.customerID+' vehicleIds='+c.vehicleIds+' viewID='+c.viewID"
                + "+' version='+c.viewVersion);if(window.onCtx)onCtx(c);}</script>";
        String index = "info".equals(id)
                ? "<ul>" + "<script>for(var k=0;k<data.length;k++)document.write('<li><a href=\"detail.html?id='+data[k].entityID+'\">'+data[k].name+'</a></li>');</script></ul>"
                : "<ul id=\"list\"></ul><script>function onCtx(c){var h='';for(var k=0;k<data.length;k++)if((c.vehicleIds||[]).indexOf(data[k].vehicleID)>=0)"
                + "h+='<li>'+data[k].time+' '+data[k].place+' '+data[k].content+'</li>';show('list',h||'<li>暂无违章记录</li>');}</script>";
        String detail = "<div id=\"news\"></div><script>function pick(id){for(var k=0;k<data.length;k++)if(data[k].entityID==id)"
                + "show('news','<h4>'+data[k].name+'</h4><p>'+data[k].content+'</p>');}pick((location.search.match(/id=(\\d+)/)||[])[1]);"
                + "function onCtx(c){if(c.paras)pick(JSON.parse(c.paras).id);}</script>";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry(id + "/")); // the top folder's own entry first, as zip tools write it
            put(z, id + "/index.html", page(title, script, index));
            if ("info".equals(id)) put(z, id + "/detail.html", page(title, script, detail));
            z.putNextEntry(new ZipEntry(id + "/bg.jpg"));
            z.write(image(title, 320, 160, "jpg").body);
        }
        return new Raw("application/zip", bytes.toByteArray());
    }

    private static byte[] page(String title, String script, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + script + "</head><body><h3>" + title
                + "</h3><p id=\"ctx\"></p>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void put(ZipOutputStream z, String name, byte[] data) throws Exception {
        z.putNextEntry(new ZipEntry(name));
        z.write(data);
    }
}
