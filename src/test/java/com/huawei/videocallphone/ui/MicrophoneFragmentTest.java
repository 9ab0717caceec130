/*
 * Checks on the home screen that the microphone tab's camera button and its camera strip swap
 * visibility: the strip starts hidden, a click on the button shows the strip and hides the button,
 * and a click on the strip's chosen button brings both back.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.huawei.ott.videocall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The microphone tab's camera button opens its camera strip, and the strip's first button folds it back. */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneFragmentTest {
    @Test
    public void cameraStripToggles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("microphone");
        // Runs the tasks that the tab switch queued on the main looper, so the tab's views are in
        // place before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View camera = home.findViewById(R.id.btn_camera);
        View strip = home.findViewById(R.id.layout_camera);
        assertEquals(View.GONE, strip.getVisibility());

        camera.performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.GONE, camera.getVisibility());

        home.findViewById(R.id.btn_camera_chosen).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(View.VISIBLE, camera.getVisibility());
    }
}
