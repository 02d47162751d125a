/*
 * Stand-in for the S3-compatible object store (MinIO) behind chatkit's ObsManager: written for
 * this project from the calls aws-java-sdk-s3 1.12.x makes, not any published server code. Plain
 * HTTP on a loopback port, path-style addresses only: PUT and HEAD of a bucket, PUT (plain or
 * aws-chunked), GET and HEAD of an object (a bucket is made by its first object too), and GET
 * ?acl of a bucket (doesBucketExistV2). Every request must carry an AWS Signature V4, in the
 * Authorization header or presigned in the query (X-Amz-*), made with the one key pair this
 * store knows (system properties stub.obs.accessKey / stub.obs.secretKey). Objects are files under
 * dataDir/bucket/, named by the URL-encoded key.
 */
package objectstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves every request through one handler that reads the whole body, checks the bucket name and
 * the SigV4 signature before touching any file, then picks the action from the method and whether
 * a key is present. Any Fail thrown on the way becomes an S3-style XML error with its status.
 * Signing and chunk decoding share the hex, sha256 and hmac helpers, and all requests share the
 * static root folder set by start.
 */
public class ObjectStoreServer {
    /** The keys chatkit's ObsManager.init must be given. */
    public static final String ACCESS_KEY = System.getProperty("stub.obs.accessKey", "chatkit-obs");
    public static final String SECRET_KEY = System.getProperty("stub.obs.secretKey", "chatkit-obs-secret-0001");
    private static File root;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18900,
              new File(args.length > 1 ? args[1] : "target/objectstore-data"));
    }

    public static void start(int port, File dataDir) throws IOException {
        root = dataDir;
        root.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ObjectStoreServer::handle);
        server.start();
        System.out.println("Object store on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] path = ex.getRequestURI().getPath().substring(1).split("/", 2);
            String bucket = path[0];
            String key = path.length > 1 && !path[1].isEmpty() ? path[1] : null;
            // Accepts names of two characters and names ending in a dot or hyphen, where S3
            // requires three to 63 characters ending in a letter or digit.
            if (!bucket.matches("[a-z0-9][a-z0-9.-]{1,62}")) throw new Fail(400, "InvalidBucketName", bucket);
            byte[] body = readAll(ex.getRequestBody());
            String query = ex.getRequestURI().getRawQuery();
            verifySignature(ex, body);
            File dir = new File(root, bucket);
            File file = key == null ? null : new File(dir, URLEncoder.encode(key, "UTF-8"));
            if (key == null && method.equals("PUT")) {
                dir.mkdirs();
                send(ex, 200, null, null);
            } else if (key == null && !dir.isDirectory()) {
                throw new Fail(404, "NoSuchBucket", bucket);
            } else if (key == null && method.equals("HEAD")) {
                send(ex, 200, null, null);
            } else if (key == null && method.equals("GET") && "acl".equals(query)) {
                // The grant list is empty, where S3 lists at least the owner's FULL_CONTROL grant.
                send(ex, 200, "application/xml", ("<AccessControlPolicy><Owner><ID>" + ACCESS_KEY + "</ID></Owner>"
                        + "<AccessControlList/></AccessControlPolicy>").getBytes(StandardCharsets.UTF_8));
            } else if (key != null && method.equals("PUT")) {
                String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
                if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
                    // Chunk signatures are only stripped here, not verified as S3 does.
                    body = decodeChunks(body);
                }
                String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
                if (md5 != null && !("\"" + hex(Base64.getDecoder().decode(md5)) + "\"").equals(etag(body))) {
                    throw new Fail(400, "BadDigest", "Content-MD5 differs");
                }
                dir.mkdirs();
                Files.write(file.toPath(), body);
                ex.getResponseHeaders().set("ETag", etag(body));
                send(ex, 200, null, null);
            } else if (key != null && (method.equals("GET") || method.equals("HEAD"))) {
                if (!file.isFile()) throw new Fail(404, "NoSuchKey", key);
                byte[] data = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("ETag", etag(data));
                ex.getResponseHeaders().set("Last-Modified", httpDate(new Date(file.lastModified())));
                String type = URLConnection.guessContentTypeFromName(key);
                // Range and conditional headers such as If-None-Match are ignored, so the whole
                // object comes back with 200, where S3 answers 206 or 304.
                send(ex, 200, type != null ? type : "application/octet-stream", data);
            } else {
                // DELETE, listing a bucket (GET without ?acl) and POST, including multipart
                // uploads, end here with 405, where S3 supports them.
                throw new Fail(405, "MethodNotAllowed", method);
            }
        } catch (Fail f) {
            send(ex, f.status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + f.code
                    + "</Code><Message>" + f.getMessage().replace("&", "&amp;").replace("<", "&lt;")
                    + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * AWS Signature V4 over the request as received: the raw path, the raw query less the
     * signature, the signed headers, and the payload hash (UNSIGNED-PAYLOAD when presigned).
     */
    private static void verifySignature(HttpExchange ex, byte[] body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        List<String[]> params = new ArrayList<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (!pair.isEmpty()) params.add((pair.contains("=") ? pair : pair + "=").split("=", 2));
            }
        }
        String credential, signedHeaders, signature, amzDate, payloadHash;
        if (auth != null && auth.startsWith("AWS4-HMAC-SHA256 ")) {
            credential = field(auth, "Credential");
            signedHeaders = field(auth, "SignedHeaders");
            signature = field(auth, "Signature");
            // The date is not checked against the clock, where S3 rejects requests more than 15
            // minutes off with RequestTimeTooSkewed.
            amzDate = ex.getRequestHeaders().getFirst("x-amz-date");
            payloadHash = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            if (payloadHash == null) throw new Fail(400, "InvalidRequest", "x-amz-content-sha256 missing");
            if (payloadHash.matches("[0-9a-f]{64}") && !payloadHash.equals(hex(sha256(body)))) {
                throw new Fail(400, "XAmzContentSHA256Mismatch", "payload hash differs");
            }
        } else if (query(params, "X-Amz-Signature") != null) {
            credential = decode(query(params, "X-Amz-Credential"));
            signedHeaders = decode(query(params, "X-Amz-SignedHeaders"));
            signature = query(params, "X-Amz-Signature");
            amzDate = query(params, "X-Amz-Date");
            payloadHash = "UNSIGNED-PAYLOAD";
            // There is no upper bound on X-Amz-Expires, where S3 refuses more than seven days
            // (604800 seconds).
            long expires = Long.parseLong(query(params, "X-Amz-Expires"));
            if (parseAmzDate(amzDate).getTime() + expires * 1000 < System.currentTimeMillis()) {
                throw new Fail(403, "AccessDenied", "Request has expired");
            }
        } else {
            throw new Fail(403, "AccessDenied", "Signature V4 required");
        }
        String[] scope = credential.split("/", 2); // accessKey, date/region/service/aws4_request
        if (!ACCESS_KEY.equals(scope[0])) throw new Fail(403, "InvalidAccessKeyId", scope[0]);
        params.removeIf(p -> p[0].equals("X-Amz-Signature"));
        params.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder canonical = new StringBuilder(ex.getRequestMethod()).append('\n')
                .append(ex.getRequestURI().getRawPath()).append('\n');
        for (int i = 0; i < params.size(); i++) {
            canonical.append(i > 0 ? "&" : "").append(params.get(i)[0]).append('=').append(params.get(i)[1]);
        }
        canonical.append('\n');
        for (String name : signedHeaders.split(";")) {
            List<String> values = ex.getRequestHeaders().get(name);
            canonical.append(name).append(':')
                    .append(values == null ? "" : String.join(",", values).trim().replaceAll(" +", " ")).append('\n');
        }
        canonical.append('\n').append(signedHeaders).append('\n').append(payloadHash);
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope[1] + "\n"
                + hex(sha256(canonical.toString().getBytes(StandardCharsets.UTF_8)));
        byte[] k = ("AWS4" + SECRET_KEY).getBytes(StandardCharsets.UTF_8);
        for (String part : scope[1].split("/")) k = hmac(k, part);
        if (!hex(hmac(k, toSign)).equals(signature)) {
            throw new Fail(403, "SignatureDoesNotMatch", "The request signature does not match");
        }
    }

    /** Strips the aws-chunked framing: "hexSize;chunk-signature=...\r\n" data "\r\n", up to size 0. */
    private static byte[] decodeChunks(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (true) {
            int eol = pos;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            if (eol + 1 >= in.length) throw new Fail(400, "IncompleteBody", "bad aws-chunked body");
            String header = new String(in, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";", 2)[0].trim(), 16);
            if (size == 0) return out.toByteArray();
            if (eol + 2 + size > in.length) throw new Fail(400, "IncompleteBody", "bad aws-chunked body");
            out.write(in, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
    }

    private static String field(String auth, String name) {
        for (String part : auth.substring(auth.indexOf(' ') + 1).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return kv[1];
        }
        throw new Fail(400, "AuthorizationHeaderMalformed", name + " missing");
    }

    private static String query(List<String[]> params, String name) {
        for (String[] p : params) if (p[0].equals(name)) return p[1];
        return null;
    }

    private static String decode(String s) {
        if (s == null) throw new Fail(400, "AuthorizationQueryParametersError", "X-Amz parameter missing");
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static Date parseAmzDate(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s);
        } catch (Exception e) {
            throw new Fail(400, "AuthorizationQueryParametersError", "bad X-Amz-Date");
        }
    }

    private static String httpDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    private static String etag(byte[] data) {
        try {
            return "\"" + hex(MessageDigest.getInstance("MD5").digest(data)) + "\"";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head && body != null) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body == null ? -1 : body.length);
        if (!head && body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
