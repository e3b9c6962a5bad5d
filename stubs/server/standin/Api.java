// Stand-in server: base of the request handlers (one per entity group) with the request and the reply envelope.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

abstract class Api {
    final StandInServer server;
    final Store store;

    Api(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** Answers the call at this path (no leading "/", "/4sOnline" stripped), or null when the path is not this group's. */
    abstract Object handle(String path, Req r) throws Exception;

    /** One HTTP request: its parameters from the query, the form or the multipart parts, and the customer it comes from. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String host;
        /** Customer by session cookie, else by input1/input2 (0 for none). */
        int customerID;
        String setCookie;

        String p(String k) {
            return params.get(k);
        }

        int pi(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? 0 : "true".equals(v) ? 1 : "false".equals(v) ? 0 : (int) Double.parseDouble(v);
        }

        String base() {
            return "http://" + host;
        }
    }

    /** A reply that is not the JSON envelope: an HTML page or file bytes. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static JsonObject result(int code, String message, JsonElement entity) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", code);
        result.addProperty("resultMessage", message);
        result.add("fieldErrors", JsonNull.INSTANCE);
        result.add("errFieldMessage", JsonNull.INSTANCE);
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.add("entity", entity == null ? JsonNull.INSTANCE : entity);
        return o;
    }

    static JsonObject ok(JsonElement entity) {
        return result(0, "操作成功", entity);
    }

    static JsonObject ok(String message, JsonElement entity) {
        return result(0, message, entity);
    }

    static JsonObject fail(String message) {
        return result(1, message, null);
    }

    /** A page of rows as pageResult, 1-based pageIndex, pageSize default 10. */
    static JsonObject page(List<? extends JsonElement> rows, Req r) {
        int size = r.pi("pageSize") > 0 ? r.pi("pageSize") : 10, index = r.pi("pageIndex") > 0 ? r.pi("pageIndex") : 1;
        JsonArray list = new JsonArray();
        for (int k = (index - 1) * size; k < Math.min(rows.size(), index * size); k++) list.add(rows.get(k));
        JsonObject pr = new JsonObject();
        pr.add("entityList", list);
        pr.addProperty("totalPage", (rows.size() + size - 1) / size);
        pr.addProperty("pageIndex", index);
        pr.addProperty("pageSize", size);
        JsonObject o = ok(null);
        o.add("pageResult", pr);
        return o;
    }

    static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) a.add(e);
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], Store.GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A picture of this text (captcha codes, brand logos, product photos, web-app backgrounds), "png" or "jpg". */
    static Raw image(String text, int width, int height, String format) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE8F0F8));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, Math.max(12, height * 3 / 5)));
        g.drawString(String.valueOf(text), height / 4, height * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new Raw("png".equals(format) ? "image/png" : "image/jpeg", out.toByteArray());
    }

    static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Copies the request's values for these keys onto the row (only those sent). */
    static JsonObject copy(Req r, JsonObject row, String... keys) {
        for (String k : keys) if (r.p(k) != null) row.addProperty(k, r.p(k));
        return row;
    }
}
