/*
 * Places and manages voice and video calls over an XMPP connection using Jingle sessions. init
 * stores the connection, loads Jingle packet providers and fills the shared ICE token settings.
 * When the connection object differs from the previous one, init also builds a JingleManager and
 * registers the request and connection listeners. Outgoing calls and accepted incoming requests
 * set currentSession, and the inner session listener moves the integer call state and passes each
 * session event to the registered ICallListeners while holding the mCallListeners lock. During
 * non-assistant calls a daemon thread polls network quality and can close the call, and init must
 * run before any call method because every path uses the manager and connection it sets.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.audio.AudioMediaManager;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICETokenAuth;
import com.huawei.phoneplus.xmpp.call.nat.StunTransportInfo;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;
import com.huawei.phoneplus.xmpp.call.utils.MediaQualityWatcherUtil;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoMediaManager;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleConfiguration;
import org.jivesoftware.smackx.jingle.JingleManager;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.JingleSessionRequest;
import org.jivesoftware.smackx.jingle.JingleSessionStateUnknown;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionRequestListener;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.FixedResolver;
import org.jivesoftware.smackx.jingle.nat.FixedTransportManager;
import org.jivesoftware.smackx.jingle.nat.ICETransportManager;
import org.jivesoftware.smackx.jingle.nat.JingleTransportManager;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;
import org.jivesoftware.smackx.jingle.nat.TransportResolver;
import org.jivesoftware.smackx.jingle.packet.SessionOnline;
import org.jivesoftware.smackx.packet.HuaweiUserIdItem;
import org.jivesoftware.smackx.packet.HuaweiUserIdRequest;
import org.jivesoftware.smackx.packet.HuaweiUserIdResponse;

public class CallApi implements ICallApi {
    /**
     * Poll period in milliseconds of the net-quality watcher; it also bounds how long a watcher
     * keeps running after finish is called, since the flag is only read between sleeps.
     */
    private static final long WAIT_INTERVAL = 1000L;
    private final static String TAG = "CallApi";
    private JingleManager mJingleManager;
    /**
     * The list object is the lock for every add, remove and notification loop, so listener
     * callbacks run while it is held and must not wait on another thread that needs it.
     */
    private final List<ICallListener> mCallListeners = new ArrayList<ICallListener>();
    private Context mContext;
    /**
     * Set by the outgoing call paths and by an accepted incoming request; cleared by closeCall and
     * by a full sessionClosed, and checked for null by every per-call operation.
     */
    private JingleSession currentSession = null;
    /**
     * Kept until a full sessionClosed or a failed incoming session clears it; rejectCall needs it,
     * and the listener's sessionRequested reads its control value, so it must be set before that
     * callback runs.
     */
    private JingleSessionRequest currentRequest = null;
    private Connection mConnection;
    /**
     * Read only when a call is established, so changing it during a call neither starts nor stops
     * a running watcher.
     */
    private boolean mNetQualityWatchEnabled = false;
    private NetQualityWatcher mNetQualityWatcher;
    private IncommingCallBlockInterceptor incommingCallBlockInterceptor;
    /**
     * Chooses the byte counter that getNetFlowStatistics reads; call sets it for the assistant
     * address and resetEngines clears it before every new call or accepted request.
     */
    private boolean assistantCall = false;
    /**
     * Holds one of the ICallApi.State values and is changed only through setState, so each
     * transition is logged.
     */
    private int mState = State.DISCONNECTED;
    /**
     * Single instances are kept so that destroy can remove exactly the objects that were
     * registered.
     */
    private final ConnectionListener connectionListener = new PhonePlusConnectionListener();
    private final PhonePlusJingleSessionRequestListener sessionRequestListener = new PhonePlusJingleSessionRequestListener();
    /**
     * Byte total of the last fully closed session; getNetFlowStatistics returns it while no
     * session is active.
     */
    private long lastSessionNetFlowStatistics = 0;

    /**
     * connectionChanged compares references, so calling again with the same connection object
     * keeps the existing JingleManager and listeners, while state, context and ICE settings are
     * refreshed on every call. On the first call mConnection is null, so any connection counts as
     * changed. The connection must not be null, because isAuthenticated is called on it without a
     * check.
     */
    @Override
    public synchronized void init(Connection connection, Context context,
            CallConfiguration callConfig) {
        LogUtils.d(TAG, "init begin");
        boolean connectionChanged = false;
        if (connection != mConnection) {
            connectionChanged = true;
        }
        this.mConnection = connection;
        this.mContext = context;

        // An unauthenticated connection starts in DISCONNECTED, where call and vCall throw an
        // illegal-state error until the state becomes READY_TO_CALL.
        if (this.mConnection.isAuthenticated()) {
            setState(State.READY_TO_CALL);
        } else {
            setState(State.DISCONNECTED);
        }

        // Failing to load providers is only logged so init goes on; a missing resource is skipped
        // without a log.
        try {
            InputStream is = getClass().getResourceAsStream("jingle-providers.xml");
            if (is != null) {
                ProviderManager pm = ProviderManager.getInstance();
                pm.loadProviders(is);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "error when load jingle providers", e);
        }

        // The shared ICE token settings are overwritten on every init, and the resolved STUN
        // address is cleared so it is not reused with a host that may have changed.
        ICETokenAuth.instance.setLocalIp(DeviceUtil.getLocalIP(mContext));
        ICETokenAuth.instance.setStunHost(callConfig.getStunHost());
        ICETokenAuth.instance.setStunPort(callConfig.getStunPort());
        ICETokenAuth.instance.setResolvedStunIp(null);
        ICETokenAuth.instance.setServiceToken(callConfig.getAuthToken());
        ICETokenAuth.instance.setDeviceType(callConfig.getDeviceType());
        ICETokenAuth.instance.setDeviceID(callConfig.getDeviceId());
        ICETokenAuth.instance.setAppID(callConfig.getAppId());
        ICETokenAuth.instance.setUserID(callConfig.getUserId());
        ICETokenAuth.instance.setInitiator(this.mConnection.getUser());
        // Carrier info collection starts here only for an authenticated connection; otherwise
        // reconnectionSuccessful starts it later.
        if (this.mConnection.isAuthenticated()) {
            ICETokenAuth.instance.startCollectCarrierInfo();
        }

        // The manager is created with an empty media-manager list because every call path passes
        // its own media managers when it creates a session.
        if (connectionChanged) {
            List<JingleMediaManager> mediaManagers = new ArrayList<JingleMediaManager>();
            mJingleManager = new JingleManager(mContext, mConnection, mediaManagers);
            mJingleManager.addJingleSessionRequestListener(sessionRequestListener);

            registeReconnectionListerner();
        }

        // The quality watcher utility and the resolver's candidate-type setting are reset on each
        // init; the latter is reset again after each reconnection.
        MediaQualityWatcherUtil.getInstance().init(context);
        TransportResolver.resetLocalSupportedCandType();
        LogUtils.d(TAG, "init end");
    }

    @Override
    public void addCallListener(ICallListener listener) {
        // Null and duplicates are ignored, so a listener added twice still receives each event
        // only once.
        synchronized (mCallListeners) {
            if (listener != null && !mCallListeners.contains(listener)) {
                LogUtils.d(TAG, "Add Call Listener." + listener);
                mCallListeners.add(listener);
            }
        }
    }

    @Override
    public void removeCallListener(ICallListener listener) {
        // Removing a listener that is not in the list leaves the list unchanged.
        synchronized (mCallListeners) {
            if (listener != null) {
                LogUtils.d(TAG, "Remove Call Listener.");
                mCallListeners.remove(listener);
            }
        }
    }

    /**
     * Passed straight to the video engine through a static call; this object keeps no reference to
     * it.
     */
    @Override
    public void setVideoEventListener(IVideoEventListener videoListener) {
        HuaweiVideoEngine.setVideoEventListener(videoListener);
    }

    /**
     * Consulted for every incoming request before the busy check; a null interceptor lets every
     * request through to that check.
     */
    @Override
    public void setIncommingCallBlockInterceptor(IncommingCallBlockInterceptor interceptor) {
        this.incommingCallBlockInterceptor = interceptor;
    }

    @Override
    public int getState() {
        return this.mState;
    }

    /**
     * Without a session the fixed code 101 is returned instead of a value from the session.
     */
    @Override
    public int getVideoState() {
        return currentSession != null ? currentSession.getVideoState()
                : 101;
    }

    /**
     * A call with the current state is ignored and nothing is logged; transitions are not
     * validated here, so each caller decides which moves are allowed.
     */
    private void setState(int state) {
        if (mState != state) {
            StringBuilder sb = new StringBuilder();
            sb.append("Call state change:").append(ICallApi.State.toString(mState)).append("(")
                    .append(mState).append(") -> ").append(ICallApi.State.toString(state))
                    .append("(").append(state).append(")");
            LogUtils.d(TAG, sb.toString());
            mState = state;
        }
    }

    /**
     * Valid only in READY_TO_CALL; any other state throws code 1 and changes nothing. The state
     * becomes OUTGOING_CALL before the session exists, so an incoming request arriving meanwhile
     * is answered busy.
     */
    @Override
    public synchronized void call(String jid, String displayText) throws CallException {
        LogUtils.d(TAG, "call begin, to=" + jid);

        if (mState != State.READY_TO_CALL) {
            throw new CallException(1, "Illegal call state:" + mState);
        }
        setState(State.OUTGOING_CALL);
        resetEngines();

        // The assistant address is built from the server's service name, e.g. service
        // "example.com" gives "assistant.example.com"; only an exact match takes the assistant
        // path.
        String assistantJid = "assistant." + mConnection.getServiceName();
        if (assistantJid.equals(jid)) {
            assistantCall = true;
            assistantCall(jid, displayText);
        } else {
            commonCall(jid, displayText);
        }

        LogUtils.d(TAG, "call end");
    }

    /**
     * Follows the same state rules as call but offers two contents, audio first and then video,
     * each with its own ICE transport manager; the session listener treats two or more contents as
     * a video call.
     */
    @Override
    public synchronized void vCall(String jid, String displayText) throws CallException {
        LogUtils.d(TAG, "vCall begin, to=" + jid);

        if (mState != State.READY_TO_CALL) {
            throw new CallException(1, "Illegal call state:" + mState);
        }
        setState(State.OUTGOING_CALL);
        resetEngines();

        List<JingleMediaManager> mediaManagers = new ArrayList<JingleMediaManager>();

        // audio
        JingleTransportManager transportManager = new ICETransportManager(this.mConnection, "audio");
        JingleMediaManager jingleMediaManager = new AudioMediaManager(transportManager);
        mediaManagers.add(jingleMediaManager);

        // video
        transportManager = new ICETransportManager(this.mConnection, "video");
        jingleMediaManager = new VideoMediaManager(mContext, transportManager);
        mediaManagers.add(jingleMediaManager);

        // If the connection dropped while the session was being created, the session is terminated
        // with reason 27 instead of started; when createICESession returns false, startOutgoing is
        // not called.
        try {
            currentSession = mJingleManager.createOutgoingJingleSession(
                    new PhonePlusJingleSessionListener(), jid, mediaManagers);
            if (currentSession != null) {
                if (mConnection == null || !mConnection.isConnected()) {
                    LogUtils.w(TAG, "connection already disconnected, ignore this request.");
                    currentSession.terminate(27);
                } else {
                    boolean result = currentSession.createICESession();
                    if (result) {
                        currentSession.startOutgoing(displayText);
                    }
                }
            }
        } catch (XMPPException e) {
            LogUtils.w(TAG, e);
            // No session was made, so the call ends here and the next one may start.
            setState(State.READY_TO_CALL);
            throw new CallException(1, "Create session failed:" + e.getMessage());
        }

        LogUtils.d(TAG, "vCall end");
    }

    /**
     * Throws code 1 unless the state is INCOMING_CALL; even then it answers only when a session
     * exists and its call type is 0, otherwise it returns and the state stays INCOMING_CALL.
     */
    @Override
    public synchronized void acceptCall() throws CallException {
        LogUtils.d(TAG, "acceptCall begin");

        if (mState != State.INCOMING_CALL) {
            throw new CallException(1, "Illegal call state:" + mState);
        }
        if (currentSession != null && currentSession.getCallType() == 0) {
            setState(State.INCOMING_CALL_ANSWERING);
            currentSession.userAccept();
        }

        LogUtils.d(TAG, "acceptCall end");
    }

    /**
     * Does nothing without a pending request; the listener passed to reject receives the later
     * close events that bring the state back to READY_TO_CALL.
     */
    @Override
    public void rejectCall() {
        LogUtils.d(TAG, "rejectCall begin");

        if (currentRequest != null) {
            setState(State.ENDING_CALL);
            currentRequest.reject(currentSession, new PhonePlusJingleSessionListener());
        }

        LogUtils.d(TAG, "rejectCall end");
    }

    /**
     * currentSession is cleared at once, so a sessionEstablished that arrives later finds it null
     * and returns without notifying; the return to READY_TO_CALL comes from sessionClosed.
     */
    @Override
    public void closeCall(int reason) {
        LogUtils.d(TAG, "closeCall begin, reason=" + reason);

        if (currentSession != null) {
            setState(State.ENDING_CALL);
            currentSession.terminate(reason);
            currentSession = null;
        }
        LogUtils.d(TAG, "closeCall end");
    }

    /**
     * This and the other video methods forward to the current session and do nothing when no
     * session exists; their outcomes arrive through the session listener's video callbacks.
     */
    @Override
    public void openVideo() throws CallException {
        LogUtils.d(TAG, "openVideo begin");
        if (currentSession != null) {
            currentSession.addVideoCall();
        }
        LogUtils.d(TAG, "openVideo end");
    }

    @Override
    public void acceptVideo() throws CallException {
        LogUtils.d(TAG, "acceptVideo begin");
        if (currentSession != null) {
            currentSession.acceptVideoCall();
        }
        LogUtils.d(TAG, "acceptVideo end");
    }

    @Override
    public void rejectVideo() {
        LogUtils.d(TAG, "rejectVideo begin");
        if (currentSession != null) {
            currentSession.rejectVideoCall();
        }
        LogUtils.d(TAG, "rejectVideo end");
    }

    /**
     * The local close of video passes reason code 15 to the session.
     */
    @Override
    public void closeVideo() {
        LogUtils.d(TAG, "closeVideo begin");
        if (currentSession != null) {
            currentSession.closeVideoCall(15);
        }
        LogUtils.d(TAG, "closeVideo end");
    }

    @Override
    public void pauseVideo() {
        LogUtils.d(TAG, "pauseVideo begin");
        if (currentSession != null) {
            currentSession.pauseSendVideoData();
        }
        LogUtils.d(TAG, "pauseVideo end");
    }

    @Override
    public void resumeVideo() {
        LogUtils.d(TAG, "resumeVideo begin");
        if (currentSession != null) {
            currentSession.resumeSendVideoData();
        }
        LogUtils.d(TAG, "resumeVideo end");
    }

    /**
     * Sends a SessionOnline IQ of type set from this user to the peer; code 1 covers both a
     * connection that is down and a failed send.
     */
    @Override
    public void sendSessionOnline(String peerJid, String sid) throws CommunicationException {
        if (mConnection == null || !mConnection.isConnected()) {
            throw new CommunicationException(1);
        }
        String initiator = this.mConnection.getUser();
        SessionOnline packet = new SessionOnline(peerJid, initiator, sid);
        packet.setTo(peerJid);
        packet.setFrom(initiator);
        packet.setType(IQ.Type.SET);
        try {
            this.mConnection.sendPacket(packet);
        } catch (Exception e) {
            throw new CommunicationException(1, e);
        }
        // Reached only after a successful send; the sid is stored in a static field of
        // JingleSessionStateUnknown, shared with the Jingle code.
        JingleSessionStateUnknown.lastPushedSid = sid;
    }

    /**
     * Takes effect at the next established call, because startWatchNetQuality reads the flag only
     * then.
     */
    @Override
    public void setNetQualityWatchEnabled(boolean enabled) {
        LogUtils.d(TAG, "setNetQualityWatchEnabled begin, enable=" + enabled);
        this.mNetQualityWatchEnabled = enabled;
        LogUtils.d(TAG, "setNetQualityWatchEnabled end");
    }

    /**
     * During an assistant call the audio engine's own counter is used. Otherwise, with a session,
     * received and sent bytes of the audio and video transports are added, e.g. audio 1000 in and
     * 500 out plus video 2000 in and 300 out gives 3800; without a session the total saved at the
     * last close is returned.
     */
    @Override
    public long getNetFlowStatistics() {
        long NetFlowStatistics = 0;
        if (assistantCall) {
            NetFlowStatistics = HuaweiAudioEngine.getAssistantCallBytes();
            LogUtils.d(TAG, "AssistantNetFlowStatistics:" + NetFlowStatistics);
        } else {
            if (currentSession != null) {
                StunTransportInfo audioTransportInfo = currentSession.getAudioTransportInfo();
                StunTransportInfo videoTransportInfo = currentSession.getVideoTransportInfo();
                NetFlowStatistics = audioTransportInfo.getU32NumOfBytesRcvd()
                        + audioTransportInfo.getU32NumOfBytesSent()
                        + videoTransportInfo.getU32NumOfBytesRcvd()
                        + videoTransportInfo.getU32NumOfBytesSent();

            } else {
                NetFlowStatistics = this.lastSessionNetFlowStatistics;
            }
            LogUtils.d(TAG, "NetFlowStatistics:" + NetFlowStatistics);
        }

        return NetFlowStatistics;
    }

    /**
     * Sends a get IQ with the phone numbers and channel and blocks until the reply with the same
     * packet ID or the packet reply timeout. Code 1 means no connection or a failed send, code 2
     * no reply in time, code 3 an error reply; otherwise the users of the response are returned.
     */
    @Override
    public List<HuaweiUserIdItem> queryHuaweiUserId(String[] phoneNumList, String channelNo)
            throws CommunicationException {
        if (mConnection == null || !mConnection.isConnected()) {
            throw new CommunicationException(1);
        }
        HuaweiUserIdRequest huaweiUserIdRequest = new HuaweiUserIdRequest(phoneNumList, channelNo);
        huaweiUserIdRequest.setType(IQ.Type.GET);

        // The collector is registered before sending so a fast reply cannot be missed, and it is
        // cancelled on both the failure and the normal path so it stops collecting packets.
        PacketCollector collector = mConnection.createPacketCollector(new PacketIDFilter(
                huaweiUserIdRequest.getPacketID()));
        try {
            this.mConnection.sendPacket(huaweiUserIdRequest);
        } catch (Exception e) {
            collector.cancel();
            throw new CommunicationException(1, e);
        }
        // Wait up to a certain number of seconds for a reply.
        HuaweiUserIdResponse huaweiUserIdResponse = (HuaweiUserIdResponse) collector
                .nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        // A null result means the timeout passed without a reply carrying that packet ID.
        if (huaweiUserIdResponse == null) {
            throw new CommunicationException(2);
        }
        if (huaweiUserIdResponse.getType() == IQ.Type.ERROR) {
            throw new CommunicationException(3);
        }
        return huaweiUserIdResponse.getUsers();
    }

    /**
     * Audio-only call over an ICE transport; start, disconnected-connection and failure handling
     * match vCall.
     */
    private void commonCall(String jid, String displayText) throws CallException {
        JingleTransportManager transportManager = new ICETransportManager(this.mConnection, "audio");
        JingleMediaManager jingleMediaManager = new AudioMediaManager(transportManager);
        List<JingleMediaManager> mediaManagers = new ArrayList<JingleMediaManager>();
        mediaManagers.add(jingleMediaManager);

        try {
            currentSession = mJingleManager.createOutgoingJingleSession(
                    new PhonePlusJingleSessionListener(), jid, mediaManagers);
            if (currentSession != null) {
                if (mConnection == null || !mConnection.isConnected()) {
                    LogUtils.w(TAG, "connection already disconnected, ignore this request.");
                    currentSession.terminate(27);
                } else {
                    boolean result = currentSession.createICESession();
                    if (result) {
                        currentSession.startOutgoing(displayText);
                    }
                }
            }
        } catch (XMPPException e) {
            LogUtils.w(TAG, e);
            // No session was made, so the call ends here and the next one may start.
            setState(State.READY_TO_CALL);
            throw new CallException(1, "Create session failed:" + e.getMessage());
        }
    }

    /**
     * Uses a fixed local candidate made of the device's local IP and a free port instead of ICE,
     * so no createICESession step runs before startOutgoing.
     */
    private void assistantCall(String jid, String displayText) throws CallException {
        String localip = DeviceUtil.getLocalIP(mContext);
        int port = HuaweiNat.getFreePort();

        FixedResolver fixedResolver = new FixedResolver(localip, port);
        JingleTransportManager transportManager = new FixedTransportManager(fixedResolver);

        JingleMediaManager jingleMediaManager = new AudioMediaManager(transportManager);
        List<JingleMediaManager> mediaManagers = new ArrayList<JingleMediaManager>();
        mediaManagers.add(jingleMediaManager);

        try {
            currentSession = mJingleManager.createOutgoingJingleSession(
                    new PhonePlusJingleSessionListener(), jid, mediaManagers);
            if (currentSession != null) {
                if (mConnection == null || !mConnection.isConnected()) {
                    LogUtils.w(TAG, "connection already disconnected, ignore this request.");
                    currentSession.terminate(27);
                } else {
                    currentSession.setAssistantCall(true);
                    // The language sent with the session is the default locale's language and
                    // country joined by an underscore, e.g. "en_US"; an empty country gives "en_".
                    Locale locale = Locale.getDefault();
                    String lang = locale.getLanguage();
                    String cont = locale.getCountry();
                    StringBuilder strBuilder = new StringBuilder(String.valueOf(lang));
                    strBuilder.append("_").append(cont);
                    currentSession.setmLanguage(strBuilder.toString());
                    currentSession.startOutgoing(displayText);
                }
            }
        } catch (XMPPException e) {
            LogUtils.w(TAG, e);
            // No session was made, so the call ends here and the next one may start.
            setState(State.READY_TO_CALL);
            throw new CallException(1, "Create session failed:" + e.getMessage());
        }
    }

    /**
     * Starts at most one watcher at a time; the daemon flag keeps the thread from holding the
     * process open.
     */
    private void startWatchNetQuality() {
        if (mNetQualityWatchEnabled && mNetQualityWatcher == null) {
            mNetQualityWatcher = new NetQualityWatcher();
            Thread thread = new Thread(mNetQualityWatcher);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Only sets the finish flag; the thread stops after its current sleep of up to WAIT_INTERVAL.
     * A watcher started before watching was disabled is stopped too.
     */
    private void stopWatchNetQuality() {
        if (mNetQualityWatcher != null) {
            mNetQualityWatcher.finish();
            mNetQualityWatcher = null;
        }
    }

    /**
     * The same listener instance is removed again in destroy.
     */
    private void registeReconnectionListerner() {
        if (mConnection != null) {
            mConnection.addConnectionListener(connectionListener);
        }
    }

    /**
     * Adds quality data to the session's transport infos and publishes the result in
     * CallLogApi.sessionInfo. Engine session data is Base64 encoded and stored only when the call
     * was established.
     */
    private void saveAudioVideoSessionInfo(JingleSession jingleSession, SessionInfo sessionInfo) {
        try {
            StunTransportInfo audioTransportTemp = jingleSession.getAudioTransportInfo();
            StunTransportInfo videoTransportTemp = jingleSession.getVideoTransportInfo();

            if (jingleSession.getIsCallEstablished()) {
                byte[] audSessionData = HuaweiAudioEngine.getSessionInfo();
                if (audSessionData != null) {
                    String audioSessionInfo = Base64.encodeBytes(audSessionData);
                    LogUtils.d(TAG, "size=" + audSessionData.length + ", data="
                            + audioSessionInfo);
                    audioTransportTemp.setQuality(audioSessionInfo);
                }
            }
            sessionInfo.setAudioTransport(audioTransportTemp);

            // Video info is attached only when the transport marks it for upload and the CPU is
            // neither of the two excluded types; otherwise the session info keeps no video
            // transport.
            int cpuType = DeviceUtil.getCPUType();
            if (videoTransportTemp != null && videoTransportTemp.isNeedUpLoad()
                    && cpuType != DeviceUtil.CPU_TYPE_HI3719C
                    && cpuType != DeviceUtil.CPU_TYPE_HI3719M) {
                MediaQualityWatcherUtil.VideoQPTrack videoQPTrack = MediaQualityWatcherUtil
                        .getInstance().getVideoQPTrack(jingleSession.getSid());
                if (videoQPTrack != null) {
                    videoTransportTemp.setVideoQPTrack(videoQPTrack);
                }
                if (jingleSession.getIsCallEstablished()) {
                    byte[] vedSessionData = HuaweiVideoEngine.getSessionInfo();
                    if (null != vedSessionData) {
                        String videoSessionInfo = Base64.encodeBytes(vedSessionData);
                        LogUtils.d(TAG, "size=" + vedSessionData.length + ", data="
                                + videoSessionInfo);
                        videoTransportTemp.setQuality(videoSessionInfo);
                    }
                }
                sessionInfo.setVideoTransport(videoTransportTemp);
            }

            // Any exception before this line ends the method without changing
            // CallLogApi.sessionInfo.
            CallLogApi.sessionInfo = sessionInfo;
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Returns null for a null session; otherwise it takes the session's ids, payload types and
     * network info.
     */
    private SessionInfo makeSessionInfo(JingleSession jingleSession) {
        SessionInfo sessionInfo = null;
        if (jingleSession != null) {
            String SID = jingleSession.getSid();
            String initiator = jingleSession.getInitiator();
            String responder = jingleSession.getResponder();
            boolean isCallEstablished = jingleSession.getIsCallEstablished();
            int acceptType = jingleSession.getAcceptType();
            String ntwType = jingleSession.getNetType();
            String netIf = jingleSession.getNetInfo();
            // The byte total comes from getNetFlowStatistics, which reads currentSession rather
            // than the session passed in.
            long NetFlowStatistics = getNetFlowStatistics();
            PayloadType.Audio audioType = (PayloadType.Audio) jingleSession.getAudioPayloadType();
            PayloadType.Video videoType = (PayloadType.Video) jingleSession.getVideoPayloadType();

            sessionInfo = new SessionInfo(SID, initiator, responder, isCallEstablished, audioType,
                    videoType, acceptType, ntwType, netIf, null, NetFlowStatistics, null);
        }

        return sessionInfo;
    }

    /**
     * Clearing the assistant flag makes each new call decide it again; call sets it after this
     * reset.
     */
    private void resetEngines() {
        HuaweiAudioEngine.reset();
        assistantCall = false;

    }

    /**
     * Sets DISCONNECTED, drops every listener, detaches both registered listeners and clears the
     * references; init must run again before further use, and it then builds a new JingleManager
     * because mConnection is null.
     */
    protected synchronized void destroy() {
        setState(State.DISCONNECTED);
        mCallListeners.clear();
        if (mConnection != null) {
            mConnection.removeConnectionListener(connectionListener);
            mConnection = null;
        }
        if (mJingleManager != null) {
            mJingleManager.removeJingleSessionRequestListener(sessionRequestListener);
            mJingleManager = null;
        }
        mContext = null;
    }

    /**
     * A closed connection moves the state to DISCONNECTED at any time, even during a call; the
     * other connection events are ignored.
     */
    private class PhonePlusConnectionListener implements ConnectionListener {

        @Override
        public void connectionClosed() {
            setState(State.DISCONNECTED);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            setState(State.DISCONNECTED);
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }

        /**
         * Only DISCONNECTED moves back to READY_TO_CALL, so a call state held during reconnection
         * is kept; the local IP and carrier collection are refreshed because the network may have
         * changed.
         */
        @Override
        public void reconnectionSuccessful() {
            if (mState == State.DISCONNECTED) {
                setState(State.READY_TO_CALL);
            }

            TransportResolver.resetLocalSupportedCandType();
            ICETokenAuth.instance.setLocalIp(DeviceUtil.getLocalIP(mContext));
            ICETokenAuth.instance.startCollectCarrierInfo();
        }

        @Override
        public void connectionWillClose() {
        }

        @Override
        public void connectionKickedOff() {
        }
    }

    /**
     * Handles new incoming session requests from the JingleManager registered in init.
     */
    private class PhonePlusJingleSessionRequestListener implements JingleSessionRequestListener {
        private static final String TAG = "PhonePlusJingleSessionRequestListener";

        public PhonePlusJingleSessionRequestListener() {
        }

        /**
         * Runs under the CallApi lock so it cannot interleave with call, vCall, acceptCall or
         * init. Checks run in order: the interceptor's block, then busy, then accept.
         */
        @Override
        public void sessionRequested(JingleSessionRequest request) {
            LogUtils.d(TAG, "sessionRequested begin");
            synchronized (CallApi.this) {
                if (incommingCallBlockInterceptor != null
                        && incommingCallBlockInterceptor.isBlock(request.getJingle()
                                .getDisplayText())) {
                    LogUtils.d(TAG, "Session is blocked");
                    request.triggerSessionBlocked(new PhonePlusJingleSessionListener());
                } else if (mState != State.READY_TO_CALL || HuaweiAudioEngine.isInCsCall(mContext)) {
                    LogUtils.w(TAG, "Session is busy, current call state:" + mState);
                    request.triggerSessionBusy(new PhonePlusJingleSessionListener());
                } else {
                    // With the connection down the request is dropped without any reply and the
                    // state is unchanged.
                    if (mConnection == null || !mConnection.isConnected()) {
                        LogUtils.w(TAG,
                                "sessionRequested end for connection already disconnected, ignore this request.");
                        return;
                    }
                    // State and currentRequest are set before the session is created, because the
                    // session listener's sessionRequested reads currentRequest.
                    setState(State.INCOMING_CALL);
                    currentRequest = request;
                    resetEngines();
                    try {
                        // If creation returns null no accept is sent, yet state stays
                        // INCOMING_CALL and currentRequest stays set.
                        currentSession = mJingleManager.createIncomingJingleSession(request);
                        if (currentSession != null) {
                            request.accept(currentSession, new PhonePlusJingleSessionListener());
                        }
                    } catch (XMPPException e) {
                        LogUtils.w(TAG, e);
                        // The request is dropped, so later calls are not answered busy or refused.
                        currentRequest = null;
                        setState(State.READY_TO_CALL);
                    }
                }
            }
            LogUtils.d(TAG, "sessionRequested end");
        }

    }

    /**
     * Receives session events, moves the call state and notifies every listener while holding the
     * mCallListeners lock.
     */
    private class PhonePlusJingleSessionListener implements JingleSessionListener {

        public PhonePlusJingleSessionListener() {
        }

        /**
         * Notification runs on a new thread so the caller is not blocked; that thread checks again
         * for a closed session or a dropped connection before notifying.
         */
        @Override
        public void sessionRequested(final JingleSession jingleSession) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    synchronized (mCallListeners) {
                        if (jingleSession != null) {
                            if (jingleSession.isClosed()) {
                                LogUtils.d(TAG, "Session already closed");
                            } else {
                                if (mConnection == null || !mConnection.isConnected()) {
                                    LogUtils.w(TAG,
                                            "Connection already disconnected, ignore this request.");
                                    return;
                                }
                                LogUtils.d(TAG, "onSessionRequested begin");
                                // two or more contents mean audio plus video
                                int isVideo = 0;
                                // e.g. audio plus video gives two negotiators and isVideo 1; audio
                                // alone gives 0.
                                if (jingleSession.getContentNegotiators().size() >= 2) {
                                    isVideo = 1;
                                }
                                for (int i = 0; i < mCallListeners.size(); i++) {
                                    ICallListener callStateListener = mCallListeners.get(i);
                                    String sid = jingleSession.getSid();
                                    String initiator = jingleSession.getInitiator();
                                    String displayText = jingleSession.getDisplayText();
                                    SessionRequest sessionRequest = new SessionRequest(sid,
                                            initiator, displayText, isVideo);
                                    // The control value comes from the stored incoming request, so
                                    // currentRequest must still be set when this thread runs.
                                    sessionRequest
                                            .setCtrl(currentRequest.getJingle().getCtrl());
                                    callStateListener.onSessionRequested(sessionRequest);
                                }
                                LogUtils.d(TAG, "onSessionRequested end");
                            }
                        }
                    }

                }
            });
            thread.start();

        }

        @Override
        public void sessionRedirected(String redirectedJID, JingleSession jingleSession) {
            LogUtils.d(TAG, "Session redirected, redirection=" + redirectedJID);

        }

        /**
         * The state changes before listeners are told, so a listener reading getState already sees
         * OUTGOING_CALL_RING_BACK.
         */
        @Override
        public void sessionRingingBack(JingleSession jingleSession) {
            setState(State.OUTGOING_CALL_RING_BACK);
            synchronized (mCallListeners) {
                LogUtils.d(TAG, "sessionRinging begin");
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    callStateListener.onSessionRingingBack();
                }
                LogUtils.d(TAG, "sessionRinging end");
            }
        }

        @Override
        public void sessionDeclined(String description, JingleSession jingleSession) {
            synchronized (mCallListeners) {
                LogUtils.d(TAG, "sessionDeclined begin, reson= " + description);
                synchronized (mCallListeners) {
                    for (int i = 0; i < mCallListeners.size(); i++) {
                        ICallListener callStateListener = mCallListeners.get(i);
                        callStateListener.onSessionDeclined(description);
                    }
                    LogUtils.d(TAG, "sessionDeclined reson= " + description + " end");
                }
            }

        }

        /**
         * Each listener gets its own SessionInfo holding only ids and display text; the state is
         * not changed here.
         */
        @Override
        public void sessionBusy(JingleSession jingleSession) {
            synchronized (mCallListeners) {
                LogUtils.d(TAG, "sessionBusy begin");
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    String sid = jingleSession.getSid();
                    String initiator = jingleSession.getInitiator();
                    String responder = jingleSession.getResponder();
                    String displayText = jingleSession.getDisplayText();
                    final SessionInfo sessionInfo = new SessionInfo(sid, initiator, responder,
                            displayText);
                    callStateListener.onSessionBusy(sessionInfo);
                }
                LogUtils.d(TAG, "sessionBusy end");
            }
        }

        /**
         * If currentSession is already null, the method returns before any state change, watcher
         * start or in-call flag. Otherwise listeners are told first, then the state becomes
         * IN_CALL; the watcher starts only for non-assistant calls, and the connection must be an
         * XMPPConnection for the cast.
         */
        @Override
        public void sessionEstablished(PayloadType type, TransportCandidate remoteCandidate,
                TransportCandidate localCandidate, JingleSession jingleSession) {

            synchronized (mCallListeners) {
                LogUtils.d(TAG, "sessionEstablished begin");
                if (currentSession == null) {
                    LogUtils.d(TAG, "sessionEstablished end, currentSession == null");
                    return;
                }
                SessionInfo sessionInfo = makeSessionInfo(jingleSession);
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    callStateListener.onSessionEstablished(sessionInfo);
                }
                LogUtils.d(TAG, "sessionEstablished end");
            }
            setState(State.IN_CALL);
            if (!jingleSession.isAssistantCall()) {
                startWatchNetQuality();
            }
            if (mConnection != null) {
                ((XMPPConnection) mConnection).setIsInCall(true);
            }

        }

        /**
         * Reason 44 only notifies listeners and leaves session, state and watcher untouched. Any
         * other reason tears the call down in order: stop the watcher, clear the in-call flag,
         * build the info while currentSession is still set, save the byte total and call-log info,
         * notify, then clear the session and set the state.
         */
        @Override
        public void sessionClosed(int reason, JingleSession jingleSession) {
            if (44 == reason) {
                synchronized (mCallListeners) {
                    LogUtils.d(TAG, "sessionClosed begin reason=" + reason + ", sid="
                            + jingleSession.getSid());
                    for (int i = 0; i < mCallListeners.size(); i++) {
                        ICallListener callStateListener = mCallListeners.get(i);
                        String sid = jingleSession.getSid();
                        String initiator = jingleSession.getInitiator();
                        String responder = jingleSession.getResponder();
                        String displayText = jingleSession.getDisplayText();
                        final SessionInfo sessionInfo = new SessionInfo(sid, initiator, responder,
                                displayText);
                        callStateListener.onSessionClosed(reason, sessionInfo);
                    }
                    LogUtils.d(TAG, "sessionClosed end");
                }
            } else {
                stopWatchNetQuality();

                if (mConnection != null) {
                    ((XMPPConnection) mConnection).setIsInCall(false);
                }

                synchronized (mCallListeners) {
                    LogUtils.d(TAG, "sessionClosed begin reason=" + reason + ", sid="
                            + jingleSession.getSid());
                    // Built before currentSession is cleared so that its byte total can still come
                    // from the live transports.
                    final SessionInfo sessionInfo = makeSessionInfo(jingleSession);

                    StunTransportInfo audioTransportTemp = jingleSession.getAudioTransportInfo();
                    StunTransportInfo videoTransportTemp = jingleSession.getVideoTransportInfo();

                    // e.g. audio 1000 received plus 500 sent, then video 2000 plus 300, leaves
                    // 3800 for getNetFlowStatistics to return once no session exists.
                    if (audioTransportTemp != null) {
                        lastSessionNetFlowStatistics = audioTransportTemp.getU32NumOfBytesRcvd()
                                + audioTransportTemp.getU32NumOfBytesSent();
                    }
                    if (videoTransportTemp != null) {
                        lastSessionNetFlowStatistics = lastSessionNetFlowStatistics
                                + (videoTransportTemp.getU32NumOfBytesRcvd()
                                + videoTransportTemp.getU32NumOfBytesSent());
                    }

                    saveAudioVideoSessionInfo(jingleSession, sessionInfo);

                    for (int i = 0; i < mCallListeners.size(); i++) {
                        ICallListener callStateListener = mCallListeners.get(i);
                        callStateListener.onSessionClosed(reason, sessionInfo);
                    }
                    LogUtils.d(TAG, "sessionClosed end");
                }
                currentSession = null;
                currentRequest = null;
                // The manager's session list is emptied so no old session stays registered for the
                // next call.
                mJingleManager.getJinglegetSessions().clear();
                // With the connection gone the state becomes DISCONNECTED, so no new call is
                // allowed until reconnectionSuccessful.
                if (mConnection == null || !mConnection.isConnected()) {
                    setState(State.DISCONNECTED);
                } else {
                    setState(State.READY_TO_CALL);
                }
            }

        }

        /**
         * Reasons 44 and 25 leave the state as it is; every other reason moves to ENDING_CALL.
         */
        @Override
        public void sessionClosing(int reason, JingleSession jingleSession) {
            if (reason != 44 && reason != 25) {
                setState(State.ENDING_CALL);
            }
        }

        @Override
        public void sessionClosedOnError(XMPPException exception, JingleSession jingleSession) {
        }

        /**
         * Only the caller number is passed on; listeners answer through acceptVideo or
         * rejectVideo.
         */
        @Override
        public void sessionAddVideoCall(final JingleSession jingleSession,
                final String callerNumber) {
            LogUtils.d(TAG, "sessionAddVideoCall begin");
            synchronized (mCallListeners) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    callStateListener.onVideoCallRequest(callerNumber);
                }

            }
            LogUtils.d(TAG, "sessionAddVideoCall end");
        }

        /**
         * Listeners receive a fresh SessionInfo snapshot of the session once video is added.
         */
        @Override
        public void sessionAddVideoEstablished(final JingleSession jingleSession) {
            synchronized (mCallListeners) {
                LogUtils.d(TAG, "sessionAddVideoEstablished begin");
                SessionInfo sessionInfo = makeSessionInfo(jingleSession);
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    callStateListener.onVideoCallEstablished(sessionInfo);
                }
                LogUtils.d(TAG, "sessionAddVideoEstablished end");
            }
        }

        /**
         * The reason code is passed on unchanged to every listener.
         */
        @Override
        public void sessionVideoCallClosed(int reason, final JingleSession jingleSession) {
            synchronized (mCallListeners) {
                LogUtils.d(TAG, "sessionVideoCallClosed reason=" + reason + " begin");
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    callStateListener.onVideoCallClosed(reason);
                }
                LogUtils.d(TAG, "sessionVideoCallClosed reason=" + reason + " end");
            }
        }

        @Override
        public void sessionMediaReceived(JingleSession jingleSession, String participant) {
            LogUtils.d(TAG, "Session Media received from " + participant);
        }

        /**
         * The pause and resume callbacks only notify listeners; the call state is not changed.
         */
        @Override
        public void sessionPauseSendVideo(JingleSession jingleSession) {
            LogUtils.d(TAG, "sessionPauseSendVideo begin");

            synchronized (mCallListeners) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    callStateListener.onRemotePauseSendVideo();
                }
            }
        }

        @Override
        public void sessionResumeSendVideo(JingleSession jingleSession) {
            LogUtils.d(TAG, "sessionResumeSendVideo begin");

            synchronized (mCallListeners) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    ICallListener callStateListener = mCallListeners.get(i);
                    callStateListener.onRemoteResumeSendVideo();
                }
            }
        }

        /**
         * The reason is only logged; listeners receive null as the decline description.
         */
        @Override
        public void onVideoCallRejected(int reason, JingleSession jingleSession) {
            LogUtils.d(TAG, "onVideoCallRejected begin: " + reason);
            synchronized (mCallListeners) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).onVideoCallDeclined(null);
                }
            }
            LogUtils.d(TAG, "onVideoCallRejected end: " + reason);
        }

    }

    /**
     * Polls the audio engine's network quality every WAIT_INTERVAL and reports only changes to
     * listeners; it can end the call when no data is seen too long.
     */
    private class NetQualityWatcher implements Runnable {
        /**
         * volatile so that finish, called from another thread, is seen at the next loop check.
         */
        private volatile boolean done = false;
        /**
         * Starts at -1, so the first reading is reported unless it is itself -1.
         */
        private int currentNetQuality = -1;

        @Override
        public void run() {
            LogUtils.w(TAG, "NetQualityWatcher start");
            // Number of consecutive polls that returned NET_QUALITY_NO_DATA; any other reading
            // resets it.
            int count = 0;

            // consecutive no-data checks tolerated before the call is closed
            long MAX = JingleConfiguration.getWaitChannelNoDataMaxTime();

            // A MAX of zero or less turns off automatic closing, and then only finish ends the
            // loop.
            while (!done) {
                int quality = HuaweiAudioEngine.getNetQuality();
                synchronized (mCallListeners) {
                    if (quality != currentNetQuality) {
                        if (mCallListeners != null) {
                            currentNetQuality = quality;
                            for (int i = 0; i < mCallListeners.size(); i++) {
                                ICallListener callStateListener = mCallListeners.get(i);
                                callStateListener.onNetQualityChanged(currentNetQuality);
                            }
                        }
                    }
                }

                // e.g. MAX 10 with a 1000 ms interval closes the call with reason 33 after about
                // ten consecutive no-data polls, roughly ten seconds.
                if (MAX > 0) {
                    if (quality == NET_QUALITY_NO_DATA) {
                        count++;
                        LogUtils.w(TAG, "current net quality no data count =" + count);
                    } else {
                        count = 0;
                    }
                    // closeCall terminates the session and the watcher ends itself; the watcher
                    // field is cleared later when sessionClosed calls stopWatchNetQuality.
                    if (count >= MAX) {
                        LogUtils.w(TAG, "Media channel disconnected");
                        closeCall(33);
                        done = true;
                        break;
                    }
                }

                // Interrupts are ignored, so only the done flag ends the loop.
                try {
                    Thread.sleep(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    // do nothing
                }
            }

            LogUtils.w(TAG, "NetQualityWatcher finish");

        }

        /**
         * Called by stopWatchNetQuality; the loop exits at its next check of the flag.
         */
        public void finish() {
            done = true;
        }

    }

}
