// Stand-in for Smack 3.x core (modified fork): an XMPP client connection over plain TCP (stream, SASL, bind,
// a reader thread, stream errors, kick-off, reconnect).
package org.jivesoftware.smack;

import android.util.Xml;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.SASLServiceTokenMechanism;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class XMPPConnection extends Connection {

    private final Object lock = new Object();
    private Socket socket;
    private Writer writer;
    private PacketReader reader;
    private volatile boolean connected;
    /** Connected at least once since the last disconnect(). */
    private volatile boolean opened;
    private volatile boolean authenticated;
    private volatile boolean inCall;
    private volatile String user;
    private volatile String lastMessageId;
    // Guarded by lock: the features of the current stream, and the SASL answer.
    private List<String> mechanisms;
    private Object saslResult;
    private SASLMechanism.Failure failure;
    private SASLServiceTokenMechanism.Success success;

    public XMPPConnection() {
    }

    /** Used by the next connect(). */
    public void setConfiguration(ConnectionConfiguration config) {
        this.config = config;
    }

    @Override
    public String getUser() {
        return authenticated ? user : null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isInCall() {
        return inCall;
    }

    /** While in a call the heartbeat does not wait for its ping's reply. */
    public void setIsInCall(boolean inCall) {
        this.inCall = inCall;
    }

    /** Whether the server resumed the previous session at the last login. */
    public boolean isResumed() {
        return success != null && success.isResumed();
    }

    /** The SASL failure of the last login, or null. */
    public SASLMechanism.Failure getFailure() {
        return failure;
    }

    String getLastMessageId() {
        return lastMessageId;
    }

    /**
     * Opens the socket and the stream and waits for the stream features. Any earlier socket is closed first.
     * Fails with remote-server-error (no socket) or remote-server-timeout (no features).
     */
    public synchronized void connect() throws XMPPException {
        shutdown();
        try {
            // Only a plain socket is opened, while Smack 3.x also negotiates TLS and stream
            // compression when its configuration asks for them.
            socket = new Socket();
            socket.connect(new InetSocketAddress(config.getHost(), config.getPort()),
                    SmackConfiguration.getPacketReplyTimeout());
            writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            reader = new PacketReader(socket);
            reader.start();
        } catch (IOException e) {
            shutdown();
            XMPPException ex = new XMPPException(new XMPPError(XMPPError.Condition.remote_server_error));
            ex.initCause(e);
            throw ex;
        }
        if (openStream() == null) {
            shutdown();
            throw new XMPPException(new XMPPError(XMPPError.Condition.remote_server_timeout));
        }
        connected = true;
        opened = true;
    }

    /** Sends a stream header and returns the offered SASL mechanisms once the features came, or null. */
    private List<String> openStream() {
        synchronized (lock) {
            mechanisms = null;
        }
        write("<stream:stream to=\"" + StringUtils.escapeForXML(config.getServiceName())
                + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
        long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
        synchronized (lock) {
            while (mechanisms == null && socket != null && !socket.isClosed() && System.currentTimeMillis() < end) {
                waitOn(end);
            }
            return mechanisms;
        }
    }

    /**
     * Authenticates with SASL, restarts the stream and binds the resource. A failure closes the connection and
     * throws an XMPPException carrying the condition (see SASLAuthentication).
     */
    public synchronized void login(String username, String password, String resource) throws XMPPException {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        if (authenticated) {
            throw new IllegalStateException("Already logged in to server.");
        }
        config.setLoginInfo(username, password, resource);
        try {
            List<String> offered;
            synchronized (lock) {
                offered = mechanisms;
                saslResult = null;
                failure = null;
                success = null;
            }
            new SASLAuthentication(this).authenticate(username, password, resource, offered);
            if (openStream() == null) {
                throw new XMPPException(new XMPPError(XMPPError.Condition.request_timeout));
            }
            user = bind(resource);
            // Login ends after the bind, while Smack 3.x login also establishes the session, loads
            // the roster and sends an initial presence when its configuration asks for them.
            authenticated = true;
        } catch (XMPPException e) {
            shutdown();
            throw e;
        }
    }

    private String bind(String resource) throws XMPPException {
        final String child = "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><resource>"
                + StringUtils.escapeForXML(resource) + "</resource></bind>";
        IQ bind = new IQ() {
            @Override
            public String getChildElementXML() {
                return child;
            }
        };
        bind.setType(IQ.Type.SET);
        PacketCollector collector = createPacketCollector(new PacketIDFilter(bind.getPacketID()));
        sendPacket(bind);
        IQ reply = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        if (reply == null) {
            throw new XMPPException(new XMPPError(XMPPError.Condition.request_timeout));
        }
        String xml = reply.getChildElementXML();
        if (reply.getType() == IQ.Type.ERROR || xml == null || !xml.contains("<jid>")) {
            throw new XMPPException(reply.getError() != null ? reply.getError()
                    : new XMPPError(XMPPError.Condition.bad_request));
        }
        return xml.substring(xml.indexOf("<jid>") + 5, xml.indexOf("</jid>"));
    }

    /** connect() and login() with the stored login info; tells the listeners reconnectionSuccessful. */
    public void reconnect() throws XMPPException {
        connect();
        login(config.getUsername(), config.getPassword(), config.getResource());
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.reconnectionSuccessful();
        }
    }

    /**
     * Closes the stream. Listeners get connectionWillClose and connectionClosed, also when the connection has
     * broken, been kicked off or failed to reconnect since it was last up; nothing happens if it never was.
     */
    @Override
    public void disconnect() {
        if (!opened) {
            return;
        }
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.connectionWillClose();
        }
        synchronized (this) {
            if (connected) {
                // Only the stream end is sent here, while Smack 3.x disconnect() first sends an
                // unavailable presence.
                write("</stream:stream>");
            }
            shutdown();
            opened = false;
        }
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.connectionClosed();
        }
    }

    /** Closes the connection if it is up, and always tells the listeners connectionClosedOnError. */
    public void notifyConnectionError(Exception e) {
        if (connected) {
            shutdown();
        }
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.connectionClosedOnError(e);
        }
    }

    @Override
    public void sendPacket(Packet packet) {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        // The XML is written on the calling thread and no packet interceptors or sending listeners
        // run, while Smack 3.x queues the packet for its writer thread and fires both.
        write(packet.toXML());
    }

    private void write(String xml) {
        Writer out = writer;
        try {
            synchronized (out) {
                out.write(xml);
                out.flush();
            }
        } catch (IOException e) {
            if (connected) {
                notifyConnectionError(e);
            }
        }
    }

    /** Closes the socket without telling anyone; the reader thread ends quietly. */
    private void shutdown() {
        connected = false;
        authenticated = false;
        PacketReader r = reader;
        if (r != null) {
            r.done = true;
        }
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** The SASL success or failure, or null when none came in time. */
    Object waitForSaslResult() {
        long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
        synchronized (lock) {
            while (saslResult == null && connected && System.currentTimeMillis() < end) {
                waitOn(end);
            }
            return saslResult;
        }
    }

    private void waitOn(long end) {
        try {
            lock.wait(Math.max(1, end - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The server ended the stream because the same user logged in again elsewhere. */
    private void kickedOff() {
        shutdown();
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.connectionKickedOff();
        }
    }

    /** Reads the stream of one socket and dispatches what it reads. */
    private class PacketReader extends Thread {
        private final Socket in;
        volatile boolean done;

        PacketReader(Socket in) {
            super("Smack Packet Reader");
            setDaemon(true);
            this.in = in;
        }

        @Override
        public void run() {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new InputStreamReader(in.getInputStream(), "UTF-8"));
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.END_TAG && "stream".equals(parser.getName())) {
                        break;
                    }
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = parser.getName();
                    if ("iq".equals(name)) {
                        IQ iq = parseIQ(parser);
                        lastMessageId = iq.getPacketID();
                        processPacket(iq);
                    } else if ("features".equals(name)) {
                        List<String> offered = new ArrayList<String>();
                        int depth = parser.getDepth();
                        while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                            if (event == XmlPullParser.START_TAG && "mechanism".equals(parser.getName())) {
                                offered.add(parser.nextText().trim());
                            }
                        }
                        setResult(offered, null);
                    } else if ("success".equals(name)) {
                        success = new SASLServiceTokenMechanism.Success(parser.getAttributeValue(null, "jid"),
                                SASLServiceTokenMechanism.Success.UNSUPPORTED, false);
                        skip(parser);
                        setResult(null, success);
                    } else if ("failure".equals(name)) {
                        failure = parseFailure(parser);
                        setResult(null, failure);
                    } else if ("error".equals(name)) {
                        String condition = parseCondition(parser);
                        if ("conflict".equals(condition)) {
                            done = true;
                            kickedOff();
                            return;
                        }
                        throw new XMPPException(new XMPPError(new XMPPError.Condition(condition)));
                    } else if (!"stream".equals(name)) {
                        // Messages and presences fall here as well, so they are skipped and never
                        // dispatched, while the Smack 3.x reader parses them and hands them on
                        // like iq stanzas.
                        skip(parser);
                    }
                }
                throw new EOFException("The server closed the stream");
            } catch (Exception e) {
                if (!done) {
                    done = true;
                    if (connected) {
                        notifyConnectionError(e);
                    } else {
                        shutdown();
                    }
                }
            }
        }

        private void setResult(List<String> offered, Object sasl) {
            synchronized (lock) {
                if (offered != null) {
                    mechanisms = offered;
                } else {
                    saslResult = sasl;
                }
                lock.notifyAll();
            }
        }
    }

    /** Reads an iq; its child goes to the IQ provider for its name and namespace, else it is kept as raw XML. */
    private static IQ parseIQ(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        String id = parser.getAttributeValue(null, "id");
        String to = parser.getAttributeValue(null, "to");
        String from = parser.getAttributeValue(null, "from");
        IQ.Type type = IQ.Type.fromString(parser.getAttributeValue(null, "type"));
        IQ iq = null;
        XMPPError error = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new EOFException("The stream ended inside an iq");
            }
            if (event != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
                continue;
            }
            if ("error".equals(parser.getName())) {
                error = new XMPPError(new XMPPError.Condition(parseCondition(parser)));
            } else if (iq == null) {
                Object provider = ProviderManager.getInstance().getIQProvider(parser.getName(), parser.getNamespace());
                // Only an IQProvider instance parses the child here; anything else is kept as raw
                // XML and no reply is sent. Smack 3.x also fills a registered IQ class by
                // introspection, and answers a get or set it cannot parse with
                // feature-not-implemented.
                iq = provider instanceof IQProvider ? ((IQProvider) provider).parseIQ(parser) : new RawIQ(raw(parser));
            } else {
                skip(parser);
            }
        }
        if (iq == null) {
            iq = new RawIQ(null);
        }
        iq.setPacketID(id);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setType(type);
        iq.setError(error);
        return iq;
    }

    /** The name of the first child other than text (error or stream error), read to the end of the element. */
    private static String parseCondition(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        String condition = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (event == XmlPullParser.START_TAG && condition == null && !"text".equals(parser.getName())) {
                condition = parser.getName();
            }
        }
        return condition == null ? "undefined-condition" : condition;
    }

    /** A SASL failure: its first empty child is the condition (not-authorized if none), the others are extras. */
    private static SASLMechanism.Failure parseFailure(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        String condition = null;
        Map<String, String> extras = new HashMap<String, String>();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text = parser.nextText();
                if (condition == null && text.length() == 0) {
                    condition = name;
                } else {
                    extras.put(name, text);
                }
            }
        }
        return new SASLMechanism.Failure(condition == null ? "not-authorized" : condition, extras);
    }

    private static void skip(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            // reading to the element's end
        }
    }

    /** The current element as XML, read to its end tag. */
    private static String raw(XmlPullParser parser) throws Exception {
        StringBuilder xml = new StringBuilder();
        List<String> namespaces = new ArrayList<String>();
        int depth = parser.getDepth();
        for (int event = parser.getEventType(); ; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String ns = parser.getNamespace();
                xml.append('<').append(parser.getName());
                if (namespaces.isEmpty() || !ns.equals(namespaces.get(namespaces.size() - 1))) {
                    xml.append(" xmlns=\"").append(StringUtils.escapeForXML(ns)).append('"');
                }
                namespaces.add(ns);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    xml.append(' ').append(parser.getAttributeName(i)).append("=\"")
                            .append(StringUtils.escapeForXML(parser.getAttributeValue(i))).append('"');
                }
                xml.append('>');
            } else if (event == XmlPullParser.TEXT) {
                xml.append(StringUtils.escapeForXML(parser.getText()));
            } else if (event == XmlPullParser.END_TAG) {
                xml.append("</").append(parser.getName()).append('>');
                namespaces.remove(namespaces.size() - 1);
                if (parser.getDepth() == depth) {
                    return xml.toString();
                }
            }
        }
    }

    /** An IQ whose child no provider parses, kept as XML. */
    private static class RawIQ extends IQ {
        private final String child;

        RawIQ(String child) {
            this.child = child;
        }

        @Override
        public String getChildElementXML() {
            return child;
        }
    }
}
