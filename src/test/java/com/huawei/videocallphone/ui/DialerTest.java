/*
 * Drives the dialer tab on the home screen in Robolectric: tests enter numbers by tapping the
 * keypad buttons, press call, and check either the CallingActivity intent or the toast that
 * refuses the number. The same typing drives the T9 search, whose matches appear in a separate
 * list. History tests log calls through Phone or CallHelper and wait for the history list to reach
 * a given size before redialling, swiping or deleting rows. The keypad must be opened and cleared
 * before each entry, which type does.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.utils.CallHelper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

/** The dialer tab: keypad, T9 search and the call history. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    /**
     * Indexed by digit value, so KEYS[3] is the button for 3.
     */
    private static final int[] KEYS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
            R.id.btn7, R.id.btn8, R.id.btn9 };
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        if (phone != null) {
            phone.logout();
        }
    }

    @Test
    public void dialRegisteredNumber() throws Exception {
        Accounts.Account zhao = phone.person(null);
        // A registered number should start CallingActivity with the callee's bare JID.
        dial(phone.home("callhistory"), zhao.phone);
        assertEquals(zhao.bareJid(), phone.started(CallingActivity.class).getStringExtra("jid"));
    }

    @Test
    public void dialUnregisteredNumberShowsNotice() throws Exception {
        Activity home = phone.home("callhistory");
        dial(home, Phone.newNumber());
        toast(home.getString(R.string.calledNumberNotRegister));
    }

    @Test
    public void dialEmptyOrMalformedNumberIsRefused() throws Exception {
        Activity home = phone.home("callhistory");
        dial(home, "");
        toast(home.getString(R.string.phone_num_null));
        // Seven digits, shorter than the eleven-digit numbers used elsewhere in the tests (136
        // followed by eight digits), so the number is rejected as malformed rather than as empty.
        dial(home, "1380013");
        toast(home.getString(R.string.phone_num_error));
    }

    @Test
    public void dialOwnNumberIsRefused() throws Exception {
        Activity home = phone.home("callhistory");
        dial(home, phone.number);
        toast(home.getString(R.string.canNotCallSelf));
    }

    @Test
    public void t9SearchFindsContactByDigitsOfName() throws Exception {
        phone.person("张三");
        phone.person("Vicky");
        Activity home = phone.home("callhistory");
        // On the phone keypad V=8, i=4, c=2, k=5 and y=9, so 84259 spells Vicky; 张三, as zhang san,
        // gives 94264 726 and must not match.
        type(home, "84259");
        final ListView matches = (ListView) home.findViewById(R.id.contacts_listview);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The match list appears only while digits are typed, so both its visibility and
                // its count are checked.
                return matches.getVisibility() == View.VISIBLE && matches.getAdapter() != null
                        && matches.getAdapter().getCount() == 1;
            }
        });
        assertEquals("Vicky", ((ContactUser) matches.getAdapter().getItem(0)).getNickName());
    }

    @Test
    public void redialFromHistory() throws Exception {
        Accounts.Account zhao = phone.person(null);
        phone.logCall(zhao, CallLogType.MISSED);
        ListView history = history(phone.home("callhistory"), 1);
        // Tapping a history row calls that entry back, starting CallingActivity with the same JID.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals(zhao.bareJid(), phone.started(CallingActivity.class).getStringExtra("jid"));
    }

    @Test
    public void swipeRowLeftAndDeleteIt() throws Exception {
        Accounts.Account zhao = phone.person(null);
        phone.logCall(zhao, CallLogType.CALLINGACCEPT);
        ListView history = history(phone.home("callhistory"), 1);
        View row = history.getChildAt(0);
        // The touch runs along the row's vertical centre, so every event stays on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward drag, from 70% of the width to 40% and then to x = 20; on a 480-pixel row
        // that is 336, 192 and 20. The 50 ms steps keep it a slow drag rather than a fling.
        history.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() * 0.7f, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.getWidth() * 0.4f, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, y, 0));
        // A positive scrollX means the row slid left and uncovered its delete button.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.delete).performClick();
        history(history, 0);
    }

    @Test
    public void historyRefreshesWhenCallIsLogged() throws Exception {
        Accounts.Account zhao = phone.person(null);
        Activity home = phone.home("callhistory");
        history(home, 0);
        // Logged directly through CallHelper, while the screen is already showing, so the list
        // must refresh on its own without being reopened.
        CallHelper.getInstance(phone.app).addCallLog(zhao.bareJid(), zhao.phone, zhao.cid, CallLogType.CALLEDACCEPT, false);
        history(home, 1);
    }

    /** Types a number on the keypad and presses call. */
    private void dial(Activity home, String number) {
        type(home, number);
        home.findViewById(R.id.btn_tel).performClick();
    }

    private void type(Activity home, String digits) {
        // The keypad may be hidden; tapping its layout shows it before any key is pressed.
        if (home.findViewById(R.id.borad).getVisibility() != View.VISIBLE) {
            home.findViewById(R.id.broadLayout).performClick();
        }
        // A long press on delete clears the digits left by an earlier dial, so each entry starts
        // from an empty field.
        home.findViewById(R.id.btn_del).performLongClick();
        for (char c : digits.toCharArray()) {
            // digits must hold only 0–9; any other character falls outside KEYS.
            home.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static void toast(final String text) throws Exception {
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls rather than asserting once, because the refusal toast may be posted after
                // the click returns.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static ListView history(Activity home, int n) throws Exception {
        return history((ListView) home.findViewById(R.id.list_view_compat), n);
    }

    /** The call history list once it shows n calls. */
    private static ListView history(final ListView list, final int n) throws Exception {
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
        return list;
    }
}
