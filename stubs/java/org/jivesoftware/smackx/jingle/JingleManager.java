// Stand-in for the Smack Jingle fork's session manager (org.jivesoftware.smackx.jingle.JingleManager).
package org.jivesoftware.smackx.jingle;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.audio.AudioMediaManager;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;
import com.huawei.phoneplus.xmpp.call.video.VideoMediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingle.listeners.CreatedJingleSessionListener;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionRequestListener;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.nat.ICETransportManager;
import org.jivesoftware.smackx.jingle.packet.Jingle;
import org.jivesoftware.smackx.jingle.packet.JingleContent;

/**
 * The calls of one connection: hands each jingle set to its session by sid, and a
 * session-initiate of a new sid to the request listeners.
 */
public class JingleManager {
    private static final String TAG = "JingleManager";

    private final Context context;
    private final Connection connection;
    private final List<JingleMediaManager> mediaManagers;
    private final List<JingleSessionRequestListener> requestListeners = new CopyOnWriteArrayList<JingleSessionRequestListener>();
    private final List<JingleSession> sessions = new CopyOnWriteArrayList<JingleSession>();

    public JingleManager(Context context, Connection connection, List<JingleMediaManager> mediaManagers) {
        this.context = context;
        this.connection = connection;
        this.mediaManagers = mediaManagers;
        connection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                receive((Jingle) packet);
            }
        }, new PacketTypeFilter(Jingle.class));
    }

    public Connection getConnection() {
        return connection;
    }

    public List<JingleSession> getJinglegetSessions() {
        return sessions;
    }

    public void addJingleSessionRequestListener(JingleSessionRequestListener listener) {
        requestListeners.add(listener);
    }

    public void removeJingleSessionRequestListener(JingleSessionRequestListener listener) {
        requestListeners.remove(listener);
    }

    private void receive(Jingle jingle) {
        if (jingle.getType() != IQ.Type.SET) {
            return;
        }
        for (JingleSession session : sessions) {
            if (session.getSid().equals(jingle.getSid())) {
                session.receivePacket(jingle);
                return;
            }
        }
        if (connection.isConnected()) {
            connection.sendPacket(IQ.createResultIQ(jingle));
        }
        if (jingle.getAction() == JingleActionEnum.SESSION_INITIATE) {
            if (jingle.getSid().equals(JingleSessionStateUnknown.lastPushedSid)) {
                LogUtils.d(TAG, "the pushed session arrived, sid=" + jingle.getSid());
                JingleSessionStateUnknown.lastPushedSid = null;
            }
            JingleSessionRequest request = new JingleSessionRequest(this, jingle);
            for (JingleSessionRequestListener l : requestListeners) {
                l.sessionRequested(request);
            }
        }
    }

    /** A caller's session to jid with one content per media manager. */
    public JingleSession createOutgoingJingleSession(JingleSessionListener listener, String jid,
            List<JingleMediaManager> mediaManagers) throws XMPPException {
        JingleSession session = new JingleSession(context, connection, connection.getUser(), jid,
                StringUtils.randomString(16), mediaManagers);
        session.addListener(listener);
        return created(session, mediaManagers);
    }

    /**
     * The callee's session for a request: an ICE audio content, and a video content when the
     * caller offers video and this device can do video.
     */
    public JingleSession createIncomingJingleSession(JingleSessionRequest request) throws XMPPException {
        Jingle init = request.getJingle();
        List<JingleMediaManager> managers = new ArrayList<JingleMediaManager>(mediaManagers);
        boolean noVideoCapacity = false;
        for (JingleContent content : init.getContents()) {
            if (AudioMediaManager.MEDIA_NAME.equals(content.getName())) {
                managers.add(new AudioMediaManager(new ICETransportManager(connection, content.getName())));
            } else if (VideoMediaManager.MEDIA_NAME.equals(content.getName())) {
                noVideoCapacity = DeviceUtil.isLocalHasVideoCapacity(context) != DeviceUtil.VIDEO_CAPACITY_OK;
                if (!noVideoCapacity) {
                    managers.add(new VideoMediaManager(context, new ICETransportManager(connection, content.getName())));
                }
            }
        }
        JingleSession session = new JingleSession(context, connection, init.getInitiator(), init.getResponder(),
                init.getSid(), managers);
        session.setRemoteInitiate(init, noVideoCapacity);
        return created(session, managers);
    }

    private JingleSession created(JingleSession session, List<JingleMediaManager> managers) {
        sessions.add(session);
        for (JingleMediaManager mm : managers) {
            if (mm.getTransportManager() instanceof CreatedJingleSessionListener) {
                ((CreatedJingleSessionListener) mm.getTransportManager()).sessionCreated(session);
            }
        }
        return session;
    }
}
