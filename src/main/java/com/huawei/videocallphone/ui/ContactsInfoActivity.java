/*
 * Shows one contact passed in through intent extras, with its call history, and lets the user
 * start a call, rename the contact, delete it, or delete single call-log entries. The save toggle
 * switches the screen between view mode and edit mode. Rename and delete go through
 * ContactService, and history loads and deletions go through CallLogService. Both report back to
 * this activity's callback methods, which dismiss the loading dialog and either reload the list or
 * finish. A resize listener on the root layout posts messages to InputHandler, which guesses from
 * height changes whether the soft keyboard is open and hides the delete row and edit icon while it
 * is.
 */
package com.huawei.videocallphone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.call.CallLogFilter;
import com.huawei.callsdk.service.call.CallLogService;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.call.CallLogStatus;
import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.callsdk.service.contact.ContactService;
import com.huawei.callsdk.service.contact.ContactServiceCallback;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.adapter.ContactsInfoCallHistoryAdaper;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.DialogHelper;
import com.huawei.videocallphone.utils.NetUtil;
import com.huawei.videocallphone.view.CircleImageView;
import com.huawei.videocallphone.view.DialogCustom;
import com.huawei.videocallphone.view.ResizeLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The activity is the callback for both services and, through DelCallHistory, for the history
 * adapter, which reports a row index to delPosition.
 */
