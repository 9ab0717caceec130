/*
 * Keeps two process-wide listener lists, one for audio and one for video, and passes each finished
 * candidate gathering to the list for that media kind. Each list is guarded by locking on itself,
 * so adds, removes, clears and snapshots from different threads don't interleave.
 */
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;

import java.util.ArrayList;
import java.util.List;

public class ICEGetCandidateCallBack {
	
	private static final String TAG = ICEGetCandidateCallBack.class.getSimpleName();
	/**
	 * These lists are static, so every caller shares them. Duplicates are allowed: a listener
	 * added twice is called twice, and a remove drops only its first match.
	 */
	private static final List<ICEGetCandidateListener> audiolisteners =  new ArrayList<ICEGetCandidateListener>();
	private static final List<ICEGetCandidateListener> videolisteners = new ArrayList<ICEGetCandidateListener>();
	
	public static void addAudioListener(ICEGetCandidateListener li) {
		synchronized(audiolisteners) {
			audiolisteners.add(li);
		}
	}

	public static void removeAudioListener(ICEGetCandidateListener li){
		synchronized(audiolisteners) {
			audiolisteners.remove(li);
		}
	}

	public static void cleanAudioListener(){
		synchronized(audiolisteners) {
			audiolisteners.clear();
		}
	}
	
	public static void addVideoListener(ICEGetCandidateListener li) {
		synchronized(videolisteners) {
			videolisteners.add(li);
		}
	}

	public static void removeVideoListener(ICEGetCandidateListener li){
		synchronized(videolisteners) {
			videolisteners.remove(li);
		}
	}

	public static void cleanVideoListener(){
		synchronized(videolisteners) {
			videolisteners.clear();
		}
	}
	
	public static void cleanListener(){
		// The two clears take separate locks and are not one atomic step, so a listener added to
		// audio right after its clear survives.
		cleanAudioListener();
		cleanVideoListener();
	}
	
	public static void onAudioCandidateFinished(ICECandidate[] ice_canditates, Carrier carrier, CarrierCandidate[] carrer_candidates){
		// Listeners are called on the caller's thread in the order they were added, from a copy
		// taken under the lock, so they may add or remove listeners. One that throws stops the
		// rest from being notified.
		List<ICEGetCandidateListener> listeners;
		synchronized(audiolisteners) {
			listeners = new ArrayList<ICEGetCandidateListener>(audiolisteners);
		}
		for(ICEGetCandidateListener l: listeners){
			l.onCandidateFinished(ice_canditates, carrier, carrer_candidates);
		}
	}
	
	/**
	 * This follows the same copy-then-notify order as the audio path, but holds only the video
	 * lock, so audio list changes never block it.
	 */
	public static void onVideoCandidateFinished(ICECandidate[] ice_canditates, Carrier carrier, CarrierCandidate[] carrer_candidates){
		List<ICEGetCandidateListener> listeners;
		synchronized(videolisteners) {
			listeners = new ArrayList<ICEGetCandidateListener>(videolisteners);
		}
		for(ICEGetCandidateListener l: listeners){
			l.onCandidateFinished(ice_canditates, carrier, carrer_candidates);
		}
	}
}
