/*
 * Gathers local ICE candidate addresses for one media stream through the NAT library and turns
 * them into Jingle transport candidates. resolve drives the flow: allocMedia reserves an RTP/RTCP
 * port pair, starts native gathering with ice_media_alloc, then blocks on a
 * CandidatesGatherListener until a native callback, the guard timeout or close() releases it.
 * onCandidateFinished stores the gathered candidates, carrier and route rules in fields. resolve
 * then filters those candidates by the local transport type, converts each with resetCandidate,
 * adds it to the resolver and passes carrier and route rules to the session. The media id kept in
 * mMediaId is the state that close() later frees.
 */
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.CandidateGatherResult;
import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICEOperationGuarder;
import com.huawei.phoneplus.xmpp.call.nat.ICandidateGatherListener;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import de.javawi.jstun.test.demo.ice.ICENegociator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingle.JingleConfiguration;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.JingleSessionStateActive;
import org.jivesoftware.smackx.jingle.SmackLogger;

public class ICEResolver extends TransportResolver {
	private static final SmackLogger LOGGER = SmackLogger.getLogger(ICEResolver.class);
	private static final String TAG = "ICEResolver";
	static Map<String, ICENegociator> negociatorsMap = new HashMap<String, ICENegociator>();;

	private String server;

	private int port;

	private Carrier mCarrier = null;

	private RouteRules routeRules = null;

	/**
	 * Set from calculateLocalCandType in each successful resolve; stays NONE until then.
	 */
	private SupportedCandType localCandType = SupportedCandType.NONE;

	/**
	 * Raw candidates from the last gather; resolve replaces them with the filtered, converted set.
	 */
	private ICECandidate[] mLocalCands;

	/**
	 * Replaced on every allocMedia call, so close() only stops the guard of the most recent
	 * gather.
	 */
	private CandidatesGatherListener candGatherListener = null;

	ICENegociator iceNegociator = null;

	/**
	 * -1 means no native media is allocated; close() and allocMedia free only ids of 0 or more.
	 */
	private int mMediaId;
	
	private String mMediaType;

	private Connection connection;
	
	public ICEResolver(Connection connection, String mediatype) {

		this.connection = connection;		
		this.setType(Type.ice);
		mMediaId = -1;
		mMediaType = mediatype;
	}

	/**
	 * Adds each carrier candidate to the carrier, but only when a carrier is given. For audio it
	 * also builds a comma-separated "ip:port" summary for the session from every second candidate,
	 * starting at index 0. For example, with 5 candidates, indices 0, 2 and 4 are used, and commas
	 * follow 0 and 2 because only those are below length - 2.
	 */
	public void onCandidateFinished(JingleSession session, ICECandidate[] transportCandidates, Carrier carrier,
			CarrierCandidate[] carrierCandidates, RouteRules rRules) {
		LogUtils.d(TAG, "Gatherring Candidate Addresses Finished, number = " + transportCandidates.length);
		
		mLocalCands = transportCandidates;
		this.routeRules = rRules;
		
		if (carrier != null) {
			this.mCarrier = carrier;

			if (carrierCandidates != null) {
				int length = carrierCandidates.length;
				for (int i = 0; i < length; i++) {
					mCarrier.addCarrierCandidate(carrierCandidates[i]);
				}
			}
		}
		if(mMediaType.equals("audio"))
		{
			StringBuilder audioNetInfo = new StringBuilder(512);
			for (int i = 0; i < transportCandidates.length; i+=2)
			{
			        audioNetInfo.append(HuaweiNat.long2Ip(transportCandidates[i].getIntIP()) + ":" + transportCandidates[i].getPort());
			        if(i <transportCandidates.length -2 )
			        {
			        	audioNetInfo.append(",");	
			        }
			}	
			if(null != session)
			{
			    session.setTmpNetInfo(audioNetInfo.toString());
			}
		}
	}

	public int getMediaId() {
		return mMediaId;
	}

