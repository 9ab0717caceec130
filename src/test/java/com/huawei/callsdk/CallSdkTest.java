/*
 * Robolectric tests that drive the SDK's login, account, contact, contact-status, call-log, HTTP
 * and push-login services, with StubServer started before each test. The test class is itself
 * every callback interface: each callback stores its arguments in calls under its own name, and
 * await idles the main looper until that name appears. So every test issues a request and then
 * awaits the matching callback. signUp and signIn chain these steps to make fresh accounts, each
 * with a number from newPhone so tests never collide.
 */
package com.huawei.callsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.DBManager;
import com.huawei.callsdk.db.po.DbContact;
import com.huawei.callsdk.http.HttpAgent;
import com.huawei.callsdk.http.base.HttpContentType;
import com.huawei.callsdk.http.base.HttpRequest;
import com.huawei.callsdk.http.base.HttpRequestMethod;
import com.huawei.callsdk.http.base.NetWorkException;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.call.CallLogFilter;
import com.huawei.callsdk.service.call.CallLogService;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.call.CallLogStatus;
import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.callsdk.service.contact.CMSContactStatusService;
import com.huawei.callsdk.service.contact.ContactService;
import com.huawei.callsdk.service.contact.ContactService.ContactOpr;
import com.huawei.callsdk.service.contact.ContactServiceCallback;
import com.huawei.callsdk.service.contact.ContactStatusServiceCallback;
import com.huawei.callsdk.service.contact.SyncContactServiceCallback;
import com.huawei.callsdk.service.contact.bean.CidStatusInfo;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.callsdk.service.contact.bean.ManageContactResp;
import com.huawei.callsdk.service.contact.bean.QueryUserStatusResp;
import com.huawei.callsdk.service.login.AccountServiceCallback;
import com.huawei.callsdk.service.login.HuaweiPushLogin;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.PushLoginCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Accounts;
import stubserver.HttpStub;
import stubserver.StubServer;

