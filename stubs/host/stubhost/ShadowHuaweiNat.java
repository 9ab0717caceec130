// Stand-in for the native NAT/ICE engine (libice, libHuaweiNat) behind HuaweiNat's native methods.
package stubhost;

import com.huawei.phoneplus.xmpp.call.nat.CandidateGatherResult;
import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;
import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICETokenAuth;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingle.nat.TransportNegotiator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * DNS, carrier collection and ICE sessions succeed at once; gathering reports one UDP host
 * candidate per component on the local address the code passes in; a connectivity check picks
 * the first candidates of both sides. Every other native keeps Robolectric's default (0).
 */
@Implements(HuaweiNat.class)
public class ShadowHuaweiNat {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, ICECandidate> RTP_CANDIDATES = new ConcurrentHashMap<Integer, ICECandidate>();

    @Implementation
    protected static int init_intelligent_dns(String server, int port, String user, String password,
            ICETokenAuth tokenAuth, HuaweiNat.DnsOrCarrierListener listener) {
        listener.onSuccess();
        return IDS.incrementAndGet();
    }

    @Implementation
    protected static int collect_carrier_info(int sid, int type, int rtpPort, long[] localIps, int size,
            HuaweiNat.DnsOrCarrierListener listener) {
        listener.onSuccess();
        return IDS.incrementAndGet();
    }

    @Implementation
    protected static int ice_session_alloc(String server, int port, String username, String password, char transport,
            int flags, ICETokenAuth tokenAuth, Carrier carrier, int[] localPorts, CarrierCandidate[] localIps,
            RouteRules routeRules, HuaweiNat.DnsOrCarrierListener listener) {
        listener.onSuccess();
        return IDS.incrementAndGet();
    }

    @Implementation
    protected static int ice_media_alloc(int sid, int protocol, int rtpPort, int rtcpPort, long[] localIps, int size,
            int gatherType, String mediaName, boolean tos, ICEResolver.CandidatesGatherListener listener) {
        if (sid < 0 || size < 1) {
            return -1;
        }
        int mid = IDS.incrementAndGet();
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        String pwd = UUID.randomUUID().toString().replace("-", "");
        ICECandidate rtp = new ICECandidate(localIps[0], rtpPort, localIps[0], 0, 17, 1, ufrag, pwd);
        ICECandidate rtcp = new ICECandidate(localIps[0], rtcpPort, localIps[0], 0, 17, 2, ufrag, pwd);
        RTP_CANDIDATES.put(mid, rtp);
        listener.onSuccess(mid, new CandidateGatherResult(new ICECandidate[] {rtp, rtcp}, null, null, null));
        return mid;
    }

    @Implementation
    protected static int ice_media_free(int mid) {
        return RTP_CANDIDATES.remove(mid) == null ? -1 : 0;
    }

    @Implementation
    protected static int ice_conncheck_start(int mid, ICECandidate[] remote, int size, String name, boolean controlled,
            TransportNegotiator.ConnectivityCheckListener listener) {
        ICECandidate local = RTP_CANDIDATES.get(mid);
        if (local == null) {
            return -1;
        }
        if (size < 1) {
            listener.onFailed(mid, -1);
        } else {
            listener.onSuccess(mid, new ConnectivityCheckResult(local.getIntIP(), local.getPort(),
                    remote[0].getIntIP(), remote[0].getPort(), false, true));
        }
        return 0;
    }
}
