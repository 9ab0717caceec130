// Stand-in server (stubs/server): one plain-JDK program on loopback that stands in for the app's servers
// (XMPP for videocall.example, and the HTTP account, CMS, BAE, BCS, push and OTA services). State lives in memory.
package stubserver;

/**
 * Starts the XMPP listener, its CallServer IQ hook and the HTTP services, once per JVM.
 */
public final class StubServer {
    public static final int XMPP_PORT = 5222;
    public static final int HTTP_PORT = 8080;

    private static boolean started;

    private StubServer() {
    }

    /** Starts every part once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        XmppServer.start(XMPP_PORT);
        XmppServer.HOOKS.add(new CallServer());
        HttpStub.start();
        System.out.println("stub server: listening on 127.0.0.1 (xmpp " + XMPP_PORT + ", https " + HTTP_PORT + ", http 80)");
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
