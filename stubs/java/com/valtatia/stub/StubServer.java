/* Stand-in for the app's API server (the real one can't be had): an in-memory JSON API seeded from
   /stub-seed.json, speaking the app's wire format, started in-process by the tests. */
package com.valtatia.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import static java.nio.charset.StandardCharsets.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public final class StubServer {
    public static class Agent { public int ID; public String phone = "", password = "", name = "", person_name = "", person_phone = "",
        province = "", city = "", person_address = "", avatar = "", idcard = "", type = ""; }
    public static class Order { public int ID, status, total, agent_id; public String install_name = "", sys_status = "", province = "", city = "",
        area = "", ds_order_num = "", user_name = "", user_phone = "", dstypem = "", address = "", logistics_num = "", logistics_pro = "",
        single_time = "", user_remark = "", deliver_time = "", product_info = "", order_type = "", product_type = "", logistics = "",
        ware_address = "", supplier = ""; }
    public static class Worker { public int ID, order_count, score; public String name = "", phone = "", province = "", city = "", area = "", avatar = ""; }
    public static class Banner { public int type; public String name = "", image = "", description = ""; }
    public static class Release { public String version = "", description = "", md5Override; public byte[] file = new byte[0]; }

    private static final Set<String> AUTH = new HashSet<>(Arrays.asList("api/setAvatar", "api/agentInfo", "api/changePwd",
        "api/getOrderList", "api/getInstallList", "api/agentReceipt", "api/assignPush", "api/assignPoint"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public final List<Agent> agents = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Worker> workers = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final Map<Integer, Release> releases = new HashMap<>();
    public final Map<String, byte[]> resources = new HashMap<>();
    public final Map<String, Agent> tokens = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private int resCounter;

    private StubServer() throws IOException {
        reset();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /* Drops every change and token, and loads the seed again. */
    public synchronized void reset() throws IOException {
        for (Collection<?> c : Arrays.asList(agents, orders, workers, banners)) c.clear();
        for (Map<?, ?> m : Arrays.asList(releases, resources, tokens)) m.clear();
        resCounter = 0;
        JsonObject seed;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        agents.addAll(load(seed, "agents", Agent.class));
        orders.addAll(load(seed, "orders", Order.class));
        workers.addAll(load(seed, "workers", Worker.class));
        banners.addAll(load(seed, "banners", Banner.class));
        byte[] png = png();
        for (Banner b : banners) { int i = b.image.indexOf("id="); if (i >= 0) resources.put(b.image.substring(i + 3), png); }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("releases").entrySet()) {
            Release rel = GSON.fromJson(e.getValue(), Release.class);
            rel.file = new byte[400];
            for (int i = 0; i < rel.file.length; i++) rel.file[i] = (byte) (i * 31 + rel.version.hashCode());
            releases.put(Integer.valueOf(e.getKey()), rel);
        }
    }

    /* Copies "<key>Defaults" into each seed entry lacking a key, then maps it with Gson. */
    private static <T> List<T> load(JsonObject seed, String key, Class<T> type) {
        JsonObject def = seed.has(key + "Defaults") ? seed.getAsJsonObject(key + "Defaults") : new JsonObject();
        List<T> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> d : def.entrySet()) if (!o.has(d.getKey())) o.add(d.getKey(), d.getValue());
            out.add(GSON.fromJson(o, type));
        }
        return out;
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public static StubServer start() throws IOException { StubServer s = new StubServer(); s.http.start(); return s; }
    public String rootAddress() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/fz/"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public synchronized Agent agent(String phone) { for (Agent a : agents) if (a.phone.equals(phone)) return a; return null; }
    public synchronized Order order(int id) { for (Order o : orders) if (o.ID == id) return o; return null; }
    public synchronized Worker worker(int id) { for (Worker w : workers) if (w.ID == id) return w; return null; }

    public static String md5(byte[] b) {
        try { return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
    public static String md5(String s) { return md5(s.getBytes(UTF_8)); }

    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int s, String t, byte[] b) { status = s; type = t; body = b; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> f = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            byte[] body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), f);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("multipart/")) parseMultipart(body, ct, f, files);
            else parseForm(new String(body, UTF_8), f);
            String path = ex.getRequestURI().getPath();
            synchronized (this) { r = path.startsWith("/fz/") ? route(path.substring(4), f, files) : null; }
        } catch (RuntimeException e) {
            r = text(500, "text/plain", String.valueOf(e));
        }
        if (r == null) r = text(404, "text/plain", "not found");
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static void parseMultipart(byte[] body, String ct, Map<String, String> f, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        int p = indexOf(body, delim, 0);
        while (p >= 0) {
            int s = p + delim.length;
            if (s + 1 < body.length && body[s] == '-' && body[s + 1] == '-') break;
            int next = indexOf(body, delim, s), he = indexOf(body, crlf2, s);
            if (next < 0) break;
            if (he >= 0 && he < next) {
                String headers = new String(body, s, he - s, UTF_8);
                byte[] content = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
                String name = attr(headers, "name"), file = attr(headers, "filename");
                if (name != null) { if (file != null) files.put(name, content); else f.put(name, new String(content, UTF_8)); }
            }
            p = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = from; i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    private static Reply json(int code, String msg, Object obj) { return text(200, "application/json", GSON.toJson(map("code", code, "msg", msg, "obj", obj))); }
    private static Reply ok(String msg) { return json(0, msg, null); }
    private static Reply err(String msg) { return json(1, msg, null); }
    private static Reply text(int status, String type, String body) { return new Reply(status, type + "; charset=utf-8", body.getBytes(UTF_8)); }

    private static int num(String s, int dflt) {
        try { return s == null || s.trim().isEmpty() ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }
    private static String str(Map<String, String> f, String k) { String v = f.get(k); return v == null ? "" : v.trim(); }

    private static Map<String, Object> page(List<?> all, Map<String, String> f) {
        int page = Math.max(1, num(f.get("page"), 1)), limit = num(f.get("limit"), 10);
        if (limit < 1) limit = 10;
        int total = all.size(), pages = (total + limit - 1) / limit;
        int from = (int) Math.min(total, (long) (page - 1) * limit), to = Math.min(total, from + limit);
        return map("list", new ArrayList<Object>(all.subList(from, to)), "totalRow", total, "pageNumber", page, "firstPage", page == 1,
            "lastPage", page >= pages, "totalPage", pages, "pageSize", limit);
    }

    private Reply route(String path, Map<String, String> f, Map<String, byte[]> files) {
        if (path.startsWith("download/update-") && path.endsWith(".apk")) {
            Release rel = releases.get(num(path.substring(16, path.length() - 4), -9));
            return rel == null ? null : new Reply(200, "application/vnd.android.package-archive", rel.file);
        }
        if (path.startsWith("page/")) {
            int i = num(path.substring(5), 0);
            if (i < 1 || i > banners.size()) return null;
            String n = banners.get(i - 1).name;
            return text(200, "text/html", "<html><head><title>" + n + "</title></head><body>" + n + "</body></html>");
        }
        switch (path) {
            case "api/login": {
                Agent a = agent(str(f, "phone"));
                if (a == null || !a.password.equalsIgnoreCase(str(f, "password"))) return err("账号或密码错误");
                String t = UUID.randomUUID().toString();
                tokens.put(t, a);
                return ok(t);
            }
            case "api/regAgent": {
                for (String k : new String[] {"name", "phone", "passwd", "pic1"}) if (str(f, k).isEmpty()) return err("缺少参数" + k);
                if (!resources.containsKey(str(f, "pic1"))) return err("证件照不存在");
                if (agent(str(f, "phone")) != null) return err("该手机号已注册");
                Agent a = new Agent();
                for (Agent o : agents) a.ID = Math.max(a.ID, o.ID);
                a.ID++;
                a.phone = a.person_phone = str(f, "phone"); a.password = str(f, "passwd");
                a.name = a.person_name = str(f, "name"); a.person_address = str(f, "area"); a.idcard = str(f, "idcard");
                a.province = str(f, "province"); a.city = str(f, "city"); a.type = str(f, "type");
                agents.add(a);
                return ok("注册成功");
            }
            case "api/upload": {
                byte[] b = files.get("file");
                if (b == null) return err("没有文件");
                String id = "r" + (++resCounter);
                resources.put(id, b);
                return ok(id);
            }
            case "api/getRes": {
                byte[] b = resources.get(str(f, "id"));
                if (b == null) return null;
                boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
                return new Reply(200, png ? "image/png" : "application/octet-stream", b);
            }
            case "api/getImage": {
                List<Object> list = new ArrayList<>();
                for (Banner b : banners) if (b.type == num(f.get("type"), -9)) list.add(map("name", b.name, "image", rootAddress() + b.image,
                    "url", rootAddress() + "page/" + (banners.indexOf(b) + 1), "description", b.description));
                return json(0, "", list);
            }
            case "api/checkUpdate": {
                int type = num(f.get("type"), -9);
                Release rel = releases.get(type);
                if (rel == null) return err("没有该类型");
                return json(0, "", map("version", rel.version, "url", rootAddress() + "download/update-" + type + ".apk",
                    "desciption", rel.description, "md5", rel.md5Override != null ? rel.md5Override : md5(rel.file)));
            }
            default:
                if (!AUTH.contains(path)) return null;
        }
        Agent me = tokens.get(str(f, "token"));
        if (me == null) return err("无效token");
        Order o = order(num(f.get("order"), -9));
        if (path.matches("api/(agentReceipt|assign.*)") && (o == null || o.agent_id != me.ID)) return err("订单不存在");
        switch (path) {
            case "api/setAvatar":
                if (!resources.containsKey(str(f, "avatar"))) return err("图片不存在");
                me.avatar = str(f, "avatar");
                return ok("修改成功");
            case "api/agentInfo":
                return json(0, "", map("ID", String.valueOf(me.ID), "person_name", me.person_name, "name", me.name, "avatar", me.avatar,
                    "province", me.province, "city", me.city, "person_address", me.person_address, "person_phone", me.person_phone));
            case "api/changePwd":
                if (!me.password.equalsIgnoreCase(str(f, "oldpasswd"))) return err("原密码错误");
                me.password = str(f, "newpasswd");
                return ok("修改成功");
            case "api/getOrderList": {
                int status = num(f.get("status"), -3);
                String code = str(f, "code");
                List<Order> list = new ArrayList<>();
                for (Order x : orders)
                    if (x.agent_id == me.ID && (status == -3 || x.status == status) && (code.isEmpty()
                        || String.valueOf(x.ID).contains(code) || x.ds_order_num.contains(code) || x.logistics_num.contains(code))) list.add(x);
                list.sort(Comparator.comparingInt(x -> x.ID));
                return json(0, "", page(list, f));
            }
            case "api/getInstallList": {
                String pr = str(f, "province"), ci = str(f, "city"), ar = str(f, "area");
                List<Worker> list = new ArrayList<>();
                for (Worker w : workers)
                    if ((pr.isEmpty() || pr.equals(w.province)) && (ci.isEmpty() || ci.equals(w.city)) && (ar.isEmpty() || ar.contains(w.area))) list.add(w);
                list.sort(Comparator.comparingInt(x -> x.ID));
                return json(0, "", page(list, f));
            }
            case "api/agentReceipt":
                if (o.status != 2 && o.status != 8) return err("该订单不能收货");
                o.status = 3;
                return ok("收货成功");
            case "api/assignPush":
                if (o.status != 3 && o.status != 6) return err("该订单不能派单");
                o.status = 4;
                return ok("派单成功");
            case "api/assignPoint": {
                Worker w = worker(num(f.get("install"), -9));
                if (w == null) return err("安装工不存在");
                if (o.status != 3 && o.status != 6 && o.status != 4) return err("该订单不能派单");
                o.status = 5; o.install_name = w.name; w.order_count++;
                return ok("派单成功");
            }
            default:
                return null;
        }
    }
}
