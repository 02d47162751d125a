package com.talritor.hypophysis;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the replacement servers of stubs/server once per test JVM (in their own process, as
 * scripts/stub-servers.sh does) and reads what the SMS stand-in printed.
 */
public final class StubHosts {

    /** Shared by every checkout on this machine, since one set of servers serves them all. */
    private static final File LOG = new File(System.getProperty("java.io.tmpdir"), "hypophysis-stub-servers.log");
    private static Process process;

    private StubHosts() {
    }

    public static synchronized void start() {
        if (process != null || listening(18080)) {
            return;
        }
        try {
            String classpath = "target/server-classes" + File.pathSeparator
                    + new String(Files.readAllBytes(new File("target/server-classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
            process = new ProcessBuilder("java", "-Dstub.tls.keystore=target/tls/server.p12", "-cp", classpath,
                    "launcher.StubServers", "target/stub-data")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 200 && !(listening(18080) && listening(18443) && listening(18900)); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub servers did not start", e);
        }
    }

    /** The last code the SMS stand-in printed for this mobile number. */
    public static String smsCode(String mobile) throws IOException {
        Pattern pattern = Pattern.compile("SMS to " + mobile + ": code (\\d+)");
        String code = null;
        for (String line : Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8)) {
            Matcher m = pattern.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
