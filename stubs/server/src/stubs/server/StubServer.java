/*
 * Stand-in for the app's backend, which can't be had (stubs/server). One process answers both
 * generations of the app on every host name the code writes; hosts are pointed at 127.0.0.1 by
 * stubs/server/hosts (-Djdk.net.hosts.file). It serves:
 *   http://<host>:8686/zhyy/<Method>.action   older app (OldApp)
 *   https://<host>/v1/..., /api/download/android, https://api.weixin.qq.com/sns/...  newer app (NewApp)
 *   any *.png|jpg|jpeg|jpge|gif, *.apk, *.mp4 path: pictures, an update package and a video
 *   placeholder (silent WAV), generated on request.
 * Data comes from stubs/server/seed.json (folder: -Dstubs.dir); what the app writes is kept in memory until stop().
 * TLS: a self-signed certificate (SAN = the hosts file's names) is made with keytool in the work
 * dir, with truststore.p12 for -Djavax.net.ssl.trustStore (no password needed; it is "changeit").
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int HTTP_PORT = 8686;
    public static final int HTTPS_PORT = 443;
    public static final String STORE_PASSWORD = "changeit";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static Path trustStore;
    private static OldApp oldApp;
    private static NewApp newApp;

    private StubServer() {
    }

    /** Folder holding seed.json and hosts: -Dstubs.dir, else stubs/server under the working dir. */
    public static Path stubsDir() {
        return Paths.get(System.getProperty("stubs.dir", "stubs/server")).toAbsolutePath();
    }

    /** The hosts file the JVM resolves with (-Djdk.net.hosts.file), else the one in stubsDir(). */
    static Path hostsFile() {
        String given = System.getProperty("jdk.net.hosts.file");
        return given != null ? Paths.get(given) : stubsDir().resolve("hosts");
    }

    /** The servers listen on the address the hosts file gives the app's host names (127.0.0.1 in stubs/server/hosts). */
    private static InetAddress bindAddress() throws IOException {
        for (String line : Files.readAllLines(hostsFile())) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length > 1 && !f[1].equals("localhost")) return InetAddress.getByName(f[0]);
        }
        return InetAddress.getLoopbackAddress();
    }

    /** Starts both servers (once per JVM until stop()); returns the truststore to trust. */
    public static synchronized Path start(Path workDir) throws IOException {
        if (http != null) return trustStore;
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(workDir);
        @SuppressWarnings("unchecked")
        Map<String, Object> seed = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(stubsDir().resolve("seed.json")), StandardCharsets.UTF_8));
        oldApp = new OldApp(obj(seed.get("old")));
        newApp = new NewApp(obj(seed.get("new")));
        SSLContext tls = tls(workDir);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        HttpsServer s = null;
        HttpServer h = null;
        try { // each is started at once, so that stop() frees its port if the other fails
            s = HttpsServer.create(new InetSocketAddress(bindAddress(), HTTPS_PORT), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            serve(s);
            h = HttpServer.create(new InetSocketAddress(bindAddress(), HTTP_PORT), 50);
            serve(h);
        } catch (IOException | RuntimeException e) { // e.g. a port in use
            if (s != null) s.stop(0);
            executor.shutdownNow();
            throw e;
        }
        http = h;
        https = s;
        return trustStore;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StubServer::route);
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        http = null;
        https = null;
    }

    public static void main(String[] args) throws Exception {
        Path ts = start(Paths.get(args.length > 0 ? args[0] : "target/stub-server"));
        System.out.println("Stub server on :" + HTTP_PORT + " and :" + HTTPS_PORT + ". Clients need -Djdk.net.hosts.file="
                + stubsDir().resolve("hosts") + " -Djavax.net.ssl.trustStore=" + ts);
        new CountDownLatch(1).await();
    }

    /** Makes (or reuses) the self-signed keystore and the truststore in workDir, by keytool. */
    private static SSLContext tls(Path dir) throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hostsFile())) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int k = 1; k < f.length; k++) names.add("dns:" + f[k]);
        }
        String san = "SAN=" + String.join(",", names);
        Path keys = dir.resolve("server.p12"), cert = dir.resolve("server.pem"), sans = dir.resolve("san.txt");
        trustStore = dir.resolve("truststore.p12");
        if (!Files.exists(trustStore) || !Files.exists(sans) || !Files.readString(sans).equals(san)) {
            for (Path p : new Path[] {keys, cert, trustStore}) Files.deleteIfExists(p);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub-server", "-ext", san, "-keystore", keys.toString());
            keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.toString(), "-file", cert.toString());
            // Unencrypted and without MAC, so that it loads with or without a password.
            keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                    "-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-keystore",
                    trustStore.toString());
            Files.writeString(sans, san);
        }
        try (InputStream in = new FileInputStream(keys.toFile())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), new javax.net.ssl.TrustManager[0], null);
            return ctx;
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storetype", "PKCS12", "-storepass", STORE_PASSWORD));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void route(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            String p = r.path;
            if (p.startsWith("/zhyy/") && p.endsWith(".action")) {
                oldApp.handle(r, p.substring(6, p.length() - 7));
            } else if (!newApp.handle(r) && !media(r)) {
                r.send(404, "text/plain", ("no such path: " + p).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    /** Generated files: a solid picture per path (size from ?w=&h=), an update package, a video placeholder. */
    private static boolean media(Req r) throws IOException {
        String p = r.path.toLowerCase();
        String ext = p.substring(p.lastIndexOf('.') + 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (ext.matches("png|jpe?g|jpge|gif")) {
            int w = Math.min(1600, Math.max(1, number(r.get("w"), 320)));
            int h = Math.min(1600, Math.max(1, number(r.get("h"), 180)));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.getHSBColor((r.path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.darker());
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ImageIO.write(img, "png", out);
            r.send(200, "image/png", out.toByteArray());
        } else if (ext.equals("apk")) {
            // The update package built here is a plain zip holding one text entry, with no Android
            // manifest and no signature, so Android's package installer will refuse to install it;
            // a real update package installs.
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/stub.txt"));
                zip.write(("Stand-in update package " + r.path + "\n").getBytes(StandardCharsets.UTF_8));
            }
            r.send(200, "application/vnd.android.package-archive", out.toByteArray());
        } else if (ext.equals("mp4")) {
            // A placeholder the player plays whatever the extension: 3 s of silent 8 kHz mono 16-bit PCM WAV.
            int data = 3 * 8000 * 2;
            ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000 * 2).putShort((short) 2)
                    .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
            r.send(200, "audio/wav", wav.array());
        } else {
            return false;
        }
        return true;
    }

    static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** One request: its path, and its parameters from the query and the body, whatever the body's form. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher cs = Pattern.compile("charset=\"?([\\w-]+)").matcher(type);
            Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
            Matcher mp = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(type);
            if (type.toLowerCase().startsWith("multipart/") && mp.find()) {
                multipart(new String(body, StandardCharsets.ISO_8859_1), mp.group(2), charset);
                return;
            }
            String text = new String(body, charset).trim();
            if (!text.startsWith("{")) {
                form(text);
                return;
            }
            try { // a JSON object ...
                obj(Json.parse(text)).forEach((k, v) -> params.put(k, v == null ? ""
                        : v instanceof String ? (String) v : Json.write(v)));
            } catch (RuntimeException e) { // ... or Map.toString(): {k=v, k2=v2}
                for (String pair : text.substring(1, text.length() - 1).split(", ")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void multipart(String body, String boundary, Charset charset) {
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                String data = part.substring(end + 4).replaceFirst("\r\n$", "");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    files.put(name.group(1), bytes);
                    params.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(bytes, charset));
                }
            }
        }

        /** The parameter's value, "" if absent. */
        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String host() {
            String h = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            return h.replaceFirst(":\\d+$", "");
        }

        void send(int status, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
        }
    }
}
