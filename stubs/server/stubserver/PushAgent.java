// Stand-in server (stubs/server): the device side of the push service (open.hicloud.com) that the push-agent
// stand-in talks to: it hands out device tokens and delivers the messages queued for a token.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PushAgent {
    public static final int PORT = 8090;
    /** How long a message request waits for a message before it answers 204. */
    private static final long WAIT_SECONDS = 20;

    private static final Map<String, BlockingQueue<byte[]>> QUEUES = new ConcurrentHashMap<String, BlockingQueue<byte[]>>();

    private PushAgent() {
    }

    /** The queue of messages for a device token that the device has not fetched yet. */
    public static BlockingQueue<byte[]> queue(String token) {
        return QUEUES.computeIfAbsent(token, t -> new LinkedBlockingQueue<byte[]>());
    }

    public static boolean isToken(String token) {
        return token != null && QUEUES.containsKey(token);
    }

    static void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/pushagent/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String token = Accounts.randomDigits(32);
                queue(token);
                System.out.println("push: device token " + token + " for " + param(ex.getRequestURI(), "package"));
                reply(ex, 200, token.getBytes("UTF-8"));
            }
        });
        server.createContext("/pushagent/message", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String token = param(ex.getRequestURI(), "token");
                if (!isToken(token)) {
                    reply(ex, 404, new byte[0]);
                    return;
                }
                byte[] msg = null;
                try {
                    msg = queue(token).poll(WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reply(ex, msg == null ? 204 : 200, msg);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static String param(URI uri, String name) {
        String q = uri.getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            if (kv.startsWith(name + "=")) {
                return kv.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }
}
