/*
 * Drives the pending phase of a Jingle call: it reacts to incoming Jingle actions and uses timers
 * to end the call when an expected reply does not arrive in time. The session's connected user is
 * compared with the initiator to pick the role. A caller waits for session-trying, then either
 * session-info (forward) or session-pushing and session-online (push), then transport-info and
 * session-accept. A callee only waits for the user to accept. One state timer at a time guards the
 * current step, its meaning kept in useStateTimerType, while a separate caller total timer caps
 * the whole attempt.
 */
package org.jivesoftware.smackx.jingle;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingle.packet.Jingle;

/**
 * The state of a pending jingle session.
 * <br>
 */

public class JingleSessionStatePending extends JingleSessionState {
	
	private static final String TAG = "JingleSessionStatePending";

	/**
	 * Step codes kept in useStateTimerType; codes 1 to 6 are only handled on the caller side of
	 * StateTimerOutTask and code 7 only on the callee side.
	 */
	private static final int TIME_TYPE_WAIT_SESSION_TRYING = 1;
	private static final int TIME_TYPE_WAIT_SESSION_INFO = 2;
	private static final int TIME_TYPE_WAIT_SESSION_PUSHING = 3;
	private static final int TIME_TYPE_WAIT_SESSION_ONLINE = 4;
	private static final int TIME_TYPE_WAIT_TRANSPORT_INFO = 5;
	private static final int TIME_TYPE_WAIT_SESSION_ACCEPT = 6;
	private static final int TIME_TYPE_WAIT_USER_ACCEPT = 7;

    protected JingleSessionStatePending() {

    }

    /**
     * Fires when the overall caller limit elapses, whatever step is current, and ends the call
     * with code 19. Cancelling its own timer from inside run makes this the last task that timer
     * executes.
     */
    private class CallerTotalTimerOutTask extends TimerTask {

        @Override
        public void run() {
            LogUtils.d(TAG, "callerTotalTimerTask run");
            stopCallerTotalTimer();
            session.terminate(19);
        }

    };

    /**
     * Reads useStateTimerType when it fires, not when it was scheduled, so a later reassignment
     * without a restart changes which timeout code a pending timer produces.
     */
    private class StateTimerOutTask extends TimerTask {
        @Override
        public void run() {
            stopStateTimer();

            String me = session.getConnection().getUser();
            String Initiator = session.getInitiator();
            // A missing user or initiator makes the role unknowable, so the call ends with code
            // 27, the same code enter uses for a lost connection.
            if (me == null || Initiator == null) {
                LogUtils.d(TAG, "OutTimerTask  me=null||Initiator==null");
                session.terminate(27);
                return;
            }

            // Same role test as enter: the local user equals the initiator only on the caller
            // side.
            if (me.equals(Initiator)) { // Caller

                switch (useStateTimerType) {

                    case TIME_TYPE_WAIT_SESSION_TRYING:
                        LogUtils.w(TAG, "no session-trying coming");
                        session.terminate(52);
                        break;

                    case TIME_TYPE_WAIT_SESSION_INFO:
                        LogUtils.w(TAG, "no session-info coming");
                        session.terminate(18);
                        break;

                    case TIME_TYPE_WAIT_SESSION_PUSHING:
                        LogUtils.w(TAG, "no session-pushing coming");
                        session.terminate(53);
                        break;

                    case TIME_TYPE_WAIT_SESSION_ONLINE:
                        LogUtils.w(TAG, "no session-online coming");
                        session.terminate(20);
                        break;

                    case TIME_TYPE_WAIT_TRANSPORT_INFO:
                        LogUtils.w(TAG, "no transport-info coming");
                        session.terminate(50);
                        break;

                    case TIME_TYPE_WAIT_SESSION_ACCEPT:
                        LogUtils.w(TAG, "no session-accept coming");
                        session.terminate(19);
                        break;

                    // Reached on the caller side for type 0 (never set) or type 7 (callee-only),
                    // ending with code 100.
                    default:
                        LogUtils.e(TAG, "ERROR: unknown timer type");
                        session.terminate(100);
                        break;
                }
            } else { // callee

                // The callee side only ever arms type 7 in enter; any other value ends with code
                // 100.
                if (useStateTimerType == TIME_TYPE_WAIT_USER_ACCEPT) {
                    LogUtils.w(TAG, "called doesn't accept the incoming call.");
                    session.terminate(21);
                } else {
                    LogUtils.e(TAG, "ERROR: unknown timer type");
                    session.terminate(100);
                }
            }

            LogUtils.d(TAG, "exit timeout handler");
        }

    }

    /**
     * Current step code, 0 until enter assigns one; written by the action handlers and read on the
     * timer's thread.
     */
    private int useStateTimerType = 0; 