	/**
	 * Throws XMPPException when the gather type is already in error, when no usable local IP is
	 * found, when allocation returns -1, on timeout, on failed STUN authentication or on any other
	 * gather failure. It returns quietly if the session is closed before or after the wait. The
	 * RTCP port is always the RTP port plus one.
	 */
	public void allocMedia(JingleSession session, String mediaType) throws XMPPException {
		if (null == session || session.isClosed()) return;
		
		if (CandidateGatherType.GATHER_TYPE_ERROR == getCandGatherType()) {
			LogUtils.e(TAG, "ERROR Happened when Gathers Local Candidate Addresses, mid = " + mMediaId);
			throw new XMPPException("ERROR Happened when Gathers Local Candidate Addresses");
		}
		
		int rtpPort = HuaweiNat.getFreePort();
		int rtcpPort = rtpPort + 1;
		String localIp = DeviceUtil.getLocalIP(session.getContext());
		LogUtils.d(TAG, "localIp = " + localIp);
		if (StringUtils.isEmpty(localIp) || "0.0.0.0".equals(localIp)) {
			throw new XMPPException("ERROR Happened when Gets Host Address");
		}
		long[] hostIps = new long[1];
		hostIps[0] = HuaweiNat.ip2Long(localIp);
		int protocol = HuaweiNat.tlsEnabled ? 100 : 17;
		LogUtils.d(TAG, "protocol = " + protocol);
		int netwrok = DeviceUtil.getConnectionType(session.getContext());
		// Only Wi-Fi connections ask the native layer to set the TOS field.
		boolean setTos = DeviceUtil.CONNECTION_TYPE_WIFI == netwrok ? true : false;
		LogUtils.d(TAG, "setTos = " + setTos);

		// Checked again because the IP and network lookups above may take time, and the session
		// can close meanwhile.
		if (session.isClosed()) return;
		this.candGatherListener = new CandidatesGatherListener();
		int mediaId = HuaweiNat.ice_media_alloc(session.getNatSessionId(), protocol, rtpPort, rtcpPort, hostIps,
				hostIps.length, candGatherType.ordinal(), mediaType, setTos, candGatherListener);
		if (-1 == mediaId) {
			LogUtils.e(TAG, "ERROR Happened when Gathers Local Candidate Addresses");
			throw new XMPPException("ERROR Happened when Gathers Local Candidate Addresses");
		}
		// Stored before waiting so close() can free this media even if the wait below times out or
		// fails. The media of an earlier resolve is freed first, as close() frees only this one.
		if (0 <= this.mMediaId) {
			HuaweiNat.ice_media_free(this.mMediaId);
		}
		this.mMediaId = mediaId;
		// guardOperation returns false both when the wait runs out and when the native side
		// reports onTimeout, so either case counts as a timeout here.
		boolean bTimeout = !this.candGatherListener.guardOperation(JingleConfiguration.getCandidatesGatherTimeOut());

		// A session closed during the wait leaves the result unused and raises no error.
		if (session.isClosed()) return;

		if (bTimeout) {
			LogUtils.e(TAG, "Gathers Candidate Addresses Timeout, mid = " + mMediaId);
			throw new XMPPException("Gathers Candidate Addresses Timeout");
		}

		if (!this.candGatherListener.isOperationSuccessed()) {
			if (CandidatesGatherListener.STUN_AUTHEN_FAILED == candGatherListener.getFailureReason()) {
				LogUtils.e(TAG, "Authenticated in STUN Failed, mid = " + mMediaId);
				throw new XMPPException("Authenticated in STUN Failed");
			}

			LogUtils.e(TAG, "ERROR Happened when Gathers Local Candidate Addresses, mid = " + mMediaId);
			throw new XMPPException("ERROR Happened when Gathers Local Candidate Addresses");
		}
		CandidateGatherResult cgr = this.candGatherListener.getCandidateCollectResult();
		this.onCandidateFinished(session, cgr.getCandidates(), cgr.getCarrier(), cgr.getCarrierCandidates(), cgr.getRouteRules());
	}

