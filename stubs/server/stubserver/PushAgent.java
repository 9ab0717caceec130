// Stand-in server (stubs/server): the device side of the push service (open.hicloud.com) that the push-agent
// stand-in talks to: it hands out device tokens and delivers the messages queued for a token (HttpStub.PUSH_QUEUES).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class PushAgent {
    private static final int PORT = 8090;
    /** How long a message request waits for a message before it answers 204. */
    private static final long WAIT_SECONDS = 20;

    private PushAgent() {
    }

    static void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/pushagent/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String token = HttpStub.issueDeviceToken();
                System.out.println("push: device token " + token + " for " + param(ex.getRequestURI(), "package"));
                reply(ex, 200, token.getBytes("UTF-8"));
            }
        });
        server.createContext("/pushagent/message", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                BlockingQueue<String> queue = HttpStub.PUSH_QUEUES.get(param(ex.getRequestURI(), "token"));
                if (queue == null) {
                    reply(ex, 404, null);
                    return;
                }
                String msg = null;
                try {
                    msg = queue.poll(WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reply(ex, msg == null ? 204 : 200, msg == null ? null : msg.getBytes(StandardCharsets.UTF_8));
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
