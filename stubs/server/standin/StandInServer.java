package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's back end (tests start it in-process; {@code main} runs it on its own,
 * port 8731 or the first argument). State lives in memory, seeded from stubs/server/seed.json
 * (or the file the ctor names); "{base}" in the seed
 * becomes this server's URL.
 * POST paths (JSON object body; answer {"error":0,"msg":"…","data":…}, failure {"error":1,"msg":"…"}):
 * user/login, user/info, others/info, user/edit, user/sign, secret/set, profile/option,
 * search/user, focus/user, focususer/flag, focus/tag, focustag/flag, send/phonecode, bind/phone,
 * get/message, add/comment, upload/image (body = raw image bytes), experience/list, focus/image,
 * home/function, home/project, home/operate, monthly/period, monthly/list, today/topic, tag/search,
 * product/list, fujuntheme/list, conversation/list, shop/list, today/task, buy/list,
 * dailymark/list, tracer/postdata.
 * GET paths: img/&lt;name&gt;.png (a generated solid-colour PNG), upload/&lt;name&gt; (an uploaded
 * image), page/&lt;id&gt; (HTML page of a stored item or post), user/signrules (sign-in rewards).
 */
public class StandInServer {
    private static final int PAGE = 10;
    private static final Set<String> FIXED = Set.of("id", "uid", "auth", "token", "password", "phone",
            "money", "signed_day", "can_speak");
    /** Paths answered with a stored seed entry as it is. */
    private static final Map<String, String> STORED = Map.of("focus/image", "focus_images", "home/function", "functions",
            "home/project", "project", "home/operate", "operate", "monthly/period", "periods", "fujuntheme/list", "events",
            "shop/list", "shop", "dailymark/list", "sign_days");
    private final HttpServer http;
    private final String base;
    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int seq;
    /** The code last sent by send/phonecode (also printed to stdout). */
    public volatile String lastPhoneCode;

    public StandInServer(int port) throws IOException {
        this(port, "stubs/server/seed.json");
    }