/** The call SDK's jobs, through the services ServiceFactory hands out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSdkTest implements LoginServiceCallback, AccountServiceCallback, SyncContactServiceCallback,
        ContactServiceCallback, ContactStatusServiceCallback, CallLogServiceCallback, PushLoginCallback {
    /**
     * Static, so each newPhone call in the class gets the next number: 13700000001, then
     * 13700000002.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger();
    /**
     * Latest arguments of each callback by name; a second call before await overwrites the first,
     * and await removes the entry so the next wait needs a fresh call. A ConcurrentHashMap, so a
     * callback run on another thread can store while the test thread polls.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();
    private Application app;

    /**
     * Starts StubServer, then grants READ_PHONE_STATE before SdkApp.init, so the SDK starts with
     * the permission already in place; runs before every test.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkApp.init(app);
    }

    /**
     * The number 12345 must be refused with error code 1002 in the SMS-code response.
     */
    @Test
    public void smsCodeForMalformedNumberIsRefused() {
        ServiceFactory.getLoginService(app, this).getSmSAuthCode("12345");
        assertEquals("1002", ((GetSMSAuthCodeResp) await("onGetSmSAuthCode")[0]).getErrorCode());
    }

    /**
     * Makes a friend account, signs in as a second user and adds the friend with a nickname.
     * Clearing the local contact table for the signed-in cid afterwards means the list read next
     * can only come from the cloud sync, whose callback must report success.
     */
    @Test
    public void contactsSyncFromCloudIntoDb() {
        UserSMSAuthResp friend = signUp(newPhone());
        signIn(newPhone());
        addContact(String.valueOf(friend.getCid()), "老王");
        String me = String.valueOf(SdkApp.getSession().getCid());
        DBManager.getInstance().clearContacts(me);

        ServiceFactory.getSyncContactService(app, this).updateContactFromCloud(false);
        assertEquals(true, await("onSyncContacts")[0]);
        ContactUser c = contactList().get(0);
        // The contact's JID has the form userID@DOMAIN, the same form signIn puts in the session.
        assertEquals(friend.getUserID() + "@" + Accounts.DOMAIN, c.getJid());
        assertEquals("老王", c.getNickName());
        assertEquals("lw", c.getSortKey());
    }

    /**
     * The first check sends a registered and an unregistered number in one comma-separated list
     * with a trailing comma. The callback arguments are found, cids, jids and accounts, so index 2
     * holds the bare JID and index 3 the matched number.
     */
    @Test
    public void checkAccountFindsRegisteredNumbersOnly() {
        String registered = signUp(newPhone()).getMobilePhone();
        String unregistered = newPhone();
        signIn(newPhone());
        ServiceFactory.getAccountService(app, this).checkAccount(registered + "," + unregistered + ",");
        Object[] found = await("onCheckAccountCallback");
        assertEquals(true, found[0]);
        assertEquals(registered, found[3]);
        assertEquals(Accounts.byPhone(registered).bareJid(), found[2]);

        // Alone, the unregistered number gives found false.
        ServiceFactory.getAccountService(app, this).checkAccount(unregistered);
        assertEquals(false, await("onCheckAccountCallback")[0]);
    }

    /**
     * The session's CMS key is replaced with a fixed value before the check, which must still
     * report the registered number as found.
     */
    @Test
    public void checkAccountFetchesANewKeyWhenCmsDoesNotKnowTheOldOne() {
        String registered = signUp(newPhone()).getMobilePhone();
        signIn(newPhone());
        SdkApp.getSession().setCmsKey("0123456789abcdef");
        ServiceFactory.getAccountService(app, this).checkAccount(registered);
        assertEquals(true, await("onCheckAccountCallback")[0]);
    }

    /**
     * The callback form takes a list of cids and the async form a comma-separated string of phone
     * numbers; both must skip the unknown entry, leaving one result. queryContactInfosAsync
     * returns its response directly, with no callback to await.
     */
    @Test
    public void contactStatusListsRegisteredAccountsOnly() {
        UserSMSAuthResp friend = signUp(newPhone());
        String unregistered = newPhone();
        signIn(newPhone());
        CMSContactStatusService cms = new CMSContactStatusService(app, this);
        cms.queryContactInfos(Arrays.asList(String.valueOf(friend.getCid()), "999999999"), "");
        CidStatusInfo[] infos = (CidStatusInfo[]) await("onQueryAccountCallback")[0];
        assertEquals(1, infos.length);
        assertEquals(friend.getUserID() + "@" + Accounts.DOMAIN, infos[0].getJid());

        QueryUserStatusResp resp = cms.queryContactInfosAsync(friend.getMobilePhone() + "," + unregistered);
        assertEquals(1, resp.getPl().length);
        assertEquals(String.valueOf(friend.getCid()), resp.getPl()[0].getCid());
    }

    /**
     * Same key replacement as in the account check, for both query forms; the second half signs in
     * as another user first, so the session is reset before the key is replaced again.
     */
    @Test
    public void contactStatusIsQueriedAgainWithANewKeyWhenCmsDoesNotKnowTheOldOne() {
        UserSMSAuthResp friend = signUp(newPhone());
        signIn(newPhone());
        SdkApp.getSession().setCmsKey("0123456789abcdef");
        CMSContactStatusService cms = new CMSContactStatusService(app, this);
        cms.queryContactInfos(Arrays.asList(String.valueOf(friend.getCid())), "");
        assertEquals(1, ((CidStatusInfo[]) await("onQueryAccountCallback")[0]).length);

        signIn(newPhone());
        SdkApp.getSession().setCmsKey("0123456789abcdef");
        assertEquals(1, cms.queryContactInfosAsync(friend.getMobilePhone()).getPl().length);
    }

    /**
     * Works on the database directly, with owner cid 1 and no sign-in. Nothing is set on noCid,
     * and each batch holding it must fail as a whole: the insert leaves the table empty, and the
     * update leaves the first nickname in place.
     */
    @Test
    public void contactWritesWithABadRowWriteNothing() {
        DbContact friend = new DbContact();
        friend.setCid("100");
        friend.setJid("100@" + Accounts.DOMAIN);
        friend.setPhoneNumber("13900000001");
        friend.setNickName("老王");
        DbContact noCid = new DbContact();
        DBManager db = DBManager.getInstance();
        assertFalse(db.insertOrUpdateCotacts("1", "1@" + Accounts.DOMAIN, Arrays.asList(friend, noCid)));
        assertEquals(0, db.queryAllCotacts("1").size());

        db.insertOrUpdateCotacts("1", "1@" + Accounts.DOMAIN, Arrays.asList(friend));
        friend.setNickName("小王");
        assertFalse(db.updateCotacts("1", Arrays.asList(friend, noCid)));
        assertEquals("老王", db.queryAllCotacts("1").get(0).getNickName());
    }

    /**
     * Adds one call log dated 40 days back and one dated now, then runs SdkApp.init again; only
     * the recent log must survive.
     */
    @Test
    public void callLogsOlderThanThirtyDaysAreClearedWhenTheSdkStarts() {
        signIn(newPhone());
        ContactUser peer = new ContactUser("100");
        peer.setJid("peer@" + Accounts.DOMAIN);
        peer.setPhoneNumber("13900000001");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The L suffix keeps the day arithmetic in long: 40 × 86,400,000 ms is 3,456,000,000, past
        // the int limit of 2,147,483,647.
        ServiceFactory.getCallLogService(app, this).addNewCallLog(peer, format.format(new Date(System.currentTimeMillis()
                - 40L * 24 * 3600 * 1000)), CallLogType.MISSED, false);
        await("onAddNewCallLog");
        ServiceFactory.getCallLogService(app, this).addNewCallLog(peer, format.format(new Date()), CallLogType.CALLEDACCEPT, false);
        await("onAddNewCallLog");
        assertEquals(2, callLogs().size());

        SdkApp.init(app);
        // No callback signals the cleanup, so the loop keeps querying for up to 10 seconds until
        // at most one log is left; each callLogs call also idles the main looper.
        long end = System.currentTimeMillis() + 10000;
        List<CallLogBean> logs;
        while ((logs = callLogs()).size() > 1 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertEquals(CallLogType.CALLEDACCEPT, logs.get(0).getType());
        assertEquals(1, logs.size());
    }

    /**
     * Two missed calls from different numbers, then the first log returned by callLogs is marked
     * read. The unread query, with its last flag true unlike callLogs, must return one log while
     * the full list still holds two, so the query removes nothing.
     */
    @Test
    public void combinedQueryOfUnreadCallsKeepsTheReadOnes() {
        signIn(newPhone());
        CallLogService logs = ServiceFactory.getCallLogService(app, this);
        for (String n : new String[] { "13900000001", "13900000002" }) {
            ContactUser peer = new ContactUser(n);
            peer.setJid(n + "@" + Accounts.DOMAIN);
            peer.setPhoneNumber(n);
            logs.addNewCallLog(peer, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), CallLogType.MISSED, false);
            await("onAddNewCallLog");
        }
        logs.updateCallLogStatus(new long[] { callLogs().get(0).getId() }, CallLogStatus.HAS_READ);
        await("onUpdateOrdelete");
        logs.queryCallLog(new CallLogFilter(CallLogStatus.TO_READ, CallLogType.ALL, 10, true));
        assertEquals(1, ((List<?>) await("onQueryCallLog")[0]).size());
        assertEquals(2, callLogs().size());
    }

    /**
     * Two separate HttpAgent instances hit a server that sets cookie s=1, and the second request
     * head, heads index 1, must carry it back. Then one agent sends twice to a server that closes
     * without answering, and the number of request heads per send, counting retries, must be the
     * same both times.
     */
    @Test
    public void httpAgentResendsCookiesAndRetriesEachRequest() throws Exception {
        List<String> heads = new CopyOnWriteArrayList<String>();
        HttpRequest ok = get(localServer("HTTP/1.1 200 OK\r\nSet-Cookie: s=1\r\nContent-Length: 0\r\n\r\n", heads));
        new HttpAgent().sendHttpRequest(ok, ManageContactResp.class);
        new HttpAgent().sendHttpRequest(ok, ManageContactResp.class);
        assertTrue(heads.get(1).contains("Cookie: s=1"));

        HttpAgent agent = new HttpAgent();
        HttpRequest broken = get(localServer(null, heads));
        int[] tries = new int[2];
        for (int i = 0; i < 2; i++) {
            int before = heads.size();
            try {
                agent.sendHttpRequest(broken, ManageContactResp.class);
            } catch (NetWorkException expected) {
                // heads.size() minus before is how many attempts reached the server for this send.
                tries[i] = heads.size() - before;
            }
        }
        assertEquals(tries[0], tries[1]);
    }

    /**
     * Pushes a login for a fresh account to a device ID the server does not know, expecting a
     * false result.
     */
    @Test
    public void pushLoginToAnUnknownDeviceIsRefused() throws Exception {
        UserSMSAuthResp me = signUp(newPhone());
        new HuaweiPushLogin(app, this).pushLoginMsg(me.getMobilePhone(), me.getServiceToken(), "nosuchdevice", me.getUserID(),
                String.valueOf(me.getCid()), me.getSiteID());
        assertEquals(false, await("onPushLoginMsg")[0]);
    }

    // ---- steps shared by the jobs ----

    /** A loopback server that keeps each request head and answers with reply, or closes at once (null). */
    private static ServerSocket localServer(final String reply, final List<String> heads) throws IOException {
        // Port 0 takes any free port and the loopback address keeps it local; get builds the
        // request URL from the chosen port.
        final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                // Each connection is closed after one request; with a null reply it is closed
                // unanswered, so the client sees the request fail.
                try (Socket s = ss.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                    StringBuilder head = new StringBuilder();
                    // Reads header lines up to the blank line that ends the HTTP head; any body is
                    // not read.
                    for (String l; (l = in.readLine()) != null && !l.isEmpty();) {
                        head.append(l).append('\n');
                    }
                    heads.add(head.toString());
                    if (reply != null) {
                        s.getOutputStream().write(reply.getBytes("ISO-8859-1"));
                    }
                } catch (IOException e) {
                    // Any I/O error, including from accept, ends the thread.
                    return;
                }
            }
        });
        // A daemon thread, so the endless accept loop does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return ss;
    }

    /**
     * A plain GET to the given server's root, with JSON content type, no extra headers and the
     * body passed through unchanged.
     */
    private static HttpRequest get(final ServerSocket server) {
        return new HttpRequest() {
            @Override public String getRequestUrl() { return "http://127.0.0.1:" + server.getLocalPort() + "/"; }
            @Override public HttpRequestMethod getRequestMethod() { return HttpRequestMethod.GET; }
            @Override public HttpContentType getContentType() { return HttpContentType.JSON; }
            @Override public String postSerialize(String body) { return body; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static String newPhone() {
        return String.valueOf(13700000000L + NEXT_PHONE.incrementAndGet());
    }

    /**
     * Requests an SMS code, answers with the code HttpStub gives for the number, and requires
     * result code 0.
     */
    private UserSMSAuthResp signUp(String phone) {
        LoginService login = ServiceFactory.getLoginService(app, this);
        login.getSmSAuthCode(phone);
        await("onGetSmSAuthCode");
        login.userSMSAuth(phone, HttpStub.smsCode(phone));
        UserSMSAuthResp resp = (UserSMSAuthResp) await("onUserSMSAuth")[0];
        assertEquals("0", resp.getResultCode());
        return resp;
    }

    /** Signs up and fills the session as the XMPP login does. */
    private void signIn(String phone) {
        // clearAll first, so nothing from an earlier signed-in user is left in the session.
        UserSMSAuthResp resp = signUp(phone);
        SdkApp.getSession().clearAll();
        SdkApp.getSession().setCid(resp.getCid());
        SdkApp.getSession().setServiceToken(resp.getServiceToken());
        SdkApp.getSession().setSiteID(resp.getSiteID());
        SdkApp.getSession().setJid(resp.getUserID() + "@" + Accounts.DOMAIN);
    }

    private void addContact(String cid, String nickName) {
        ContactUser c = new ContactUser(cid);
        c.setNickName(nickName);
        ServiceFactory.getContactService(app, this).manageContacts(ContactOpr.MODIFY, new ContactUser[] { c });
        // Index 1 of the manage-contacts callback is its success flag.
        assertEquals(true, await("onManageContacts")[1]);
    }

    @SuppressWarnings("unchecked")
    private List<ContactUser> contactList() {
        ServiceFactory.getContactService(app, this).getContactList(0, 100);
        return (List<ContactUser>) await("onGetContactList")[0];
    }

    @SuppressWarnings("unchecked")
    private List<CallLogBean> callLogs() {
        ServiceFactory.getCallLogService(app, this).queryCallLog(new CallLogFilter(CallLogStatus.ALL, CallLogType.ALL, 10, false));
        return (List<CallLogBean>) await("onQueryCallLog")[0];
    }

    /** Idles the main looper until the named callback has come, and returns its arguments. */
    private Object[] await(String callback) {
        // Fails after 20 seconds, quoting the onException message if one came; between checks it
        // runs queued main-looper tasks and sleeps 10 ms so other threads can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!calls.containsKey(callback)) {
            assertFalse("no " + callback + "; onException: " + String.valueOf(calls.get("onException") == null ? null
                    : calls.get("onException")[0]), System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return calls.remove(callback);
    }

    private void record(String callback, Object... args) {
        calls.put(callback, args);
    }

    @Override public void onGetSmSAuthCode(GetSMSAuthCodeResp r) { record("onGetSmSAuthCode", r); }
    @Override public void onUserSMSAuth(UserSMSAuthResp r) { record("onUserSMSAuth", r); }
    @Override public void onLoginToXmpp(LoginXmppResp r) { record("onLoginToXmpp", r); }
    @Override public void onAutoLoginToXmpp(LoginXmppResp r) { record("onAutoLoginToXmpp", r); }
    @Override public void onException(String message) { record("onException", message); }
    @Override public void onCheckAccountCallback(boolean found, String cids, String jids, String accounts) { record("onCheckAccountCallback", found, cids, jids, accounts); }
    /**
     * The Object cast passes the array as the one argument; without it the varargs call would
     * spread it, and args[0] would be the first CidStatusInfo.
     */
    @Override public void onQueryAccountCallback(CidStatusInfo[] infos) { record("onQueryAccountCallback", (Object) infos); }
    @Override public void onSyncContacts(boolean ok, String info) { record("onSyncContacts", ok, info); }
    @Override public void onManageContacts(ContactService.ContactOpr op, boolean ok, String info) { record("onManageContacts", op, ok, info); }
    @Override public void onGetTopContacts(List<ContactUser> cus) { record("onGetTopContacts", cus); }
    @Override public void onGetContactList(List<ContactUser> cus) { record("onGetContactList", cus); }
    @Override public void onGetContactInfoByid(ContactUser cu) { record("onGetContactInfoByid", cu); }
    @Override public void onQueryCallLog(List<CallLogBean> logs) { record("onQueryCallLog", logs); }
    @Override public void onAddNewCallLog(boolean ok) { record("onAddNewCallLog", ok); }
    @Override public void onUpdateOrdelete(boolean ok) { record("onUpdateOrdelete", ok); }
    @Override public void onPushLoginMsg(boolean ok, String info) { record("onPushLoginMsg", ok, info); }
}
