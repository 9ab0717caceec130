package com.huawei.phoneplus.xmpp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.phoneplus.xmpp.call.audio.AudioMediaManager;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engines load and start as SdkApp.initLibs has them do, on the phone path (the engine shadows of stubs/host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryManagerTest {
    @Test
    public void enginesLoadAndInitialiseOnThePhonePath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryManager lm = LibraryManager.getLibraryManager();
        lm.loadLibraries(app);
        lm.initLibraries(app);
        assertEquals(DeviceUtil.SCENCE_TYPE_PHONE, DeviceUtil.getSenceType());
        assertEquals(DeviceUtil.CPU_TYPE_NONE, DeviceUtil.getCPUType());
        // with NEON both codecs are offered, opus first
        assertEquals("opus", new AudioMediaManager(null).getPayloads().get(0).getName());
        assertTrue(DeviceUtil.isLocalHasVideoCapacity(app) == DeviceUtil.VIDEO_CAPACITY_OK);
        lm.freeLibraries(app);
    }
}