    public StandInServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        db = new JsonParser().parse(seed.replace("{base}", base)).getAsJsonObject();
        db.add("tracer", new JsonArray());
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
        s.start();
        System.out.println("StandInServer on " + s.base);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** A copy of a stored list by its seed name, e.g. "experiences" (newest first, new posts
     *  carry the received body as "post"), "messages", "tracer" (tracer/postdata bodies). */
    public synchronized JsonArray list(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    /** A copy of the stored user with this id, or null. */
    public synchronized JsonObject user(String id) {
        JsonObject u = find("users", "id", id);
        return u == null ? null : u.deepCopy();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] in = ex.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                out = get(path);
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "text/html; charset=utf-8";
            } else {
                JsonObject r = new JsonObject();
                r.addProperty("error", 0);
                r.addProperty("msg", "ok");
                r.add("data", post(path, in));
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            if (!(e instanceof Fail)) {
                e.printStackTrace();
            }
            status = e instanceof Fail ? ((Fail) e).status : 400;
            JsonObject r = new JsonObject();
            r.addProperty("error", 1);
            r.addProperty("msg", e instanceof Fail ? e.getMessage() : e.toString());
            out = r.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private byte[] get(String path) {
        if (path.startsWith("img/")) {
            BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
            int rgb = path.hashCode() | 0x808080;
            for (int y = 0; y < 150; y++) {
                for (int x = 0; x < 200; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", o);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return o.toByteArray();
        }
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (path.equals("user/signrules")) {
            h.append("<h1>签到规则</h1>");
            for (JsonElement d : db.getAsJsonArray("sign_days")) {
                h.append("<p>连续第").append(s(d, "day")).append("天起每天 +").append(s(d, "money")).append("</p>");
            }
        } else if (path.startsWith("page/") && byId(path.substring(5)) != null) {
            JsonObject o = byId(path.substring(5));
            h.append("<h1>").append(esc(s(o, "title"))).append("</h1>");
            if (o.has("post")) {
                for (JsonElement p : arr(o.getAsJsonObject("post"), "experienceList")) {
                    h.append("<p>").append(esc(s(p, "content"))).append("</p>");
                    for (JsonElement im : arr(p.getAsJsonObject(), "image")) {
                        h.append("<img src=\"").append(esc(s(im, "url"))).append("\" width=\"100%\">");
                    }
                }
            } else {
                JsonElement im = o.has("img") ? o.get("img") : o.get("cover");
                if (im != null) {
                    h.append("<img src=\"").append(esc(s(im, "url"))).append("\" width=\"100%\">");
                }
                h.append("<p>").append(esc(s(o, "content"))).append("</p>");
            }
        } else if (path.startsWith("upload/") && files.containsKey(path)) {
            return files.get(path);
        } else {
            throw new Fail(404, "no such page");
        }
        return h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonElement post(String path, byte[] in) {
        if (path.equals("upload/image")) {
            if (in.length == 0) {
                throw new Fail("图片为空");
            }
            boolean png = in.length > 3 && in[1] == 'P' && in[2] == 'N' && in[3] == 'G';
            String name = "upload/x" + (++seq) + (png ? ".png" : ".jpg");
            files.put(name, in);
            return new JsonPrimitive(base + name);
        }
        JsonObject b = in.length == 0 ? new JsonObject() : new JsonParser().parse(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
        String kw = s(b, "keyword");
        switch (path) {
            case "user/login": {
                JsonObject u = find("users", "phone", s(b, "phone"));
                if (s(b, "phone").isEmpty() || u == null || !s(u, "password").equals(s(b, "password"))) {
                    throw new Fail("手机号或密码错误");
                }
                return pub(u);
            }
            case "user/info":
            case "others/info": {
                JsonObject o = new JsonObject();
                o.add("user_info", pub(user(b, "user_id"), "auth", "token", path.startsWith("others") ? "phone" : ""));
                return o;
            }
            case "user/edit": {
                JsonObject u = user(b, "uid");
                b.entrySet().stream().filter(e -> !FIXED.contains(e.getKey()) && !e.getKey().startsWith("_"))
                        .forEach(e -> u.add(e.getKey(), e.getValue()));
                int filled = 0;
                for (String f : new String[]{"nickname", "avatar", "phone", "brand_loc", "product"}) {
                    filled += s(u, f).isEmpty() ? 0 : 1;
                }
                JsonObject r = new JsonObject();
                r.addProperty("error", 0);
                r.addProperty("msg", "保存成功");
                r.addProperty("comp", filled * 20 + "%");
                return r;
            }
            case "user/sign": {
                JsonObject u = user(b, "user_id");
                String today = LocalDate.now().toString();
                boolean first = !today.equals(s(u, "_sign"));
                JsonObject r = new JsonObject();
                r.addProperty("code", first ? "1" : "0");
                if (first) {
                    int day = signedDay(u) + 1, add = 0;
                    for (JsonElement d : db.getAsJsonArray("sign_days")) {
                        add = i(d, "day") <= day ? i(d, "money") : add;
                    }
                    u.addProperty("money", i(u, "money") + add);
                    u.addProperty("signed_day", day);
                    u.addProperty("_sign", today);
                }
                r.addProperty("day", s(u, "signed_day"));
                r.addProperty("money", s(u, "money"));
                return r;
            }
            case "secret/set": {
                JsonObject u = auth(b);
                if (i(b, "status") == 1) {
                    u.addProperty("_secret", i(b, "type"));
                }
                return new JsonPrimitive(i(u, "_secret"));
            }
            case "profile/option": {
                JsonElement o = db.getAsJsonObject("options").get(s(b, "type"));
                return o == null ? new JsonArray() : o;
            }
            case "search/user": {
                JsonArray r = new JsonArray();
                filter("users", o -> has(o, kw, "nickname")).forEach(u -> r.add(pub(u.getAsJsonObject(), "auth", "token", "phone")));
                return r;
            }
            case "focus/user": {
                JsonObject u = auth(b), o = user(b, "focus_uid");
                if (u == o) {
                    throw new Fail("不能关注自己");
                }
                return new JsonPrimitive(toggle(u, "_users", s(o, "id")) ? "1" : "0");
            }
            case "focus/tag":
                return new JsonPrimitive(toggle(auth(b), "_tags", need(s(b, "tagid"), "标签为空")) ? "1" : "0");
            case "focususer/flag":
            case "focustag/flag": {
                boolean user = path.startsWith("focususer");
                JsonObject r = new JsonObject();
                r.addProperty(user ? "focususer_flag" : "focustag_flag",
                        arr(auth(b), user ? "_users" : "_tags").contains(new JsonPrimitive(s(b, user ? "others_uid" : "tagid"))) ? 1 : 0);
                return r;
            }
            case "send/phonecode": {
                JsonObject u = auth(b);
                String phone = s(b, "phone");
                if (!phone.matches("1\\d{10}")) {
                    throw new Fail("手机号格式不正确");
                }
                JsonObject owner = find("users", "phone", phone);
                if (owner != null && owner != u) {
                    throw new Fail("该手机号已被绑定");
                }
                lastPhoneCode = String.format("%06d", new Random().nextInt(1000000));
                codes.put(phone, lastPhoneCode);
                System.out.println("[StandInServer] code for " + phone + ": " + lastPhoneCode);
                return phone(phone);
            }
            case "bind/phone": {
                JsonObject u = auth(b);
                String phone = s(b, "phone");
                if (!s(b, "code").equals(codes.get(phone))) {
                    throw new Fail("验证码错误");
                }
                codes.remove(phone);
                u.addProperty("phone", phone);
                return phone(phone);
            }
            case "get/message": {
                String uid = s(auth(b), "id");
                long after = l(b, "after_time"), before = l(b, "before_time");
                return page(filter("messages", m -> (!m.has("user_id") || s(m, "user_id").equals(uid))
                        && (after <= 0 || l(m, "send_time") > after) && (before <= 0 || l(m, "send_time") < before)), 0);
            }
            case "add/comment": {
                JsonObject u = user(b, "user_id");
                if (i(u, "can_speak") != 1) {
                    throw new Fail("你暂时不能发言");
                }
                String id = "x" + (++seq), cover = s(b, "imageCover");
                StringBuilder text = new StringBuilder();
                for (JsonElement p : arr(b, "experienceList")) {
                    text.append(s(p, "content")).append('\n');
                    for (JsonElement im : arr(p.getAsJsonObject(), "image")) {
                        cover = cover.isEmpty() ? s(im, "url") : cover;
                    }
                }
                JsonObject e = new JsonObject(), img = new JsonObject();
                img.addProperty("url", cover);
                e.addProperty("homeType", 1);
                e.addProperty("id", id);
                e.addProperty("title", s(b, "title"));
                e.addProperty("content", text.toString().trim());
                e.addProperty("url", base + "page/" + id);
                e.addProperty("user_id", s(u, "id"));
                e.addProperty("_date", LocalDate.now().toString());
                e.add("img", img);
                e.add("post", b);
                prepend("experiences", e);
                JsonObject m = new JsonObject();
                m.addProperty("id", "x" + (++seq));
                m.addProperty("user_id", s(u, "id"));
                m.addProperty("content", "你的心得《" + s(b, "title") + "》已发布");
                m.addProperty("send_time", System.currentTimeMillis());
                prepend("messages", m);
                JsonObject r = new JsonObject();
                r.addProperty("url", s(e, "url"));
                return r;
            }
            case "experience/list":
                return page(filter("experiences", o -> has(o, kw, "title", "content")), i(b, "page_index") * PAGE);
            case "conversation/list":
                return page(db.getAsJsonArray("conversations"), i(b, "page_index") * PAGE);
            case "today/topic":
                return filter("topics", o -> has(o, kw, "title"));
            case "tag/search":
                return filter("tags", o -> has(o, kw, "name") && (i(b, "type") < 1 || i(o, "tagType") == i(b, "type")));
            case "product/list":
                return filter("products", o -> has(o, kw, "title") && (i(b, "type") < 1 || i(o, "type") == i(b, "type")));
            case "buy/list":
                return filter("exchanges", o -> s(b, "user_id").isEmpty() || s(o, "user_id").equals(s(b, "user_id")));
            case "monthly/list": {
                JsonArray a = filter("monthly", o -> s(o, "tid").equals(s(b, "tid")) && s(o, "channel").equals(s(b, "channel")));
                String cur = s(b, "cursor");
                int comma = cur.indexOf(',');
                if (comma < 0) {
                    return page(a, 0);
                }
                String id = comma == 0 ? cur.substring(1) : cur.substring(0, comma);
                int k = 0;
                while (k < a.size() && !s(a.get(k), "id").equals(id)) {
                    k++;
                }
                return k == a.size() ? new JsonArray() : comma == 0 ? page(a, k + 1) : page(a, Math.max(0, k - PAGE), k);
            }
            case "today/task": {
                JsonObject u = find("users", "id", s(b, "user_id"));
                String today = LocalDate.now().toString();
                JsonArray tasks = db.getAsJsonArray("tasks").deepCopy();
                for (JsonElement t : tasks) {
                    boolean done = u != null && switch (s(t, "action")) {
                        case "sign" -> today.equals(s(u, "_sign"));
                        case "bind" -> !s(u, "phone").isEmpty();
                        default -> filter("experiences", e -> s(e, "user_id").equals(s(u, "id")) && today.equals(s(e, "_date"))).size() > 0;
                    };
                    t.getAsJsonObject().addProperty("done", done ? 1 : 0);
                }
                JsonObject r = new JsonObject();
                r.add("tasks", tasks);
                return r;
            }
            case "tracer/postdata":
                db.getAsJsonArray("tracer").add(b);
                return null;
            default:
                if (!STORED.containsKey(path)) {
                    throw new Fail(404, "no such path: " + path);
                }
                return db.get(STORED.get(path));
        }
    }

    /** The user's copy for a client: no password or internal ("_") keys, nor the hidden keys. */
    private JsonObject pub(JsonObject u, String... hide) {
        JsonObject o = new JsonObject();
        u.entrySet().stream().filter(e -> !e.getKey().startsWith("_") && !e.getKey().equals("password"))
                .forEach(e -> o.add(e.getKey(), e.getValue()));
        for (String h : hide) {
            o.remove(h);
        }
        o.addProperty("signed_day", signedDay(u));
        o.addProperty("is_signed", LocalDate.now().toString().equals(s(u, "_sign")) ? 1 : 0);
        return o;
    }

    /** Consecutive sign-in days still running (last sign-in today or yesterday), else 0. */
    private int signedDay(JsonObject u) {
        LocalDate d = LocalDate.now();
        return s(u, "_sign").equals(d.toString()) || s(u, "_sign").equals(d.minusDays(1).toString()) ? i(u, "signed_day") : 0;
    }

    /** Flips whether the user's list key holds id; true when it now does. */
    private static boolean toggle(JsonObject u, String key, String id) {
        JsonArray a = arr(u, key);
        u.add(key, a);
        if (a.remove(new JsonPrimitive(id))) {
            return false;
        }
        a.add(id);
        return true;
    }

    private JsonObject auth(JsonObject b) {
        String t = s(b, "authtoken");
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (!t.isEmpty() && (t.equals(s(u, "auth")) || t.equals(s(u, "token")))) {
                return u.getAsJsonObject();
            }
        }
        throw new Fail("请先登录");
    }

    private JsonObject user(JsonObject b, String key) {
        return need(find("users", "id", s(b, key)), "用户不存在");
    }

    private JsonObject find(String list, String key, String value) {
        JsonArray a = filter(list, o -> s(o, key).equals(value));
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** Any stored object (list item, project or operate) with this id. */
    private JsonObject byId(String id) {
        for (String k : db.keySet()) {
            JsonElement v = db.get(k);
            for (JsonElement o : v.isJsonArray() ? v.getAsJsonArray() : one(v)) {
                if (o.isJsonObject() && s(o, "id").equals(id)) {
                    return o.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonArray filter(String list, Predicate<JsonObject> p) {
        JsonArray r = new JsonArray();
        db.getAsJsonArray(list).forEach(o -> {
            if (p.test(o.getAsJsonObject())) {
                r.add(o);
            }
        });
        return r;
    }

    private static JsonArray page(JsonArray a, int from) {
        return page(a, from, from + PAGE);
    }

    private static JsonArray page(JsonArray a, int from, int to) {
        JsonArray r = new JsonArray();
        for (int k = Math.max(from, 0); k < Math.min(a.size(), to); k++) {
            r.add(a.get(k));
        }
        return r;
    }

    private void prepend(String list, JsonObject o) {
        JsonArray a = one(o);
        a.addAll(db.getAsJsonArray(list));
        db.add(list, a);
    }

    private static boolean has(JsonObject o, String keyword, String... fields) {
        for (String f : fields) {
            if (s(o, f).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject phone(String phone) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        return o;
    }

    private static JsonArray one(JsonElement v) {
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    private static <T> T need(T v, String msg) {
        if (v == null || "".equals(v)) {
            throw new Fail(msg);
        }
        return v;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return v == null || !v.isJsonPrimitive() ? (v != null && v.isJsonObject() ? v.toString() : "") : v.getAsString();
    }

    private static int i(JsonElement o, String key) {
        return (int) l(o, key);
    }

    private static long l(JsonElement o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** A failure answered as {"error":1,"msg":…}. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(String msg) {
            this(200, msg);
        }

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
