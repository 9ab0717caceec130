/*
 * Gives each Jingle session the single ICEResolver built in the constructor for one media type, so
 * sessions created by the same manager share that resolver and its media state. The manager
 * registers itself as a listener on each created session, but its session callbacks do nothing.
 * setGetCandidateCallBack clears the static audio or video candidate listener and installs a
 * GetCandidateListener, which does nothing.
 */
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.listeners.CreatedJingleSessionListener;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingle.media.PayloadType;

public class ICETransportManager extends JingleTransportManager implements JingleSessionListener, CreatedJingleSessionListener{

	
	ICEResolver iceResolver = null;

	
	public ICETransportManager(Connection xmppConnection, String mediaType){
        
		iceResolver = new ICEResolver(xmppConnection, mediaType);
		
	}
	
	@Override
	protected TransportResolver createResolver(JingleSession session) {
		
		return iceResolver;
	}
	
	public ICEResolver getICEResolver(){
		
		return iceResolver;
	}

	
	@Override
	public void sessionEstablished(PayloadType pt, TransportCandidate rc,
			TransportCandidate lc, JingleSession jingleSession) {
		
		
	}

	@Override
	public void sessionDeclined(String reason, JingleSession jingleSession) {
		
		
	}

	@Override
	public void sessionRedirected(String redirection, JingleSession jingleSession) {
		
	}

	@Override
	public void sessionClosed(int reason, JingleSession jingleSession) {
		
		
	}

	@Override
	public void sessionClosedOnError(XMPPException e, JingleSession jingleSession) {
		
		

	}

	@Override
	public void sessionMediaReceived(JingleSession jingleSession,
			String participant) {
		
		
	}

	@Override
	public void sessionCreated(JingleSession jingleSession) {
		
		// Registering here is what routes later session events to this manager's empty callbacks.
		jingleSession.addListener(this);
		
	}

	@Override
	public void sessionBusy(JingleSession jingleSession) {
		

	}

    @Override
    public void sessionRingingBack(JingleSession jinleSession)
    {
      
    }

    @Override
    public void sessionRequested(JingleSession jingleSession)
    {
     
    }
    
	@Override
    public void sessionAddVideoCall(JingleSession jingleSession, String from)
    {
	    
    }

    /**
     * Any value other than "audio" selects the video listener. Clearing first leaves exactly one
     * listener for that media type.
     */
    public void setGetCandidateCallBack(String mediatype)
    {   
        if(mediatype.equals("audio"))
        {
    	    ICEGetCandidateCallBack.cleanAudioListener();
    	    ICEGetCandidateCallBack.addAudioListener(new GetCandidateListener());
        }
        else
        {
    	    ICEGetCandidateCallBack.cleanVideoListener();
    	    ICEGetCandidateCallBack.addVideoListener(new GetCandidateListener());
        }

    }

    public static class GetCandidateListener implements ICEGetCandidateListener
    { 
        public void onCandidateFinished(ICECandidate[] transportCandidates, Carrier carrier, CarrierCandidate[] carrierCandidates)
        {   
        } 
       
    }
    
	@Override
	public void sessionAddVideoEstablished(JingleSession jingleSession) {
		
	}

	@Override
	public void sessionVideoCallClosed(int reason, JingleSession jingleSession) {
		
	}

	@Override
	public void onVideoCallRejected(int reason, JingleSession jingleSession) {
		
	}

	@Override
	public void sessionClosing(int reason, JingleSession jingleSession) {
		
	}

	@Override
	public void sessionPauseSendVideo(JingleSession jingleSession) {
		
	}

	@Override
	public void sessionResumeSendVideo(JingleSession jingleSession) {
		
	}
	
}