public class ContactsInfoActivity extends BaseActivity implements View.OnClickListener,
        ContactServiceCallback, ContactsInfoCallHistoryAdaper.DelCallHistory, CallLogServiceCallback,
        DialogCustom.OnBackClickListener {
    
    private static final String TAG = "ContactsInfoActivity";
    private ToggleButton save;
    private RelativeLayout layout_logout;// 删除联系人
    private ImageView voiceCall;
    private ImageView shexiangtou;
    private EditText nameEditText;
    private TextView username_omit;
    private TextView nocallhistory;
    private Button backButton;
    private ListView callhistory;
    private TextView num;
    private CircleImageView head;
    /**
     * Shared image loader from the application, used once in onCreate to load the avatar into
     * head.
     */
    private FinalBitmap fb;
    private ImageView name_edit;
    private Dialog loading;
    private ResizeLayout layout_contactsinfo;

    private ContactService contactService;
    private CallLogService callLogService;

    /**
     * Built from the intent extras in onCreate; its nickname is overwritten before each MODIFY
     * request and restored from savedName if the request fails.
     */
    private ContactUser contactUser;
    // The name the server holds, put back on contactUser when a modify fails.
    private String savedName;
    /**
     * Holds only the call-log entries whose phone number equals the contact's. The adapter is
     * given this same list, so adapter row positions index directly into it in delPosition.
     */
    private List<CallLogBean> recordList = new ArrayList<CallLogBean>();

    private ContactsInfoCallHistoryAdaper adaper;
    /**
     * Set only when saving from the back dialog; onManageContacts then finishes the activity after
     * the MODIFY result, whether it succeeded or failed.
     */
    protected boolean isBack;

    /**
     * One dialog object serves both the back prompt and the delete prompt; each show method resets
     * its texts and both button listeners before showing.
     */
    private DialogCustom dialog;

    /**
     * Uses a different value from MSG_RESIZE so both message kinds can share InputHandler.
     */
    private static final int SHOW_BOARD = 101;

    private Toast mToast;

    /**
     * Records whether the keyboard was last seen open, so onResume in edit mode can bring it back.
     */
    private boolean isOpenBoard = false;

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactsinfo);
        
        // The loading dialog can be dismissed with the back key but not by touching outside it.
        loading = DialogHelper.createLoadingDialog(this, "");
        loading.setCancelable(true);
        loading.setCanceledOnTouchOutside(false);

        // One Toast is reused so that a new message replaces the shown one instead of queueing.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        fb = VideoCallApplication.getFinalBitmap();
        // 初始化联系人服务
        contactService = ServiceFactory.getContactService(this, this);
        // 初始化通话记录服务
        callLogService = ServiceFactory.getCallLogService(this, this);
        Intent it = getIntent();
        contactUser = new ContactUser();
        // Extras are read under these exact keys, including "auatar", so the starting intent must
        // use the same spelling.
        contactUser.setNickName(it.getStringExtra("name"));
        contactUser.setPhoneNumber(it.getStringExtra("phoneNumber"));
        contactUser.setAvatar(it.getStringExtra("auatar"));
        contactUser.setJid(it.getStringExtra("jid"));
        contactUser.setCid(it.getStringExtra("cid"));
        nameEditText = (EditText) findViewById(R.id.username);
        // The width is scaled from a 320 base, so a scaleWidth of 1.5 gives 480 pixels.
        nameEditText.getLayoutParams().width = (int) (320 * Global.scaleWidth);
        // The screen starts in view mode: the editable field is hidden and disabled, and
        // username_omit shows the name instead.
        nameEditText.setEnabled(false);
        nameEditText.setVisibility(View.GONE);
        nameEditText.setText(contactUser.getNickName());

        username_omit = (TextView) findViewById(R.id.username_omit);
        username_omit.setVisibility(View.VISIBLE);
        username_omit.setText(contactUser.getNickName());

        nocallhistory = (TextView) findViewById(R.id.nocallhistory);
        num = (TextView) findViewById(R.id.num);
        num.setText(contactUser.getPhoneNumber());
        shexiangtou = (ImageView) findViewById(R.id.shexiangtou);
        shexiangtou.setOnClickListener(this);
        head = (CircleImageView) findViewById(R.id.head);
        fb.display(head, contactUser.getAvatar());
        name_edit = (ImageView) findViewById(R.id.name_edit);
        name_edit.setVisibility(View.GONE);
        
        callhistory = (ListView)findViewById(R.id.callhistory);

        save = (ToggleButton) findViewById(R.id.save);
        save.setOnClickListener(this);

        layout_logout = (RelativeLayout) findViewById(R.id.layout_delete);
        layout_logout.setOnClickListener(this);

        voiceCall = (ImageView) findViewById(R.id.voiceCall);
        voiceCall.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        
        //检测键盘开关
        layout_contactsinfo = (ResizeLayout)findViewById(R.id.layout_contactsinfo);
        layout_contactsinfo.setOnResizeListener(new ResizeLayout.OnResizeListener()
        {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh)
            {
                // A first layout pass reports oldh as 0 and is skipped. With oldh 1800 and h 1200
                // the 600-pixel drop exceeds 100, so SMALLER is sent. A 50-pixel drop or any
                // growth leaves change at BIGGER.
                if(oldh > 0){
                    int change = BIGGER;
                    if (h >= oldh) {
                        change = BIGGER;
                    } else if ((oldh - h) > 100) {
                        change = SMALLER;
                    }

                    // The message goes to mHandler rather than being handled here, so the views
                    // change in a later pass of the main thread's loop.
                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = change;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume() " + save.isChecked());
        // In view mode the history is reloaded on each resume, using the same filter as
        // onUpdateOrdelete. In edit mode the list is left as it is, and the keyboard is reopened
        // after 998 ms if it was open before.
        if (!save.isChecked()) {
            CallLogFilter filter = new CallLogFilter(CallLogStatus.ALL,
                    CallLogType.ALL, 50, false);
            callLogService.queryCallLog(filter);
        } else {
            if (isOpenBoard) {
                mHandler.sendEmptyMessageDelayed(SHOW_BOARD, 998);
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Leaving while in edit mode asks whether to save first; otherwise the activity simply
        // finishes.
        if (save.isChecked()) {
            showBackDialog();
        }else{
            finish();
        }
    }

    /**
     * OK saves the typed name and sets isBack so the MODIFY result closes the screen; cancel
     * finishes at once without saving.
     */
    private void showBackDialog(){
        if (dialog == null) {
            dialog = new DialogCustom(ContactsInfoActivity.this, R.style.dialogcustom);
        }
        dialog.setmOnBackClickListener(ContactsInfoActivity.this);
        dialog.setTitle(getString(R.string.del_tip));
        dialog.setMessage("");
        dialog.setDialogContent(getString(R.string.tip_save));
        dialog.setOkBtnText(getString(R.string.back_save));
        dialog.setCancleText(getString(R.string.back_not_save));
        dialog.setOKBtnListener(new DialogCustom.OkButtonListener() {
            @Override
            public void onclick(View view) {
                dialog.dismiss();
                // Without a network the toggle stays checked, so the screen remains in edit mode
                // after the dialog closes.
                if (!NetUtil.isActiveNetworkConnected()) {
                    mToast.setText(getString(R.string.netconnecterror));
                    mToast.show();
                    save.setChecked(true);
                } else {
                    // An empty name sends nothing and only shows a toast.
                    if (!TextUtils.isEmpty(nameEditText.getText().toString())) {
                        layout_logout.setVisibility(View.GONE);
                        name_edit.setVisibility(View.GONE);

                        nameEditText.setEnabled(false);
                        username_omit.setText(nameEditText.getText());
                        nameEditText.setVisibility(View.GONE);
                        username_omit.setVisibility(View.VISIBLE);
                        if (adaper != null) {
                            adaper.setShowDel(false);
                            adaper.notifyDataSetChanged();
                        }
                        loading.show();
                        // The current name is kept before it is overwritten, so a failed modify
                        // can restore it.
                        savedName = contactUser.getNickName();
                        contactUser.setNickName(nameEditText.getText().toString());
                        // Unlike the toggle path, this sends MODIFY even when the name is
                        // unchanged.
                        contactService.manageContacts(ContactService.ContactOpr.MODIFY, new ContactUser[]{contactUser});
                        isBack = true;
                    }else{
                        mToast.setText(getString(R.string.name_not_null));
                        mToast.show();
                    }
                    
                }
            }
        });
        dialog.setCancleBtnListener(new DialogCustom.CancleButtonListener() {
            @Override
            public void onclick(View view) {
                finish();
            }
        });
        dialog.show();
    }
    
    @Override
    public void onClick(View v) {
        // Each click is dispatched on the id of the view that was clicked.
        switch (v.getId()) {
        case R.id.back:
            if (save.isChecked()) {
                showBackDialog();
            }else{
                finish();
            }
            break;
        case R.id.voiceCall:
            if(!NetUtil.isActiveNetworkConnected()){
                mToast.setText(getString(R.string.netconnecterror));
                mToast.show();
            }else{
                // Both call buttons pass the same contact fields to CallHelper; only the final
                // argument differs, false here and true for shexiangtou.
                CallHelper.getInstance(this).call(contactUser.getJid(),
                        contactUser.getPhoneNumber(),contactUser.getCid(), contactUser.getAvatar(), contactUser.getNickName(),
                        false);
            }
            break;
        case R.id.shexiangtou:
            if(!NetUtil.isActiveNetworkConnected()){
                mToast.setText(getString(R.string.netconnecterror));
                mToast.show();
            }else{
                CallHelper.getInstance(this).call(contactUser.getJid(),
                        contactUser.getPhoneNumber(),contactUser.getCid(), contactUser.getAvatar(), contactUser.getNickName(),
                        true);
            }
            break;
        case R.id.save:
            // A ToggleButton flips its checked state before onClick runs, so a checked state here
            // means the user has just entered edit mode.
            if (save.isChecked()) {
                name_edit.setVisibility(View.VISIBLE);
                
                username_omit.setVisibility(View.GONE);
                nameEditText.setVisibility(View.VISIBLE);
                nameEditText.setEnabled(true);
                nameEditText.requestFocus();
                // Puts the cursor after the last character of the current name.
                nameEditText.setSelection(nameEditText.getText().toString().length());
                layout_logout.setVisibility(View.VISIBLE);
                // Shortens the history list with a 50dp bottom margin for as long as edit mode
                // lasts.
                changeHistory(true);
                if (adaper != null) {
                    // The adapter shows per-row delete controls only while in edit mode.
                    adaper.setShowDel(true);
                    adaper.notifyDataSetChanged();
                }
            } else {
                // An empty name is refused with a toast, and the toggle is checked again so the
                // screen stays in edit mode.
                if (nameEditText.getText().toString() == null
                        || nameEditText.getText().toString().equals("")) {
                    mToast.setText(R.string.name_not_null);
                    mToast.show();
                    save.setChecked(true);

                } else {
                    if (!NetUtil.isActiveNetworkConnected()) {
                        mToast.setText(getString(R.string.netconnecterror));
                        mToast.show();
                        save.setChecked(true);
                    } else {
                        // A request is sent only when the text differs from the current nickname.
                        // Retyping the same name just leaves edit mode with no loading dialog.
                        if (!contactUser.getNickName().equals(nameEditText.getText().toString())) {
                            loading.show();
                            savedName = contactUser.getNickName();
                            contactUser.setNickName(nameEditText.getText().toString());
                            contactService.manageContacts(ContactService.ContactOpr.MODIFY, new ContactUser[]{contactUser});
                        }

                        // View mode is restored right away, without waiting for the modify result;
                        // a failure later resets the label in onManageContacts.
                        shexiangtou.setVisibility(View.VISIBLE);
                        voiceCall.setVisibility(View.VISIBLE);
                        layout_logout.setVisibility(View.GONE);
                        name_edit.setVisibility(View.GONE);

                        nameEditText.setEnabled(false);
                        username_omit.setText(nameEditText.getText());
                        nameEditText.setVisibility(View.GONE);
                        username_omit.setVisibility(View.VISIBLE);
                        changeHistory(false);
                        if (adaper != null) {
                            adaper.setShowDel(false);
                            adaper.notifyDataSetChanged();
                        }
                    }
                }

            }

            break;
        case R.id.layout_delete:
            // Deleting needs a network; the confirmation dialog opens only when one is active.
            if (NetUtil.isActiveNetworkConnected()) {
                showDeleteDialog();
            } else {
                mToast.setText(getString(R.string.netconnecterror));
                mToast.show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Callbacks that this screen does not use are left empty.
     */
    @Override
    public void onException(String errorInfo) {
        
    }

    @Override
    public void onGetContactList(List<ContactUser> contactList) {
        
    }

    @Override
    public void onManageContacts(ContactService.ContactOpr op, boolean success, String errorInfo) {
        Log.i(TAG, "ContactOpr: "+op.name() + " success :" + success);
        if (loading!=null&&loading.isShowing()) {
            loading.dismiss();
        }
        
        if (op == ContactService.ContactOpr.MODIFY) {
            // On success both refresh flags are set on the application, so screens that read them
            // can reload contacts and call logs.
            if(success){
                VideoCallApplication.setCotactbookNeedRefresh(true);
                VideoCallApplication.setCallLogNeedRefresh(true);
            }else{
                Toast.makeText( this,"修改失败", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "errorInfo: "+errorInfo);
                // On failure the model and the label go back to savedName, while nameEditText
                // keeps the text that was rejected.
                contactUser.setNickName(savedName);
                username_omit.setText(savedName);
            }
            // Only the back-dialog save path sets isBack, so a save from the toggle keeps the
            // screen open.
            if (isBack) {
                finish();
            }
        } else if (op == ContactService.ContactOpr.DEL) {
            // A successful delete closes the screen; a failure is only logged and the contact
            // stays shown.
            if(success){
                VideoCallApplication.setCotactbookNeedRefresh(true);
                VideoCallApplication.setCallLogNeedRefresh(true);
                finish();
            }else{
                Log.i(TAG, "errorInfo: "+errorInfo);
            }
        }
    }

    @Override
    public void onGetContactInfoByid(ContactUser user) {
        
    }

    @Override
    public void onGetTopContacts(List<ContactUser> contacts) {
        
    }

    /**
     * Called by the adapter with the index of the tapped row. The loading dialog stays up until
     * onUpdateOrdelete reports the result.
     */
    @Override
    public void delPosition(int pos) {
        if (loading!=null&&!loading.isShowing()) {
            loading.show();
        }
        
        // pos must be a valid index into recordList, because get throws on an out-of-range index.
        CallLogBean bean = recordList.get(pos);
        callLogService.clearCallLogById(new long[]{bean.getId()});
    }

    @Override
    public void onAddNewCallLog(boolean ret) {
        
    }

    @Override
    public void onQueryCallLog(List<CallLogBean> list) {
        // The full query result is cut down to this contact's number. For example, if 50 entries
        // return and 3 match, the list shows those 3.
        if(list != null){
            recordList.clear();
            for (CallLogBean callLogBean : list) {
                if (callLogBean.getPhoneNumber().equals(contactUser.getPhoneNumber())) {
                    recordList.add(callLogBean);
                }
            }
            // When no entry matches, 暂无通话记录 shows instead of the list.
            if (recordList.size() > 0) {
                nocallhistory.setVisibility(View.GONE);
                callhistory.setVisibility(View.VISIBLE);
            } else {
                nocallhistory.setVisibility(View.VISIBLE);
                callhistory.setVisibility(View.GONE);
            }
            
            // A new adapter is built on each query. Its delete controls follow the toggle, so a
            // reload during edit mode keeps the delete buttons.
            adaper = new ContactsInfoCallHistoryAdaper(this, recordList);
            adaper.setDelCallHistory(this);
            if (save.isChecked()) {
                adaper.setShowDel(true);
            } else {
                adaper.setShowDel(false);
            }
            callhistory.setAdapter(adaper);
            
            
        }else{
            nocallhistory.setVisibility(View.VISIBLE);
            callhistory.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void onUpdateOrdelete(boolean flag) {
        if (loading!=null&&loading.isShowing()) {
            loading.dismiss();
        }
        if (flag) {
            CallLogFilter filter = new CallLogFilter(CallLogStatus.ALL, CallLogType.ALL, 50, false);
            callLogService.queryCallLog(filter);
        }
    }
    
    /**
     * OK sends a DEL request and shows the loading dialog; onManageContacts closes the screen if
     * the delete succeeds.
     */
    private void showDeleteDialog() {
        if (dialog == null) {
            dialog = new DialogCustom(ContactsInfoActivity.this, R.style.dialogcustom);
        }
        dialog.setmOnBackClickListener(ContactsInfoActivity.this);
        dialog.setTitle(getString(R.string.del_tip));
        dialog.setDialogContent(getString(R.string.del_describ));
        dialog.setMessage("");
        dialog.setOkBtnText(getString(R.string.sure_to_del));
        dialog.setCancleText(getString(R.string.sure_to_cancleoff));
        dialog.setOKBtnListener(new DialogCustom.OkButtonListener() {
            @Override
            public void onclick(View view) {
                contactService.manageContacts(ContactService.ContactOpr.DEL, new ContactUser[]{contactUser});
                dialog.dismiss();
                loading.show();
            }});
        dialog.setCancleBtnListener(new DialogCustom.CancleButtonListener() {
            @Override
            public void onclick(View view) {
                // Cancel only closes the dialog and leaves the contact untouched.
                if(dialog!=null &&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void OnBack() {
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    
    /**
     * Replaces the list's layout parameters: it fills the parent below layout_list, with a 50dp
     * bottom margin in edit mode and none otherwise.
     */
    private void changeHistory(boolean toBeShort) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.layout_list);
        if (toBeShort) {
            lp.bottomMargin = dip2px(50);
        } else {
            lp.bottomMargin = dip2px(0);
        }
        callhistory.setLayoutParams(lp);
        
    }
    
    /**
     * Converts dp to pixels, rounding to the nearest pixel. With a density of 3.0, 50dp gives
     * 150.5, which truncates to 150.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * MSG_RESIZE and BIGGER share the value 1 without clashing, because one is read from msg.what
     * and the other from msg.arg1.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    
    /**
     * Created when the activity is constructed, so its messages are handled on the main thread.
     */
    private InputHandler mHandler = new InputHandler();
    
    @SuppressLint("HandlerLeak") 
    private class InputHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what){
            // Makes the name field focusable and focused before asking the input method manager to
            // show the keyboard for it.
            case SHOW_BOARD:
                isOpenBoard = true;
                nameEditText.setFocusable(true);   
                nameEditText.setFocusableInTouchMode(true);  
                nameEditText.requestFocus();   
                InputMethodManager inputManager = (InputMethodManager)nameEditText.getContext()  
                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(nameEditText, 0); 
                break;
                
                case MSG_RESIZE:
                    // When the height grows, the delete row and edit icon come back only in edit
                    // mode. When it shrinks, they are hidden in either mode and the keyboard is
                    // marked open.
                    if(msg.arg1==BIGGER){
                        Log.i(TAG, "--------close keyboard---------");
                        if (save.isChecked()) {
                            isOpenBoard = false;
                            layout_logout.setVisibility(View.VISIBLE);
                            name_edit.setVisibility(View.VISIBLE);
                        }
                       
                    }else{
                        isOpenBoard = true;
                        Log.i(TAG, "--------open keyboard---------");
                        layout_logout.setVisibility(View.GONE);
                        name_edit.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
