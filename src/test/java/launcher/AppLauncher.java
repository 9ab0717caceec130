/*
 * Starts the stub server and then the app, with AppDriver.print set so that each changed screen is
 * printed. After the splash, a login screen is passed through logIn with the phone from -Dphone.
 * If a profile screen follows, it gets the name from -Dname and goes on to Home; any other screen
 * is left as it is. Two more looper seconds then let late work show before a last print.
 */
package launcher;

import static launcher.AppDriver.current;
import static launcher.AppDriver.next;
import static launcher.AppDriver.tap;

import android.widget.EditText;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.ui.AddUserInfoActivity;
import com.huawei.videocallphone.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, then the app as a phone does (the manifest's
 * application, then its launcher activity) and prints what the screen shows as it moves on. The user it
 * plays logs in with phone -Dphone and the SMS code the server sends, and names a new profile -Dname.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        AppDriver.print = true;
        AppDriver.launch();
        next();
        // A stored login can take the splash somewhere other than the login screen, so the sign-in
        // steps run only on LoginActivity.
        if (current() instanceof LoginActivity) {
            AppDriver.logIn(System.getProperty("phone", "13800138000"));
            if (next() instanceof AddUserInfoActivity) {
                ((EditText) current().findViewById(R.id.edit_username)).setText(System.getProperty("name", "小明"));
                tap(R.id.btn_continue);
                next();
            }
        }
        AppDriver.run(2000);
        AppDriver.show();
    }
}
