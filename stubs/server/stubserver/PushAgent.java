// Stand-in server (stubs/server): the device side of the push service (open.hicloud.com) that the push-agent
// stand-in talks to: it hands out device tokens and delivers the messages queued for a token (HttpStub.PUSH_QUEUES).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Issues device tokens and long-polls a token's queue for up to 20 seconds, answering 200 with the
 * message, 204 on timeout, or 404 for an unknown token.
 */
final class PushAgent {
    /** How long a message request waits for a message before it answers 204. */
    private static final long WAIT_SECONDS = 20;

    private PushAgent() {
    }

    /** /pushagent/token?package=P gives a new device token; /pushagent/message?token=T the next message queued for it. */
    static void serve(HttpStub.Exchange ex) throws InterruptedException {
        if (ex.path.equals("/pushagent/token")) {
            String token = HttpStub.issueDeviceToken();
            System.out.println("push: device token " + token + " for " + param(ex.query, "package"));
            HttpStub.reply(ex, 200, "text/plain", token);
            return;
        }
        BlockingQueue<String> queue = HttpStub.PUSH_QUEUES.get(param(ex.query, "token"));
        String msg = queue == null ? null : queue.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        ex.status = queue == null ? 404 : msg == null ? 204 : 200;
        if (msg != null) {
            ex.reply = msg.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static String param(String query, String name) {
        for (String kv : query.split("&")) {
            if (kv.startsWith(name + "=")) {
                return kv.substring(name.length() + 1);
            }
        }
        return null;
    }
}
