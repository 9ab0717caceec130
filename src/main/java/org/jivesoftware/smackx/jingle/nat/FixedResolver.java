/*
 * Resolves transport candidates to a single fixed address. Each resolve clears earlier candidates
 * and offers only that one. initialize marks the resolver ready, and cancel does nothing.
 */
package org.jivesoftware.smackx.jingle.nat;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.JingleSession;

public class FixedResolver extends TransportResolver{
	TransportCandidate fixedCandidate;
	
	public FixedResolver(String ip,int  port){
		setFixedCandidate(ip,port);
	}
	
	public void setFixedCandidate(String ip,int  port){
		fixedCandidate = new TransportCandidate.Fixed(ip,port);
	}

	@Override
	public synchronized void resolve(JingleSession session) throws XMPPException {
        // If a resolve is already running, later calls return at once and leave the candidates
        // alone.
        if (isResolving()) {
            return;
        }

        setResolveInit();
        clearCandidates();

        if(fixedCandidate!=null){
        	// A candidate with no local IP takes its own IP as local, so one address serves as
        	// both.
        	if(fixedCandidate.getLocalIp()==null){
        		fixedCandidate.setLocalIp(fixedCandidate.getIp());
        	}
        	addCandidate(fixedCandidate);
        }
        
        setResolveEnd();
    }

	@Override
	public void initialize() throws XMPPException {
		//Always initialized
		setInitialized();
	}

	@Override
	public void cancel() throws XMPPException {
	}
}
