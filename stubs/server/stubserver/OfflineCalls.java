// Stand-in server (stubs/server): calls to an offline callee. Without a push device token (hotalk:iq:push) the caller
// gets session-offline; with one the push path runs: session-trying via="push", a type-4 push message for the
// token, session-pushing, and later the woken callee's session-online relayed to the caller.
package stubserver;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class OfflineCalls implements XmppServer.IqHook {
    private static final String JINGLE_NS = "urn:xmpp:jingle:1";
    private static final AtomicInteger IDS = new AtomicInteger();

    /** The JID each pushed call (by sid) was placed to. */
    private final Map<String, String> pushed = new ConcurrentHashMap<String, String>();

    @Override
    public boolean onIq(XmppServer.Session from, XmppServer.Element iq) {
        XmppServer.Element jingle = iq.firstChild();
        String to = iq.attr("to");
        if (jingle == null || !JINGLE_NS.equals(jingle.ns) || !"set".equals(iq.attr("type")) || to == null) {
            return false;
        }
        String action = jingle.attr("action");
        String sid = jingle.attr("sid");
        if ("session-online".equals(action) && pushed.containsKey(sid)) {
            // The woken callee names itself by its full JID; the caller matches the JID it called. Routed on as usual.
            jingle.attrs.put("responder", pushed.remove(sid));
            return false;
        }
        if (!"session-initiate".equals(action) || XmppServer.online(to) != null || XmppServer.DOMAIN.equals(to)) {
            return false;
        }
        from.send("<iq type=\"result\" id=\"" + XmppServer.escape(iq.attr("id")) + "\" from=\"" + XmppServer.escape(to)
                + "\" to=\"" + XmppServer.escape(from.jid()) + "\"/>");
        int slash = to.indexOf('/');
        String token = XmppServer.DEVICE_TOKENS.get(slash < 0 ? to : to.substring(0, slash));
        BlockingQueue<String> queue = token == null ? null : HttpStub.PUSH_QUEUES.get(token);
        if (queue == null) {
            send(from, jingle, "session-offline", "");
            return true;
        }
        send(from, jingle, "session-trying", " via=\"push\"");
        pushed.put(sid, jingle.attr("responder"));
        String msg = "{\"type\":4,\"sid\":\"" + sid + "\",\"initiator\":\"" + from.jid() + "\"}";
        queue.add(msg);
        System.out.println("push: call " + sid + " pushed to " + to);
        send(from, jingle, "session-pushing", "");
        return true;
    }

    /** A jingle set from the server to the caller about the call. */
    private static void send(XmppServer.Session caller, XmppServer.Element of, String action, String attrs) {
        caller.send("<iq type=\"set\" id=\"push" + IDS.incrementAndGet() + "\" from=\"" + XmppServer.DOMAIN + "\" to=\""
                + XmppServer.escape(caller.jid()) + "\"><jingle xmlns=\"" + JINGLE_NS + "\" action=\"" + action
                + "\" sid=\"" + XmppServer.escape(of.attr("sid")) + "\" initiator=\"" + XmppServer.escape(of.attr("initiator"))
                + "\" responder=\"" + XmppServer.escape(of.attr("responder")) + "\"" + attrs + "/></iq>");
    }
}
