// Stand-in server (stubs/server): the OTA update service, serving the version file (JSON read by ota HttpAgent.parseServerConfig) and the package it names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class OtaStub {
    public static final int PORT = 8081;

    /** The newest published version: what the version file tells and the package it points at. */
    private static final class Release {
        final int code;
        final String name;
        final String updateInfo;
        final boolean force;
        final String file;
        final byte[] apk;

        Release(int code, String name, String updateInfo, boolean force, byte[] apk) {
            this.code = code;
            this.name = name;
            this.updateInfo = updateInfo;
            this.force = force;
            this.file = "videocall-" + name + ".apk";
            this.apk = apk;
        }
    }

    private static volatile Release latest;
    private static HttpServer server;

    private OtaStub() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (latest == null) {
            publish(2, "1.1.0", "1. 优化视频通话画质\n2. 修复已知问题", false);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/ota/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        System.out.println("stub server: ota on 127.0.0.1:" + PORT);
    }

    /** Publishes a new version; its package is a zip that names the version it holds. */
    public static void publish(int code, String name, String updateInfo, boolean force) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write(("Manifest-Version: 1.0\nVersion-Code: " + code + "\nVersion-Name: " + name + "\n")
                .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        latest = new Release(code, name, updateInfo, force, bytes.toByteArray());
    }

    private static void serve(HttpExchange ex) throws IOException {
        Release r = latest;
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.equals("/ota/version.json")) {
            // The package URL uses the host name the client asked for.
            String appPath = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ota/" + r.file;
            body = ("{\"default\":{\"code\":" + r.code + ",\"name\":" + quote(r.name) + ",\"appPath\":" + quote(appPath)
                    + ",\"updateInfo\":" + quote(r.updateInfo) + ",\"isForceUpdate\":" + r.force + "}}")
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.equals("/ota/" + r.file)) {
            body = r.apk;
            type = "application/vnd.android.package-archive";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        System.out.println("stub server: ota GET " + path);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
