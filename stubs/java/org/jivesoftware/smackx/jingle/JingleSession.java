// Stand-in for the Smack Jingle fork's call session (org.jivesoftware.smackx.jingle.JingleSession).
package org.jivesoftware.smackx.jingle;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.exception.MediaTransmitException;
import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICETokenAuth;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;
import com.huawei.phoneplus.xmpp.call.nat.StunTransportInfo;
import com.huawei.phoneplus.xmpp.call.utils.CallDataStatisticsUtil;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoMediaManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingle.media.ContentInfo;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingle.nat.ICETransportManager;
import org.jivesoftware.smackx.jingle.nat.TransportNegotiator;
import org.jivesoftware.smackx.jingle.nat.TransportResolver;
import org.jivesoftware.smackx.jingle.packet.Jingle;
import org.jivesoftware.smackx.jingle.packet.JingleContent;
import org.jivesoftware.smackx.jingle.packet.JingleContentInfo;
import org.jivesoftware.smackx.jingle.packet.JingleReasonContent;

/**
 * One call over urn:xmpp:jingle:1, caller or callee side.
 * <p>
 * Caller: session-initiate with our contents; the server answers session-trying, the callee
 * session-info(ringing), transport-info (its contents) and session-accept. Callee: session-info
 * (ringing), transport-info, and session-accept when the user accepts. Each side checks the
 * peer's candidates of every content; media starts once all contents are connected and the call
 * is accepted. Video can be added (content-add, content-accept or content-reject), removed
 * (content-remove), paused and resumed (session-info hold/unhold of the video info namespace).
 * session-terminate carries a reason, see {@link Jingle#reasonOf(int)}.
 */
public class JingleSession {
    private static final String TAG = "JingleSession";

    /** The jingle version this side speaks (sent with ringing and session-initiate). */
    public static final String JINGLE_VERSION = "1.0.4";

    /**
     * Close codes, the app's own (its CommConstants). The side that ends a session gets its local code and sends
     * the reason element of it (Jingle.reasonOf); the peer gets the code that element means from its side
     * (Jingle.getJingleReason): a decline is REJECT_CAMING_CALL at the callee and CALLEE_DECLINE at the caller.
     */
    public static final int CLOSE_REMOTE = 14;
    public static final int REJECT_CAMING_CALL = 17;
    public static final int USER_NOT_ACCEPT_CALL = 21;
    public static final int REMOTE_BUSY = 24;
    public static final int LOCAL_BUSY = 25;
    public static final int CALLEE_DECLINE = 28;
    public static final int NAT_CHANNEL_DISCONNECTED = 33;
    public static final int CALLEE_REJECT_VIDEO = 34;
    public static final int NO_VIDEO_CAPACITY = 42;
    public static final int LOCAL_NO_COMMON_AUDIO_PAYLOAD = 46;
    public static final int REMOTE_NO_COMMON_AUDIO_PAYLOAD = 47;
    public static final int LOCAL_NO_COMMON_VIDEO_PAYLOAD = 48;
    public static final int REMOTE_NO_COMMON_VIDEO_PAYLOAD = 49;
    public static final int REMOTE_START_MEDIA_FAILED = 51;
    public static final int LOCAL_START_MEDIA_FAILED = 56;
    public static final int UNKNOWN_ERROR = 100;

    /** getVideoState values. */
    public static final int VIDEO_STATE_NONE = 0;
    public static final int VIDEO_STATE_REQUESTING = 1;
    public static final int VIDEO_STATE_REQUESTED = 2;
    public static final int VIDEO_STATE_ACTIVE = 3;

    private static final String VIDEO = "video";

