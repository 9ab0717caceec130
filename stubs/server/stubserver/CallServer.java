// Stand-in server (stubs/server): the call part of videocall.example's XMPP server (session-trying on routed calls, push
// or session-offline for offline callees, hotalk:iq:callog and hotalk:iq:tpuid) and the test centre assistant.videocall.example.
package stubserver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallServer implements XmppServer.IqHook {
    public static final String ASSISTANT = "assistant." + XmppServer.DOMAIN;
    private static final String JINGLE_NS = "urn:xmpp:jingle:1";
    private static final AtomicInteger IDS = new AtomicInteger();

    /** Uploaded call-log items by bare JID. */
    private final Map<String, List<XmppServer.Element>> callLogs = new ConcurrentHashMap<String, List<XmppServer.Element>>();

    /** The test centre's media socket of each call, by sid. */
    private final Map<String, DatagramSocket> assistantCalls = new ConcurrentHashMap<String, DatagramSocket>();

    /** The responder each pushed call's session-initiate named, by sid, until the woken callee's session-online. */
    private final Map<String, String> pushedCalls = new ConcurrentHashMap<String, String>();

    @Override
    public boolean onIq(XmppServer.Session from, XmppServer.Element iq) {
        XmppServer.Element child = iq.firstChild();
        String ns = child == null ? "" : child.ns;
        String to = iq.attr("to");
        boolean toServer = to == null || XmppServer.DOMAIN.equals(to);
        if (ASSISTANT.equals(to)) {
            assistant(from, iq, child);
            return true;
        } else if (toServer && "hotalk:iq:callog".equals(ns) && XmppServer.isRequest(iq)) {
            callLog(from, iq, child);
            return true;
        } else if (toServer && "hotalk:iq:tpuid".equals(ns) && XmppServer.isRequest(iq)) {
            tpuid(from, iq, child);
            return true;
        } else if (!toServer && JINGLE_NS.equals(ns) && "session-initiate".equals(child.attr("action"))) {
            if (XmppServer.online(to) == null) {
                offline(from, iq, child);
                return true;
            }
            // The callee is online: the caller learns the call is forwarded, then the server routes it.
            from.send(set(XmppServer.DOMAIN, from.jid(), jingle("session-trying", child, " via=\"forward\"", "")));
        } else if (!toServer && JINGLE_NS.equals(ns) && "session-online".equals(child.attr("action"))
                && pushedCalls.containsKey(child.attr("sid"))) {
            // The woken callee names its full JID; the caller knows the callee by the JID it dialled.
            child.attrs.put("responder", pushedCalls.remove(child.attr("sid")));
        }
        return false;
    }

    /**
     * An initiate to an offline callee. With a device token (hotalk:iq:push) the call is pushed to that device:
     * session-trying via="push", the push message MyPushReceiver reads, then session-pushing; the woken callee's
     * session-online then goes to the caller, which sends its initiate again. Without one: session-offline.
     */
    private void offline(XmppServer.Session caller, XmppServer.Element iq, XmppServer.Element jingle) {
        caller.send(result(iq, ""));
        String to = iq.attr("to");
        String token = XmppServer.DEVICE_TOKENS.get(to.indexOf('/') < 0 ? to : to.substring(0, to.indexOf('/')));
        BlockingQueue<String> queue = token == null ? null : HttpStub.PUSH_QUEUES.get(token);
        if (queue == null) {
            caller.send(set(XmppServer.DOMAIN, caller.jid(), jingle("session-offline", jingle, "", "")));
            return;
        }
        caller.send(set(XmppServer.DOMAIN, caller.jid(), jingle("session-trying", jingle, " via=\"push\"", "")));
        pushedCalls.put(jingle.attr("sid"), jingle.attr("responder"));
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("type", 4);
        msg.put("sid", jingle.attr("sid"));
        msg.put("initiator", jingle.attr("initiator"));
        queue.add(Json.write(msg));
        caller.send(set(XmppServer.DOMAIN, caller.jid(), jingle("session-pushing", jingle, "", "")));
    }

    /** Stores uploaded items (set) or returns the user's items newer than the asked calltime (get). */
    private void callLog(XmppServer.Session from, XmppServer.Element iq, XmppServer.Element callog) {
        String user = from.jid().substring(0, from.jid().indexOf('/'));
        List<XmppServer.Element> items = callLogs.get(user);
        if (items == null) {
            items = new ArrayList<XmppServer.Element>();
            callLogs.put(user, items);
        }
        StringBuilder reply = new StringBuilder("<callog xmlns=\"hotalk:iq:callog\">");
        synchronized (items) {
            if ("set".equals(iq.attr("type"))) {
                for (Object c : callog.children) {
                    if (c instanceof XmppServer.Element) {
                        items.add((XmppServer.Element) c);
                    }
                }
            } else {
                XmppServer.Element asked = callog.child("item");
                String since = asked == null ? null : asked.childText("calltime");
                for (XmppServer.Element item : items) {
                    String time = item.childText("calltime");
                    if (since == null || since.isEmpty() || "null".equals(since) || (time != null && time.compareTo(since) > 0)) {
                        reply.append(item.toXML("hotalk:iq:callog"));
                    }
                }
            }
        }
        from.send(result(iq, reply.append("</callog>").toString()));
    }

    /** Maps phone numbers (tpuid, comma separated) to the JIDs of registered users. */
    private void tpuid(XmppServer.Session from, XmppServer.Element iq, XmppServer.Element data) {
        StringBuilder reply = new StringBuilder("<data xmlns=\"hotalk:iq:tpuid\">");
        String numbers = data.childText("tpuid");
        for (String number : numbers == null ? new String[0] : numbers.split(",")) {
            Accounts.Account a = Accounts.byPhone(number.trim());
            if (a != null) {
                reply.append("<item><tpuid>").append(XmppServer.escape(number.trim())).append("</tpuid><hwjid>")
                        .append(a.bareJid()).append("</hwjid></item>");
            }
        }
        from.send(result(iq, reply.append("</data>").toString()));
    }

    /**
     * The test centre takes every call: trying, ringing, its fixed media address (a UDP socket that echoes what
     * it gets) with the caller's first codec, and accept. A hang-up closes the socket.
     */
    private void assistant(XmppServer.Session caller, XmppServer.Element iq, XmppServer.Element jingle) {
        if (!XmppServer.isRequest(iq)) {
            return;
        }
        // Any get or set sent to the test centre gets an empty result, whatever its child holds.
        // XMPP has an entity answer a get or set whose child namespace it does not understand with
        // a service-unavailable error.
        caller.send(result(iq, ""));
        if (jingle == null || !JINGLE_NS.equals(jingle.ns)) {
            return;
        }
        String action = jingle.attr("action");
        String sid = jingle.attr("sid");
        if ("session-initiate".equals(action) && !assistantCalls.containsKey(sid)) {
            DatagramSocket media = echo();
            if (media == null) {
                caller.send(set(ASSISTANT, caller.jid(), jingle("session-terminate", jingle, "",
                        "<reason><failed-application/></reason>")));
                return;
            }
            assistantCalls.put(sid, media);
            XmppServer.Element content = jingle.child("content");
            XmppServer.Element description = content == null ? null : content.child("description");
            XmppServer.Element payload = description == null ? null : description.child("payload-type");
            String name = content == null ? "audio" : content.attr("name");
            caller.send(set(XmppServer.DOMAIN, caller.jid(), jingle("session-trying", jingle, " via=\"forward\"", "")));
            caller.send(set(ASSISTANT, caller.jid(), jingle("session-info", jingle, " version=\"1.0.4\"",
                    "<ringing xmlns=\"urn:xmpp:jingle:apps:rtp:info:1\"/>")));
            caller.send(set(ASSISTANT, caller.jid(), jingle("transport-info", jingle, " nettype=\"5\"",
                    "<content creator=\"responder\" name=\"" + XmppServer.escape(name) + "\">"
                            + (payload == null ? "" : "<description xmlns=\"urn:xmpp:jingle:apps:rtp:1\" media=\""
                            + XmppServer.escape(name) + "\">" + payload.toXML("urn:xmpp:jingle:apps:rtp:1")
                            + "</description>")
                            + "<transport xmlns=\"urn:xmpp:jingle:transports:raw-udp:1\"><candidate generation=\"0\""
                            + " id=\"1\" ip=\"127.0.0.1\" port=\"" + media.getLocalPort() + "\"/></transport></content>")));
            caller.send(set(ASSISTANT, caller.jid(), jingle("session-accept", jingle, "", "")));
        } else if ("session-terminate".equals(action)) {
            DatagramSocket media = assistantCalls.remove(sid);
            if (media != null) {
                media.close();
            }
        }
    }

    /** A loopback UDP socket that sends every datagram back to its sender, until closed. */
    private static DatagramSocket echo() {
        try {
            final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            Thread t = new Thread("test-centre-media") {
                @Override
                public void run() {
                    byte[] buf = new byte[2048];
                    try {
                        while (true) {
                            DatagramPacket p = new DatagramPacket(buf, buf.length);
                            socket.receive(p);
                            socket.send(p);
                        }
                    } catch (Exception e) {
                        // closed at hang-up
                    }
                }
            };
            t.setDaemon(true);
            t.start();
            return socket;
        } catch (Exception e) {
            return null;
        }
    }

    private static String jingle(String action, XmppServer.Element of, String attrs, String body) {
        return "<jingle xmlns=\"" + JINGLE_NS + "\" action=\"" + action + "\" sid=\"" + XmppServer.escape(of.attr("sid"))
                + "\" initiator=\"" + XmppServer.escape(of.attr("initiator")) + "\" responder=\""
                + XmppServer.escape(of.attr("responder")) + "\"" + attrs + ">" + body + "</jingle>";
    }

    private static String set(String from, String to, String child) {
        return "<iq type=\"set\" id=\"call" + IDS.incrementAndGet() + "\" from=\"" + from + "\" to=\""
                + XmppServer.escape(to) + "\">" + child + "</iq>";
    }

    private static String result(XmppServer.Element iq, String child) {
        String to = iq.attr("to");
        return "<iq type=\"result\" id=\"" + XmppServer.escape(iq.attr("id")) + "\" from=\""
                + (to == null ? XmppServer.DOMAIN : XmppServer.escape(to)) + "\" to=\"" + XmppServer.escape(iq.attr("from"))
                + "\">" + child + "</iq>";
    }
}
