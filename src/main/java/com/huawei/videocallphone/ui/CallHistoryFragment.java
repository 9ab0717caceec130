/*
 * Runs the call-history tab of a video-call phone app: a scrollable list of past calls, a dial pad
 * that filters local contacts as digits are typed, and the paths that turn a tap into a call, a
 * contact-details screen or a deletion. onCreate registers the fragment as the callback for the
 * call-log, contact, account and user-info services, so every asynchronous result comes back
 * through the on… callback methods here. Contacts and call logs load through initDate, and a later
 * reload is triggered by onResume, by a broadcast or by a successful delete. The text field
 * query_params and the StringBuilder params hold the same digits and must be changed together
 * through the setQueryParams/setDeletedParams helpers or the handler. The TextWatcher is attached
 * only while the keypad is shown, which decides whether typing switches the screen to the filtered
 * contacts list.
 */
package com.huawei.videocallphone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.huawei.callsdk.service.login.AccountService;
import com.huawei.callsdk.service.login.AccountServiceCallback;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManageCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.adapter.CallHistoryAdapter;
import com.huawei.videocallphone.adapter.CallHistoryContactsAdapter;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.DialogHelper;
import com.huawei.videocallphone.utils.NetUtil;
import com.huawei.videocallphone.view.DialogCustom;
import com.huawei.videocallphone.view.MyEditText;
import com.huawei.videocallphone.view.swipelistview.ListViewCompat;
import com.huawei.videocallphone.view.swipelistview.SlideView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, long clicks, list touches and every service callback, so
 * all UI and service events meet in this one object.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class CallHistoryFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, CallLogServiceCallback,
                                                                    ContactServiceCallback, AccountServiceCallback,
                                                                    AdapterView.OnItemClickListener, ListViewCompat.OnListViewTouched, UserInfoManageCallback, DialogCustom.OnBackClickListener
{
    private static final String TAG = "CallHistoryFragment";
    private ListViewCompat list_view_compat;
    private CallHistoryAdapter adapter;
    private RelativeLayout input_layout;
    private LinearLayout borad, broadGuide;

    private View rootView;
    private TextView no_record, no_record_top;
    private RelativeLayout titleRelative;

    // Mirror of the digits in query_params; it stays null until the handler's first message runs
    // or contacts arrive, so dial-pad edits rely on one of those having happened.
    private StringBuilder params;
    private MyEditText query_params;
    // Replaced wholesale by each contact-list result; it is never null after onGetContactList
    // because a null result becomes an empty list.
    private List<ContactUser> contactUserList = new ArrayList<ContactUser>(); // 联系人列表

    private List<ContactUser> contactsByQueryList = new ArrayList<ContactUser>(); // 查询时的联系人列表

    // Backing list of the history adapter; the row index passed back by the adapter is looked up
    // here, so the adapter must be rebuilt whenever this list changes.
    private List<MessageItem> recordByNumList = new ArrayList<MessageItem>(); // 通话记录列表

    private ListView contactsListView;
    private CallHistoryContactsAdapter contactAdaprer; // 联系人adaper
    // Set only by the details button on a history row, so that the next onCheckAccountCallback
    // queries the user's card to add a contact instead of placing a call.
    private boolean isToAdd = false;

    private AccountService accountService;
    private CallLogService callLogService;
    private ContactService contactService;
    private UserInfoManage usrMng;
    private Dialog loading;
    private DialogCustom dialog;
    private Toast mToast;
    
    /****
     * DTMF 按键音
     */
    private static boolean mDTMFToneEnabled;
    private static final int DTMF_DURATION_MS = 120;
    // Maps each dial-pad label to its DTMF tone; a key with no entry (the empty label used by
    // non-digit buttons) yields null and no tone is played.
    private static final Map<String, Integer> mToneMap = new HashMap<String, Integer> ();
    static {
        mToneMap.put("1", ToneGenerator.TONE_DTMF_1);
        mToneMap.put("2", ToneGenerator.TONE_DTMF_2);
        mToneMap.put("3", ToneGenerator.TONE_DTMF_3);
        mToneMap.put("4", ToneGenerator.TONE_DTMF_4);
        mToneMap.put("5", ToneGenerator.TONE_DTMF_5);
        mToneMap.put("6", ToneGenerator.TONE_DTMF_6);
        mToneMap.put("7", ToneGenerator.TONE_DTMF_7);
        mToneMap.put("8", ToneGenerator.TONE_DTMF_8);
        mToneMap.put("9", ToneGenerator.TONE_DTMF_9);
        mToneMap.put("0", ToneGenerator.TONE_DTMF_0);
        mToneMap.put("#", ToneGenerator.TONE_DTMF_P);
        mToneMap.put("*", ToneGenerator.TONE_DTMF_S);
    }
    // Handler message code for a key tone; codes 0 and 1 clear the input field.
    private static final int PLAY_TONE = 101;
    private ToneGenerator mToneGenerator;
    // Guards mToneGenerator because initVoice creates it and playTone uses it.
    private Object mToneGeneratorLock = new Object();
    
    // The service objects are bound before super.onCreate, and all of them report back to this
    // fragment through the callback interfaces it implements.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreate");
        callLogService = ServiceFactory.getCallLogService(getActivity(), this);
        contactService = ServiceFactory.getContactService(getActivity(), this);
        accountService = ServiceFactory.getAccountService(getActivity(), this);
        usrMng = ServiceFactory.getUserInfoManageService(getActivity(), this);
        initVoice();
        super.onCreate(savedInstanceState);
    }
    
    // Reads the system "DTMF tone when dialing" setting (1 when missing) and creates one
    // ring-stream tone generator when tones are on; any exception turns tones off and drops the
    // generator, after which playTone plays nothing.
    private void initVoice(){
        try {
            mDTMFToneEnabled = Settings.System.getInt(getActivity().
                    getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
            synchronized(mToneGeneratorLock) {
                if (mDTMFToneEnabled && mToneGenerator == null) {
                    mToneGenerator = new ToneGenerator(
                            AudioManager.STREAM_RING, getVolume());
                    // Makes the hardware volume keys adjust the ring stream while this activity is
                    // in front, the same stream the key tones use.
                    getActivity().setVolumeControlStream(AudioManager.STREAM_RING);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
    }
    

    // The inflated view is cached, so on a later view creation the old tree is reused and the
    // contact and call-log queries in initDate are not repeated.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreateView");
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frament_callhistory, null);

            initView(rootView);

            initDate();

        }
        // A reused view may still be attached to the previous container; a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
            query_params.setFocusable(true);
            query_params.requestFocus();
        }

        return rootView;
    }
    // Finds and wires every widget, creates the loading dialog and the reusable toast, and stops
    // the on-screen keyboard from opening over the custom dial pad.
    @SuppressLint("ShowToast")
    private void initView(View view)
    {
        // 加载对话框
        loading = DialogHelper.createLoadingDialog(getActivity(), "");
        loading.setCancelable(true);
        loading.setCanceledOnTouchOutside(false);
        no_record = (TextView)view.findViewById(R.id.no_record);
        no_record_top = (TextView)view.findViewById(R.id.no_record_top);
        no_record.setVisibility(View.GONE);
        no_record_top.setVisibility(View.GONE);
        list_view_compat = (ListViewCompat)view.findViewById(R.id.list_view_compat);
        list_view_compat.setOnItemClickListener(this);
        list_view_compat.setListViewOnTouched(this);

        contactsListView = (ListView)view.findViewById(R.id.contacts_listview);
        contactsListView.setOnItemClickListener(OnItemClickListener);
        contactsListView.setOnTouchListener(touchListener);

        query_params = (MyEditText)view.findViewById(R.id.query_params);
        // Long press is disabled and the selection action mode is refused through callBack, so no
        // copy or paste menu appears on the dial field.
        query_params.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            query_params.setCustomSelectionActionModeCallback(callBack);
        }
        // Queued rather than run now: it clears and focuses the field and creates params once the
        // view setup has finished.
        handler.sendEmptyMessage(0);

        input_layout = (RelativeLayout)view.findViewById(R.id.input_layout);
        borad = (LinearLayout)view.findViewById(R.id.borad);
        broadGuide = (LinearLayout)view.findViewById(R.id.broadLayout);
        titleRelative = (RelativeLayout)view.findViewById(R.id.login_title);
        // One toast is reused and only its text is changed, so repeated messages replace each
        // other instead of queuing up.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        // 联系人列表 拦截列表和拨号盘点击事件
        titleRelative.setOnTouchListener(touchListener);
        input_layout.setOnTouchListener(touchListener);
        // 拨号盘提示但单机空白处会切换成拨号盘
        broadGuide.setOnClickListener(this);
        // 将抖键，数字键、井号键、拨号键、删除键注册监听
        view.findViewById(R.id.btn_del).setOnClickListener(this);
        view.findViewById(R.id.btn_del).setOnLongClickListener(this);
        view.findViewById(R.id.btn0).setOnClickListener(this);
        view.findViewById(R.id.btn1).setOnClickListener(this);
        view.findViewById(R.id.btn2).setOnClickListener(this);
        view.findViewById(R.id.btn3).setOnClickListener(this);
        view.findViewById(R.id.btn4).setOnClickListener(this);
        view.findViewById(R.id.btn5).setOnClickListener(this);
        view.findViewById(R.id.btn6).setOnClickListener(this);
        view.findViewById(R.id.btn7).setOnClickListener(this);
        view.findViewById(R.id.btn8).setOnClickListener(this);
        view.findViewById(R.id.btn9).setOnClickListener(this);
        view.findViewById(R.id.btnjing).setOnClickListener(this);
        view.findViewById(R.id.btnxing).setOnClickListener(this);
        view.findViewById(R.id.btn_tel).setOnClickListener(this);

        // 处理不同平台的兼容性
        String methodName = null;
        // The method that suppresses the soft keyboard has different names by platform level:
        // setShowSoftInputOnFocus from Jelly Bean, setSoftInputShownOnFocus on Ice Cream Sandwich.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // 跑在豆子上啊!!
            methodName = "setShowSoftInputOnFocus";
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // 跑在冰淇淋上啊额
            methodName = "setSoftInputShownOnFocus";
        }

        // 低版本禁用输入法
        if (methodName == null)
        {
            // Below Ice Cream Sandwich neither method is available, so the field gets no input
            // type and no keyboard is shown.
            query_params.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            // 点编辑框不弹出默认输入键盘
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Looked up by reflection because the method is not public API on every level; on
            // failure the stack trace is printed and the keyboard may still appear.
            try
            {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(query_params, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Starts both asynchronous loads; results arrive in onGetContactList and onQueryCallLog in no
    // fixed order.
    private void initDate()
    {
        contactService.getContactList(OFFSET, COUNT); // 获取联系人列表
        callLogService.queryCallLog(new CallLogFilter(CallLogStatus.ALL, CallLogType.ALL, 50, false));
    }

    // 处理拨号盘的事件 ， 切换到拨号盘 正品号码 退格等
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {

        // Any press on the title, the input area or the matched-contacts list collapses the keypad
        // into the guide bar and detaches the text watcher, except when the keypad is open with
        // the top "no record" text shown.
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // 如果broadGuide 隐藏的话
                Log.i(TAG, "onTouch");
                if (borad.getVisibility() == View.VISIBLE && no_record_top.getVisibility() == View.VISIBLE)
                {
                }
                else
                {
                    Log.i(TAG, "broadGuide.getVisibility()=" + borad.getVisibility());
                    if (borad.getVisibility() == View.VISIBLE)
                    {
                        borad.setVisibility(View.GONE);
                        broadGuide.setVisibility(View.VISIBLE);
                        // Once the watcher is removed, text changes no longer switch between the
                        // history and contacts lists.
                        query_params.removeTextChangedListener(textWatcher);
                        // 重新刷新数据 显示空白
                        if (no_record.getVisibility() == View.VISIBLE || no_record_top.getVisibility() == View.VISIBLE)
                        {
                            no_record_top.setVisibility(View.GONE);
                            no_record.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            no_record.setVisibility(View.GONE);
                            no_record_top.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Returning false lets the touch continue to the view, so list clicks still work after
            // the keypad collapses.
            return false;
        }

    };

    /****
     * EditQuery监听器
     */

    private TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        // Non-empty input hides history and shows contacts whose phone number, or whose sort key
        // translated to keypad digits, contains the input; empty input rebuilds the history
        // adapter and shows either the list or the "no history" text.
        @Override
        public void afterTextChanged(Editable s)
        {
            String param = s.toString();
            Log.i(TAG, "textWatcher : " + param);
            // 请求查询时 既要在本地 联系人里匹配 又要在通话记录重匹配
            if (!TextUtils.isEmpty(param))
            {
                no_record.setVisibility(View.GONE);
                no_record_top.setVisibility(View.GONE);
                list_view_compat.setVisibility(View.GONE);
                contactsListView.setVisibility(View.VISIBLE);
                // 将符合条件的联系人信息加入列表
                contactsByQueryList.clear();
                for (ContactUser contactUser : contactUserList)
                {
                    // Example: a sort key "li" translates to "54", so typing 5 then 4 matches that
                    // contact even when its number has no "54".
                    if (contactUser.getPhoneNumber().contains(param)
                        || translatSortKey(contactUser.getSortKey()).contains(param))
                    {
                        contactsByQueryList.add(contactUser);
                    }

                }
                // With no match the contacts list stays visible but is not refreshed, and the top
                // text reports no matching contact.
                if (contactsByQueryList.isEmpty())
                {
                    no_record_top.setText(R.string.no_mate_contacts); // 没有匹配
                    no_record_top.setVisibility(View.VISIBLE);
                    return;
                }
                no_record_top.setVisibility(View.GONE);
                contactsListView.setVisibility(View.VISIBLE);
                contactAdaprer = new CallHistoryContactsAdapter(getActivity(), contactsByQueryList, param);
                contactsListView.setAdapter(contactAdaprer);
            }
            else
            {
                // A new adapter is built so the history list reflects the current recordByNumList.
                adapter = new CallHistoryAdapter(getActivity(), recordByNumList);
                adapter.setOnListViewItemClick(onItemClick);
                list_view_compat.setAdapter(adapter);
                if (adapter.getCount() == 0)
                {
                    list_view_compat.setVisibility(View.GONE);
                    contactsListView.setVisibility(View.GONE);
                    no_record_top.setText(R.string.no_history_called);
                    no_record_top.setVisibility(View.VISIBLE);
                    no_record.setVisibility(View.GONE);
                }
                else
                {
                    no_record_top.setVisibility(View.GONE);
                    no_record.setVisibility(View.GONE);
                    list_view_compat.setVisibility(View.VISIBLE);
                    contactsListView.setVisibility(View.GONE);
                }
            }
        }
    };

    // 进入详情 删除事件
    private CallHistoryAdapter.RecordListItemClickListener onItemClick = new CallHistoryAdapter.RecordListItemClickListener()
    {

        // isMoreDetail distinguishes the row's details button from its delete button; index is a
        // position in recordByNumList.
        @Override
        public void onItemClick(View view, int index, boolean isMoreDetail)
        {
            Log.i(TAG, "index=" + index);
            // A known contact opens its details screen; an unknown number, with a network
            // connection, goes to the account check with isToAdd set, and the result is handled by
            // onCheckAccountCallback and then onManageCloudCard.
            MessageItem msg = recordByNumList.get(index);
            if (isMoreDetail)
            {
                ContactUser isInCon;
                isInCon = isInContactorBook(msg.getPhoneNumber());
                if (isInCon != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContactsInfoActivity.class);
                    intent.putExtra("name", isInCon.getNickName());
                    intent.putExtra("phoneNumber", isInCon.getPhoneNumber());
                    intent.putExtra("auatar", isInCon.getAvatar());
                    intent.putExtra("jid", isInCon.getJid());
                    intent.putExtra("cid", isInCon.getCid());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else
                {
                    //判断网络 请求
                    if (!NetUtil.isActiveNetworkConnected())
                    {
                        mToast.setText(getString(R.string.netconnecterror));
                        mToast.show();
                        return;
                    }
                    if (loading != null && !loading.isShowing())
                    {
                        loading.show();
                    }
                    isToAdd = true;
                    accountService.checkAccount(msg.getPhoneNumber());
                }
            }
            else // 删除当前列表项
            {
                if (loading != null && !loading.isShowing())
                {
                    loading.show();
                }
                // Deletes by the row's own id; the result arrives in onUpdateOrdelete, which
                // dismisses the loading dialog and reloads the list.
                callLogService.clearCallLogById(new long[] { msg.getId() });
            }

        }
    };

    // 点击匹配到的联系人 收起键盘并直接拨打
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener()
    {

        // Tapping a matched contact collapses the keypad if it is open, clears the input a second
        // later through handler message 1, and calls the contact directly.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (broadGuide.getVisibility() != View.VISIBLE)
            {
                borad.setVisibility(View.GONE);
                broadGuide.setVisibility(View.VISIBLE);
                query_params.removeTextChangedListener(textWatcher);
            }
            // Clearing the field right away would rerun the text watcher and rebuild the list
            // while the call is starting.
            handler.sendEmptyMessageDelayed(1, 1000); // 延迟一下清空输入框
            ContactUser user = (ContactUser)contactAdaprer.getItem(position);
            CallHelper.getInstance(getActivity()).call(user.getJid(), user.getPhoneNumber(), user.getCid(),
                user.getAvatar(), user.getNickName(), true);
        }
    };
    
    // Long press on backspace removes every digit before the cursor; returning false lets the
    // normal click still fire after the long press.
    @Override
    public boolean onLongClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_del:
                // 键盘上的退格键
                setLongDeletedPhoneNum();
                break;
        }

        return false;
    }

    // Digit, star and hash keys set newChar and drop through the switch to the tone and insert
    // step; the guide bar, call and backspace buttons handle themselves and return early.
    @Override
    public void onClick(View v)
    {
        // 将抖键，数字键、井号键、拨号键、删除键注册监听
        String newChar = "";
        switch (v.getId())
        {
            case R.id.btn0:
                newChar = "0";
                break;
            case R.id.btn1:
                newChar = "1";
                break;
            case R.id.btn2:
                newChar = "2";
                break;
            case R.id.btn3:
                newChar = "3";
                break;
            case R.id.btn4:
                newChar = "4";
                break;
            case R.id.btn5:
                newChar = "5";
                break;
            case R.id.btn6:
                newChar = "6";
                break;
            case R.id.btn7:
                newChar = "7";
                break;
            case R.id.btn8:
                newChar = "8";
                break;
            case R.id.btn9:
                newChar = "9";
                break;
            case R.id.btnjing:
                newChar = "#";
                break;
            case R.id.btnxing:
                newChar = "*";
                break;
            // Falls through to the guide-bar case, so both views reopen the keypad.
            case R.id.boradview:
                // 切换到键盘
            case R.id.broadLayout:
                if (broadGuide.getVisibility() == View.VISIBLE)
                {
                    broadGuide.setVisibility(View.GONE);
                    borad.setVisibility(View.VISIBLE);
                    // 之前隐藏本地联系人列表是显示的
                    query_params.requestFocus();
                    // The watcher is reattached here so typing filters contacts again while the
                    // keypad is shown.
                    query_params.addTextChangedListener(textWatcher);
                    if (no_record.getVisibility() == View.VISIBLE || no_record_top.getVisibility() == View.VISIBLE)
                    {
                        no_record.setVisibility(View.GONE);
                        no_record_top.setText(R.string.no_history_called);
                        no_record_top.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        no_record.setVisibility(View.GONE);
                        no_record_top.setVisibility(View.GONE);
                    }
                }
                return;
            // Only an 11-character number starting with 1 is dialled; it is refused when it equals
            // the user's own number, called directly when it is in the contacts, and otherwise
            // checked with the account service.
            case R.id.btn_tel:
                String num = query_params.getText().toString().trim();
                if (num.matches(TELREGEX))
                {
                    // 是手机号 不去操作 而是去在联系人里查询这个号
                    // 判断是否是自己
                    if (num.equals(VideoCallApplication.getMyUserInfo().getMobile()))
                    {
                        // 提示不能打自己
                        mToast.setText(R.string.canNotCallSelf);
                        mToast.show();
                        // Leaving by break rather than return reaches the code after the switch
                        // with an empty newChar, which plays no tone and inserts nothing.
                        break;
                    }
                    ContactUser cc = isInContactorBook(num);
                    if (cc != null)
                    {
                        // 在联系人里不去做操作 直接call啊
                        Log.i(TAG, "ContactUser : " + cc);
                        handler.sendEmptyMessageDelayed(1, 1000);
                        CallHelper.getInstance(getActivity()).call(cc.getJid(), cc.getPhoneNumber(), cc.getCid(),
                            cc.getAvatar(), cc.getNickName(), true);
                        break;
                    }
                    // 不再通话载入
                    accountService.checkAccount(num);
                    // isToAdd is false on this path, so onCheckAccountCallback dismisses this
                    // dialog and either places the call or shows the not-registered message.
                    loading.show();
                }
                else if (TextUtils.isEmpty(num))
                {
                    // 提示 不可以为空
                    mToast.setText(R.string.phone_num_null);
                    mToast.show();
                }
                else
                {
                    // 提示 手机号不对
                    mToast.setText(R.string.phone_num_error);
                    mToast.show();
                    return;
                }
                return;
            case R.id.btn_del:
                // 键盘上的退格键
                if (query_params.isFocused())
                {
                    setDeletedParams();
                }
                return;
        }
        // The tone is queued before the focus and length checks, so a key still sounds when its
        // digit is not inserted.
        Integer currentTone = mToneMap.get(newChar);
        // Pending tones are dropped first so only the most recent key plays when keys are pressed
        // fast.
        handler.removeMessages(PLAY_TONE);
        Message msg = handler.obtainMessage(PLAY_TONE, currentTone);
        handler.sendMessage(msg);
        // Stops at 11 characters, the length accepted by TELREGEX; with 10 characters one more
        // digit still goes in.
        if (!query_params.isFocused() || query_params.getText().toString().length() > 10)
        {
            return;
        }

        setQueryParams(newChar);
    }

    /**
     * 设置查询字段
     * @param newChar
     */
    private void setQueryParams(String newChar)
    {
        // Inserts the key at the cursor, keeping params and the field equal; setText fires the
        // text watcher when it is attached.
        if (!TextUtils.isEmpty(newChar))
        {
            int start = query_params.getSelectionStart(); // 获取开始选择点 ， 将此点作为添加的起点
            int selection;
            String tempNum;
            if (start == 0)
            {
                // 最前端 插入一个点
                tempNum = newChar + params;
                selection = 1;
            }
            else
            {
                // Example: params "135" with the cursor at 1 and key "8" gives "1835" with the
                // cursor at 2; with the cursor at 0 the result is "8135" with the cursor at 1.
                tempNum = params.substring(0, start) + newChar + params.substring(start, params.length());
                selection = start + 1;
            }
            params = new StringBuilder(tempNum);
            query_params.setText(params);
            query_params.setSelection(selection);
        }
    }

    // Deletes the character before the cursor; with the cursor at 0 the text is set again
    // unchanged and the cursor stays at 0.
    private void setDeletedParams()
    {
        // 键盘上的退格键
        if (params.length() > 0)
        {
            int start = query_params.getSelectionStart(); // 开始选择点 ， 将此点作为删除前一个的起点
            String tempNum;
            int selection;
            if (start == 0)
            {
                tempNum = params.toString();
                selection = 0;
            }
            else
            {
                // Example: "135" with the cursor at 2 becomes "15" with the cursor at 1.
                tempNum = params.substring(0, start - 1) + params.substring(start, params.length());
                selection = start - 1;
            }

            params = new StringBuilder(tempNum);
            query_params.setText(params);
            query_params.setSelection(selection);
        }
    }

    // Keeps only the text after the cursor: "13579" with the cursor at 3 becomes "79"; nothing
    // happens when the cursor is at 0.
    private void setLongDeletedPhoneNum()
    {
        // 键盘上的退格键
        // 删除前N位 界面上之前的N位
        int start = query_params.getSelectionStart(); // 开始选择点 ， 将此点作为删除前一个的起点
        if (start > 0)
        {
            params = new StringBuilder(params.substring(start, params.length()));
            query_params.setText(params); // 界面上之前的N位
        }
    }

    /****
     * 是否在通信录中
     * @param pNum
     * @return
     */
    private ContactUser isInContactorBook(String pNum)
    {
        // Returns the first contact whose number equals pNum exactly, or null; contacts without a
        // number are skipped.
        for (ContactUser cu : contactUserList)
        {
            if (cu.getPhoneNumber() != null && cu.getPhoneNumber().equals(pNum))
            {
                return cu;
            }
        }
        return null;
    }

    /**
     * 注册通话记录刷新广播
     */
    @Override
    public void onResume()
    {
        // The receiver is registered here and unregistered in onPause, so broadcasts reload the
        // data only while the fragment is resumed; each register must be matched by one
        // unregister.
        if (refreshLogReceive != null)
        {
            Log.i(TAG, "registerReceiver()");
            IntentFilter filter = new IntentFilter("com.huawei.ott.videocall.RefreshCallLog");
            getActivity().registerReceiver(refreshLogReceive, filter);
        }
        Log.i(TAG, "onResume needRefresh: " + VideoCallApplication.isCallLogNeedRefresh());
        // The shared refresh flag, set for example after a delete, triggers a reload when
        // returning to this tab, and is cleared so it runs once.
        if (VideoCallApplication.isCallLogNeedRefresh())
        {
            initDate();
            VideoCallApplication.setCallLogNeedRefresh(false);
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        Log.i(TAG, "onPause");
        if (refreshLogReceive != null)
        {
            Log.i(TAG, "unregisterReceiver()");
            getActivity().unregisterReceiver(refreshLogReceive);
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onAddNewCallLog(boolean isSuccess)
    {
        // 添加记录没界面 忽略

    }

    /****
     * 获取通话记录
     * 
     * @param logs
     */
    @Override
    public void onQueryCallLog(List<CallLogBean> logs)
    {
        // A null result installs a fresh empty list; otherwise the existing list is refilled with
        // one MessageItem per log entry.
        Log.i(TAG, "onQueryCallLog" + logs);
        if (logs == null)
        {
            recordByNumList = new ArrayList<MessageItem>();
        }
        else
        {
            recordByNumList.clear();
            for (CallLogBean callLogBean : logs)
            {
                recordByNumList.add(new MessageItem(callLogBean));
            }
        }
        //adapter还没生成 onQueryCallLog接口被调用了
        //现在获得通话记录了就应该展示前端
        contralTipsVisibility();
        // A new adapter is set after the visibility update so the list shows the rebuilt entries.
        adapter = new CallHistoryAdapter(getActivity(), recordByNumList);
        adapter.setOnListViewItemClick(onItemClick);
        list_view_compat.setAdapter(adapter);
    }

    // Acts only while the input is empty; with no records it opens the keypad, attaches the
    // watcher and shows the "no history" text at the top, otherwise it shows the history list and
    // hides both texts.
    private void contralTipsVisibility()
    {
        if (TextUtils.isEmpty(query_params.getText().toString()))
        {
            contactsListView.setVisibility(View.GONE);
            if (recordByNumList == null || recordByNumList.isEmpty())
            {
                broadGuide.setVisibility(View.GONE);
                borad.setVisibility(View.VISIBLE);
                // 之前隐藏本地联系人列表是显示的
                query_params.requestFocus();
                query_params.addTextChangedListener(textWatcher);
                // Both following blocks run because the keypad was just shown, so the net result
                // is no_record hidden and no_record_top showing the no-history text.
                if (borad.getVisibility() == View.VISIBLE)
                {
                    if (TextUtils.isEmpty(query_params.getText().toString()))
                    {
                        no_record.setVisibility(View.VISIBLE);
                    }
                    no_record_top.setVisibility(View.GONE);
                }
                // 在输入字符时 不去刷小键盘区域和无数据情况下
                if (borad.getVisibility() == View.VISIBLE)
                {
                    no_record.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(query_params.getText().toString()))
                    {
                        no_record_top.setText(R.string.no_history_called);
                        no_record_top.setVisibility(View.VISIBLE);
                    }

                }
                list_view_compat.setVisibility(View.GONE);
            }
            else
            {
                no_record_top.setVisibility(View.GONE);
                no_record.setVisibility(View.GONE);
                list_view_compat.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onManageContacts(ContactService.ContactOpr opr, boolean success, String info)
    {
        // 联系人服务 删除 添加 修改 没用到
    }

    // Stores the contacts, then sets the field to its own text so an attached watcher runs again
    // and filters against the new list; this also creates params when it is still null.
    @Override
    public void onGetContactList(List<ContactUser> cuList)
    {
        Log.i(TAG, "onGetContactList" + cuList);
        contactUserList = cuList;
        if (contactUserList == null)
        {
            contactUserList = new ArrayList<ContactUser>();
        }
        // The cursor is moved to the end because setText would otherwise reset it.
        params = new StringBuilder(query_params.getText().toString());
        query_params.setText(params.toString());
        query_params.setSelection(params.length());
    }

    @Override
    public void onGetTopContacts(List<ContactUser> topContacts)
    {

    }

    @Override
    public void onGetContactInfoByid(ContactUser contact)
    {

    }

    // Called after a delete; the flag makes the next onResume reload, and a successful delete
    // reloads the history at once.
    @Override
    public void onUpdateOrdelete(boolean pSuccess)
    {
        VideoCallApplication.setCallLogNeedRefresh(true);
        Log.i(TAG, "onUpdateOrdelete = " + pSuccess);
        if (loading != null && loading.isShowing())
        {
            loading.dismiss();
        }
        // 刷界面
        if (pSuccess)
        {
            callLogService.queryCallLog(new CallLogFilter(CallLogStatus.ALL, CallLogType.ALL, 50, false));
        }
    }

    @Override
    public void onException(String reason)
    {

    }

    // With isToAdd set, from a history row's details button, the account data is passed to a
    // cloud-card query and the dialog stays up until onManageCloudCard; otherwise this follows the
    // call path and either calls a registered number or shows that it is not registered.
    @Override
    public void onCheckAccountCallback(boolean isCallPlusUser, String cid, String jid, String account)
    {
        // 不在通话记录列表 查询时启用
        Log.i(TAG, "isCallPlusUser : " + isCallPlusUser + ",account=" + account);
        if (isToAdd)
        {
            isToAdd = false;
            // 在通话记录列表
            UserInfo oneUser = new UserInfo();
            oneUser.setCid(cid);
            oneUser.setJid(jid);
            oneUser.setMobile(account);
            usrMng.manageCloudCard(UserInfoManage.UserInfoOpr.QUERY, new UserInfo[] { oneUser });
            return;
        }
        // This dialog is the one shown by the call button; the history-row click path calls
        // checkAccount without showing it.
        loading.dismiss();
        if (isCallPlusUser)
        {
            // 还有个地方 未在通话记录 也未在联系人里的时候 输号码查询号码 之后跳添加联系人
            handler.sendEmptyMessageDelayed(1, 1000); // 延迟一下清空输入框
            // 直接call啊
            CallHelper.getInstance(getActivity()).call(jid, account, cid, null, null, true);
            // 开通了 直接打电话 return
            return;
        }
        // 未开通 提示
        mToast.setText(R.string.calledNumberNotRegister);
        mToast.show();
    }

    // 进入联系人详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A click first closes any row swiped open to its delete button and is consumed; only a
        // click with no open row places a call.
        Log.e(TAG, "onItemClick position=" + position);
        boolean isShrinked = false;
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            // Every visible child of this list is assumed to be a SlideView row.
            SlideView sv = (SlideView)parent.getChildAt(i);
            if (sv.getScrollX() > 0)
            {
                // 滚动部分的X坐标 当大于这个的时候 说明可以滚动 即已经 切换到删除操作了 之前是在信息模式
                sv.shrink();
                isShrinked = true;
            }
        }
        if (isShrinked)
        {
            return;
        }
        //判断网络情况
        if (!NetUtil.isActiveNetworkConnected())
        {
            // 提示网络
            mToast.setText(getString(R.string.netconnecterror));
            mToast.show();
            return;
        }
        // position is used directly as an index into the history adapter.
        String phoneNumber = ((MessageItem)adapter.getItem(position)).getPhoneNumber();
        Log.i(TAG, "click item phone : " + phoneNumber);
        // The fixed test-center number is routed to CallHelper's separate test-center call instead
        // of a normal call.
        if( TEST_NUMBER.equals(phoneNumber)){
            handler.sendEmptyMessageDelayed(1, 1000); // 延迟一下清空输入框
            CallHelper.getInstance(getActivity()).callTestCenter();
            return;
        }
        ContactUser cc = isInContactorBook(phoneNumber);
        if (cc != null)
        {
            handler.sendEmptyMessageDelayed(1, 1000); // 延迟一下清空输入框
            CallHelper.getInstance(getActivity()).call(cc.getJid(), cc.getPhoneNumber(), cc.getCid(), cc.getAvatar(),
                cc.getNickName(), true);
        }
        else
        {
            // 判断是不是用户
            accountService.checkAccount(phoneNumber);
        }
    }

    // Runs on the main thread; message 0 clears and focuses the field at startup, message 1 clears
    // it after a call starts, and PLAY_TONE plays the tone carried in obj.
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    query_params.setText("");
                    query_params.setFocusable(true);
                    query_params.requestFocus();
                    // params is replaced together with the field text so the two stay equal.
                    params = new StringBuilder();
                    break;
                case 1:
                    query_params.setText("");
                    params = new StringBuilder();
                    break;
                case PLAY_TONE:
                    Integer tone_id = (Integer)msg.obj;
                    if( tone_id != null){
                        playTone(tone_id);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };

    // Blocks the text-selection action mode on the dial field, so no cut, copy or paste bar
    // appears.
    @SuppressLint("NewApi")
    private ActionMode.Callback callBack = new ActionMode.Callback()
    {

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // Returning false here means the action mode is never started.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            return false;
        }
    };

    // Copy of a call-log bean as a history row; comids holds the ids of the log entries combined
    // into this row.
    public class MessageItem extends CallLogBean
    {
        public List<Long> comids;
        /**
         * Not set in this fragment.
         */
        public SlideView slideView;

        public MessageItem(CallLogBean callLogBean)
        {
            setAvatarUrl(callLogBean.getAvatarUrl());
            setDatetime(callLogBean.getDatetime());
            setId(callLogBean.getId());
            setName(callLogBean.getName());
            setPhoneNumber(callLogBean.getPhoneNumber());
            setStatus(callLogBean.getStatus());
            setType(callLogBean.getType());
            comids = callLogBean.getCombinedIds();
        }

    }

    private static final int OFFSET = 0;
    // Passed with OFFSET as the range for getContactList.
    private static final int COUNT = -1;
    private static final String NUMREGEX = "[0-9]"; // 数字正则
    // Matches exactly 11 characters: a 1 followed by ten digits.
    private static final String TELREGEX = "[1]\\d{10}"; // 手机正则
    // A letter's position in this string feeds the keypad-digit formula in translatSortKey.
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz"; // 26个字母
    private static final String TEST_NUMBER = "100800"; //测试中心

    // Reloads contacts and history whenever the refresh broadcast arrives, and clears the shared
    // flag so onResume does not reload again.
    BroadcastReceiver refreshLogReceive = new BroadcastReceiver()
    {
        public void onReceive(android.content.Context context, Intent intent)
        {
            Log.i(TAG, "动态刷新History");
            initDate();
            VideoCallApplication.setCallLogNeedRefresh(false);

        };
    };

    /**
     * 点到列表按钮 收键盘
     */
    @Override
    public void onListViewOnTouched()
    {
        Log.i(TAG, "SlideListView OnTouched");
        // Collapses the keypad into the guide bar and detaches the watcher; the bottom "no record"
        // text appears only when the history list has no visible rows.
        if (borad.getVisibility() == View.VISIBLE)
        {
            borad.setVisibility(View.GONE);
            broadGuide.setVisibility(View.VISIBLE);
            query_params.removeTextChangedListener(textWatcher);
            // 重新刷新数据 显示空白
            if (list_view_compat.getChildCount() > 0)
            {
                no_record.setVisibility(View.GONE);
                no_record_top.setVisibility(View.GONE);
            }
            else
            {
                no_record.setVisibility(View.VISIBLE);
                no_record_top.setVisibility(View.GONE);
            }
        }
    }

    // 电话号码的九宫格 26个字母算作
    private String translatSortKey(String sortkey)
    {
        // Turns a sort key into phone-keypad digits so typed digits can match names: digits stay,
        // letters map to their key, and any other character becomes "#".
        StringBuilder num = new StringBuilder();
        if (!TextUtils.isEmpty(sortkey))
        {
            for (int i = 0; i < sortkey.length(); i++)
            {
                String curChar = String.valueOf(sortkey.charAt(i));
                if (curChar.matches(NUMREGEX))
                {
                    num.append(curChar);
                }
                else
                {
                    // "s" is handled first because it is the fourth letter on key 7, which breaks
                    // the three-letters-per-key rule used for the rest.
                    if ("s".equals(curChar.toLowerCase()))
                    {
                        num.append(7);
                        continue;
                    }
                    if ((CHARS.indexOf(curChar.toLowerCase())) > -1)
                    {
                        // Letters after "s" are shifted back by one to stay in groups of three:
                        // "a" (0) gives 0/3+2 = 2, "p" (15) gives 7, "t" (19) gives 18/3+2 = 8,
                        // and "w" (22) gives 21/3+2 = 9.
                        int index = (CHARS.indexOf(curChar.toLowerCase()) - (curChar.compareToIgnoreCase("s") > 0 ? 1 : 0)) / 3 + 2;
                        // "z" (25) computes 24/3+2 = 10, so it is capped at 9 to share key 9 with
                        // "w", "x" and "y".
                        if (index > 9)
                        {
                            // 不会超过9吧
                            index = 9;
                        }
                        num.append(index);
                    }
                    else
                    {
                        num.append("#");
                    }
                }
            }
            return num.toString();
        }
        return num.toString();
    }

    // 调用后的回调
    @Override
    public void onManageCloudCard(UserInfoManage.UserInfoOpr op, boolean success, String errinfo, UserInfo[] users)
    {
        // End of the details-button path: a found user opens the add-contact screen with the
        // user's ids, number, name and avatar; an empty result or a failure shows "not found".
        if (loading != null && loading.isShowing())
        {
            loading.dismiss();
        }
        if (success)
        {
            // Only the first returned user is used, matching the single-user query sent from
            // onCheckAccountCallback.
            if (users.length > 0)
            {
                UserInfo user = users[0];
                Intent intent = new Intent(getActivity(), AddContactsDetialActivity.class);
                intent.putExtra("cid", user.getCid());
                intent.putExtra("jid", user.getJid());
                intent.putExtra("phoneNumber", user.getMobile());
                intent.putExtra("name", user.getName());
                intent.putExtra("auatar", user.getAvatar_url());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                // 提示 未找到
                mToast.setText(R.string.notFoundContactor);
                mToast.show();
            }
            return;
        }
        // 提示 未找到
        mToast.setText(R.string.notFoundContactor);
        mToast.show();
    }

    // Back handler for the custom dialog: closes it when it is shown.
    @Override
    public void OnBack()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * 获取铃声音量值
     */
    private int getVolume()
    {
        // Derives the tone generator's volume from the ring stream: the current ring volume plus
        // 50, or 80 when the call reports an error; for example a ring volume of 5 gives 55.
        AudioManager audioMgr = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        //获取当前铃声音量
        int streamVolume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
        if (streamVolume == AudioManager.ERROR) {
            streamVolume = 80;
        }else{
            streamVolume += 50;
        }
        return streamVolume;
    }
    
    /***
     * 播放按键音。
     */
    private void playTone(int tone){
        // No tone when key tones are off, when the ringer is silent or on vibrate, or when no
        // generator was created.
        if (mDTMFToneEnabled) {
            final AudioManager audioManager =
                    (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
           int ringerMode = audioManager.getRingerMode();
           if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
               || (ringerMode == AudioManager.RINGER_MODE_VIBRATE))  {
               return;
           }
           
           // Holds the same lock as initVoice, so a tone never starts on a generator that is being
           // created.
           synchronized (mToneGeneratorLock) {
               if (mToneGenerator == null) {
                   Log.i(TAG, "playTone: mToneGenerator == null, tone: "+tone);
                   return;
               }
               mToneGenerator.startTone(tone, DTMF_DURATION_MS);
           }
        }
    }
    
}
