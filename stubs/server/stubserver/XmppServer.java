// Stand-in server (stubs/server): the XMPP server of videocall.example on loopback (SASL SERVICETOKEN against the
// account table's tokens, resource bind, ping and push answered, IQs routed between users, kick-off of an older login).
package stubserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Accepts loopback connections, one Session thread each, and reads stanzas with StAX. An auth
 * element is checked against the Accounts tokens, and a bind IQ then registers the session in
 * ONLINE by bare JID. After that, each IQ gets a from stamp and passes through HOOKS. The server
 * then either answers it (ping, push) or forwards it to the online session of its to address. Only
 * one resource per bare JID is online, and a new bind kicks the older session with a conflict
 * error. Unlike a full XMPP server, it offers no TLS, and SASL is one custom exchange with no
 * challenges.
 */
public final class XmppServer {
    public static final String DOMAIN = Accounts.DOMAIN;

    /** Push device tokens by bare JID, set by hotalk:iq:push with enable 1 and cleared with enable 0. */
    public static final Map<String, String> DEVICE_TOKENS = new ConcurrentHashMap<String, String>();

    /** Sees each IQ a logged-in user sends (from already stamped) before the server handles it. */
    public interface IqHook {
        /** True when the hook handled the IQ, so the server does nothing more with it. */
        boolean onIq(Session from, Element iq);
    }

    /** The call part adds its signalling (session-trying) here. */
    public static final List<IqHook> HOOKS = new CopyOnWriteArrayList<IqHook>();

    private static final Map<String, Session> ONLINE = new ConcurrentHashMap<String, Session>();
    private static final Set<Session> SESSIONS = ConcurrentHashMap.newKeySet();
    private static ServerSocket listener;
    private static Thread acceptor;

    private XmppServer() {
    }

