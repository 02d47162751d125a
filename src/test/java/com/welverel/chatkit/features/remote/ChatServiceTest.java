/*
 * Runs the chat service against a local HTTPS server that plays the push endpoint for user 7, and
 * records the query of each connect. The handler counts requests: the first gets 503, the second a
 * stream with message 5 that ends after 300 ms, and the third a stream with message 6 that stays
 * open. The test then idles the main looper until it sees three connects, two unread messages from
 * user 9 and a Connected status, or until about ten seconds pass.
 */
package com.welverel.chatkit.features.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welverel.chatkit.commons.models.ConnectionStatus;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The push stream's rules: a failed connect waits and retries, a stream the server ends reconnects
 * at once, and every connect asks for the messages after the newest one stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    @Test
    public void pushStreamReconnectsFromTheLastStoredMessage() throws Exception {
        // A push server on the IM certificate: refuses once, then sends one message per stream
        // and ends the first stream.
        List<String> queries = Collections.synchronizedList(new ArrayList<>());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/tls/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the platform defaults; the server only has to
        // present its own key.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back when the chat is started.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // A thread pool lets a new connect be served while an earlier handler still sleeps or
        // holds its stream open.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/im/message/client/7/push", ex -> {
            // Read before the add, so requests see 0, 1 and 2 in turn, and the message ids n + 4
            // come out as 5 and 6.
            int n = queries.size();
            // A connect with no query string is recorded as the text null, which the expected list
            // relies on.
            queries.add(String.valueOf(ex.getRequestURI().getQuery()));
            if (n == 0) {
                ex.sendResponseHeaders(503, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "text/event-stream");
            // Length 0 makes the body chunked with no set end, so the stream stays open until it
            // is closed.
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            out.write(("data: [{\"id\":" + (n + 4) + ",\"from\":9,\"to\":7,\"type\":\"TEXT\",\"message\":\"m" + n
                    + "\",\"sentAt\":\"2026-01-01T00:00:00Z\"}]\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // The server ends only the second stream; the third stays open, which keeps the status
            // Connected.
            if (n == 1) {
                sleep(300);
                out.close();
            }
        });
        server.start();
        try {
            RemoteUser me = new RemoteUser();
            me.setId(7);
            me.setAccessKey("ak");
            me.setSecretKey("sk");
            // The client id ChatManager keeps for this device.
            Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ".imClientId").toPath(),
                    "client".getBytes(StandardCharsets.UTF_8));
            // Only the chat service goes to this server; UserManager keeps the IM server.
            UserManager.init(RuntimeEnvironment.getApplication(), Config.IM_SERVER_HOST);
            AppUtils.initChat(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort(),
                    Config.MINIO_ENDPOINT, me);
            // Each round runs the tasks posted to the main looper, where the service's callbacks
            // land.
            for (int i = 0; i < 200 && !(queries.size() == 3 && DBManager.getUnreadCount("9") == 2
                    && AppUtils.getConnectionStatus() == ConnectionStatus.Connected); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Nothing is stored before the first two connects, so they send no offset; message 5
            // arrives on the second, so the third asks for offset=5.
            assertEquals("[null, null, offset=5]", queries.toString());
            assertEquals(2, DBManager.getUnreadCount("9"));
            assertEquals(ConnectionStatus.Connected, AppUtils.getConnectionStatus());
        } finally {
            server.stop(0);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
