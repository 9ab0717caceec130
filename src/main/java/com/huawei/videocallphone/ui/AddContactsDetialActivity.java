/*
 * onCreate rebuilds a ContactUser from the launching intent's extras and shows its name, number
 * and avatar. The call buttons check the network and hand the user to CallHelper. The add button
 * sends a MODIFY request to the ContactService, which was created with this activity as its
 * callback. The answer arrives in onManageContacts or onException, and both close the loading
 * dialog.
 */
package com.huawei.videocallphone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.contact.ContactService;
import com.huawei.callsdk.service.contact.ContactServiceCallback;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.DialogHelper;
import com.huawei.videocallphone.utils.NetUtil;
import com.huawei.videocallphone.view.CircleImageView;

import java.util.List;

/**
 * A person found by number, card or history who is not yet a contact: shows them, calls them, and
 * adds them to the contacts. Extras: name, phoneNumber, auatar, jid, cid.
 */
public class AddContactsDetialActivity extends BaseActivity implements View.OnClickListener, ContactServiceCallback {
    /**
     * Built once in onCreate and reused unchanged for calls and for the add request.
     */
    private ContactUser contactUser;
    private ContactService contactService;
    private Dialog loading;
    /**
     * One Toast reused through setText, so a new message replaces the current one instead of
     * queuing another.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontactsdetial);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        loading = DialogHelper.createLoadingDialog(this, null);
        contactService = ServiceFactory.getContactService(this, this);

        Intent it = getIntent();
        // The cid extra goes to the constructor and the other fields are set afterwards; any
        // missing extra stays null.
        contactUser = new ContactUser(it.getStringExtra("cid"));
        contactUser.setNickName(it.getStringExtra("name"));
        contactUser.setPhoneNumber(it.getStringExtra("phoneNumber"));
        // The extra key is spelled auatar, so callers must use that exact key.
        contactUser.setAvatar(it.getStringExtra("auatar"));
        contactUser.setJid(it.getStringExtra("jid"));
        ((TextView) findViewById(R.id.username)).setText(contactUser.getNickName());
        ((TextView) findViewById(R.id.num)).setText(contactUser.getPhoneNumber());
        VideoCallApplication.getFinalBitmap().display((CircleImageView) findViewById(R.id.head), contactUser.getAvatar());
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.voiceCall).setOnClickListener(this);
        findViewById(R.id.shexiangtou).setOnClickListener(this);
        findViewById(R.id.tvbtn_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        // Both buttons share one branch; the video flag passed to CallHelper.call is true only for
        // shexiangtou.
        case R.id.voiceCall:
        case R.id.shexiangtou:
            if (!NetUtil.isActiveNetworkConnected()) {
                mToast.setText(getString(R.string.netconnecterror));
                mToast.show();
            } else {
                CallHelper.getInstance(this).call(contactUser.getJid(), contactUser.getPhoneNumber(),
                        contactUser.getCid(), contactUser.getAvatar(), contactUser.getNickName(),
                        v.getId() == R.id.shexiangtou);
            }
            break;
        case R.id.tvbtn_add:
            // A null number skips the self check and goes straight to the request.
            if (contactUser.getPhoneNumber() != null
                    && contactUser.getPhoneNumber().equals(VideoCallApplication.getMyUserInfo().getMobile())) {
                mToast.setText(getString(R.string.canNotAddSelf));
                mToast.show();
            } else {
                // The dialog stays up until onManageContacts or onException dismisses it.
                loading.show();
                contactService.manageContacts(ContactService.ContactOpr.MODIFY, new ContactUser[] { contactUser });
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onManageContacts(ContactService.ContactOpr op, boolean success, String errMsg) {
        loading.dismiss();
        mToast.setText(getString(success ? R.string.addContactorSuccess : R.string.addContactorFail));
        mToast.show();
        // On success, the contact book and call log are marked for refresh and the screen closes.
        // On failure, the screen stays open so the user can retry.
        if (success) {
            VideoCallApplication.setCotactbookNeedRefresh(true);
            VideoCallApplication.setCallLogNeedRefresh(true);
            finish();
        }
    }

    /**
     * Shows the add-failed message whatever went wrong, without closing the screen.
     */
    @Override
    public void onException(String msg) {
        loading.dismiss();
        mToast.setText(getString(R.string.addContactorFail));
        mToast.show();
    }

    /**
     * This screen only adds contacts, so the other ContactServiceCallback results are ignored.
     */
    @Override
    public void onGetTopContacts(List<ContactUser> cus) {
    }

    @Override
    public void onGetContactList(List<ContactUser> cus) {
    }

    @Override
    public void onGetContactInfoByid(ContactUser cu) {
    }
}
