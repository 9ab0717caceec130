/*
 * Runs the contacts screens inside Robolectric against a fresh Phone per test, which is logged out
 * again afterwards. Each test creates accounts, phone-book entries or call-log rows through Phone
 * and PhoneBook, then drives the real activities. Where the app would start a screen, the test
 * rebuilds that screen from the intent recorded by phone.started, because Robolectric never
 * launches activities by itself. Lists fill after their screen starts, so the helpers poll with
 * Phone.waitFor until the adapter reaches the expected count before reading rows. Rows are read
 * back as compact strings through rows and states so each assertion is a single string comparison.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.SettingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

/** The contacts tab, contact details, and adding contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Fresh for every test; the accounts it creates and its login belong to that test alone.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // setUp may throw before phone is assigned, and then there is no session to log out.
        if (phone != null) {
            phone.logout();
        }
    }

    @Test
    public void contactsTabListsContactsByPinyinWithLetterHeaders() throws Exception {
        // Names are added out of order so the assertion proves the tab sorts them rather than
        // keeping insertion order.
        phone.person("赵六");
        phone.person("Alice");
        phone.person("张三");
        // A header shows only on the first row of each letter group: Alice gives A, and 张三 (zhang)
        // and 赵六 (zhao) share Z, with zhang sorting before zhao, so 赵六 shows no header.
        assertEquals("A:Alice Z:张三 赵六", rows(contactsTab(3)));
    }

    @Test
    public void firstUseAddsThePhoneBooksRegisteredNumbers() throws Exception {
        Accounts.Account wang = phone.person(null);
        // The phone book pairs each name with a number: 老王 has wang's registered number, 路人 a
        // fresh number with no account (the dialer test shows such numbers are unregistered), and
        // 我 the user's own number. Only 老王 should become a contact.
        PhoneBook.install("老王", wang.phone, "路人", Phone.newNumber(), "我", phone.number);
        // The import from the phone book is expected only while the first-use flag is set, so it
        // is raised just before the tab opens.
        SettingUtils.setIsFirstUse(true);
        // 老王 sorts under L (lao) and is the single row, which proves the unregistered and own
        // numbers were skipped.
        assertEquals("L:老王", rows(contactsTab(1)));
        assertEquals(wang.cid, phone.contacts().get(0).getCid());
    }

    @Test
    public void contactDetailsShowThatContactsCallHistory() throws Exception {
        Accounts.Account wang = phone.person("老王");
        Accounts.Account li = phone.person("小李");
        // Three calls are logged, two of them wang's, so the details screen must filter by
        // contact: it should show exactly wang's two calls.
        phone.logCall(wang, CallLogType.CALLINGACCEPT);
        phone.logCall(li, CallLogType.MISSED);
        phone.logCall(wang, CallLogType.MISSED);
        ListView list = contactsTab(2);
        // Row 0 is 老王, because lao (L) sorts before xiao (X).
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = phone.started(ContactsInfoActivity.class);
        assertEquals(wang.phone, intent.getStringExtra("phoneNumber"));
        ListView history = history(Robolectric.buildActivity(ContactsInfoActivity.class, intent).setup().get(), 2);
        // states sorts the labels, so the result does not depend on the order the history lists
        // the calls in.
        assertEquals("呼出 未接", states(history));
    }

    @Test
    public void renameToEmptyNameIsRefused() throws Exception {
        Accounts.Account wang = phone.person("老王");
        Activity info = details(wang, "老王");
        // The first press of save switches the screen into editing; the later presses submit.
        info.findViewById(R.id.save).performClick();
        ((EditText) info.findViewById(R.id.username)).setText("");
        info.findViewById(R.id.save).performClick();
        // The empty name is rejected with a toast, and the stored contact keeps its old nickname.
        assertEquals(info.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals("老王", phone.contacts().get(0).getNickName());
        ((EditText) info.findViewById(R.id.username)).setText("王老板");
        info.findViewById(R.id.save).performClick();
        // The rename is saved in the background; the test treats the contact-book refresh flag as
        // the signal that it has finished before reading the contacts back.
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VideoCallApplication.isCotactbookNeedRefresh();
            }
        });
        assertEquals("王老板", phone.contacts().get(0).getNickName());
        assertEquals("王老板", ((TextView) info.findViewById(R.id.username_omit)).getText().toString());
    }

    @Test
    public void deleteContact() throws Exception {
        Accounts.Account wang = phone.person("老王");
        final Activity info = details(wang, "老王");
        // Enters edit mode, which the delete row needs before it can be used.
        info.findViewById(R.id.save).performClick();
        info.findViewById(R.id.layout_delete).performClick();
        // Deletion asks for confirmation first; only the dialog's OK button removes the contact,
        // after which the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.isFinishing();
            }
        });
        assertTrue(phone.contacts().isEmpty());
    }

    @Test
    public void deleteHistoryRowInDetails() throws Exception {
        Accounts.Account wang = phone.person("老王");
        phone.logCall(wang, CallLogType.CALLINGACCEPT);
        phone.logCall(wang, CallLogType.MISSED);
        // The third call belongs to another contact, so the details list should still hold only
        // wang's two calls.
        phone.logCall(phone.person("小李"), CallLogType.MISSED);
        Activity info = details(wang, "老王");
        ListView history = history(info, 2);
        info.findViewById(R.id.save).performClick();
        View first = history.getAdapter().getView(0, null, history);
        // The history's row order is not fixed, so the index of the missed call is found from row
        // 0's state label: if row 0 reads 未接 it is 0, otherwise 1.
        int missed = "未接".equals(((TextView) first.findViewById(R.id.state)).getText().toString()) ? 0 : 1;
        history.getAdapter().getView(missed, null, history).findViewById(R.id.del).performClick();
        // After the missed call is deleted, only the outgoing call (呼出) may remain.
        assertEquals("呼出", states(history(info, 1)));
        history.getAdapter().getView(0, null, history).findViewById(R.id.del).performClick();
        history(info, 0);
        // Once the last call is gone, the empty-history notice replaces the list.
        assertEquals(View.VISIBLE, info.findViewById(R.id.nocallhistory).getVisibility());
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void addContactFoundByNumber() throws Exception {
        final Accounts.Account zhao = phone.person(null);
        Activity search = searchFor(zhao.phone);
        final ListView result = (ListView) search.findViewById(R.id.lv_search_result);
        // The search answer arrives asynchronously; exactly one result is expected for a
        // registered number.
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result.getAdapter().getCount() == 1;
            }
        });
        result.performItemClick(result.getAdapter().getView(0, null, result), 0, 0);
        Intent intent = phone.started(AddContactsDetialActivity.class);
        assertEquals(zhao.phone, intent.getStringExtra("phoneNumber"));
        final Activity detail = Robolectric.buildActivity(AddContactsDetialActivity.class, intent).setup().get();
        detail.findViewById(R.id.tvbtn_add).performClick();
        // Adding finishes the detail screen, which is the signal that the contact was stored.
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals(zhao.cid, phone.contacts().get(0).getCid());
    }

    @Test
    public void searchForOwnNumberIsRefused() throws Exception {
        Activity search = searchFor(phone.number);
        // The user's own number is rejected straight away with a toast and no search result.
        assertEquals(search.getString(R.string.canNotAddSelf), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncPhoneContacts() throws Exception {
        Accounts.Account zhou = phone.person(null);
        // Only 老周's number has an account, so a successful sync should add exactly one contact.
        PhoneBook.install("老周", zhou.phone, "路人", Phone.newNumber());
        final Activity add = addContacts();
        add.findViewById(R.id.sync_phone_contacts).performClick();
        // The sync runs in the background and reports completion with a success toast, which the
        // test waits for.
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.getString(R.string.syncsuccess).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<ContactUser> contacts = phone.contacts();
        assertEquals(1, contacts.size());
        assertEquals("老周", contacts.get(0).getNickName());
    }

    @Test
    public void inviteBySms() throws Exception {
        PhoneBook.install("老周", "13912345678");
        Activity add = addContacts();
        add.findViewById(R.id.add_by_invite).performClick();
        // The invite first asks for a phone-book contact through ACTION_PICK started for a result.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result is answered with contact id 1, which the test expects to resolve to 老周's
        // entry, the only one installed.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        Intent sms = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The picked number becomes the smsto: address, and the message body is the app's invite
        // text.
        assertEquals("smsto:13912345678", sms.getDataString());
        assertEquals(add.getString(R.string.invite_content), sms.getStringExtra("sms_body"));
    }

    /** The contacts tab once it lists n contacts. */
    private ListView contactsTab(final int n) throws Exception {
        // Opens the home screen on the contacts tab; the list fills after the screen starts, so it
        // is polled below.
        FragmentActivity home = phone.home("contacts");
        final ListView list = (ListView) home.findViewById(R.id.country_lvcountry);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A null adapter means the list has not been populated yet; the count check waits
                // for the exact size, so a list that is still growing is not read too early.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
        return list;
    }

    /** The details screen of a contact, opened as the contacts tab opens it. */
    private Activity details(Accounts.Account a, String nickName) {
        // Carries the extras the details screen reads: display name, phone number, bare JID and
        // cid.
        Intent intent = new Intent(phone.app, ContactsInfoActivity.class).putExtra("name", nickName)
                .putExtra("phoneNumber", a.phone).putExtra("jid", a.bareJid()).putExtra("cid", a.cid);
        return Robolectric.buildActivity(ContactsInfoActivity.class, intent).setup().get();
    }

    /** The call history list of a details screen once it shows n calls. */
    private static ListView history(Activity info, final int n) throws Exception {
        final ListView history = (ListView) info.findViewById(R.id.callhistory);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Passing n = 0 waits until the list has been emptied, as
                // deleteHistoryRowInDetails does after its last delete.
                return history.getAdapter() != null && history.getAdapter().getCount() == n;
            }
        });
        return history;
    }

    /** The call states a history list shows, sorted. */
    private static String states(ListView history) {
        List<String> states = new ArrayList<String>();
        // getView is called with a null convertView, so each row is inflated fresh and reflects
        // the adapter's current data.
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            View row = history.getAdapter().getView(i, null, history);
            states.add(((TextView) row.findViewById(R.id.state)).getText().toString());
        }
        // Sorted, so for example the labels 未接 and 呼出 always join as 呼出 未接, whatever order the
        // list holds them in.
        Collections.sort(states);
        return TextUtils.join(" ", states);
    }

    /** The add-contacts screen, opened from the contacts tab. */
    private Activity addContacts() throws Exception {
        phone.home("contacts").findViewById(R.id.add_contact).performClick();
        // Tapping add only records an intent, so the add-contacts screen is built from that
        // intent.
        return Robolectric.buildActivity(AddContactsActivity.class, phone.started(AddContactsActivity.class)).setup().get();
    }

    /** Search by number, opened from the add-contacts screen, after searching for a number. */
    private Activity searchFor(String number) throws Exception {
        addContacts().findViewById(R.id.add_by_search).performClick();
        // Rebuilt from the intent the add screen recorded; the number is typed and searched on
        // this instance, and the caller reads the toast or the result list it produces.
        Activity search = Robolectric.buildActivity(AddContactsListActivity.class,
                phone.started(AddContactsListActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.addcontacts_search)).setText(number);
        search.findViewById(R.id.btn_search).performClick();
        return search;
    }

    /** The rows as shown: "letter:" where a letter header is visible, then the name. */
    static String rows(ListView list) {
        // For the rows Alice, 张三 and 赵六 this builds "A:Alice Z:张三 赵六"; a row adds its catalog
        // letter and a colon only when the letter header is visible.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView catalog = (TextView) row.findViewById(R.id.catalog);
            // The separator goes before every row except the first, so the result has no leading
            // or trailing space.
            sb.append(i == 0 ? "" : " ").append(catalog.getVisibility() == View.VISIBLE ? catalog.getText() + ":" : "")
                    .append(((TextView) row.findViewById(R.id.title)).getText());
        }
        return sb.toString();
    }
}
