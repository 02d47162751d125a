/*
 * Stand-in for the chat (IM) server that chatkit's UserManager and ChatService call: written for
 * this project from the client's calls, not any published server code. HTTPS on a loopback port
 * with the PKCS12 keystore named by the system property stub.tls.keystore (password changeit).
 * App calls carry Authorization = Base64("appCode:appToken"), user calls Base64("accessKey:
 * secretKey"). Users, friends, messages and each push client's last offset are kept in memory and
 * saved to dataDir/im-state.json after every change.
 */
package im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ImServer {
    /** The app credentials chatkit's Config.APP_CODE and Config.APP_TOKEN must hold. */
    public static final String APP_CODE = System.getProperty("stub.im.appCode", "hypophysis");
    public static final String APP_TOKEN = System.getProperty("stub.im.appToken", "hypophysis-im-token");
    private static final long PING_MILLIS = 15000;

    static class User {
        int id;
        String username, email, mobile, realname, avatar, accessKey, secretKey;
        Set<Integer> friends = new LinkedHashSet<>();
    }

    static class State {
        int nextUserId = 1, nextMessageId = 1;
        List<User> users = new ArrayList<>();
        List<JsonObject> messages = new ArrayList<>();
        Map<String, Integer> clientOffsets = new HashMap<>();
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static State state;
    private static File stateFile;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18443,
              new File(args.length > 1 ? args[1] : "target/im-data"));
    }

    public static void start(int port, File dataDir) throws Exception {
        dataDir.mkdirs();
        stateFile = new File(dataDir, "im-state.json");
        state = stateFile.exists()
                ? GSON.fromJson(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8), State.class)
                : new State();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        String keystore = System.getProperty("stub.tls.keystore");
        if (keystore == null) throw new IllegalStateException("system property stub.tls.keystore is not set");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/im/", ImServer::handle);
        server.start();
        System.out.println("IM server on https://127.0.0.1:" + port + "/im/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(1).split("/");
            String m = ex.getRequestMethod();
            if (p.length == 5 && p[1].equals("message") && p[4].equals("push") && m.equals("GET")) {
                push(ex, p[2], p[3]);
                return;
            }
            synchronized (LOCK) {
                if (p.length == 2 && p[1].equals("user") && m.equals("POST")) {
                    requireApp(ex);
                    send(ex, 200, toJson(register(body(ex).getAsJsonObject()), true));
                } else if (p.length == 4 && p[1].equals("app") && p[2].equals("user") && m.equals("GET")) {
                    requireApp(ex);
                    send(ex, 200, toJson(find(p[3]), false));
                } else if (p.length == 3 && p[1].equals("user") && m.equals("DELETE")) {
                    deleteUser(requireUser(ex, p[2]));
                    send(ex, 200, "{}");
                } else if (p.length == 4 && p[1].equals("user") && p[3].equals("friend") && m.equals("GET")) {
                    JsonArray friends = new JsonArray();
                    for (int id : requireUser(ex, p[2]).friends) friends.add(toJson(byId(id), false));
                    send(ex, 200, friends.toString());
                } else if (p.length == 4 && p[1].equals("user") && p[3].equals("friend") && m.equals("POST")) {
                    User user = requireUser(ex, p[2]);
                    JsonElement friendId = body(ex).getAsJsonObject().get("userId");
                    User friend = friendId == null ? null : byId(friendId.getAsInt());
                    if (friend == null || friend == user) throw new Fail(404, "no such user");
                    user.friends.add(friend.id);
                    friend.friends.add(user.id);
                    save();
                    send(ex, 200, toJson(friend, false));
                } else if (p.length == 2 && p[1].equals("message") && m.equals("POST")) {
                    send(ex, 200, postMessages(requireUser(ex, null), body(ex).getAsJsonArray()).toString());
                } else {
                    throw new Fail(404, "no such call");
                }
            }
        } catch (Fail f) {
            send(ex, f.code, f.getMessage());
        } catch (RuntimeException e) {
            send(ex, 400, "bad request: " + e);
        }
    }

    /** Registers a user, or answers the one already holding that username (or email, or mobile). */
    private static User register(JsonObject in) {
        String username = str(in, "username"), email = str(in, "email"), mobile = str(in, "mobile");
        if (username == null && email == null && mobile == null) throw new Fail(400, "username, email or mobile required");
        User user = null;
        for (User u : state.users) {
            if (username != null ? username.equals(u.username)
                    : email != null ? email.equals(u.email) : mobile.equals(u.mobile)) user = u;
        }
        if (user == null) {
            user = new User();
            user.id = state.nextUserId++;
            user.accessKey = randomHex(8);
            user.secretKey = randomHex(16);
            state.users.add(user);
        }
        if (username != null) user.username = username;
        if (email != null) user.email = email;
        if (mobile != null) user.mobile = mobile;
        if (str(in, "realname") != null) user.realname = str(in, "realname");
        if (str(in, "avatar") != null) user.avatar = str(in, "avatar");
        save();
        return user;
    }

    private static User find(String username) {
        for (User u : state.users) if (username.equals(u.username)) return u;
        throw new Fail(404, "no such user: " + username);
    }

    private static void deleteUser(User user) {
        state.users.remove(user);
        for (User u : state.users) u.friends.remove(user.id);
        state.messages.removeIf(msg -> id(msg, "from") == user.id || id(msg, "to") == user.id);
        save();
        LOCK.notifyAll();
    }

    /** Stores a batch from one sender; each answer echoes the message with the server id as "id". */
    private static JsonArray postMessages(User from, JsonArray batch) {
        for (JsonElement e : batch) {
            JsonObject msg = e.getAsJsonObject();
            if (msg.has("from") && id(msg, "from") != from.id) throw new Fail(403, "from is not the caller");
            if (byId(id(msg, "to")) == null) throw new Fail(404, "no such recipient");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : batch) {
            JsonObject msg = e.getAsJsonObject().deepCopy();
            msg.addProperty("id", state.nextMessageId++);
            msg.addProperty("from", from.id);
            state.messages.add(msg);
            out.add(msg);
        }
        save();
        LOCK.notifyAll();
        return out;
    }

    /**
     * The push stream: every event's data is a JSON array of the messages to this user with an id
     * above the offset (the query's, else where this client left off). Holds LOCK except while
     * waiting; comments keep an idle stream alive and find closed clients.
     */
    private static void push(HttpExchange ex, String clientId, String userId) throws IOException {
        User user;
        int offset;
        String clientKey, query = ex.getRequestURI().getQuery();
        synchronized (LOCK) {
            user = requireUser(ex, userId);
            clientKey = clientId + "/" + user.id;
            offset = query != null && query.matches("(.*&)?offset=-?\\d+(&.*)?")
                    ? Integer.parseInt(query.replaceAll("(.*&)?offset=(-?\\d+).*", "$2"))
                    : state.clientOffsets.getOrDefault(clientKey, 0);
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            String event = ": open\n\n";
            while (event != null) {
                os.write(event.getBytes(StandardCharsets.UTF_8));
                os.flush();
                synchronized (LOCK) {
                    JsonArray batch = new JsonArray();
                    for (JsonObject msg : state.messages) {
                        if (id(msg, "to") == user.id && id(msg, "id") > offset) batch.add(msg);
                    }
                    if (!state.users.contains(user)) {
                        event = null;
                    } else if (batch.size() > 0) {
                        event = "data: " + batch + "\n\n";
                        offset = id(batch.get(batch.size() - 1).getAsJsonObject(), "id");
                        state.clientOffsets.put(clientKey, offset);
                        save();
                    } else {
                        long before = System.currentTimeMillis();
                        LOCK.wait(PING_MILLIS);
                        event = System.currentTimeMillis() - before >= PING_MILLIS ? ": ping\n\n" : "";
                    }
                }
            }
        } catch (IOException | InterruptedException closed) {
            // the client went away
        }
    }

    private static void requireApp(HttpExchange ex) {
        if (!(APP_CODE + ":" + APP_TOKEN).equals(credentials(ex))) throw new Fail(401, "bad app authorization");
    }

    /** The user whose keys sign the call; with an id in the path it must be that user. */
    private static User requireUser(HttpExchange ex, String pathId) {
        String cred = credentials(ex);
        for (User u : state.users) {
            if ((u.accessKey + ":" + u.secretKey).equals(cred)) {
                if (pathId != null && !pathId.equals(String.valueOf(u.id))) throw new Fail(403, "not this user");
                return u;
            }
        }
        throw new Fail(401, "bad user authorization");
    }

    private static String credentials(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null) return null;
        try {
            return new String(Base64.getDecoder().decode(h.replaceFirst("^Basic ", "").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static User byId(int id) {
        for (User u : state.users) if (u.id == id) return u;
        return null;
    }

    private static JsonObject toJson(User u, boolean withKeys) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        o.remove("friends");
        if (!withKeys) {
            o.remove("accessKey");
            o.remove("secretKey");
        }
        return o;
    }

    private static int id(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    private static JsonElement body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static void save() {
        try {
            Files.write(stateFile.toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