    public Timer stateTimer = null; 

    /**
     * Cancels any previous state timer first, so at most one step timeout is pending. A fresh
     * Timer is built each time because a cancelled Timer cannot schedule again; time is a delay in
     * milliseconds and java.util.Timer rejects a negative value.
     */
    public void startStateTimer(long time, TimerTask task) {

        LogUtils.d(TAG, "stateTimerBegin");
        if (stateTimer != null) {
            stateTimer.cancel(); 
            stateTimer = null;
        }

        stateTimer = new Timer();

        stateTimer.schedule(task, time);

    }

    /**
     * Does nothing when no timer is set, so handlers may call it repeatedly.
     */
    public void stopStateTimer() {

        LogUtils.d(TAG, "stopStateTimer");
        if (stateTimer != null) {
            stateTimer.cancel();
            stateTimer = null;
        }
    }

    /**
     * Kept apart from stateTimer so the overall cap survives the state timer being restarted at
     * each step.
     */
    public Timer callerTotalTimer = null; 

    public void startCallerTotalTimer(long time, TimerTask task) {

        LogUtils.d(TAG, "startCallerTotalTimer");
        if (callerTotalTimer != null) {
            callerTotalTimer.cancel(); 
            callerTotalTimer = null;
        }

        callerTotalTimer = new Timer();

        callerTotalTimer.schedule(task, time);
    }

    public void stopCallerTotalTimer() {

        LogUtils.d(TAG, "stopCallerTotalTimer");
        if (callerTotalTimer != null) {
            callerTotalTimer.cancel();
            callerTotalTimer = null;
        }
    }

    /**
     * Used when session-accept arrives, after which neither the step timeout nor the overall cap
     * should fire.
     */
    public void stopAllTimer() {

        stopStateTimer();
        stopCallerTotalTimer();
    }

    @Override
    public void enter() 
    {
        // With no connection the call ends at once with code 27 and no timer is armed.
        if (!session.getConnection().isConnected()) {
            session.terminate(27);
        } else {
            String me = session.getConnection().getUser();
            String Initiator = session.getInitiator();
            // A caller arms both the session-trying wait and the overall cap; a callee arms only
            // the user-accept wait.
            if (me.equals(Initiator)) // Caller
            {

                useStateTimerType = TIME_TYPE_WAIT_SESSION_TRYING;
                startStateTimer(
                        JingleConfiguration.getCallerWaitSessionTryingTimeout(),
                        new StateTimerOutTask());

                startCallerTotalTimer(
                        JingleConfiguration.getCallerSessionTotalTimeout(),
                        new CallerTotalTimerOutTask());
            } else {
                // callee 

                useStateTimerType = TIME_TYPE_WAIT_USER_ACCEPT;
                startStateTimer(JingleConfiguration
                                .getCalleeWaitUserAcceptTimeout(),
                        new StateTimerOutTask());

            }
        }
    }

    /**
     * Leaving the state cancels no timer; the handlers that move the call on stop them themselves.
     */
    @Override
    public void exit() // state leave
    {
    }

    /**
     * Routes each incoming action to its handler and returns that handler's reply. Only
     * session-accept yields a non-null IQ (an ack); every other branch returns null.
     */
    @Override
    public IQ processJingle(JingleSession session, Jingle jingle,
                            JingleActionEnum offer) {
        IQ response = null;

        switch (offer) {

            case SESSION_ACCEPT:
                // For accept, info, transport-info, pushing and online the statistics event is
                // logged before the handler runs, so it is logged even if the handler then ends
                // the call.
                session.getCallDataStatisticsUtil().setEventOccurredTime("session-accept", "success");
                response = receiveSessionAcceptAction(session, jingle);
                break;

            // Unlike the neighbouring cases, session-trying logs no statistics event.
            case SESSION_TRYING:
                response = receiveSessionTryingAction(session, jingle);
                break;
            case SESSION_INFO:
                session.getCallDataStatisticsUtil().setEventOccurredTime("session-info", "success");
                response = receiveSessionInfoAction(session, jingle);
                break;

            case TRANSPORT_INFO:
                session.getCallDataStatisticsUtil().setEventOccurredTime("transport-info", "success");
                response = receiveTransportInfoAction(session, jingle);
                break;

            case SESSION_PUSHING:
                session.getCallDataStatisticsUtil().setEventOccurredTime("session-pushing", "success");
                response = receiveSessionPushingAction(session, jingle);
                break;

            case SESSION_ONLINE:
                session.getCallDataStatisticsUtil().setEventOccurredTime("session-online", "success");
                response = receiveSessionOnlineAction(session, jingle);
                break;

            case SESSION_TERMINATE:
                response = receiveSessionTerminateAction(session, jingle);
                break;

            case CONTENT_ADD:
                response = receiveSessionContentAddAction(session, jingle);
                break;

            case CONTENT_MODIFY:
                response = receiveContentModifyAction(session, jingle);
                break;

            case CONTENT_REMOVE:
                response = receiveSessionContentRemoveAction(session, jingle);
                break;

            case SESSION_OFFLINE:
                response = receiveSessionOfflineAction(session, jingle);
                break;

            // Actions not listed here are ignored and leave all timers running.
            default:
                break;
        }
        return response;
    }

