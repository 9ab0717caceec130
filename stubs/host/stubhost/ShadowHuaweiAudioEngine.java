// Stand-in for the native audio engine (libHME-Audio, libHuaweiAudioEngine) behind HuaweiAudioEngine's native methods.
package stubhost;

import com.huawei.phoneplus.xmpp.call.audio.Codec;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Reports opus and iLBC, starts media on any address, and reads the network as good. Every other
 * native keeps Robolectric's default (0 / false / null).
 */
@Implements(HuaweiAudioEngine.class)
public class ShadowHuaweiAudioEngine {
    @Implementation
    protected static Codec[] getSupporedCodecsEx(String codecClassPath) {
        return new Codec[] {new Codec(112, "opus", 1, 16000), new Codec(97, "iLBC", 1, 8000)};
    }

    @Implementation
    protected static boolean start(String localIp, int localPort, String remoteIp, int remotePort, String codec,
            int networkType) {
        return localIp != null && remoteIp != null && localPort > 0 && remotePort > 0;
    }

    @Implementation
    protected static boolean startViaICE(int mediaId, String codec, int networkType) {
        return mediaId > 0;
    }

    @Implementation
    protected static int getNetQuality() {
        return 1;
    }
}
