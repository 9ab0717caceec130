/*
 * Offers four ways to add contacts: a number search screen, a QR scan, an SMS invite to a contact
 * picked from the system address book, and a bulk sync of the phone's address book. The sync is a
 * chain of callbacks. The click handler reads local contacts into users, and the account service
 * checks their numbers. onCheckAccountCallback turns registered numbers that are not already in
 * the cached contact list into videoCallUsers, and onManageContacts ends the chain. The loading
 * dialog is shown when a sync starts, and each branch that ends the sync dismisses it.
 */
package com.huawei.videocallphone.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.contact.ContactService;
import com.huawei.callsdk.service.contact.ContactServiceCallback;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.callsdk.service.login.AccountService;
import com.huawei.callsdk.service.login.AccountServiceCallback;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManageCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.DialogHelper;
import com.huawei.videocallphone.utils.NetUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * the activity for add contact with image button<br/>
 */
public class AddContactsActivity extends BaseActivity implements
View.OnClickListener, AccountServiceCallback, UserInfoManageCallback, ContactServiceCallback {

    private static final String TAG = "AddContactsActivity";

    private ImageView searchbtn;
    private EditText searchInfo;

    private RelativeLayout qrcodebtn, invitebtn,searchLayout, syncLayout;

    private Button back;
    private Toast mToast;
    /**
     * Server-side contact list as last delivered by onGetContactList, used to skip numbers that
     * are already contacts during a sync; it stays empty until that callback first arrives.
     */
    private List<ContactUser> contactUsers = new ArrayList<ContactUser>();
    /**
     * Registered numbers found during a sync that are not yet contacts; cleared at the start of
     * each sync and after a successful manageContacts.
     */
    private List<ContactUser> videoCallUsers = new ArrayList<ContactUser>();
    private Dialog loading;
    private AccountService accountService;
    private ContactService contactService;
    protected UserInfoManage usrMng;
    /**
     * Eleven digits starting with 1: "12345678901" matches, while "0123456789" and
     * "+8612345678901" do not.
     */
    private static final String TELREGEX = "[1]\\d{10}";
    /**
     * Phone contacts collected by addPhoneContacts; getContactName looks up names here by mobile
     * number.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontacts);
        Log.i(TAG, "onCreate");

        loading = DialogHelper.createLoadingDialog(AddContactsActivity.this,
                null);
        loading.setCancelable(true);
        // One toast is reused through setText, so a new message replaces the previous one instead
        // of queuing behind it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        accountService = ServiceFactory.getAccountService(this, this);
        contactService = ServiceFactory.getContactService(this, this);
        usrMng = ServiceFactory.getUserInfoManageService(this, this);
        // Requests the first 100 contacts; the answer replaces contactUsers in onGetContactList,
        // so a sync started before it arrives compares against an empty list.
        contactService.getContactList(0, 100);


        back = (Button) this.findViewById(R.id.back);
        searchbtn = (ImageView) this.findViewById(R.id.btn_search);
        searchInfo = (EditText) this.findViewById(R.id.addcontacts_search);
        qrcodebtn = (RelativeLayout) this.findViewById(R.id.add_by_qrcode);
        invitebtn = (RelativeLayout) this.findViewById(R.id.add_by_invite);
        searchLayout = (RelativeLayout) this.findViewById(R.id.add_by_search);
        syncLayout = (RelativeLayout) this.findViewById(R.id.sync_phone_contacts);

        searchInfo.setOnClickListener(this);
        back.setOnClickListener(this);
        qrcodebtn.setOnClickListener(this);
        invitebtn.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;
        case R.id.add_by_search:
        // Tapping the search box also opens the search screen rather than taking input here.
        case R.id.addcontacts_search:
            startActivity(new Intent(AddContactsActivity.this, AddContactsListActivity.class));
            break;
        case R.id.add_by_qrcode:
            Intent intent = new Intent();
            intent.setClass(AddContactsActivity.this, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses request code 1, the same code as the contact picker below, so onActivityResult
            // handles both results in one branch.
            startActivityForResult(intent, 1);
            break;
        case R.id.add_by_invite:
            try{
                Intent intentAddFriend = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // The picked contact comes back in onActivityResult, where its number is used for
                // the SMS invite.
                startActivityForResult(intentAddFriend, 1);
            }catch(Exception e){
                /*************
                 * some phones may not support the screen
                 **************/
                mToast.setText(getString(R.string.syscontactsError));
                mToast.show();
            }

            break;
        case R.id.sync_phone_contacts:
            // Both lists are reset so results from an earlier sync do not mix into this one.
            videoCallUsers.clear();
            users.clear();
            // Without a network the sync stops here, before the loading dialog is shown.
            if (!NetUtil.isActiveNetworkConnected()) {
                mToast.setText(getString(R.string.netconnecterror));
                mToast.show();
                break;
            }

            if (loading != null && !loading.isShowing()) {
                loading.show();
            }
            // Runs the contact queries directly on the UI thread; the dialog is dismissed later by
            // whichever callback ends the sync.
            addPhoneContacts();
            break;

        default:
            break;
        }
    }

    /**
     * check phone contacts
     */
    private void addPhoneContacts() {

        // Collects the name and last phone number of each phone contact and keeps those with a
        // valid 11-digit number other than the user's own. The kept numbers go to checkAccount as
        // one comma-separated string; if none are kept, the sync ends here with the success toast.
        users = new ArrayList<UserInfo>();

        Uri uri = Uri.parse("content://com.android.contacts/contacts");

        ContentResolver resolver = getContentResolver();

        Cursor cursor = resolver.query(uri, new String[] { "_id" }, null, null, null);

        // One pass per contact id, with a second query reading that contact's data rows.
        while (cursor.moveToNext()) {
            UserInfo userinfo = new UserInfo();
            int contact_id = cursor.getInt(0);
            uri = Uri.parse("content://com.android.contacts/contacts/" + contact_id +"/data");

            Cursor cursor2 = resolver.query(uri, new String[] { "mimetype", "data1", "data2" },
                    null, null, null);
            // Name rows set the name and phone rows set the mobile, so with several phone rows
            // only the last one read is kept. Spaces are removed, for example "123 4567 8901"
            // becomes "12345678901", and a null value becomes "".
            while (cursor2.moveToNext()) {
                String data = cursor2.getString(cursor2.getColumnIndex("data1"));
                String type = cursor2.getString(cursor2.getColumnIndex("mimetype"));
                if ("vnd.android.cursor.item/name".equals(type)) {
                    if(data == null){
                        data = "";
                    }
                    userinfo.setName(data);

                } else if ("vnd.android.cursor.item/phone_v2".equals(type)) {
                    if(data == null){
                        data = "";
                    }
                    userinfo.setMobile(data.replace(" ", ""));
                }
            }
            cursor2.close();
            // Skips contacts with no number, numbers that fail TELREGEX, and the user's own
            // mobile.
            if (!TextUtils.isEmpty(userinfo.getMobile()) && userinfo.getMobile().matches(TELREGEX)
                    && !userinfo.getMobile().equals(VideoCallApplication.getMyUserInfo().getMobile())) {
                users.add(userinfo);
            }
        }
        cursor.close();
        if(!users.isEmpty()){
            // Every entry is followed by a comma, so two contacts give "12345678901,12345678902,".
            StringBuilder phones = new StringBuilder();
            for(UserInfo ui : users){
                if(!TextUtils.isEmpty(ui.getMobile()) && !"null".equals(ui.getMobile())){
                    phones.append(ui.getMobile()).append(",");
                }
            }
            // The answer comes back in onCheckAccountCallback, which continues the sync.
            accountService.checkAccount(phones.toString());
        }else{
            loading.dismiss();
            mToast.setText(getString(R.string.syncsuccess));
            mToast.show();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "resultCode=" + resultCode);
        // A result code of 2 from a launched screen is passed on to this activity's caller and
        // closes this screen as well; the checks below still run.
        if (resultCode == 2) {
            setResult(2);
            this.finish();
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                try {
                    // A null intent or a failed query throws here, and the catch shows the same
                    // error toast as an empty result.
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    Log.i(TAG, "cursor = " + cursor + " ,count=" + cursor.getCount());
                    if (cursor.getCount() == 0) {
                        /*************
                         * some phones may not support the screen
                         **************/
                        mToast.setText(getString(R.string.syscontactsError));
                        mToast.show();
                    } else {
                        String num = getContactPhone(cursor);
                        // Opens the SMS app addressed to the picked number with the invite text
                        // filled in; when no number was found, num is "" and the address is empty.
                        Uri smsToUri = Uri.parse("smsto:" + num);
                        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                                smsToUri);
                        mIntent.putExtra("sms_body", getString(R.string.invite_content));
                        startActivity(mIntent);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.fillInStackTrace();
                    mToast.setText(getString(R.string.syscontactsError));
                    mToast.show();
                }

            }
        }

    }

    /**
     * get contacts mobile num
     *
     * @param cursor
     * @return
     */
    private String getContactPhone(Cursor cursor) {

        // Returns "" when the contact has no phone number; otherwise it returns the number from
        // the last phone row read for that contact.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";
        if (phoneNum <= 0) {
            return phoneResult;
        }
        int idColum = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        String contactId = cursor.getString(idColum);

        // phone is phoneCursor。get all phone number
        Cursor phone = this.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" +contactId,
                null, null);

        if (!phone.moveToFirst()) {
            phone.close();
            return phoneResult;
        }

        while (!phone.isAfterLast()) {
            int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
            int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
            int phone_type = phone.getInt(typeindex);
            String phoneNumber = phone.getString(index);
            // Each row overwrites phoneResult, so the last row wins; the TYPE_MOBILE case assigns
            // the same value and does not change which number is returned.
            phoneResult = phoneNumber;
            switch (phone_type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                phoneResult = phoneNumber;
                break;
            default:
                break;
            }

            phone.moveToNext();
        }

        if (!phone.isClosed()) {
            phone.close();
        }

        return phoneResult;
    }

    @Override
    public void onCheckAccountCallback(boolean isCallPlusUser, String cidArr,
            String jidArr, String accountArr) {
        Log.i(TAG, "onCheckAccountCallback : isCallPlusUser="+isCallPlusUser);
        if (isCallPlusUser) {
            // cids and accounts come from parallel comma lists, so the i-th cid belongs to the
            // i-th account; String.split drops the empty strings that trailing commas would
            // produce.
            String[] cids = cidArr.split(",");

            String[] accounts = accountArr.split(",");
            for(int i = 0; i < accounts.length; i++){
                String account = accounts[i];
                // Skips empty entries and numbers already in the cached contact list; the nickname
                // comes from the phone contact with the same number, or is "" if none matches.
                if (!TextUtils.isEmpty(account) && !isInContactorBook(account, contactUsers)) {
                    ContactUser user = new ContactUser();
                    user.setCid(cids[i]);
                    user.setNickName(getContactName(account));
                    videoCallUsers.add(user);
                }
            }
            Log.i(TAG, "videoCallUsers size="+videoCallUsers.size());
            if(videoCallUsers.isEmpty()){
                loading.dismiss();
                mToast.setText(getString(R.string.syncsuccess));
                mToast.show();
            }else{
                // Each ContactUser sent with MODIFY carries only a cid and a nickname; the outcome
                // arrives in onManageContacts.
                contactService.manageContacts(ContactService.ContactOpr.MODIFY,
                        videoCallUsers.toArray(new ContactUser[videoCallUsers.size()]));
            }
        }else{
            loading.dismiss();
            mToast.setText(getString(R.string.syncsuccess));
            mToast.show();
        }
    }


    /**
     * Returns the name of the first collected phone contact whose mobile equals phone, or "" for
     * an empty phone or no match.
     */
    private String getContactName(String phone){
        String name = "";
        if(!TextUtils.isEmpty(phone)){
            for(UserInfo ui : users){
                if(ui.getMobile().equals(phone)){
                    name =  ui.getName();
                    break;
                }
            }
        }
        return name;
    }


    /**
     * abnormal callback<br/>
     */
    @Override
    public void onException(String exceptionMessage) {
        // Any failure reported to this activity ends a running sync with the failure toast.
        loading.dismiss();
        mToast.setText(getString(R.string.syncfailed));
        mToast.show();

    }

    @Override
    public void onManageCloudCard(UserInfoManage.UserInfoOpr op, boolean success, String info,
            UserInfo[] users) {

    }

    @Override
    public void onGetContactInfoByid(ContactUser contactUser) {

    }

    @Override
    public void onGetContactList(List<ContactUser> contactUsers) {
        // Replaces the cached list as a whole; isInContactorBook reads it during the next sync.
        this.contactUsers = contactUsers;
    }

    @Override
    public void onGetTopContacts(List<ContactUser> topContacts) {

    }

    @Override
    public void onManageContacts(ContactService.ContactOpr opr, boolean ret, String reason) {
        Log.i(TAG, "onManageContacts : "+ret);
        // The refresh flags are set whether or not the operation succeeded. On success the pending
        // list is emptied and the contact list is fetched again, so later syncs see the new
        // contacts.
        VideoCallApplication.setCotactbookNeedRefresh(true);
        VideoCallApplication.setCallLogNeedRefresh(true);
        loading.dismiss();
        if (ret) {
            videoCallUsers.clear();
            contactService.getContactList(0, 100);
            mToast.setText(getString(R.string.syncsuccess));
            mToast.show();
            VideoCallApplication.setCallLogNeedRefresh(true);
            VideoCallApplication.setCotactbookNeedRefresh(true);
        } else {
            mToast.setText(getString(R.string.syncfailed));
            mToast.show();
        }
    }

    /**
     *
     * @param pNum
     *            String : the phone number
     * @param list
     *            <ContactUser>
     * @return boolean : true in the contact list, false not in the contact list.
     */
    private boolean isInContactorBook(String pNum, List<ContactUser> list) {
        // Returns false for a null or empty list; otherwise it returns true at the first contact
        // whose phone number equals pNum by exact string comparison.
        boolean isIn = false;
        if (null == list || list.isEmpty()) {
            return isIn;
        }
        for (ContactUser cu : list) {
            if (null != cu.getPhoneNumber() && cu.getPhoneNumber().equals(pNum)) {
                isIn = true;
                break;
            }
        }
        return isIn;

    }

}
