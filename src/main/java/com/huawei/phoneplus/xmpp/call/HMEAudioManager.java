package com.huawei.phoneplus.xmpp.call;

import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;

/**
 * Audio Manager for control audio features <br>
 */
public final class HMEAudioManager {
    private static final String TAG = "HMEAudioManager";
    
    /**
     * Created lazily by the synchronized getter. The manager holds no state of its own; every call
     * goes straight to HuaweiAudioEngine.
     */
    private static HMEAudioManager instance = null;

    private HMEAudioManager() {
    }

    /**
     * Get instance of the HMEAudioManager <br>
     * 
     * @return sigleton instance of the HMEAudioManager
     */
    public static synchronized HMEAudioManager getAudioManager() {
        if (instance == null) {
            instance = new HMEAudioManager();
        }
        return instance;
    }

    /**
     * Set audio channel mute/non-mute by mode <br>
     * 
     * @param mode mute/non-mute mode
     * 
     */
    public void setMuteMode(boolean mode) {
        // The engine takes an int flag: true passes 1 (mute), false passes 0.
        if (mode) {
            HuaweiAudioEngine.setChannelMute(1);
        } else {
            HuaweiAudioEngine.setChannelMute(0);
        }
    }
    
    /**
     * Default audio route
     */
    public static final int ROUTE_MODE_DEFAULT = 0;
    
    /**
     * Speaker
     */
    public static final int ROUTE_MODE_SPEAKER = 1;
    
    /**
     * Bluetooth BT SCO headset
     */
    public static final int ROUTE_MODE_BLUETOOTH = 2;
    
    /**
     * Earpiece
     */
    public static final int ROUTE_MODE_EARPIECE = 3;
    
    /**
     * Wire headset
     */
    public static final int ROUTE_MODE_HEADSET = 4;
    
    /**
     * Get audio route status <br>
     * 
     * @return the audio route status, 
     * please refer to the constants in {@link ROUTE_MODE_DEFAULT, ROUTE_MODE_SPEAKER,
     * ROUTE_MODE_BLUETOOTH, ROUTE_MODE_EARPIECE, ROUTE_MODE_HEADSET}
     */
    public int getAudioRouting() {
        // The result is expected to be one of the ROUTE_MODE_* values, 0 to 4.
        return HuaweiAudioEngine.getAudioRoute();
    }
    
    /**
     * Set audio route status <br>
     * 
     * @param route, audio route status. 
     * please refer to the constants in {@link ROUTE_MODE_DEFAULT, ROUTE_MODE_SPEAKER,
     * ROUTE_MODE_BLUETOOTH, ROUTE_MODE_EARPIECE, ROUTE_MODE_HEADSET}
     * 
     */
    public void setAudioRouting(int route) {
        // Expects one of the ROUTE_MODE_* values (0 to 4). The value is passed to the engine as
        // given.
        HuaweiAudioEngine.setAudioRoute(route);
    }
    
    /**
     * Enable/disable bluetooth BT SCO headset <br>
     * 
     * @param enable Enable/disable bluetooth BT SCO headset
     * 
     */
    public void setBluetoothEnabled(boolean enable) {
        // The Bluetooth SCO state is kept by the engine, so isBluetoothEnabled reads it back from
        // there.
        HuaweiAudioEngine.setBluetoothEnabled(enable);
    }
    
    /**
     * Get bluetooth BT SCO headset enabled status <br>
     * 
     * @return true: enabled, false: not enabled
     */
    public boolean isBluetoothEnabled() {
        return HuaweiAudioEngine.isBluetoothEnabled();
    }
}
