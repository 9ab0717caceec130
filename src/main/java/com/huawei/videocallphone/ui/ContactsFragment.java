/*
 * Shows the signed-in user's contact list from the contact service, sorted into letter sections by
 * the pinyin of each nickname, and on first use imports device address-book entries that belong to
 * registered accounts. initData asks the service for the list, and the answer arrives in
 * onGetContactList. On first use that callback stores the list and starts queryLocalContact, which
 * sends phone numbers to checkAccount. onCheckAccountCallback then submits the new accounts
 * through manageContacts, and onManageContacts asks for the list again, which is then shown. The
 * callbacks pass state through the fields users, contactUsers, videoCallUsers and isFirstUse.
 */
package com.huawei.videocallphone.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.contact.ContactService;
import com.huawei.callsdk.service.contact.ContactServiceCallback;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.callsdk.service.login.AccountService;
import com.huawei.callsdk.service.login.AccountServiceCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.Model.ContactsModel;
import com.huawei.videocallphone.adapter.ContactsAdapter;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.CharacterParser;
import com.huawei.videocallphone.utils.DialogHelper;
import com.huawei.videocallphone.utils.NetUtil;
import com.huawei.videocallphone.utils.PinyinComparator;
import com.huawei.videocallphone.utils.SettingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the service callback interfaces, so results from both the contact and account
 * services come back to methods of this fragment.
 */
