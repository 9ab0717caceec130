// Stand-in for the native video engine (libHME-Video, libHuaweiVideoEngine) behind HuaweiVideoEngine's native methods.
package stubhost;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoCodec;
import com.huawei.phoneplus.xmpp.call.video.VideoQualityParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * One camera, H264 with a hardware codec, and the five quality levels (1 low 3G, 2 QVGA, 3 360p,
 * 4 VGA, 5 720p). Every other native keeps Robolectric's default (0 = success).
 */
@Implements(HuaweiVideoEngine.class)
public class ShadowHuaweiVideoEngine {
    /** width, height, max/init/min frame rate, max/init/min bit rate of levels 1 to 5. */
    private static final int[][] LEVELS = {
            {320, 240, 15, 10, 5, 256, 128, 64},
            {320, 240, 20, 15, 5, 384, 256, 128},
            {640, 360, 25, 15, 10, 640, 384, 256},
            {640, 480, 25, 15, 10, 800, 512, 256},
            {1280, 720, 30, 20, 10, 1500, 1000, 512}};

    @Implementation
    protected static VideoCodec[] getCodecCapability(String className) {
        return new VideoCodec[] {new VideoCodec(1, 96, 720, 1280, 30, 90000, 1500, 90000, "H264", true)};
    }

    @Implementation
    protected static VideoQualityParam getVideoQualityParamEx(int quality, String className) {
        int[] l = LEVELS[Math.max(1, Math.min(5, quality)) - 1];
        return new VideoQualityParam(l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7]);
    }

    @Implementation
    protected static int getCaptureDeviceCount() {
        return 1;
    }

    @Implementation
    protected static boolean isCameraAvailable(int id) {
        return id == 0 || id == 1;
    }

    @Implementation
    protected static int getVideoQuality() {
        return 1;
    }
}