    private final Context context;
    private final Connection connection;
    private final String sid;
    private final String initiator;
    private final String responder;
    private final List<JingleSessionListener> listeners = new CopyOnWriteArrayList<JingleSessionListener>();
    private final List<ContentNegotiator> contentNegotiators = new CopyOnWriteArrayList<ContentNegotiator>();
    private final CallDataStatisticsUtil callDataStatisticsUtil;
    private final StunTransportInfo audioTransportInfo = new StunTransportInfo("audio");
    private final StunTransportInfo videoTransportInfo = new StunTransportInfo(VIDEO);
    private volatile JingleSessionState sessionState = new JingleSessionStateUnknown();
    private volatile boolean closed = false;
    private volatile boolean remoteClosing = false;
    private volatile boolean userAccepted = false;
    private volatile boolean callEstablished = false;
    private String displayText;
    private String remoteJingleVersion;
    private int remoteNetworkType = DeviceUtil.CONNECTION_TYPE_WIFI;
    private int natSessionId = -1;
    private int acceptType = 0;
    private int callType = 0;
    private int videoState = VIDEO_STATE_NONE;
    private boolean assistantCall = false;
    private boolean pushMode = false;
    private boolean noVideoCapacity = false;
    private String mLanguage;
    private String tmpNetInfo = "";
    private Carrier carrier;
    private RouteRules routeRules;
    /** The callee's copy of the session-initiate: the caller's contents, carrier and route rules. */
    private Jingle remoteInitiate;
    /** A content-add from the peer not answered yet. */
    private Jingle videoOffer;
    private Timer contentAcceptTimer;

    /** Id of the last session-initiate sent. */
    String sessionInitPacketID;

    public JingleSession(Context context, Connection connection, String initiator, String responder, String sid,
            List<JingleMediaManager> mediaManagers) {
        this.context = context;
        this.connection = connection;
        this.initiator = initiator;
        this.responder = responder;
        this.sid = sid;
        for (JingleMediaManager mm : mediaManagers) {
            contentNegotiators.add(new ContentNegotiator(mm));
        }
        callDataStatisticsUtil = new CallDataStatisticsUtil(isInitiator());
    }

    // ---- identity and plain state ----