    /** Listens on 127.0.0.1:port; does nothing while already listening. */
    public static synchronized void start(int port) throws IOException {
        if (listener != null) {
            return;
        }
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        listener = server;
        acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        new Session(server.accept()).start();
                    }
                } catch (IOException e) {
                    // listener closed
                }
            }
        }, "xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening and drops every connection, as a server going down. */
    public static synchronized void stop() {
        if (listener == null) {
            return;
        }
        try {
            listener.close();
            // the port is free once the accepting thread has left accept()
            acceptor.join(2000);
        } catch (Exception ignored) {
            // closing anyway
        }
        listener = null;
        for (Session s : SESSIONS) {
            s.close();
        }
    }

    /** The session of a full JID, or of a bare JID's online resource; null when offline. */
    public static Session online(String jid) {
        int slash = jid.indexOf('/');
        Session s = ONLINE.get(slash < 0 ? jid : jid.substring(0, slash));
        return s == null || (slash >= 0 && !jid.equals(s.jid)) ? null : s;
    }

    public static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One client connection. */
    public static final class Session extends Thread {
        private final Socket socket;
        private Writer out;
        private Accounts.Account account;
        private String authResource;
        private volatile String jid;

        Session(Socket socket) {
            super("xmpp-session");
            setDaemon(true);
            this.socket = socket;
            SESSIONS.add(this);
        }

        /** The full JID once bound, else null. */
        public String jid() {
            return jid;
        }

        public synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                XMLStreamReader r = XMLInputFactory.newInstance()
                        .createXMLStreamReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                while (r.hasNext()) {
                    int event = r.next();
                    if (event == XMLStreamConstants.END_ELEMENT && "stream".equals(r.getLocalName())) {
                        break;
                    }
                    if (event != XMLStreamConstants.START_ELEMENT) {
                        continue;
                    }
                    // Each stream start gets a fresh header, offering only SERVICETOKEN before
                    // auth and only bind after it, never starttls or session.
                    if ("stream".equals(r.getLocalName())) {
                        // a new stream, also the restart after SASL success
                        send("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\""
                                + " from=\"" + DOMAIN + "\" id=\"" + Accounts.randomHex(8) + "\" version=\"1.0\">"
                                + "<stream:features>" + (account == null
                                ? "<mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><mechanism>SERVICETOKEN</mechanism></mechanisms>"
                                : "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/>") + "</stream:features>");
                        continue;
                    }
                    Element e = Element.read(r);
                    // Stanzas other than auth and iq, such as message and presence, are read and
                    // dropped here, where an XMPP server would route them.
                    if ("auth".equals(e.name)) {
                        auth(e);
                    } else if ("iq".equals(e.name)) {
                        iq(e);
                    }
                }
            } catch (Exception e) {
                // connection gone
            } finally {
                close();
            }
        }

        /** The token is Base64 of serviceToken=..&DeviceType=..&DeviceID=..&appID=..; its serviceToken must be issued. */
        private void auth(Element e) {
            Map<String, String> params = new HashMap<String, String>();
            try {
                String token = new String(Base64.getMimeDecoder().decode(e.childText("token")), StandardCharsets.UTF_8);
                for (String pair : token.trim().split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            } catch (RuntimeException ex) {
                send("<failure xmlns=\"urn:hotalk:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
                return;
            }
            Accounts.Account a = Accounts.byToken(params.get("serviceToken"));
            if (a == null) {
                send("<failure xmlns=\"urn:hotalk:params:xml:ns:xmpp-sasl\"><invalid-servicetoken/></failure>");
                return;
            }
            account = a;
            authResource = e.childText("resource");
            send("<success xmlns=\"urn:hotalk:params:xml:ns:xmpp-sasl\"/>");
        }

        private void iq(Element iq) {
            // Before bind, an IQ other than bind is ignored with no error reply, where an XMPP
            // server would answer not-authorized or close the stream.
            if (jid == null) {
                if (account != null && iq.child("bind") != null) {
                    bind(iq);
                }
                return;
            }
            iq.attrs.put("from", jid);
            for (IqHook hook : HOOKS) {
                if (hook.onIq(this, iq)) {
                    return;
                }
            }
            String to = iq.attr("to");
            if (to == null || DOMAIN.equals(to)) {
                answer(iq);
                return;
            }
            Session target = online(to);
            if (target != null) {
                target.send(iq.toXML());
            } else if (isRequest(iq)) {
                send(error(iq, "service-unavailable"));
            }
        }

        /** Binds userId@domain/resource; an older login of the same user is ended with a conflict stream error. */
        private void bind(Element iq) {
            String resource = iq.child("bind").childText("resource");
            if (resource == null || resource.isEmpty()) {
                resource = authResource != null && !authResource.isEmpty() ? authResource : Accounts.randomHex(8);
            }
            jid = account.bareJid() + "/" + resource;
            Session older = ONLINE.put(account.bareJid(), this);
            if (older != null && older != this) {
                older.kick();
            }
            send("<iq type=\"result\" id=\"" + escape(iq.attr("id")) + "\"><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>"
                    + escape(jid) + "</jid></bind></iq>");
        }

        /** The IQs the server answers itself: ping and push; other requests get service-unavailable. */
        private void answer(Element iq) {
            if (!isRequest(iq)) {
                return;
            }
            Element child = iq.firstChild();
            String ns = child == null ? "" : child.ns;
            if ("hotalk:iq:push".equals(ns)) {
                String token = child.childText("devicetoken");
                if ("1".equals(child.childText("enable")) && token != null) {
                    DEVICE_TOKENS.put(account.bareJid(), token);
                } else {
                    DEVICE_TOKENS.remove(account.bareJid());
                }
            } else if (!"urn:xmpp:ping".equals(ns)) {
                send(error(iq, "service-unavailable"));
                return;
            }
            send("<iq type=\"result\" id=\"" + escape(iq.attr("id")) + "\" to=\"" + escape(jid) + "\" from=\"" + DOMAIN + "\"/>");
        }

        private void kick() {
            send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
            try {
                socket.shutdownOutput();
            } catch (IOException ignored) {
                // the client reads the error, then closes
            }
        }

        void close() {
            SESSIONS.remove(this);
            if (account != null) {
                ONLINE.remove(account.bareJid(), this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    static boolean isRequest(Element iq) {
        return "get".equals(iq.attr("type")) || "set".equals(iq.attr("type"));
    }

    /** An error reply to the sender that repeats the request's child. */
    public static String error(Element iq, String condition) {
        Element child = iq.firstChild();
        String to = iq.attr("to");
        return "<iq type=\"error\" id=\"" + escape(iq.attr("id")) + "\" to=\"" + escape(iq.attr("from")) + "\" from=\""
                + escape(to == null ? DOMAIN : to) + "\">" + (child == null ? "" : child.toXML("jabber:client"))
                + "<error type=\"cancel\"><" + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
    }

    /** A parsed XML element: name, namespace, attributes and children (elements and text). */
    public static final class Element {
        public final String name;
        public final String ns;
        private final String prefix;
        public final Map<String, String> attrs = new LinkedHashMap<String, String>();
        public final List<Object> children = new ArrayList<Object>();

        private Element(String name, String ns, String prefix) {
            this.name = name;
            this.ns = ns == null ? "" : ns;
            this.prefix = prefix == null ? "" : prefix;
        }

        /** Reads the element the reader is on, to its end tag. */
        static Element read(XMLStreamReader r) throws XMLStreamException {
            Element e = new Element(r.getLocalName(), r.getNamespaceURI(), r.getPrefix());
            for (int i = 0; i < r.getAttributeCount(); i++) {
                String p = r.getAttributePrefix(i);
                e.attrs.put((p == null || p.isEmpty() ? "" : p + ":") + r.getAttributeLocalName(i), r.getAttributeValue(i));
            }
            while (true) {
                int event = r.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    e.children.add(read(r));
                } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                    e.children.add(r.getText());
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    return e;
                }
            }
        }

        public String attr(String name) {
            return attrs.get(name);
        }

        public Element child(String name) {
            for (Object c : children) {
                if (c instanceof Element && ((Element) c).name.equals(name)) {
                    return (Element) c;
                }
            }
            return null;
        }

        public Element firstChild() {
            for (Object c : children) {
                if (c instanceof Element) {
                    return (Element) c;
                }
            }
            return null;
        }

        public String text() {
            StringBuilder sb = new StringBuilder();
            for (Object c : children) {
                if (c instanceof String) {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        /** The trimmed text of the named child, or null. */
        public String childText(String name) {
            Element c = child(name);
            return c == null ? null : c.text().trim();
        }

        /** The element as sent within a jabber:client stream. */
        public String toXML() {
            return toXML("jabber:client");
        }

        String toXML(String parentNs) {
            String qname = prefix.isEmpty() ? name : prefix + ":" + name;
            StringBuilder sb = new StringBuilder("<").append(qname);
            if (!prefix.isEmpty()) {
                sb.append(" xmlns:").append(prefix).append("=\"").append(escape(ns)).append('"');
            } else if (!ns.equals(parentNs)) {
                sb.append(" xmlns=\"").append(escape(ns)).append('"');
            }
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
            }
            if (children.isEmpty()) {
                return sb.append("/>").toString();
            }
            sb.append('>');
            for (Object c : children) {
                sb.append(c instanceof Element ? ((Element) c).toXML(prefix.isEmpty() ? ns : parentNs) : escape((String) c));
            }
            return sb.append("</").append(qname).append('>').toString();
        }
    }
}
