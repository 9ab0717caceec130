// Stand-in for the ARM CPU's NEON feature that DeviceUtil reads from /proc/cpuinfo, so the phone's video path runs on any host.
package stubhost;

import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DeviceUtil.class)
public class ShadowDeviceUtil {
    @Implementation
    protected static boolean isSupportNeon() {
        return true;
    }
}