	private IQ receiveContentModifyAction(JingleSession session,
                                            Jingle inJingle) {

        // content-modify is ignored here; timers keep running.
        return null;
    }

	private IQ receiveSessionOfflineAction(JingleSession session,
			Jingle inJingle) {

        // Only the state timer is stopped before ending the call with code 26.
        stopStateTimer();
        session.terminate(26);

        return null;
    }

    /**
     * receive xmpp message "transport-info"
     */
	private IQ receiveTransportInfoAction(JingleSession session, Jingle inJingle) {

        LogUtils.d(TAG, "receive transport-info, sid = " + inJingle.getSid());

        // Stopped first so the transport-info wait cannot fire while negotiation runs.
        stopStateTimer();

        // A callee lacking video capacity reports code 42 through the video-exception path and
        // does not end the call here.
        if (session.isTheCalleeHasNotVideoCapacity(inJingle)) {
            session.handleAddVideoException(42);
        }

        // Save the remote network type info when receive TRANSPORT_INFO
        session.saveRemoteNetworkType(inJingle);

        // If negotiation throws, the handler returns with the state timer already stopped, so no
        // session-accept wait is armed.
        try {
            session.doContentsNegotiator(inJingle);
        } catch (XMPPException e) {
            LogUtils.e(TAG, "receiveTransportInfoAction exception", e);
            return null; 
        }

        // When the user has already accepted, nothing further is awaited; otherwise the caller now
        // waits for session-accept.
        if (!session.isUserAcceptedCall()) {

            useStateTimerType = TIME_TYPE_WAIT_SESSION_ACCEPT;

            startStateTimer(
                    JingleConfiguration.getCallerWaitSessionAcceptTimeout(),
                    new StateTimerOutTask());
        }

        return null;
    }

    /**
     * receive xmpp message "session-info"
     */
	private IQ receiveSessionInfoAction(JingleSession session, Jingle inJingle) {

        // Only a ringing payload advances the caller; any other session-info is ignored and the
        // current timer keeps running.
        if ("ringing".equals(inJingle.getContentInfo()
                .getElementName())) {
            LogUtils.d(TAG, "receive session-info(ringing)");
            stopStateTimer();

            // The peer's Jingle version is stored only when present, so an empty value never
            // overwrites an earlier one.
            String version = inJingle.getJingleVersion();
            if (!StringUtils.isEmpty(version)) {
                session.setRemoteJingleVersion(version);
            }

            useStateTimerType = TIME_TYPE_WAIT_TRANSPORT_INFO;
            startStateTimer(
                    JingleConfiguration.getCallerWaitTransportInfoTimeout(),
                    new StateTimerOutTask());

			// Ringback is triggered after the transport-info wait is armed, so that wait covers
			// the ringback period.
			session.triggerSessionRingingBack();
        }

        return null;
    }

    /**
     * receive xmpp message "session-accept"
     */
	private IQ receiveSessionAcceptAction(JingleSession session, Jingle inJingle) {
		LogUtils.d(TAG, "receive session-accept, sid = " + inJingle.getSid());
        // Both timers stop because the call is accepted and no further step in this state is
        // awaited.
        stopAllTimer();

        session.setAcceptType(1);

        session.receiveUserAcceptAction();
        // Returns the only non-null reply processJingle produces.
        return session.createAck(inJingle);
    }

    /**
     * receive xmpp message "session-trying"
     */
	private IQ receiveSessionTryingAction(JingleSession session,
			Jingle inJingle) {
		IQ resp = null;
		LogUtils.d(TAG, "receive session-trying, via = " + inJingle.getVia());

        stopStateTimer();

        // The via value picks the path: forward waits for session-info; push waits for
        // session-pushing; null or anything else ends the call with code 100.
        if ((inJingle.getVia() != null) && inJingle.getVia().equals("forward")) {
            useStateTimerType = TIME_TYPE_WAIT_SESSION_INFO;
            startStateTimer(
                    JingleConfiguration.getCallerWaitSessionInfoTimeout(),
                    new StateTimerOutTask());
        } else if ((inJingle.getVia() != null) && inJingle.getVia().equals("push")) {
            // In push mode the overall cap is dropped while the peer is reached by push;
            // session-online re-arms it.
            stopCallerTotalTimer();

            useStateTimerType = TIME_TYPE_WAIT_SESSION_PUSHING;
            startStateTimer(
                    JingleConfiguration.getCallerWaitSessionPushingTimeout(),
                    new StateTimerOutTask());

            session.setIsPushMode(true);
        } else {
            LogUtils.e(TAG, "ERROR: incorrect \"via\" from XMPP, via = " + inJingle.getVia());
            session.terminate(100);
        }

        return resp;
    }

