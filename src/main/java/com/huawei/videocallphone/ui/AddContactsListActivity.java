/*
 * Searches for a registered user by an 11-digit phone number and shows the match in a one-row
 * list. A tap on the search icon checks the number and calls checkAccount. A registered account
 * leads to a cloud-card query, and onManageCloudCard turns the first returned user into the single
 * list entry through initData. Tapping that entry opens the contact detail screen with the user's
 * fields as extras.
 */
package com.huawei.videocallphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.callsdk.service.ServiceFactory;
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
import com.huawei.videocallphone.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AddContactsListActivity extends BaseActivity implements AccountServiceCallback,
UserInfoManageCallback {

    private final static String TAG = "AddContactsListActivity";
    private EditText paramsEdit;
    private ImageView btn_search;
    private Button back;

    private Context context;
    private Toast mToast;
    private ListView contactList;
    /**
     * Backing data for myAdapter; it is null until the first search tap and is replaced by a new
     * list on each search and on each result.
     */
    private List<ContactUser> contactUsers;
    private Dialog loading;
    private AccountService accountService;
    protected UserInfoManage usrMng;
    /**
     * The ContactUser built from the latest search result.
     */
    private ContactUser contactUser;

    private FinalBitmap fb;// picture loader

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontactslist);
        context = this;
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        fb = VideoCallApplication.getFinalBitmap();
        loading = DialogHelper.createLoadingDialog(AddContactsListActivity.this, null);
        loading.setCancelable(true);
        loading.setCanceledOnTouchOutside(false);
        accountService = ServiceFactory.getAccountService(this, this);
        usrMng = ServiceFactory.getUserInfoManageService(this, this);
        paramsEdit = (EditText) this.findViewById(R.id.addcontacts_search);
        btn_search = (ImageView) this.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears any previous result before the number is checked. contactUsers must be
                // assigned before setAdapter, because ListView reads the adapter's count as soon
                // as it is attached.
                contactUsers = new ArrayList<ContactUser>();
                contactList.setAdapter(myAdapter);
                String number = paramsEdit.getText().toString().trim();
                // Only the length is checked here: "12345678901" passes, while "1234567890" shows
                // the phone number error.
                if (number != null && number.length() == 11) {
                    // The user's own number is rejected before any network request is made.
                    if(number.equals(VideoCallApplication.getMyUserInfo().getMobile())){
                        mToast.setText(context.getString(R.string.canNotAddSelf));
                        mToast.show();
                    }else{
                        if (!NetUtil.isActiveNetworkConnected()) {
                            mToast.setText(context.getString(R.string.netconnecterror));
                            mToast.show();
                        } else {
                            Log.i(TAG,"checkAccount:"+number);
                            loading.show();
                            // The result arrives in onCheckAccountCallback; the loading dialog
                            // stays up until the account proves unregistered or the card query
                            // answers.
                            accountService.checkAccount(number);
                        }
                    }
                } else {
                    mToast.setText(context.getString(R.string.phoneNumberError));
                    mToast.show();
                }
            }
        });

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contactList = (ListView) findViewById(R.id.lv_search_result);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes contactUsers directly, and each result list holds a single
                // entry.
                ContactUser user = contactUsers.get(position);
                Intent intent = new Intent();
                intent.setClass(context, AddContactsDetialActivity.class);
                intent.putExtra("name", user.getNickName());
                intent.putExtra("phoneNumber", user.getPhoneNumber());
                intent.putExtra("auatar", user.getAvatar());
                intent.putExtra("jid", user.getJid());
                intent.putExtra("cid", user.getCid());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    // adapter of the search result ListView
    private BaseAdapter myAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view holder caches each row's child views, so a recycled convertView skips the
            // findViewById calls.
            ContactUser user = contactUsers.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AddContactsListActivity.this).inflate(
                        R.layout.item_contacts_listview, null);
                viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
                viewHolder.ivScan = (CircleImageView) convertView.findViewById(R.id.scan);
                viewHolder.line = (TextView) convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The catalog letter and divider are hidden on every bind, whether the row is new or
            // recycled.
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.tvLetter.setVisibility(View.GONE);

            viewHolder.tvTitle.setText(user.getNickName());
            // Loads the avatar from its URL into the circular image through the shared FinalBitmap
            // loader.
            fb.display(viewHolder.ivScan, user.getAvatar());

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return contactUsers.get(position);
        }

        @Override
        public int getCount() {
            return contactUsers.size();
        }
    };

    // the view holder
    static final class ViewHolder {

        CircleImageView ivScan;// HeadPictures
        TextView tvTitle;// Name
        TextView tvLetter;// First letter of Name
        TextView line;// Segmentation
    }

    private void initData(UserInfo user) {
        // Copies the found user's profile into a new one-item list and attaches the adapter again
        // so the list shows it.
        contactUser = new ContactUser();
        contactUser.setNickName(user.getName());
        contactUser.setPhoneNumber(user.getMobile());
        contactUser.setAvatar(user.getAvatar_url());
        contactUser.setJid(user.getJid());
        contactUser.setCid(user.getCid());
        contactUsers = new ArrayList<ContactUser>();
        contactUsers.add(contactUser);
        contactList.setAdapter(myAdapter);
    }

    @Override
    public void onCheckAccountCallback(boolean isCallPlusUser, String cid,
            String jid, String accountID) {
        // The cid, jid and account are copied into a UserInfo, and its QUERY fetches the full
        // profile, which is answered in onManageCloudCard.
        if (isCallPlusUser) {
            UserInfo user = new UserInfo();
            user.setCid(cid);
            user.setJid(jid);
            user.setMobile(accountID);
            usrMng.manageCloudCard(UserInfoManage.UserInfoOpr.QUERY, new UserInfo[] { user });
        } else {
            loading.dismiss();
            mToast.setText(context.getString(R.string.calledNumberNotRegister));
            mToast.show();
        }
    }

    @Override
    public void onException(String exceptionMessage) {

    }

    @Override
    public void onManageCloudCard(UserInfoManage.UserInfoOpr opr, boolean ret, String reason, UserInfo[] users) {
        // The dialog is dismissed before any branch, so it closes on every outcome. Only the first
        // user returned is shown, and an empty array or a failed query gives the not-found toast.
        loading.dismiss();
        if (ret) {
            if (users.length > 0) {
                UserInfo user = users[0];
                initData(user);
            } else {
                mToast.setText(context.getString(R.string.notFoundContactor));
                mToast.show();
            }
        } else {
            mToast.setText(context.getString(R.string.notFoundContactor));
            mToast.show();
        }
    }

}
