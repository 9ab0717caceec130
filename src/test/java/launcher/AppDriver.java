/*
 * Runs the app's activities and services one at a time under Robolectric. start() builds the
 * activity named by an intent after pausing and stopping the one in front, and keeps its
 * controller in current. Every read, tap and key press goes to that activity, or to a dialog
 * showing on top of it. run() advances the main looper's clock, then creates and starts each
 * service the app has asked for, because Robolectric only records those requests. waitFor polls a
 * condition between such runs under a 30 s wall-clock bound. next and nextIntent build on it, and
 * logIn and signUp put these steps together into the login flow, reading the SMS code from
 * HttpStub.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.ott.videocall.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HttpStub;

/**
 * Runs the app under Robolectric as a phone does: starts the activities and services the app asks for,
 * runs the main looper and its clock, and waits (with a bound) for replies that come on network threads.
 */
public final class AppDriver {
    /** Set by the launcher: print the screen whenever it changes after a step. */
    public static boolean print;
    /**
     * Null until the first start(). launch() sets it back to null.
     */
    private static ActivityController<? extends Activity> current;
    /**
     * The last printed screen. It starts empty, and screen() always holds at least a class name
     * and ":", so the first show() prints.
     */
    private static String shown = "";
    /**
     * The start id given to each service start. It is static, so it counts up from 1 across all
     * services and tests in the JVM.
     */
    private static int serviceStarts;

    private AppDriver() {
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Forgetting the previous controller means start() does not pause or stop it, so a
        // relaunch begins with nothing in front.
        current = null;
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Logs out of XMPP and drops the stored login, as the app's logout does. Tests of one JVM share the SDK's
     * static connection, which must not outlive the test that opened it.
     */
    public static void logOut() {
        // Logs out of XMPP only when the SDK's login service exists.
        if (SdkLoginService.getService(null) != null) {
            ServiceFactory.getLoginService(RuntimeEnvironment.getApplication(), null).logoutFromXmpp();
        }
    }

    /** Runs the app until it starts an activity (at most 30 s), then brings that activity to the front. */
    public static Activity next() {
        return start(nextIntent());
    }

    /** Runs the app until it asks for an activity (at most 30 s): the intent it asked with. */
    public static Intent nextIntent() {
        // A one-element array because the anonymous class may only capture effectively final
        // locals.
        final Intent[] started = new Intent[1];
        waitFor("an activity to start", new BooleanSupplier() {
            public boolean getAsBoolean() {
                // getNextStartedActivity takes the intent off Robolectric's queue, so each request
                // is returned only once.
                return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
            }
        });
        return started[0];
    }

    /** Runs the app until the condition holds; fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The bound is wall time, not looper time. Each pass costs at least the 10 ms sleep in
        // run(), so there are at most about 3000 passes, which advance the looper by up to about
        // 300 s.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked first, so a condition that already holds returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + screen());
            }
            run(100);
        }
        show();
    }

    /** Runs the main looper for ms of its clock, starting services the app asks for. */
    public static void run(long ms) {
        // idleFor runs every task that falls due within ms of looper time. With ms of 0, only
        // tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent service;
        // Polls until the queue is empty. A service requested from another service's
        // onStartCommand is therefore started in the same call.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // A new controller each time, so starting the same service twice creates a second
                // instance rather than reaching the first.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                        service).create().startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        try {
            // Gives threads off the main looper a moment to post their replies before the next
            // pass.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The activity in front. */
    public static Activity current() {
        // Valid only after launch(), since current is null before it.
        return current.get();
    }

    /** What the screen shows: the front activity's name and its visible texts, then those of a dialog on top. */
    public static String screen() {
        StringBuilder sb = new StringBuilder(current().getClass().getSimpleName()).append(":");
        texts(current().getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), sb.append(" | dialog:"));
        }
        return sb.toString();
    }

    /**
     * Walks the view tree depth first. An invisible view is skipped along with its children. Any
     * TextView, including buttons and edit fields, adds its text, or its hint when the text is
     * empty, so an empty field with hint "phone" adds " [phone]".
     */
    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                sb.append(" [").append(text).append(']');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Taps the view with this id on the screen in front (the dialog on top, if one shows). */
    public static void tap(int id) {
        // run(0) afterwards lets the work the click posted to the looper run before the caller
        // checks the screen.
        find(id).performClick();
        run(0);
        show();
    }

    /** Prints the screen if the launcher asked for it and it changed since last printed. */
    public static void show() {
        if (print && !screen().equals(shown)) {
            shown = screen();
            System.out.println("screen: " + shown);
        }
    }

    /** The text of the view with this id on the screen in front. */
    public static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private static View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog is ignored. An id missing from a showing dialog falls back to
        // the activity.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : current().findViewById(id);
    }

    /** Types digits on the login screen's keypad into the field that has the focus. */
    public static void typeDigits(String digits) {
        for (char c : digits.toCharArray()) {
            // The digit is used as the index, so '7' taps R.id.btn7. A character that is not a
            // digit, such as '-', gives an index out of range and throws.
            find(KEYS[c - '0']).performClick();
        }
        // The looper runs once after all the keys, not after each one.
        run(0);
        show();
    }

    /** On the login screen: asks for an SMS code for the phone, types the code the server sent, and logs in. */
    public static void logIn(String phone) {
        // Must be called with the login screen in front.
        Activity login = current();
        login.findViewById(R.id.phone_num).requestFocus();
        typeDigits(phone);
        tap(R.id.btn_pin);
        tap(R.id.dialog_cancel); // "发送"
        // The code request travels on a network thread, so this waits until the stub server has
        // recorded a code for the number.
        waitFor("the SMS code", () -> HttpStub.smsCode(phone) != null);
        login.findViewById(R.id.edit_pin).requestFocus();
        typeDigits(HttpStub.smsCode(phone));
        tap(R.id.btn_login);
    }

    /** From the app's start with no stored login: logs a new user in and fills the profile; ends on Home. */
    public static Activity signUp(String phone, String name) {
        launch();
        next(); // login screen
        logIn(phone);
        // After a new user logs in, next() is the profile screen.
        EditText username = (EditText) next().findViewById(R.id.edit_username);
        username.setText(name);
        tap(R.id.btn_continue);
        return next();
    }

    private static final int[] KEYS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
            R.id.btn7, R.id.btn8, R.id.btn9 };

    private static Activity start(Intent intent) {
        // The previous activity is destroyed only if it is finishing. Otherwise it stays created
        // and stopped, as an activity in the back stack does.
        if (current != null) {
            current.pause().stop();
            if (current.get().isFinishing()) {
                current.destroy();
            }
        }
        try {
            // The intent must name its component. An implicit one, such as the camera's, has a
            // null component here and fails, so callers take those with nextIntent. A class that
            // is not an Activity makes asSubclass throw.
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        run(0);
        show();
        return current.get();
    }
}