    public String getSid() {
        return sid;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getResponder() {
        return responder;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Connection getConnection() {
        return connection;
    }

    public Context getContext() {
        return context;
    }

    public JingleSessionState getSessionState() {
        return sessionState;
    }

    public CallDataStatisticsUtil getCallDataStatisticsUtil() {
        return callDataStatisticsUtil;
    }

    public int getNatSessionId() {
        return natSessionId;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean getIsCallEstablished() {
        return callEstablished;
    }

    public boolean isUserAcceptedCall() {
        return userAccepted;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public void setAcceptType(int acceptType) {
        this.acceptType = acceptType;
    }

    public int getCallType() {
        return callType;
    }

    public int getVideoState() {
        return videoState;
    }

    public boolean isAssistantCall() {
        return assistantCall;
    }

    public void setAssistantCall(boolean assistantCall) {
        this.assistantCall = assistantCall;
    }

    public void setmLanguage(String language) {
        this.mLanguage = language;
    }

    public void setIsPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public void setRouteRules(RouteRules routeRules) {
        this.routeRules = routeRules;
    }

    public void setTmpNetInfo(String netInfo) {
        this.tmpNetInfo = netInfo;
    }

    public String getRemoteJingleVersion() {
        return remoteJingleVersion;
    }

    public void setRemoteJingleVersion(String version) {
        this.remoteJingleVersion = version;
    }

    public int getRemoteNetworkType() {
        return remoteNetworkType;
    }

    public void saveRemoteNetworkType(Jingle jingle) {
        if (jingle.getNetType() >= 0) {
            remoteNetworkType = jingle.getNetType();
        }
    }

    /** Compares dotted versions number by number; a missing part counts as 0. */
    public int compareJingleVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x - y;
            }
        }
        return 0;
    }

    public StunTransportInfo getAudioTransportInfo() {
        return audioTransportInfo;
    }

    /** Zeroed for a call without video. */
    public StunTransportInfo getVideoTransportInfo() {
        return videoTransportInfo;
    }

    public PayloadType getAudioPayloadType() {
        ContentNegotiator cn = getContentNegotiator("audio");
        return cn == null ? null : cn.getPayload();
    }

    public PayloadType getVideoPayloadType() {
        ContentNegotiator cn = getContentNegotiator(VIDEO);
        return cn == null ? null : cn.getPayload();
    }

    /** The transport type of the audio path the check chose (ConnectivityCheckResult), null before. */
    public String getNetType() {
        ConnectivityCheckResult r = audioCheckResult();
        return r == null ? null : String.valueOf(r.getNetType());
    }

    /** The gathered audio addresses, then ",local:port;remote:port" of the chosen path. */
    public String getNetInfo() {
        ConnectivityCheckResult r = audioCheckResult();
        return r == null ? tmpNetInfo : tmpNetInfo + r.getNetInfo();
    }

    private ConnectivityCheckResult audioCheckResult() {
        ContentNegotiator cn = getContentNegotiator("audio");
        return cn == null || cn.getTransport() == null ? null : cn.getTransport().getResult();
    }

    public int getRemoteViewWidth() {
        return remoteVideoParameter("view-width");
    }

    public int getRemoteViewHeight() {
        return remoteVideoParameter("view-height");
    }

    private int remoteVideoParameter(String key) {
        ContentNegotiator cn = getContentNegotiator(VIDEO);
        PayloadType pt = cn == null ? null : cn.getRemotePayload();
        try {
            return Integer.parseInt(((PayloadType.Video) pt).getParameters().get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    public List<ContentNegotiator> getContentNegotiators() {
        return contentNegotiators;
    }

    public TransportResolver getResolver(String mediaName) {
        ContentNegotiator cn = getContentNegotiator(mediaName);
        return cn == null ? null : cn.getResolver();
    }

    private ContentNegotiator getContentNegotiator(String name) {
        for (ContentNegotiator cn : contentNegotiators) {
            if (cn.getName().equals(name)) {
                return cn;
            }
        }
        return null;
    }

    public void addListener(JingleSessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private boolean isInitiator() {
        return initiator != null && initiator.equals(connection.getUser());
    }

    private String creator() {
        return isInitiator() ? "initiator" : "responder";
    }

    // ---- packets ----

    public void sendPacket(IQ packet) {
        if (connection.isConnected()) {
            connection.sendPacket(packet);
        }
    }

    public IQ createAck(Jingle jingle) {
        return IQ.createResultIQ(jingle);
    }

    private Jingle newJingle(JingleActionEnum action) {
        Jingle jingle = new Jingle(action, sid, initiator, responder);
        jingle.setTo(isInitiator() ? responder : initiator);
        jingle.setFrom(connection.getUser());
        return jingle;
    }

    /** Our contents, version and network type; with the display text and NAT data on an initiate. */
    public Jingle constructSessionInit(boolean first) {
        Jingle init = newJingle(JingleActionEnum.SESSION_INITIATE);
        init.setDisplayText(displayText);
        init.setJingleVersion(JINGLE_VERSION);
        init.setLanguage(mLanguage);
        init.setCarrier(carrier);
        init.setRouteRules(routeRules);
        addLocalContents(init);
        if (first) {
            callDataStatisticsUtil.setEventOccurredTime("session-initiate1", "success");
        }
        return init;
    }

    private void addLocalContents(Jingle jingle) {
        jingle.setNetType(DeviceUtil.getConnectionType(context));
        for (ContentNegotiator cn : contentNegotiators) {
            jingle.addContent(cn.toContent(creator()));
        }
    }

    /** A jingle set from the peer or the server, on the connection's reader thread. */
    void receivePacket(Jingle jingle) {
        JingleActionEnum action = jingle.getAction();
        if (action == JingleActionEnum.SESSION_TERMINATE || action == JingleActionEnum.SESSION_OFFLINE) {
            remoteClosing = true;
        }
        IQ response = sessionState.processJingle(this, jingle, action);
        sendPacket(response != null ? response : createAck(jingle));
    }

    void setSessionState(JingleSessionState state) {
        JingleSessionState old = sessionState;
        if (old instanceof JingleSessionStatePending) {
            ((JingleSessionStatePending) old).stopAllTimer();
        }
        old.exit();
        state.session = this;
        sessionState = state;
        LogUtils.d(TAG, "session " + sid + ": " + old.getStateName() + " -> " + state.getStateName());
        state.enter();
    }

    // ---- setting up ----

    /**
     * Opens the native ICE session for this call (the callee passes the caller's carrier and route
     * rules). A failure terminates the session.
     */
    public boolean createICESession() {
        ICETokenAuth auth = ICETokenAuth.getInstance();
        auth.setSid(sid);
        auth.setInitiator(initiator);
        auth.setResponder(responder);
        String server = HuaweiNat.resolveStunServerDns(auth.getStunHost());
        Carrier remoteCarrier = remoteInitiate == null ? null : remoteInitiate.getCarrier();
        HuaweiNat.DnsOrCarrierListener listener = new HuaweiNat.DnsOrCarrierListener();
        natSessionId = HuaweiNat.ice_session_alloc(server == null ? auth.getStunHost() : server, auth.getStunPort(),
                "test", "test", HuaweiNat.tlsEnabled ? 't' : 'u', HuaweiNat.routeStrategy, auth, remoteCarrier,
                new int[0], remoteCarrier == null ? null : remoteCarrier.getAllCarrierCandidates(),
                remoteInitiate == null ? null : remoteInitiate.getRouteRules(), listener);
        if (natSessionId < 0 || !listener.guardOperation(JingleConfiguration.getStunDnsResolveTimeOut())
                || !listener.isOperationSuccessed()) {
            LogUtils.e(TAG, "ice session alloc failed, nat sid=" + natSessionId);
            terminate(NAT_CHANNEL_DISCONNECTED);
            return false;
        }
        return true;
    }

    /**
     * Gathers local candidates for all contents, or for the content named mediaName.
     */
    public boolean resolveCandidates(boolean terminateOnFailure, String mediaName) {
        try {
            for (ContentNegotiator cn : contentNegotiators) {
                if (mediaName == null || mediaName.equals(cn.getName())) {
                    cn.resolve(this);
                }
            }
            return true;
        } catch (XMPPException e) {
            LogUtils.e(TAG, "resolve candidates failed", e);
            if (terminateOnFailure) {
                terminate(NAT_CHANNEL_DISCONNECTED);
            }
            return false;
        }
    }

    /** Frees the candidates and checks of every content (before gathering anew). */
    public void stopContentNegotiator() {
        for (ContentNegotiator cn : contentNegotiators) {
            cn.close();
        }
    }

    /** Caller: gathers candidates and sends session-initiate while Pending waits for the answers. */
    public void startOutgoing(String displayText) {
        this.displayText = displayText;
        callDataStatisticsUtil.setEventOccurredTime("session-begin", "success");
        setSessionState(new JingleSessionStatePending());
        new Thread() {
            @Override
            public void run() {
                if (closed || !resolveCandidates(true, null)) {
                    return;
                }
                synchronized (JingleSession.this) {
                    if (closed) {
                        return;
                    }
                    Jingle init = constructSessionInit(true);
                    sessionInitPacketID = init.getPacketID();
                    sendPacket(init);
                }
            }
        }.start();
    }

    /** Callee: keeps the caller's offer. */
    void setRemoteInitiate(Jingle init, boolean noVideoCapacity) {
        this.remoteInitiate = init;
        this.noVideoCapacity = noVideoCapacity;
        this.displayText = init.getDisplayText();
        this.remoteJingleVersion = init.getJingleVersion();
        saveRemoteNetworkType(init);
    }

    /**
     * Callee: rings (session-info), shows the call, gathers candidates, sends them
     * (transport-info) and checks the caller's.
     */
    void startIncoming() {
        setSessionState(new JingleSessionStatePending());
        new Thread() {
            @Override
            public void run() {
                synchronized (JingleSession.this) {
                    if (closed) {
                        return;
                    }
                    Jingle ringing = newJingle(JingleActionEnum.SESSION_INFO);
                    ringing.setJingleVersion(JINGLE_VERSION);
                    ringing.setContentInfo(new JingleContentInfo.Audio.Ringing());
                    sendPacket(ringing);
                }
                for (JingleSessionListener l : listeners) {
                    l.sessionRequested(JingleSession.this);
                }
                if (!createICESession() || !resolveCandidates(true, null)) {
                    return;
                }
                synchronized (JingleSession.this) {
                    if (closed) {
                        return;
                    }
                    Jingle transport = newJingle(JingleActionEnum.TRANSPORT_INFO);
                    addLocalContents(transport);
                    if (noVideoCapacity) {
                        transport.setReason(Jingle.reasonOf(NO_VIDEO_CAPACITY));
                    }
                    sendPacket(transport);
                }
                try {
                    doContentsNegotiator(remoteInitiate);
                } catch (XMPPException e) {
                    LogUtils.e(TAG, "connectivity check failed", e);
                    terminate(NAT_CHANNEL_DISCONNECTED);
                }
            }
        }.start();
    }

    /** Checks the peer's candidates of every content we have. */
    public void doContentsNegotiator(Jingle jingle) throws XMPPException {
        for (JingleContent content : jingle.getContents()) {
            ContentNegotiator cn = getContentNegotiator(content.getName());
            if (cn != null && cn.getResolver() != null) {
                cn.negotiate(this, content, !isInitiator());
            }
        }
    }

    /** A content's check finished: the call or the added video may start. */
    public void transportChecked(TransportNegotiator transport, boolean success) {
        ContentNegotiator cn = getContentNegotiator(transport.getMediaName());
        if (closed || cn == null) {
            return;
        }
        if (!success) {
            if (callEstablished) {
                handleAddVideoException(NAT_CHANNEL_DISCONNECTED);
            } else {
                terminate(NAT_CHANNEL_DISCONNECTED);
            }
        } else if (callEstablished) {
            startAddedVideo(cn);
        } else {
            tryEstablish();
        }
    }

    public boolean isTheCalleeHasNotVideoCapacity(Jingle jingle) {
        return jingle.getReason() != null && jingle.getReason().getNotVideoCapacity() != null;
    }

    // ---- accepting ----

    /** Callee: the user accepts. */
    public void userAccept() {
        if (closed) {
            return;
        }
        userAccepted = true;
        if (sessionState instanceof JingleSessionStatePending) {
            ((JingleSessionStatePending) sessionState).stopAllTimer();
        }
        callDataStatisticsUtil.setEventOccurredTime("session-accept", "success");
        sendPacket(newJingle(JingleActionEnum.SESSION_ACCEPT));
        tryEstablish();
    }

    /** Caller: the callee accepted. */
    public void receiveUserAcceptAction() {
        userAccepted = true;
        tryEstablish();
    }

    /** Starts media once the call is accepted and every content is connected. */
    private void tryEstablish() {
        synchronized (this) {
            if (closed || callEstablished || !userAccepted) {
                return;
            }
            for (ContentNegotiator cn : contentNegotiators) {
                if (!cn.isEstablished()) {
                    return;
                }
            }
            callEstablished = true;
        }
        for (ContentNegotiator cn : contentNegotiators) {
            PayloadType pt = cn.choosePayload();
            if (pt == null) {
                terminate(VIDEO.equals(cn.getName()) ? LOCAL_NO_COMMON_VIDEO_PAYLOAD : LOCAL_NO_COMMON_AUDIO_PAYLOAD);
                return;
            }
            try {
                cn.startMedia(this, pt);
            } catch (MediaTransmitException e) {
                LogUtils.e(TAG, "start media failed", e);
                terminate(LOCAL_START_MEDIA_FAILED);
                return;
            }
        }
        if (getContentNegotiator(VIDEO) != null) {
            videoState = VIDEO_STATE_ACTIVE;
        }
        callDataStatisticsUtil.setEventOccurredTime("session-establish", "success");
        setSessionState(new JingleSessionStateActive());
        ContentNegotiator audio = contentNegotiators.get(0);
        for (JingleSessionListener l : listeners) {
            l.sessionEstablished(audio.getPayload(), audio.getTransport().getBestRemoteCandidate(),
                    audio.getTransport().getBestLocalCandidate(), this);
        }
    }

    public void triggerSessionRingingBack() {
        for (JingleSessionListener l : listeners) {
            l.sessionRingingBack(this);
        }
    }

    // ---- video ----

    /** Offers video in an established audio call (content-add). */
    public void addVideoCall() {
        if (closed || !callEstablished || getContentNegotiator(VIDEO) != null) {
            return;
        }
        videoState = VIDEO_STATE_REQUESTING;
        final ContentNegotiator cn = newVideoContent();
        new Thread() {
            @Override
            public void run() {
                if (!resolveCandidates(false, VIDEO)) {
                    handleAddVideoException(NAT_CHANNEL_DISCONNECTED);
                    return;
                }
                Jingle add = newJingle(JingleActionEnum.CONTENT_ADD);
                add.addContent(cn.toContent(creator()));
                contentAcceptTimer = new Timer();
                contentAcceptTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtils.w(TAG, "no content-accept coming");
                        handleAddVideoException(USER_NOT_ACCEPT_CALL);
                    }
                }, JingleConfiguration.getCallerWaitContentAcceptTimeout());
                sendPacket(add);
            }
        }.start();
    }

    private ContentNegotiator newVideoContent() {
        ContentNegotiator cn = new ContentNegotiator(new VideoMediaManager(context,
                new ICETransportManager(connection, VIDEO)));
        contentNegotiators.add(cn);
        return cn;
    }

    /** The peer offers video (content-add). */
    public void receiveAddContentRequest(Jingle jingle) {
        videoOffer = jingle;
        videoState = VIDEO_STATE_REQUESTED;
        for (JingleSessionListener l : listeners) {
            l.sessionAddVideoCall(this, jingle.getFrom());
        }
    }

    /** Takes the peer's video offer: gathers, answers with content-accept and checks. */
    public void acceptVideoCall() {
        final Jingle offer = videoOffer;
        videoOffer = null;
        if (closed || offer == null || getContentNegotiator(VIDEO) != null) {
            return;
        }
        newVideoContent();
        new Thread() {
            @Override
            public void run() {
                if (!resolveCandidates(false, VIDEO)) {
                    dropVideo();
                    sendContent(JingleActionEnum.CONTENT_REJECT, NAT_CHANNEL_DISCONNECTED);
                    return;
                }
                sendContent(JingleActionEnum.CONTENT_ACCEPT, -1);
                try {
                    doContentsNegotiator(offer);
                } catch (XMPPException e) {
                    handleAddVideoException(NAT_CHANNEL_DISCONNECTED);
                }
            }
        }.start();
    }

    /** Refuses the peer's video offer (content-reject). */
    public void rejectVideoCall() {
        if (closed || videoOffer == null) {
            return;
        }
        videoOffer = null;
        videoState = VIDEO_STATE_NONE;
        sendContent(JingleActionEnum.CONTENT_REJECT, REJECT_CAMING_CALL);
    }

    /** The peer took our video offer: check its candidates. */
    void receiveContentAccept(Jingle jingle) {
        cancelContentAcceptTimer();
        try {
            doContentsNegotiator(jingle);
        } catch (XMPPException e) {
            handleAddVideoException(NAT_CHANNEL_DISCONNECTED);
        }
    }

    /** The peer refused our video offer. */
    void receiveContentReject(Jingle jingle) {
        cancelContentAcceptTimer();
        dropVideo();
        for (JingleSessionListener l : listeners) {
            l.onVideoCallRejected(CALLEE_REJECT_VIDEO, this);
        }
    }

    /** Video could not be added (or the callee has none): drop it and tell the listeners. */
    public void handleAddVideoException(int reason) {
        cancelContentAcceptTimer();
        if (dropVideo()) {
            for (JingleSessionListener l : listeners) {
                l.onVideoCallRejected(reason, this);
            }
        }
    }

    /** Stops our video and tells the peer (content-remove). */
    public void closeVideoCall(int reason) {
        if (closed || !dropVideo()) {
            return;
        }
        sendContent(JingleActionEnum.CONTENT_REMOVE, reason);
        for (JingleSessionListener l : listeners) {
            l.sessionVideoCallClosed(reason, this);
        }
    }

    /** The peer stopped video. */
    void receiveContentRemove(Jingle jingle) {
        if (dropVideo()) {
            for (JingleSessionListener l : listeners) {
                l.sessionVideoCallClosed(jingle.getJingleReason(), this);
            }
        }
    }

    private void startAddedVideo(ContentNegotiator cn) {
        if (cn.isMediaStarted()) {
            return;
        }
        PayloadType pt = cn.choosePayload();
        if (pt == null) {
            closeVideoCall(LOCAL_NO_COMMON_VIDEO_PAYLOAD);
            return;
        }
        try {
            cn.startMedia(this, pt);
        } catch (MediaTransmitException e) {
            LogUtils.e(TAG, "start video failed", e);
            closeVideoCall(LOCAL_START_MEDIA_FAILED);
            return;
        }
        videoState = VIDEO_STATE_ACTIVE;
        for (JingleSessionListener l : listeners) {
            l.sessionAddVideoEstablished(this);
        }
    }

    /** Removes the video content; false when there was none. */
    private synchronized boolean dropVideo() {
        ContentNegotiator cn = getContentNegotiator(VIDEO);
        videoState = VIDEO_STATE_NONE;
        if (cn == null) {
            return false;
        }
        contentNegotiators.remove(cn);
        cn.close();
        return true;
    }

    private void sendContent(JingleActionEnum action, int reason) {
        Jingle jingle = newJingle(action);
        ContentNegotiator cn = getContentNegotiator(VIDEO);
        jingle.addContent(cn != null && action == JingleActionEnum.CONTENT_ACCEPT ? cn.toContent(creator())
                : new JingleContent(creator(), VIDEO));
        if (reason >= 0) {
            jingle.setReason(Jingle.reasonOf(reason));
        }
        sendPacket(jingle);
    }

    private void cancelContentAcceptTimer() {
        Timer timer = contentAcceptTimer;
        contentAcceptTimer = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Stops sending our video (the encoder) and tells the peer. */
    public void pauseSendVideoData() {
        if (getContentNegotiator(VIDEO) != null && !closed) {
            HuaweiVideoEngine.stopVideoEncoder();
            sendVideoInfo(ContentInfo.Audio.HOLD);
        }
    }

    public void resumeSendVideoData() {
        ContentNegotiator cn = getContentNegotiator(VIDEO);
        if (cn != null && !closed && cn.getResolver() instanceof ICEResolver) {
            HuaweiVideoEngine.startVideoEncoder(((ICEResolver) cn.getResolver()).getMediaId());
            sendVideoInfo(ContentInfo.Audio.UNHOLD);
        }
    }

    private void sendVideoInfo(ContentInfo info) {
        Jingle jingle = newJingle(JingleActionEnum.SESSION_INFO);
        jingle.setContentInfo(new JingleContentInfo.Video(info));
        sendPacket(jingle);
    }

    /** A session-info in an established call: the peer paused or resumed its video. */
    void receiveSessionInfo(Jingle jingle) {
        String info = jingle.getContentInfo() == null ? null : jingle.getContentInfo().getElementName();
        for (JingleSessionListener l : listeners) {
            if (ContentInfo.Audio.HOLD.toString().equals(info)) {
                l.sessionPauseSendVideo(this);
            } else if (ContentInfo.Audio.UNHOLD.toString().equals(info)) {
                l.sessionResumeSendVideo(this);
            }
        }
    }

    // ---- ending ----

    /**
     * Ends the session once: tells the listeners it is closing, tells the peer (unless the peer
     * ended it), stops media, frees the ICE data, and tells the listeners it is closed. A busy or
     * decline from the peer is reported first.
     */
    public void terminate(int reason) {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        LogUtils.d(TAG, "terminate session " + sid + ", reason=" + reason + ", by peer=" + remoteClosing);
        cancelContentAcceptTimer();
        if (sessionState instanceof JingleSessionStatePending) {
            ((JingleSessionStatePending) sessionState).stopAllTimer();
        }
        for (JingleSessionListener l : listeners) {
            l.sessionClosing(reason, this);
        }
        if (!remoteClosing) {
            Jingle terminate = newJingle(JingleActionEnum.SESSION_TERMINATE);
            terminate.setReason(Jingle.reasonOf(reason));
            sendPacket(terminate);
        }
        for (ContentNegotiator cn : contentNegotiators) {
            if (cn.getResolver() instanceof ICEResolver) {
                HuaweiNat.ice_statistic_get(VIDEO.equals(cn.getName()) ? videoTransportInfo : audioTransportInfo);
            }
            cn.close();
        }
        if (natSessionId >= 0) {
            HuaweiNat.ice_session_free(natSessionId);
        }
        callDataStatisticsUtil.setEventOccurredTime("session-close", String.valueOf(reason));
        setSessionState(new JingleSessionStateEnded());
        for (JingleSessionListener l : listeners) {
            if (remoteClosing && reason == REMOTE_BUSY) {
                l.sessionBusy(this);
            } else if (remoteClosing && reason == CALLEE_DECLINE) {
                l.sessionDeclined(JingleReasonContent.REASONTYPE_DECLINE, this);
            }
        }
        for (JingleSessionListener l : listeners) {
            l.sessionClosed(reason, this);
        }
    }
}
