// Stand-in server (stubs/server): the app's HTTP(S) services (account server, CMS, BAE contacts and cards, BCS avatars, push single_send); state in memory.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Serves on loopback with a plain HTTP/1.1 loop: com.sun.net.httpserver rewrites header names, and the client reads
 * "CMSCODE" exactly as sent.
 */
public final class HttpStub {
    /** The app id and auth key the push service knows the app by (the code's own placeholders). */
    static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    static final String PUSH_AUTH_KEY = "YOUR_PUSH_AUTH_KEY";
    static final String[] CARD_FIELDS = { "name", "signature", "location", "avatar_url" };

    /** Messages (the JSON of the request's data) queued per device token, for the push-agent stand-in. */
    public static final Map<String, BlockingQueue<String>> PUSH_QUEUES = new ConcurrentHashMap<String, BlockingQueue<String>>();

    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> CMS_KEYS = new ConcurrentHashMap<String, String>();
    private static final Map<String, Map<String, String>> CONTACTS = new ConcurrentHashMap<String, Map<String, String>>();
    private static final Map<String, Map<String, Object>> CARDS = new ConcurrentHashMap<String, Map<String, Object>>();
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<String, byte[]>();
    private static final Properties CLOUD = new Properties();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-stub");
        t.setDaemon(true);
        return t;
    });

    private HttpStub() {
    }

    /** One request and its reply. Request header names are kept in lower case. */
    static final class Exchange {
        String method, path, query = "";
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body;
        int status = 200;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        byte[] reply = new byte[0];
    }

    /**
     * Listens on the HTTP port over TLS and on port 80 (the push URL names no port) in the clear. Bucket and keys come
     * from the app's assets.
     */
    static void start() throws IOException {
        try (InputStream in = new FileInputStream("src/main/assets/call_sdk_config.properties")) {
            CLOUD.load(in);
        }
        listen(StubServer.HTTP_PORT);
        listen(80);
    }

    /** The last SMS code sent to this phone (any form of the number), or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(Accounts.normalize(phone));
    }

    /** A new device token with an empty message queue, as the push service gives a device. */
    public static String issueDeviceToken() {
        String token = Accounts.randomHex(32);
        PUSH_QUEUES.put(token, new LinkedBlockingQueue<String>());
        return token;
    }

    private static void listen(int port) throws IOException {
        final ServerSocket ss = port == StubServer.HTTP_PORT ? tls().createServerSocket(port, 50, InetAddress.getLoopbackAddress())
                : new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    final Socket s = ss.accept();
                    POOL.execute(() -> serve(s));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "http-stub-" + port);
        t.setDaemon(true);
        t.start();
    }

    /**
     * TLS with the certificate of videocall.example in stubs/server/videocall.example.p12 (made with keytool), which the
     * app's assets/hicloud.bks and the JVM's trust store (surefire's javax.net.ssl.trustStore) trust.
     */
    private static SSLServerSocketFactory tls() throws IOException {
        try (InputStream in = new FileInputStream("stubs/server/videocall.example.p12")) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "videocall".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "videocall".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx.getServerSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null) {
                return;
            }
            Exchange ex = new Exchange();
            String[] parts = line.split(" ");
            ex.method = parts[0];
            int q = parts[1].indexOf('?');
            ex.path = q < 0 ? parts[1] : parts[1].substring(0, q);
            ex.query = q < 0 ? "" : parts[1].substring(q + 1);
            // A repeated header name keeps only its last value here, while HTTP lets a server
            // combine repeated fields into one list.
            while (!(line = readLine(in)).isEmpty()) {
                int c = line.indexOf(':');
                ex.headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
            }
            // The body length comes only from Content-Length. HTTP/1.1 servers must accept a
            // chunked request body, but this loop reads one as empty and leaves its chunks unread.
            String len = ex.headers.get("content-length");
            ex.body = new byte[len == null ? 0 : Integer.parseInt(len)];
            new DataInputStream(in).readFully(ex.body);
            try {
                dispatch(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.status = 500;
                ex.reply = new byte[0];
            }
            // Every status under 400 gets the reason phrase OK and every other one Error, not the
            // phrase that HTTP gives each code. HTTP clients are meant to go by the number.
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(ex.status).append(ex.status < 400 ? " OK\r\n" : " Error\r\n");
            for (Map.Entry<String, String> e : ex.out.entrySet()) {
                head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            // Every reply closes the connection, so each socket carries one request. HTTP/1.1
            // otherwise keeps connections open by default, which this loop never does.
            head.append("Content-Length: ").append(ex.reply.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream os = s.getOutputStream();
            os.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            os.write(ex.reply);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return bos.size() == 0 ? null : bos.toString("ISO-8859-1");
            }
            if (b != '\r') {
                bos.write(b);
            }
        }
        return bos.toString("ISO-8859-1");
    }

    private static void dispatch(Exchange ex) throws Exception {
        String p = ex.path;
        if (p.equals("/AccountServer/IUserInfoMng/getSMSAuthCode")) {
            getSMSAuthCode(ex);
        } else if (p.equals("/AccountServer/IUserInfoMng/userSMSAuth")) {
            userSMSAuth(ex);
        } else if (p.equals("/cms/queryKey")) {
            queryCmsKey(ex);
        } else if (p.equals("/cms/queryUserStatus")) {
            queryUserStatus(ex);
        } else if (p.equals("/ContactManage")) {
            contactManage(ex);
        } else if (p.equals("/UserManage")) {
            userManage(ex);
        } else if (p.equals("/v1/push/single_send")) {
            pushSingleSend(ex);
        } else if (p.startsWith("/ota/")) {
            OtaStub.serve(ex);
        } else if (p.startsWith("/pushagent/")) {
            PushAgent.serve(ex);
        } else if (p.startsWith("/" + CLOUD.getProperty("baiduBucketName") + "/")) {
            bcsObject(ex);
        } else {
            ex.status = 404;
        }
    }

    // ---- account server (XML) ----

    private static void getSMSAuthCode(Exchange ex) throws Exception {
        Document d = xml(ex);
        String account = text(d, "userAccount");
        String mobile = text(d, "mobilePhone");
        String phone = Accounts.normalize(mobile);
        if (account == null || !digest("MD5", account + ":Realm").equals(text(d, "verifyCode"))) {
            accountError(ex, "70001102", "verify code mismatch");
        } else if (phone == null || !phone.matches("1\\d{10}")) {
            accountError(ex, "70002030", "invalid phone number");
        } else {
            String code = Accounts.randomDigits(4);
            SMS_CODES.put(phone, code);
            System.out.println("SMS to " + phone + ": code " + code);
            Accounts.Account a = Accounts.register(phone);
            xmlReply(ex, "<result resultCode=\"0\"><SMSAuthCodeRsp><version>02.01</version><userID>"
                    + a.userId + "</userID><mobilePhone>" + mobile + "</mobilePhone><siteID>" + a.siteId + "</siteID>"
                    + "</SMSAuthCodeRsp></result>");
        }
    }

    private static void userSMSAuth(Exchange ex) throws Exception {
        Document d = xml(ex);
        String phone = Accounts.normalize(text(d, "mobilePhone"));
        String code = phone == null ? null : SMS_CODES.get(phone);
        if (ex.headers.get("authorization") == null) {
            accountError(ex, "70001102", "no authorization");
        } else if (code == null || !code.equals(text(d, "smsAuthCode"))) {
            accountError(ex, "70002039", "wrong SMS code");
        } else {
            SMS_CODES.remove(phone);
            Accounts.Account a = Accounts.register(phone);
            String token = Accounts.issueToken(a);
            xmlReply(ex, "<result resultCode=\"0\"><UserSMSAuthRsp><version>02.01</version><ServiceToken>" + token
                    + "</ServiceToken><siteID>" + a.siteId + "</siteID><userID>" + a.userId + "</userID><cid>" + a.cid
                    + "</cid><mobilePhone>" + a.phone + "</mobilePhone></UserSMSAuthRsp></result>");
        }
    }

    private static void accountError(Exchange ex, String code, String desc) {
        xmlReply(ex, "<result resultCode=\"" + code + "\"><CException><errorCode>" + code + "</errorCode><errorDesc><![CDATA["
                + desc + "]]></errorDesc></CException></result>");
    }

    // ---- CMS (JSON; the status reply is AES-encrypted with the caller's key) ----

    /** The account whose service token the request carries, if the request's key signs cid, deviceId, token and sn. */
    private static Accounts.Account cmsCaller(Map<String, Object> req) {
        String cid = str(req, "cid");
        String device = str(req, "deviceId");
        String token = str(req, "token");
        if (token == null || !digest("SHA-256", cid + device + token + str(req, "sn")).equals(str(req, "key"))) {
            return null;
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String kv : new String(Base64.getMimeDecoder().decode(token), StandardCharsets.UTF_8).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) {
                fields.put(kv.substring(0, e), kv.substring(e + 1));
            }
        }
        Accounts.Account a = Accounts.byToken(fields.get("serviceToken"));
        return a != null && a.cid.equals(cid) && device.equals(fields.get("DeviceID")) ? a : null;
    }

    private static void queryCmsKey(Exchange ex) {
        Accounts.Account a = cmsCaller(json(ex));
        if (a == null) {
            jsonReply(ex, 400, map("code", 1, "info", "unauthorized"));
            return;
        }
        String key = Accounts.randomHex(16);
        CMS_KEYS.put(a.cid, key);
        jsonReply(ex, 200, map("code", 0, "key", key));
    }

    private static void queryUserStatus(Exchange ex) throws Exception {
        Map<String, Object> req = json(ex);
        Accounts.Account a = cmsCaller(req);
        String key = a == null ? null : CMS_KEYS.get(a.cid);
        if (a == null) {
            jsonReply(ex, 400, map("code", 1, "info", "unauthorized"));
            return;
        }
        if (key == null) {
            ex.out.put("CMSCODE", "2");
            jsonReply(ex, 200, map("code", 2, "info", "cms key unknown"));
            return;
        }
        List<Object> cl = new ArrayList<Object>();
        List<Object> pl = new ArrayList<Object>();
        for (Object c : list(req, "cl")) {
            addStatus(cl, Accounts.byCid(str((Map<?, ?>) c, "cid")));
        }
        String phones = str(req, "pl");
        for (String p : phones == null ? new String[0] : phones.split(",")) {
            if (!p.trim().isEmpty()) {
                addStatus(pl, Accounts.byPhone(p.trim()));
            }
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] body = Json.write(map("code", 0, "info", "ok", "cl", cl, "pl", pl)).getBytes(StandardCharsets.UTF_8);
        reply(ex, 200, "text/plain", Base64.getEncoder().encodeToString(cipher.doFinal(body)));
    }

    /** Lists an account that has signed in at least once (asking for a code alone makes no CMS user). */
    private static void addStatus(List<Object> list, Accounts.Account a) {
        if (a != null && a.serviceToken != null) {
            list.add(map("cid", a.cid, "jid", a.bareJid(), "account", a.phone));
        }
    }

    // ---- BAE app: contacts and user cards (JSON) ----

    /** A user's card as the app reads it: ids from the account, the rest as last set through /UserManage. */
    private static Map<String, Object> card(Accounts.Account a) {
        Map<String, Object> c = map("cid", a.cid, "jid", a.bareJid(), "mobile", a.phone);
        Map<String, Object> set = CARDS.get(a.cid);
        if (set != null) {
            c.putAll(set);
        }
        return c;
    }

    private static void contactManage(Exchange ex) {
        Map<String, Object> req = json(ex);
        String owner = str(req, "ucid");
        int op = num(req, "op");
        if (Accounts.byCid(owner) == null || op < 1 || op > 3) {
            jsonReply(ex, 200, map("code", 1, "info", "bad request"));
            return;
        }
        CONTACTS.putIfAbsent(owner, Collections.synchronizedMap(new LinkedHashMap<String, String>()));
        Map<String, String> mine = CONTACTS.get(owner);
        List<Object> out = new ArrayList<Object>();
        for (Object o : op == 3 ? Collections.emptyList() : list(req, "contacts")) {
            Map<?, ?> c = (Map<?, ?>) o;
            String cid = str((Map<?, ?>) c.get("contact"), "cid");
            Accounts.Account a = Accounts.byCid(cid);
            if (op == 2) {
                mine.remove(cid);
            } else if (a == null || a.cid.equals(owner)) {
                jsonReply(ex, 200, map("code", 1, "info", "no such user: " + cid));
                return;
            } else {
                mine.put(cid, str(c, "nickName"));
                out.add(map("nickName", str(c, "nickName"), "contact", card(a)));
            }
        }
        if (op == 3) {
            synchronized (mine) {
                for (Map.Entry<String, String> e : mine.entrySet()) {
                    out.add(map("nickName", e.getValue(), "contact", card(Accounts.byCid(e.getKey()))));
                }
            }
        }
        jsonReply(ex, 200, map("code", 0, "info", "ok", "contacts", out));
    }

    private static void userManage(Exchange ex) {
        Map<String, Object> req = json(ex);
        int op = num(req, "op");
        List<Object> out = new ArrayList<Object>();
        for (Object o : list(req, "users")) {
            Map<?, ?> u = (Map<?, ?>) o;
            Accounts.Account a = Accounts.byCid(str(u, "cid"));
            if (a == null) {
                continue;
            }
            if (op == 1) {
                CARDS.putIfAbsent(a.cid, new ConcurrentHashMap<String, Object>());
                for (String f : CARD_FIELDS) {
                    if (u.get(f) != null) {
                        CARDS.get(a.cid).put(f, u.get(f));
                    }
                }
            } else if (op == 4) {
                CARDS.remove(a.cid);
            }
            out.add(card(a));
        }
        if (out.isEmpty() || (op != 1 && op != 2 && op != 4)) {
            jsonReply(ex, 200, map("code", 1, "info", "no such user"));
        } else {
            jsonReply(ex, 200, map("code", 0, "info", "ok", "users", op == 4 ? new ArrayList<Object>() : out));
        }
    }

    // ---- BCS: objects under the bucket, signed "MBO:<ak>:<sig>" ----

    private static void bcsObject(Exchange ex) throws Exception {
        String bucket = CLOUD.getProperty("baiduBucketName");
        String object = ex.path.substring(bucket.length() + 1);
        String sign = null;
        for (String kv : ex.query.split("&")) {
            if (kv.startsWith("sign=")) {
                sign = URLDecoder.decode(kv.substring(5), "UTF-8");
            }
        }
        String[] s = sign == null ? new String[0] : sign.split(":", 3);
        boolean signed = s.length == 3 && s[0].equals("MBO") && s[1].equals(CLOUD.getProperty("baiduOpenApiKey"))
                && s[2].equals(bcsSignature(ex.method, bucket, object));
        boolean post = ex.method.equals("POST");
        if (!signed) {
            if (post) {
                jsonReply(ex, 400, map("Error", map("code", "-1", "Message", "signature mismatch", "LogId", Accounts.randomDigits(8))));
            } else {
                ex.status = 403;
            }
            return;
        }
        if (!post) {
            byte[] data = OBJECTS.get(ex.path);
            if (data == null) {
                ex.status = 404;
            } else {
                ex.out.put("Content-Type", "image/jpeg");
                ex.reply = data;
            }
            return;
        }
        String type = String.valueOf(ex.headers.get("content-type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String raw = new String(ex.body, StandardCharsets.ISO_8859_1);
        int start = raw.indexOf("\r\n\r\n") + 4;
        int end = raw.indexOf("\r\n" + boundary + "--", start);
        if (!raw.startsWith(boundary) || start < 4 || end < 0) {
            jsonReply(ex, 400, map("Error", map("code", "-2", "Message", "malformed upload", "LogId", Accounts.randomDigits(8))));
            return;
        }
        OBJECTS.put(ex.path, Arrays.copyOfRange(ex.body, start, end));
    }

    private static String bcsSignature(String method, String bucket, String object) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(CLOUD.getProperty("baiduSecretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String content = "MBO\nMethod=" + method + "\nBucket=" + bucket + "\nObject=" + object + "\n";
        return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- push ----

    private static void pushSingleSend(Exchange ex) {
        Map<String, Object> req = json(ex);
        String auth = digest("SHA-256", PUSH_AUTH_KEY + str(req, "timestamp")).toUpperCase();
        BlockingQueue<String> queue = PUSH_QUEUES.get(String.valueOf(str(req, "tmID")));
        if (!PUSH_APP_ID.equals(str(req, "app_id")) || !auth.equals(ex.headers.get("authorization"))) {
            jsonReply(ex, 200, map("result_code", 1, "info", "authorization failed"));
        } else if (queue == null) {
            jsonReply(ex, 200, map("result_code", 2, "info", "unknown device token"));
        } else {
            queue.add(Json.write(req.get("data")));
            jsonReply(ex, 200, map("result_code", 0, "info", "success"));
        }
    }

    // ---- helpers ----

    private static Document xml(Exchange ex) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(ex.body));
    }

    private static String text(Document d, String tag) {
        NodeList n = d.getElementsByTagName(tag);
        return n.getLength() == 0 ? null : n.item(0).getTextContent();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(Exchange ex) {
        return (Map<String, Object>) Json.parse(new String(ex.body, StandardCharsets.UTF_8));
    }

    private static String str(Map<?, ?> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? null : v.toString();
    }

    private static int num(Map<?, ?> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : -1;
    }

    private static List<?> list(Map<?, ?> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<?>) v : Collections.emptyList();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static void xmlReply(Exchange ex, String xml) {
        reply(ex, 200, "text/xml; charset=UTF-8", xml);
    }

    static void jsonReply(Exchange ex, int status, Object body) {
        reply(ex, status, "application/json; charset=UTF-8", Json.write(body));
    }

    static void reply(Exchange ex, int status, String type, String body) {
        ex.status = status;
        ex.out.put("Content-Type", type);
        ex.reply = body.getBytes(StandardCharsets.UTF_8);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
