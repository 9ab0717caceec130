// Stand-in for Android's audio parameter parsing, which takes a single "key=value" without the ';' Robolectric's ShadowAudioManager insists on.
package stubhost;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ShadowAudioParameters extends ShadowAudioManager {
    @Override
    @Implementation
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }
}