	public void initialize() throws XMPPException {
		if (!isInitialized() && !isResolving() && !isResolved()) {
			LOGGER.debug("Initialized");
		}
		setInitialized();
	}

	public void cancel() throws XMPPException {
	}

	/**
	 * Fills the text fields of a candidate from its numeric ones: IPs via long2Ip, type codes 0 to
	 * 3 to host, srflx, prflx and relay, protocol 17 to udp and 6 to tcp. Other codes leave type
	 * or protocol unchanged. setUfrag and setPwd are static, so the last candidate converted sets
	 * the value shared by all. The id is random in 100000 to 300000, since Math.round of random
	 * times 200000 gives 0 to 200000.
	 */
	public void resetCandidate(ICECandidate transportCandidate){
		String ip = HuaweiNat.long2Ip((transportCandidate.getIntIP()));
		transportCandidate.setIp(ip);
		
	    ip = HuaweiNat.long2Ip((transportCandidate.getIntRelIP()));
	    transportCandidate.setLocalIp(ip);
	    if (0 == transportCandidate.getIType()) {
	        transportCandidate.setType(ICECandidate.Type.host);
	    } else if (1 == transportCandidate.getIType()) {
	        transportCandidate.setType(ICECandidate.Type.srflx);
	    } else if (2 == transportCandidate.getIType()) {
	        transportCandidate.setType(ICECandidate.Type.prflx);
	    } else if (3 == transportCandidate.getIType()) {
	        transportCandidate.setType(ICECandidate.Type.relay);
	    }

	    if (17 == transportCandidate.getIProtocol()) {
	    	transportCandidate.setStrProtocol("udp");
	    	transportCandidate.setProto(TransportCandidate.Protocol.UDP);
	    } else if (6 == transportCandidate.getIProtocol()) {
	    	transportCandidate.setStrProtocol("tcp");
	    	transportCandidate.setProto(TransportCandidate.Protocol.TCP);
	    }

	    // Components 1 and 3 go to the RTP channel and 2 and 4 to RTCP; any other component is
	    // only logged and keeps its channel.
	    switch (transportCandidate.getComponentid()) {
	        case 1: /// mean rtp
	        case 3:
	        	transportCandidate.setChannel(TransportCandidate.Channel.MYRTPVOICE);
	            break;
	        case 2: /// mean rtcp
	        case 4:
	        	transportCandidate.setChannel(TransportCandidate.Channel.MYRTCPVOICE);
	            break;
	        default:
	            LogUtils.e(TAG, "unknown component:" + transportCandidate.getComponentid());
	    }
	    ICECandidate.setUfrag(transportCandidate.getUsername());
	    ICECandidate.setPwd(transportCandidate.getPassword());
	    transportCandidate.setGeneration(0);
	    transportCandidate.setNetwork(1);
	    transportCandidate.setId(String.valueOf((int)(100000 + Math.round(Math.random() * 200000))));
	} 
	
