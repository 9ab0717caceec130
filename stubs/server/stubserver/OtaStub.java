// Stand-in server (stubs/server): the OTA update service, serving the version file (JSON read by ota HttpAgent.parseServerConfig) and the package it names.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class OtaStub {
    /** A published version: what the version file tells and the package it points at. */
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

    /** The published version. */
    private static final Release LATEST = release(2, "1.1.0", "1. 优化视频通话画质\n2. 修复已知问题", false);

    private OtaStub() {
    }

    /** A version; its package is a zip that names the version it holds. */
    private static Release release(int code, String name, String updateInfo, boolean force) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Code: " + code + "\nVersion-Name: " + name + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Release(code, name, updateInfo, force, bytes.toByteArray());
    }

    /** /ota/version.json, and the package it names. */
    static void serve(HttpStub.Exchange ex) {
        Release r = LATEST;
        System.out.println("stub server: ota GET " + ex.path);
        if (ex.path.equals("/ota/version.json")) {
            // The package URL uses the host name the client asked for.
            String appPath = "https://" + ex.headers.get("host") + "/ota/" + r.file;
            HttpStub.jsonReply(ex, 200, HttpStub.map("default", HttpStub.map("code", r.code, "name", r.name,
                    "appPath", appPath, "updateInfo", r.updateInfo, "isForceUpdate", r.force)));
        } else if (ex.path.equals("/ota/" + r.file)) {
            ex.out.put("Content-Type", "application/vnd.android.package-archive");
            ex.reply = r.apk;
        } else {
            ex.status = 404;
        }
    }
}
