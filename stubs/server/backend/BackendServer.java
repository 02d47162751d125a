/*
 * Stand-in for the app's backend server (Constants.SERVER_HOST / IMG_HOST): written for this
 * project from the app's calls in net/ApiService, frame/model and chatkit's profile and
 * data-request calls, not any published server code. JDK HttpServer on 127.0.0.1, JSON through
 * fastjson. Every JSON answer is {code, message, data}: 200 on success, another code with a message
 * on a refused request, 403 when the `token` header is missing or unknown. State lives in memory
 * (Store); doctors, doctor requests and the newest version come from data.json (classpath resource
 * backend/data.json, else stubs/server/backend/data.json under the working directory). Uploaded
 * files go to dataDir/upload/ and are served back under the same path; the update package is made
 * at start and served under download/. The SMS gateway is a stand-in printing "SMS to <mobile>:
 * code <code>" on standard output.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: path variables, query, body and the token's user. */
    static final class Req {
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        byte[] raw = new byte[0];
        String contentType = "";
        String me;
        private JSONObject json;

        String v(String name) {
            return vars.get(name);
        }

        JSONObject body() {
            if (json == null) {
                try {
                    json = raw.length == 0 ? new JSONObject() : JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new Store.Refuse(400, "请求数据格式错误");
                }
                if (json == null) {
                    json = new JSONObject();
                }
            }
            return json;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        boolean match(String method, String[] segs, Map<String, String> vars) {
            if (!this.method.equals(method) || segs.length != parts.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                } else if (!parts[i].equals(segs[i])) {
                    vars.clear();
                    return false;
                }
            }
            return true;
        }
    }

    private static HttpServer server;
    private static BackendServer instance;

    private final Store store;
    private final File uploadDir;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(Store store, File dataDir) {
        this.store = store;
        this.uploadDir = new File(dataDir, "upload");
        defineRoutes();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = args.length > 1 ? new File(args[1]) : new File(System.getProperty("java.io.tmpdir"), "hypophysis-backend");
        start(port, dir);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/ (files in " + dir + ")");
    }

    /** Starts listening on 127.0.0.1:port and returns; dataDir receives uploaded files. */
    public static synchronized void start(int port, File dataDir) throws IOException {
        if (server != null) {
            throw new IllegalStateException("backend already started");
        }
        String host = "http://127.0.0.1:" + port + "/";
        instance = new BackendServer(new Store(loadData(), host), dataDir);
        Files.createDirectories(instance.uploadDir.toPath());
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", instance::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            instance = null;
        }
    }

    /** The code the SMS stand-in last sent to this mobile, or null (for tests in the same JVM). */
    public static String lastSmsCode(String mobile) {
        BackendServer b = instance;
        if (b == null) {
            return null;
        }
        synchronized (b.store) {
            return b.store.lastSmsCode(mobile);
        }
    }

    private static JSONObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        File f = new File("stubs/server/backend/data.json");
        if (in == null && f.isFile()) {
            in = Files.newInputStream(f.toPath());
        }
        if (in == null) {
            throw new IOException("backend/data.json not on the classpath and " + f.getAbsolutePath() + " missing");
        }
        try (InputStream i = in) {
            return JSON.parseObject(new String(readAll(i), StandardCharsets.UTF_8), Feature.OrderedField);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- routes

    private void get(String p, Handler h) {
        routes.add(new Route("GET", p, true, h));
    }

    private void post(String p, Handler h) {
        routes.add(new Route("POST", p, true, h));
    }

    private void open(String method, String p, Handler h) {
        routes.add(new Route(method, p, false, h));
    }

    private void defineRoutes() {
        Store s = store;
        open("POST", "api/sms/send/encrypt", r -> s.sendSms(r.body(), false));
        open("POST", "api/sms/sendPas/encrypt", r -> s.sendSms(r.body(), true));
        open("POST", "api/user/encrypt/register", r -> s.register(r.body()));
        open("POST", "api/user/encrypt/login", r -> s.login(r.body()));
        open("POST", "api/user/encrypt/forgetPassword", r -> s.forgetPassword(r.body()));
        post("api/user/changePwd", r -> s.changePassword(r.me, r.body()));
        get("api/user/detail/encrypt/{uuid}", r -> s.detail(r.me, r.v("uuid")));
        post("api/user/encrypt/update", r -> s.update(r.me, r.body()));

        post("api/patientDevice/create", r -> s.bindDevice(r.me, r.body()));
        get("api/patientDevice/findByDetail/{userUuid}/{deviceType}",
                r -> s.deviceDetail(r.me, r.v("userUuid"), intVar(r, "deviceType")));
        post("api/patientDevice/unbundle", r -> s.unbind(r.me, r.body()));
        post("api/patientInfusionSetting/saveOrUpdate", r -> s.saveSetting(r.me, r.body()));
        get("api/patientInfusionSetting/detail/{userUuid}", r -> s.setting(r.me, r.v("userUuid")));
        post("api/patientInfusionData/create", r -> s.saveHistory(r.me, r.body()));
        get("api/patientInfusionDataDetail/newest/{userUuid}", r -> s.newestHistory(r.me, r.v("userUuid")));
        get("api/patientInfusionDataDetail/findByUserInfusiontime/{userUuid}/{date}",
                r -> s.dayHistory(r.me, r.v("userUuid"), r.v("date")));

        post("api/patientInfusionPlan/page", r -> s.planPage(r.me, r.body()));
        get("api/patientInfusionPlan/detail/{uuid}", r -> s.planDetail(r.me, r.v("uuid")));
        post("api/patientInfusionPlan/create", r -> s.createPlan(r.me, r.body()));
        post("api/patientInfusionPlan/update", r -> s.updatePlan(r.me, r.body()));
        get("api/patientInfusionPlan/del/{uuid}/{userUuid}", r -> s.deletePlan(r.me, r.v("uuid"), r.v("userUuid")));
        get("api/patientInfusionPlan/isSel/{uuid}/{userUuid}", r -> s.selectPlan(r.me, r.v("uuid"), r.v("userUuid")));
        get("api/patientInfusionPlan/findByIsSel/{userUuid}", r -> s.currentPlan(r.me, r.v("userUuid")));
        post("api/patientInfusionPlan/updatePlanFromDevice", r -> s.planFromDevice(r.me, r.body()));

        post("api/patientWarning/createNew", r -> s.createWarnings(r.me, r.body()));
        post("api/patientWarning/page", r -> s.warningPage(r.me, r.body()));

        get("api/user/findFriend/{param}/{userUuid}", r -> s.findFriend(r.me, r.v("param"), r.v("userUuid")));
        post("api/patientFriend/create", r -> s.addFriend(r.me, r.body()));
        post("api/patientDoctor/application", r -> s.applications(r.me, r.body()));
        get("api/patientFriend/status/{uuid}/{status}",
                r -> s.answer(r.me, r.v("uuid"), intVar(r, "status"), Store.REQ_FRIEND));
        get("api/patientDoctor/status/{uuid}/{status}",
                r -> s.answer(r.me, r.v("uuid"), intVar(r, "status"), Store.REQ_DATA));

        // chatkit: Config.SHOW_REQUEST_USER_DATA_API, SEND_REQUEST_USER_DATA_API (…/{friend}/{me}),
        // SEND_REPORT_MESSAGE_DATA_API; USER_INFO_API is api/user/detail/encrypt/ above.
        get("api/patientData/canApply/{owner}/{userUuid}", r -> s.canRequestData(r.me, r.v("owner"), r.v("userUuid")));
        get("api/patientData/apply/{owner}/{userUuid}", r -> s.requestData(r.me, r.v("owner"), r.v("userUuid")));
        post("api/report/message", r -> s.report(r.me, r.body()));

        open("GET", "api/versionPublish/findNewestVersion/{type}", r -> s.newestVersion(r.v("type")));
        post("file/uploadFile", this::upload);
    }

    private static int intVar(Req r, String name) {
        try {
            return Integer.parseInt(r.v(name));
        } catch (NumberFormatException e) {
            throw new Store.Refuse(400, name + "必须是整数");
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            String method = ex.getRequestMethod();
            if ((method.equals("GET") || method.equals("HEAD")) && (path.startsWith("upload/") || path.startsWith("download/"))) {
                serveFile(ex, method, decode(path));
                return;
            }
            String[] segs = path.split("/", -1);
            for (int i = 0; i < segs.length; i++) {
                segs[i] = decode(segs[i]);
            }
            Req req = new Req();
            Route route = null;
            for (Route r : routes) {
                if (r.match(method, segs, req.vars)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                send(ex, 404, "application/json;charset=UTF-8", envelope(404, "接口不存在: " + method + " /" + path, null));
                return;
            }
            String q = ex.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    req.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                req.raw = readAll(in);
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            req.contentType = ct == null ? "" : ct;
            byte[] out;
            synchronized (store) {
                req.me = store.tokenUser(ex.getRequestHeaders().getFirst("token"));
                if (route.auth && req.me == null) {
                    out = envelope(403, "登录已过期，请重新登录", null);
                } else {
                    out = call(route, req);
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", envelope(500, "服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static byte[] call(Route route, Req req) throws Exception {
        try {
            return envelope(200, "操作成功", route.handler.handle(req));
        } catch (Store.Refuse r) {
            return envelope(r.code, r.getMessage(), null);
        }
    }

    private static byte[] envelope(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            throw new Store.Refuse(400, "路径编码错误");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private void serveFile(HttpExchange ex, String method, String path) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("download/" + store.packageName)) {
            body = store.packageBytes;
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("upload/")) {
            File f = new File(uploadDir, path.substring("upload/".length()));
            if (!path.contains("..") && f.isFile()) {
                body = Files.readAllBytes(f.toPath());
                String guessed = Files.probeContentType(f.toPath());
                type = guessed != null ? guessed : type;
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("not found: /" + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, body);
        }
    }

    /** file/uploadFile: multipart with a file part; catalogue and fileName as query or form fields. */
    private Object upload(Req r) throws IOException {
        Map<String, String> fields = new HashMap<>(r.query);
        byte[][] file = new byte[1][];
        String[] partName = new String[1];
        String ct = r.contentType;
        int bi = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/") || bi < 0) {
            throw new Store.Refuse(400, "请使用multipart上传文件");
        }
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(r.raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= r.raw.length && r.raw[start] == '-' && r.raw[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(r.raw, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(r.raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(r.raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                file[0] = content;
                partName[0] = filename;
            } else if (name != null) {
                fields.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        if (file[0] == null) {
            throw new Store.Refuse(400, "没有上传文件");
        }
        String catalogue = safe(fields.getOrDefault("catalogue", "file"));
        String fileName = fields.get("fileName") != null ? fields.get("fileName") : partName[0];
        String stored = Store.uuid() + "_" + safe(fileName == null || fileName.isEmpty() ? "file" : fileName);
        File dir = new File(uploadDir, catalogue);
        Files.createDirectories(dir.toPath());
        Files.write(new File(dir, stored).toPath(), file[0]);
        JSONObject o = new JSONObject(true);
        o.put("filePath", "upload/" + catalogue + "/" + stored);
        o.put("fileName", fileName);
        o.put("size", file[0].length);
        return o;
    }

    private static String safe(String s) {
        String t = s.replaceAll("[^A-Za-z0-9._-]", "_");
        return t.replace("..", "_").isEmpty() ? "_" : t.replace("..", "_");
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