	@Override
	public synchronized void resolve(JingleSession session)
			throws XMPPException {
        long beginTime = System.currentTimeMillis();
		LogUtils.d(TAG, "collect candidates begin, gatherType=" + candGatherType + ", begin time:" + beginTime);
        // Checks the field directly, unlike allocMedia, which checks it through
        // getCandGatherType().
        if (CandidateGatherType.GATHER_TYPE_ERROR == candGatherType) {
            LogUtils.d(TAG, "collect candidates failed for error gatherType");
            throw new XMPPException("ERROR Happened when Gathers Local Candidate Addresses");
        }
        // The name chosen here tags the statistics entry: audio, video before the session is
        // active, or video added to an already active session.
        String processName;
        if(mMediaType.equals("audio"))
        {
        	processName = "地址收集（audio）";
        }else if(!(session.getSessionState() instanceof JingleSessionStateActive))
        {
        	processName = "地址收集（video）";
        }else
        {
        	processName = "地址收集（audio 2 video）";
        }
        try{
        session.getCallDataStatisticsUtil().setProcessBeginTime(processName);
		allocMedia(session, mMediaType);
		// An empty gather returns without setResolveEnd and without an end time in the statistics.
		if(null== this.mLocalCands || this.mLocalCands.length == 0) return;
		
        int i = 0;
        for (ICECandidate cand : this.mLocalCands) {
            LogUtils.d(TAG, "collected candidates:" + (i++) + "," + cand.getIType() + ","
                    + cand.getIProtocol() + "," + cand.getComponentid() + "," + cand.getChannel());
        }
        SupportedCandType supportedCandType = calculateLocalCandType(candGatherType, this.mLocalCands);
        this.setLocalCandType(supportedCandType);
        // A TCP-only result from a full gather is also recorded in the inherited
        // localSupportedCandType field.
        if (CandidateGatherType.GATHER_TYPE_ALL == candGatherType && SupportedCandType.TCP == supportedCandType) {
        	this.localSupportedCandType = supportedCandType;
        }
        this.mLocalCands = getCandsByType(this.mLocalCands, supportedCandType).toArray(new ICECandidate[0]);
        // Candidates from earlier resolves are dropped, so the resolver only holds the ones from
        // this gather.
        clearCandidates();
        for (int j = 0; j < this.mLocalCands.length; j++) {
            resetCandidate(this.mLocalCands[j]);
            this.addCandidate(this.mLocalCands[j]);
		}

        session.setCarrier(mCarrier);
		session.setRouteRules(routeRules);
		setResolveEnd();
		session.getCallDataStatisticsUtil().setProcessEndTime(processName, "Success");
	}catch(XMPPException e)
	{
		session.getCallDataStatisticsUtil().setProcessEndTime(processName, e.getMessage());
		throw e;
	}
        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG, "collect candidates end, end time:" + endTime + ", total time:" + (endTime - beginTime));
	}

	public SupportedCandType getLocalCandType() {
		return localCandType;
	}
	
	public void setLocalCandType(SupportedCandType localCandType) {
		this.localCandType = localCandType;
	}

	@Override
	public List<TransportCandidate> getCandsByType(TransportCandidate[] allCands, SupportedCandType candidateType) {
		List<TransportCandidate> cands = new ArrayList<TransportCandidate>();
		List<TransportCandidate> allCandsList = Arrays.asList(allCands);
		switch (candidateType) {
			case TCP: {
				for (TransportCandidate cand : allCandsList) {
					if ("tcp".equals(((ICECandidate)cand).getStrProtocol()) || 6 == ((ICECandidate)cand).getIProtocol()){
						cands.add(cand);
					}
				}
				break;
			}
			case UDP: {
				for (TransportCandidate cand : allCandsList) {
					if ("udp".equals(((ICECandidate)cand).getStrProtocol()) || 17 == ((ICECandidate)cand).getIProtocol()) {
						cands.add(cand);
					}
				}
				break;
			}
			case BOTH:
			case UDP_PREFER:
			case TCP_PREFER:
				cands.addAll(allCandsList);
				break;
			default:
				break;
		}
		return cands;
	}
	
	@Override
	public TransportResolver.SupportedCandType getSurportedCandType(TransportCandidate[] peerCands, boolean determinedByLowLayer) {
		int countUdp = 0;
		int countTcp = 0;
		boolean tcpSucessful = false;
		boolean udpSucessful = false;
		TransportResolver.SupportedCandType supportedCandType = SupportedCandType.NONE;
		for (ICECandidate cand : (ICECandidate[])peerCands) {
			if (!determinedByLowLayer) {
				String protocol = cand.getStrProtocol();
				if ("udp".equalsIgnoreCase(protocol)) {
					countUdp++;
					if (!udpSucessful) {
						if (cand.getType() == ICECandidate.Type.relay || cand.getType() == ICECandidate.Type.srflx) {
							udpSucessful = true;
						}
					}
				}
				else if ("tcp".equalsIgnoreCase(protocol)) {
					countTcp++;
					if (!tcpSucessful) {
						if (cand.getType() == ICECandidate.Type.relay || cand.getType() == ICECandidate.Type.srflx) {
							tcpSucessful = true;
						}
					}
				}
			} else {
				if (17 == cand.getIProtocol()) {
					countUdp++;
					if (!udpSucessful) {
						if (3 == cand.getIType() || 1 == cand.getIType()) {
							udpSucessful = true;
						}
					}
				} else if (6 == cand.getIProtocol()) {
					countTcp++;
					if (!tcpSucessful) {
						if (3 == cand.getIType() || 1 == cand.getIType()) {
							tcpSucessful = true;
						}
					}
				}
			}
		}

		if (0 == countUdp && 0 == countTcp) {
			supportedCandType = SupportedCandType.NONE;
		} else if (0 == countTcp || !tcpSucessful) {
			supportedCandType = SupportedCandType.UDP;
		} else if (0 == countUdp || !udpSucessful) {
			supportedCandType = SupportedCandType.TCP;
		} else if (countUdp == countTcp) {
			supportedCandType = SupportedCandType.BOTH;
		} else if (countUdp > countTcp) {
			supportedCandType = SupportedCandType.UDP_PREFER;
		} else {
			supportedCandType = SupportedCandType.TCP_PREFER;
		}
		LogUtils.d(TAG, "getSurportedCandType end, ret=" + supportedCandType);
		return supportedCandType;
	}
	
	@Override
	public void close() {
		// stopGuard wakes a thread that may still be waiting in allocMedia for this media.
		if (0 <= mMediaId) {
			HuaweiNat.ice_media_free(mMediaId);
			if (null != candGatherListener) {
				candGatherListener.stopGuard();
			}
		}
	}

	/**
	 * Bridges the native gather callbacks to the blocking wait in ICEOperationGuarder. Each
	 * callback records its outcome and releases the semaphore; once the guard is done, late
	 * callbacks are ignored.
	 */
	public static class CandidatesGatherListener extends ICEOperationGuarder implements ICandidateGatherListener {
		private static final String TAG = "CandidatesGatherListener";
		/**
		 * Compared against failureReason, which onFailed fills with the native error code.
		 */
		protected static final int STUN_AUTHEN_FAILED = -1;
		protected static final int CAND_GATHER_FAILED = -2;
		private CandidateGatherResult result = null;
		private boolean timeOutFlag = false;

		public void onSuccess(int mediaId, CandidateGatherResult result) {
			if (this.done) return;
			LogUtils.d(TAG, "Gather candidate successful, media id:" + mediaId);
			this.successFlag = true;
			this.result = result;
			releaseSemaphore();
		}

		public void onFailed(int mediaId, int errorCode, String errorMessage) {
			if (this.done) return;
			LogUtils.d(TAG, "Gather candidate failed, media id:" + mediaId + ", reason:" + errorCode + ", detail:"
			    + errorMessage);
			this.failureReason = errorCode;
			releaseSemaphore();
		}

		public void onTimeout(int mediaId) {
			if (this.done) return;
			LogUtils.d(TAG, "Gather candidate timeouted, media id:" + mediaId);
			this.timeOutFlag = true;
			releaseSemaphore();
		}

		@Override
		public boolean guardOperation(long timeOutInMs) {
			boolean successFlag = super.guardOperation(timeOutInMs);
			if (successFlag) {
				if (timeOutFlag) {
					successFlag = false;
				} else {
					successFlag = true;
				}
			}
			return successFlag;
		}
		
		public CandidateGatherResult getCandidateCollectResult() {
			return this.result;
		}
	}
	
}