public class ContactsFragment extends Fragment implements View.OnClickListener, ContactServiceCallback,
        AccountServiceCallback {
    private String TAG = "ContactsFragment";
    private TextView no_contacts;
    private Button addUser;

    private ListView contactsListView;

    private CharacterParser characterParser;
    /**
     * Models built by filledData and sorted by pinyin, backing the current adapter.
     */
    private List<ContactsModel> contactsDateList;

    private ContactsAdapter adapter;
    private PinyinComparator pinyinComparator;

    private ContactService contactService;
    private AccountService accountService;

    /**
     * Device contacts kept by queryLocalContact: only those with a non-empty mobile matching
     * TELREGEX. getContactName later searches it to turn an account back into a name.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();
    /**
     * A 1 followed by ten digits. Because matches() tests the whole string, "13800000000" passes
     * but "+8613800000000" does not.
     */
    private static final String TELREGEX = "[1]\\d{10}";
    /**
     * Copied from SettingUtils in initData, and it picks the import branch in onGetContactList. It
     * is cleared after the first list arrives.
     */
    boolean isFirstUse;
    /**
     * The service list received on first use, used to skip accounts the user already has.
     */
    private List<ContactUser> contactUsers = new ArrayList<ContactUser>();

    private Dialog loading;

    private Toast mToast;

    private View rootView;

    /**
     * Entries collected for manageContacts, and cleared in onManageContacts.
     */
    private List<ContactUser> videoCallUsers = new ArrayList<ContactUser>();

    /**
     * Keeps one rootView across view recreations, so inflating, view binding and the first data
     * load happen only once.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView  rootView: " +rootView);
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frament_contacts, null);
            initView(rootView);
            initData();
        }
        // A view can have only one parent, and adding a view that is still attached throws
        // IllegalStateException. So the cached view is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Reloads only when the app-wide flag is set, then clears it so later resumes do not reload
     * again.
     */
    public void onResume() {
        Log.i(TAG, "need refresh: " +VideoCallApplication.isCotactbookNeedRefresh());
        if (VideoCallApplication.isCotactbookNeedRefresh()) {
            initData();
            VideoCallApplication.setCotactbookNeedRefresh(false);
        }
        super.onResume();
    }

    /**
     * The loading dialog is shown only on first use, because only that path runs the longer
     * import. Each path that ends the import repeats getContactList(0, 100), so what is shown
     * always comes back from the service.
     */
    private void initData() {
        loading = DialogHelper.createLoadingDialog(getActivity(), null);
        isFirstUse = SettingUtils.isFirstUse();
        if (isFirstUse) {
            loading.show();
        }
        accountService = ServiceFactory.getAccountService(getActivity(), this);
        contactService = ServiceFactory.getContactService(Global.mContext, this);
        contactService.getContactList(0, 100);
    }

    private void initView(View view) {
        addUser = (Button) view.findViewById(R.id.add_user);
        addUser.setOnClickListener(this);
        // A single Toast instance is kept, and taps update its text with setText.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        contactsListView = (ListView) view.findViewById(R.id.country_lvcountry);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no active network nothing else happens, and only the toast is shown.
                if (!NetUtil.isActiveNetworkConnected()) {
                    mToast.setText(getString(R.string.netconnecterror));
                    mToast.show();
                } else {
                    Log.i(TAG, ((ContactsModel) adapter.getItem(position)).getPhoneNumber());
                    // The test-center number calls straight through CallHelper. Any other entry
                    // opens ContactsInfoActivity, whose reader must use these exact extra keys,
                    // including "auatar".
                    if (((ContactsModel) adapter.getItem(position)).getPhoneNumber().equals(CallHelper.TESTCENTER_NUMBER)) {
                        CallHelper.getInstance(getActivity()).callTestCenter();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ContactsInfoActivity.class);
                        intent.putExtra("name", ((ContactsModel) adapter.getItem(position)).getNickName());
                        intent.putExtra("phoneNumber", ((ContactsModel) adapter.getItem(position)).getPhoneNumber());
                        intent.putExtra("auatar", ((ContactsModel) adapter.getItem(position)).getAvatar());
                        intent.putExtra("jid", ((ContactsModel) adapter.getItem(position)).getJid());
                        intent.putExtra("cid", ((ContactsModel) adapter.getItem(position)).getCid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
        Button add_contact = (Button) view.findViewById(R.id.add_contact);
        add_contact.setOnClickListener(this);
        no_contacts = (TextView) view.findViewById(R.id.no_contacts);

    }

    @Override
    public void onClick(View view) {
        // Both buttons open the same add screen with request code 1. Its result is handled in
        // onActivityResult.
        if (view.getId() == R.id.add_contact || view.getId() == R.id.add_user) {
            Log.i("wh", "add_contact clicked!");
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddContactsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 为ListView填充数据
     *
     * @param contacts
     */
    private List<ContactsModel> filledData(List<ContactUser> contacts) {

        // Copies each ContactUser into a ContactsModel and sets a section letter from the first
        // pinyin character of the nickname.
        List<ContactsModel> mSortList = new ArrayList<ContactsModel>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactsModel contactsModel = new ContactsModel();
            ContactUser contactUser = contacts.get(i);

            contactsModel.setAvatar(contactUser.getAvatar());
            contactsModel.setPhoneNumber(contactUser.getPhoneNumber());
            contactsModel.setNickName(contactUser.getNickName());
            contactsModel.setName(contactUser.getName());
            contactsModel.setJid(contactUser.getJid());
            contactsModel.setCid(contactUser.getCid());
            String pinyin = characterParser.getSelling(contactUser.getNickName());
            String contactsString;
            if (!TextUtils.isEmpty(pinyin)) {
                contactsString = pinyin.substring(0, 1).toUpperCase();
            } else {
                contactsString = pinyin;
            }

            // Only a single letter A–Z becomes a section. A pinyin of "zhang" gives "Z", while one
            // starting with "8", or an empty pinyin, gives "#".
            if (contactsString.matches("[A-Z]")) {
                contactsModel.setContactsLetters(contactsString.toUpperCase());
            } else {
                contactsModel.setContactsLetters("#");
            }

            mSortList.add(contactsModel);
        }
        return mSortList;
    }

    @Override
    public void onException(String arg0) {

    }

    @Override
    public void onGetContactInfoByid(ContactUser arg0) {

    }

    @Override
    public void onGetContactList(List<ContactUser> contacts) {
        // On first use the list is kept only to skip duplicates. The flag is cleared both in
        // memory and in settings, so the list requested after the import takes the display branch.
        if (isFirstUse) {
            contactUsers = contacts;
            isFirstUse = false;
            SettingUtils.setIsFirstUse(false);
            queryLocalContact();
        } else {
            // A null or empty list gets an empty adapter and shows the empty-state text and the
            // add button.
            if (null == contacts || contacts.size() == 0) {
                adapter = new ContactsAdapter(getActivity(), new ArrayList<ContactsModel>());
                contactsListView.setAdapter(adapter);
                no_contacts.setVisibility(View.VISIBLE);
                addUser.setVisibility(View.VISIBLE);
            } else {
                no_contacts.setVisibility(View.GONE);
                addUser.setVisibility(View.GONE);
                contactsDateList = filledData(contacts);
                // 根据a-z进行排序源数据
                Collections.sort(contactsDateList, pinyinComparator);
                adapter = new ContactsAdapter(getActivity(), contactsDateList);
                contactsListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onGetTopContacts(List<ContactUser> arg0) {

    }

    /**
     * Reached after manageContacts. Its arguments are not read, so any result ends the import: the
     * dialog is dismissed, pending entries are dropped and the list is requested again.
     */
    @Override
    public void onManageContacts(com.huawei.callsdk.service.contact.ContactService.ContactOpr arg0, boolean arg1,
            String arg2) {
        Log.i(TAG, "add local contacts failed ");
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared so that a later import does not send earlier entries again.
        videoCallUsers.clear();
        contactService.getContactList(0, 100);
    }

    /**
     * Result code 2 from any launched activity sends the user to LoginActivity and finishes the
     * host activity. Other codes are only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ContactsFragment", "resultCode=" + resultCode);
        if (resultCode == 2) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Reads the device contacts provider. For each contact id it queries that contact's data rows,
     * taking the name row and the phone rows. With several phone rows, each overwrites the
     * previous one, so the last row read is kept.
     */
    private void queryLocalContact() {
        users = new ArrayList<UserInfo>();
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(uri, new String[] { "_id" }, null, null, null);
        while (cursor.moveToNext()) {
            UserInfo userinfo = new UserInfo();
            uri = Uri.parse("content://com.android.contacts/contacts/" + cursor.getInt(0) + "/data");
            Cursor cursor1 = resolver.query(uri, new String[] { "mimetype", "data1", "data2" }, null, null, null);
            while (cursor1.moveToNext()) {
                String data1 = cursor1.getString(cursor1.getColumnIndex("data1"));
                String mimeType = cursor1.getString(cursor1.getColumnIndex("mimetype"));
                if ("vnd.android.cursor.item/name".equals(mimeType)) {
                    data1 = data1 == null ? "" : data1;
                    userinfo.setName(data1);
                } else if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                    // Spaces are removed before the TELREGEX check, so "138 0000 0000" becomes
                    // "13800000000".
                    data1 = data1 == null ? "" : data1.replace(" ", "");
                    userinfo.setMobile(data1);
                }
            }
            cursor1.close();
            // Keeps only well-formed mobiles that differ from the signed-in user's own mobile.
            if (!TextUtils.isEmpty(userinfo.getMobile()) && userinfo.getMobile().matches(TELREGEX)
                    && !userinfo.getMobile().equals(VideoCallApplication.getMyUserInfo().getMobile())) {
                users.add(userinfo);
            }
        }
        cursor.close();

        // Builds a comma-joined list with a trailing comma, such as "13800000000,13900000000,".
        // The result returns in onCheckAccountCallback.
        if (!users.isEmpty()) {
            StringBuilder phones = new StringBuilder();
            for (UserInfo ui : users) {
                if (!TextUtils.isEmpty(ui.getMobile()) && !"null".equals(ui.getMobile()))
                    phones.append(ui.getMobile()).append(",");
            }
            accountService.checkAccount(phones.toString());
        } else {
            // 本地通讯录为空
            loading.dismiss();
            // With no usable numbers, the import ends here and the list is fetched for display.
            contactService.getContactList(0, 100);
        }

    }

    /**
     * Reads cidArr and accountArr as parallel comma lists paired by index, so cids must have at
     * least as many entries as accounts. split() drops trailing empty strings, so a trailing comma
     * adds no entry. Each account not already held by phone number becomes a ContactUser with its
     * cid and its device name.
     */
    @Override
    public void onCheckAccountCallback(boolean isCallPlusUser, String cidArr, String jidArr, String accountArr) {
        Log.i(TAG, "onCheckAccountCallback : isCallPlusUser=" + isCallPlusUser);
        if (isCallPlusUser) {// 有本地通讯录成员
            String[] cids = cidArr.split(",");
            String[] accounts = accountArr.split(",");
            for (int i = 0; i < accounts.length; i++) {
                String account = accounts[i];
                if (!TextUtils.isEmpty(account) && (!isInContactorBook(account, contactUsers))) {// 通讯中已有的联系人不做为添加
                    ContactUser user = new ContactUser();
                    user.setCid(cids[i]);
                    user.setNickName(getContactName(account));
                    videoCallUsers.add(user);
                }
            }

            Log.i(TAG, "videoCallUsers size=" + videoCallUsers.size());
            // If nothing new was found, the import ends. Otherwise the entries are sent as MODIFY,
            // and completion arrives in onManageContacts.
            if (videoCallUsers.isEmpty()) {
                loading.dismiss();
                contactService.getContactList(0, 100);
            } else {
                contactService.manageContacts(ContactService.ContactOpr.MODIFY,
                        videoCallUsers.toArray(new ContactUser[videoCallUsers.size()]));
            }
        } else {// 无本地通讯录成员
            loading.dismiss();
            contactService.getContactList(0, 100);
        }

    }

    /**
     * Returns the name of the first device contact whose mobile equals phone, or "" when phone is
     * empty or nothing matches. getMobile() is non-null here because users only holds entries with
     * non-empty mobiles.
     */
    private String getContactName(String phone) {
        String name = "";
        if (!TextUtils.isEmpty(phone)) {
            for (UserInfo ui : users) {
                if (ui.getMobile().equals(phone)) {
                    name = ui.getName();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Linear search by phone number. It returns false for a null or empty list, and entries with a
     * null number never match.
     */
    private boolean isInContactorBook(String pNum, List<ContactUser> list) {
        boolean isIn = false;
        if (null != list && !list.isEmpty()) {
            for (ContactUser cu : list) {
                if (cu.getPhoneNumber() != null && cu.getPhoneNumber().equals(pNum)) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }
}