    /**
     * receive xmpp messge "session-pushing"
     */
	private IQ receiveSessionPushingAction(JingleSession session,
			Jingle inJingle) {
		IQ resp = null;
		LogUtils.d(TAG, "receive session-pushing, sid = " + inJingle.getSid());

        stopStateTimer();

        // After session-pushing the caller waits for session-online.
        useStateTimerType = TIME_TYPE_WAIT_SESSION_ONLINE;
        startStateTimer(
                JingleConfiguration.getCallerWaitSessionOnlineTimeout(),
                new StateTimerOutTask());

        return resp;
    }

    /**
     * receive xmpp message "session-online"
     */
	private IQ receiveSessionOnlineAction(JingleSession session,	Jingle inJingle) {
		IQ resp = null;
		LogUtils.d(TAG, "receive session-online, sid = " + inJingle.getSid());

        stopStateTimer();
        // Once the peer is online the session-initiate is sent again, and both the trying wait and
        // the overall cap restart as if the call had just begun.
        resendSessionInit(session, inJingle);

        useStateTimerType = TIME_TYPE_WAIT_SESSION_TRYING;
        startStateTimer(
                JingleConfiguration.getCallerWaitSessionTryingTimeout(),
                new StateTimerOutTask());

        startCallerTotalTimer(
                JingleConfiguration.getCallerSessionTotalTimeout(),
                new CallerTotalTimerOutTask());

        return resp;
    }

    private IQ resendSessionInit(final JingleSession session,
			Jingle inJingle) {
		LogUtils.d(TAG, "resent session-initiate, sid = " + inJingle.getSid());

        IQ resp = null;

        // Resends only when the reply names the same responder as this session; otherwise nothing
        // is sent, yet the caller still re-arms its timers.
        if (session.getResponder().equals(inJingle.getResponder())) {

            // Runs on its own thread so processJingle returns without waiting for candidate
            // resolution.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
					session.stopContentNegotiator();
					if (session.resolveCandidates(true, null)) {
                        // Locking the session and checking isClosed keeps a new session-initiate
                        // from going out after the session has been closed.
                        synchronized (session)
                        {
                            if (session.isClosed()) {
                                return;
                            }

							Jingle init = session.constructSessionInit(false);

							// The new packet ID is stored on the session so later replies can be
							// matched to this resent initiate.
							session.sessionInitPacketID = init.getPacketID();
							init.setPacketID(session.sessionInitPacketID);
							session.sendPacket(init);
							session.getCallDataStatisticsUtil().setEventOccurredTime("session-initiate2", "success");
                        }
                    }
                }
            });
            thread.start();

            session.getCallDataStatisticsUtil().setEventOccurredTime("session-initiate2", "success");
        }
        return resp;
    }

    /**
     * receive xmpp message "session-terminate"
     */
	private IQ receiveSessionTerminateAction(JingleSession session,
			Jingle inJingle) {
		LogUtils.d(TAG, "receive session-terminate, sid = " + inJingle.getSid());

        stopStateTimer();
        // Accept type 0 is recorded before the call ends with the reason the peer supplied.
        session.setAcceptType(0);
        session.terminate(inJingle.getJingleReason());
        return null;
    }

    /**
     * receive xmpp message "content-add" when the session state is pending
     */
	private IQ receiveSessionContentAddAction(JingleSession session,
			Jingle inJingle) {
		LogUtils.d(TAG, "receive content-add when the session state is pending!");

        // content-add is handed to the session unchanged; timers are left as they are.
        session.receiveAddContentRequest(inJingle);

        return null;
    }

    /**
     * receive xmpp message "content-remove" when the session state is pending
     */
	private IQ receiveSessionContentRemoveAction(JingleSession session,
			Jingle inJingle) {
		LogUtils.d(TAG, "receive content-remove when the session state is pending!");

        // content-remove during pending ends the call with code 9 without stopping the timers
        // first.
        session.terminate(9);

        return null;
    }

	@Override
	public String getStateName() {
		// Fixed label returned for this state, spelled as shown.
		return "Pedding";
	}
}
