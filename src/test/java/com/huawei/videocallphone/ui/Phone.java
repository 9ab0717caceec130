/*
 * Drives the app's call SDK as a logged-in phone against StubServer for UI tests. The constructor
 * starts the server, logs in by SMS code through the SDK's login service, and fills in the user
 * info and flags that the app reads. Every SDK service gets a proxy from callback(), which records
 * the latest arguments of each callback method in calls. await() polls that map while it idles the
 * main looper, so each SDK request must be followed by an await of its callback name. person(),
 * logCall() and contacts() set up data on the server, and home() and started() drive screens.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.contact.ContactService.ContactOpr;
import com.huawei.callsdk.service.contact.ContactServiceCallback;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.bean.LoginXmppReq;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.SettingUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Accounts;
import stubserver.HttpStub;
import stubserver.StubServer;

/**
 * The app started on a phone and logged in by SMS code on the stand-in server, as LoginActivity leaves
 * it; other people are accounts of the stand-in server.
 */
final class Phone {
    final Application app = RuntimeEnvironment.getApplication();
    final String number = newNumber();
    /**
     * Maps a callback method name to its latest arguments. The proxy writes it from whatever
     * thread the SDK calls back on, hence the concurrent map. A second call of the same name
     * overwrites a first one that has not been awaited yet.
     */
    final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();

    Phone() throws Exception {
        StubServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkApp.init(app);
        Robolectric.buildService(SdkLoginService.class).create().startCommand(0, 1);
        // singletons of the app keep the context of an earlier test's application
        ReflectionHelpers.setStaticField(CallHelper.class, "callHelper", null);
        LoginService login = ServiceFactory.getLoginService(app, callback(LoginServiceCallback.class));
        // The code must be requested first, because HttpStub.smsCode reads the code the server
        // issued for this number; the login below depends on this await having finished.
        login.getSmSAuthCode(number);
        await("onGetSmSAuthCode");
        login.loginToXmpp(new LoginXmppReq(number, HttpStub.smsCode(number)));
        // Fails the test unless the login reply reports success.
        assertTrue(((LoginXmppResp) await("onLoginToXmpp")[0]).isLoginSuccess());
        // The app's own user info is built from the session this login created: the cid and JID
        // come from SdkApp's session.
        UserInfo me = new UserInfo();
        me.setMobile(number);
        me.setName("我");
        me.setCid(String.valueOf(SdkApp.getSession().getCid()));
        me.setJid(SdkApp.getSession().getJid());
        VideoCallApplication.setMyUserInfo(me);
        // These flags sit in static state of the app, so they are set on every construction rather
        // than left as an earlier test set them.
        SettingUtils.setIsFirstUse(false);
        VideoCallApplication.setCotactbookNeedRefresh(false);
        VideoCallApplication.setCallLogNeedRefresh(false);
    }

    /** Logs out, so the next test's phone does not find this login's connection (the SDK keeps it in statics). */
    void logout() {
        ServiceFactory.getLoginService(app, callback(LoginServiceCallback.class)).logoutFromXmpp();
    }

    /**
     * A number is 135 followed by eight random digits, for example 13512345678.
     */
    static String newNumber() {
        return "135" + Accounts.randomDigits(8);
    }

    /** A user who has signed in once; with a nick name it is also made my contact. */
    Accounts.Account person(String nickName) {
        Accounts.Account a = Accounts.register(newNumber());
        // Issuing a token makes the account count as one that has signed in once.
        Accounts.issueToken(a);
        if (nickName != null) {
            ContactUser c = new ContactUser(a.cid);
            c.setNickName(nickName);
            // A MODIFY with a ContactUser that carries only the cid and the nick name adds that
            // account to my contacts.
            ServiceFactory.getContactService(app, callback(ContactServiceCallback.class))
                    .manageContacts(ContactOpr.MODIFY, new ContactUser[] { c });
            // The second callback argument is the success flag. await fails the test on
            // onException or after 20 s.
            assertEquals(true, await("onManageContacts")[1]);
        }
        return a;
    }

    @SuppressWarnings("unchecked")
    List<ContactUser> contacts() {
        // Asks for at most 100 contacts, starting at offset 0. A null list in the reply becomes an
        // empty one, so callers can always size or index the result.
        ServiceFactory.getContactService(app, callback(ContactServiceCallback.class)).getContactList(0, 100);
        List<ContactUser> list = (List<ContactUser>) await("onGetContactList")[0];
        return list == null ? new ArrayList<ContactUser>() : list;
    }

    /** A call with this person in my call log. */
    void logCall(Accounts.Account a, CallLogType type) {
        // The log entry names the person by cid, bare JID and phone number. The time is now, in
        // yyyy-MM-dd HH:mm:ss text.
        ContactUser c = new ContactUser(a.cid);
        c.setJid(a.bareJid());
        c.setPhoneNumber(a.phone);
        ServiceFactory.getCallLogService(app, callback(CallLogServiceCallback.class))
                .addNewCallLog(c, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), type, true);
        assertEquals(true, await("onAddNewCallLog")[0]);
    }

    /** The home screen on the given tab ("callhistory", "contacts"). */
    FragmentActivity home(String tab) {
        // setup() runs create, start and resume; idle() then runs what the tab switch posted,
        // before the activity is returned.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        idle();
        return c.get();
    }

    /** The next screen the app started, which must be of this class. */
    Intent started(Class<?> screen) throws Exception {
        // The shadow application records started activities. waitFor polls until one appears,
        // because the start may follow a network reply that arrives on another thread.
        Intent i = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(app).getNextStartedActivity();
            }
        });
        // The first started screen is consumed whether or not it matches; if its class name
        // differs, the test fails.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @SuppressWarnings("unchecked")
    <T> T callback(Class<T> type) {
        // Every interface method is recorded under its name, with an empty array when it has no
        // arguments, and returns null, so this fits callback interfaces whose methods return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Object methods are answered directly, so the proxy can be compared and hashed:
                // equals is identity, hashCode is 0, and toString returns a fixed text.
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "cb";
                }
                calls.put(m.getName(), args == null ? new Object[0] : args);
                return null;
            }
        });
    }

    /**
     * The recorded arguments are removed, so a later await of the same name waits for a new call.
     * An onException recorded before the wanted callback fails the test with its first argument.
     */
    Object[] await(final String callback) {
        try {
            return waitFor(new Callable<Object[]>() {
                public Object[] call() {
                    if (calls.containsKey("onException")) {
                        throw new AssertionError("onException " + calls.get("onException")[0]);
                    }
                    return calls.remove(callback);
                }
            });
        } catch (Exception e) {
            // Checked exceptions from waitFor, such as an interrupted sleep, are rethrown as
            // assertion errors, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition gives a value (network replies come on other threads), at most 20 s. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        // The loop ends on any value except null and Boolean.FALSE, so a Boolean condition waits
        // for true. For example, a condition that turns true after 300 ms returns after about 15
        // rounds of idle plus a 20 ms sleep.
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the main-thread work that replies have posted, and that work may be what
            // makes the condition true.
            idle();
            Thread.sleep(20);
        }
        return value;
    }
}
