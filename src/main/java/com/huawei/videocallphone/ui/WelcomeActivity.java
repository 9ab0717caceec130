/*
 * Runs the splash screen and the automatic login that decides where the app goes next. The first
 * repeat of the rotating image checks the network and starts the automatic login. A successful
 * login starts a cloud contact sync and a query for the user's own card. The two flags
 * isUpdateContactOver and isManageCloudCardOver let the second of those callbacks open
 * HomeActivity. A failed login either logs out and opens LoginActivity, retries after a delay, or
 * opens LoginActivity once the retries are used up.
 */
package com.huawei.videocallphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.contact.SyncContactService;
import com.huawei.callsdk.service.contact.SyncContactServiceCallback;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManageCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.receiver.PushManager;
import com.huawei.videocallphone.utils.NetUtil;
import com.huawei.videocallphone.view.DialogCustom;

/**
 * Splash screen: spins an image, auto-logs in once, then opens HomeActivity only after the contact
 * sync has ended and the own-card query has succeeded, whichever finishes last.
 */
public class WelcomeActivity extends BaseActivity implements LoginServiceCallback,
        SyncContactServiceCallback, UserInfoManageCallback, DialogCustom.OnBackClickListener, DialogCustom.ExitButtonListener {
    private String TAG = "WelcomeActivity";
    private LoginService loginService;
    private SyncContactService syncContactService;
    private UserInfoManage usrMng;
    private ImageView roateImg;
    private DialogCustom dialog;
    /**
     * Paired with ROATE_MAX: the post-increment test in onAnimationRepeat compares 1 with 1 on the
     * first repeat and 2, 3 and so on later, so login starts only once per instance.
     */
    private int roateTimes = 1;
    private static final int ROATE_MAX = 1;
    /**
     * Set by onManageCloudCard once the own card is stored; onSyncContacts reads it to decide
     * whether it is the second callback.
     */
    public boolean isManageCloudCardOver = false;
    /**
     * Set by onSyncContacts; onManageCloudCard reads it in the same way, so either order of the
     * two callbacks ends in HomeActivity.
     */
    public boolean isUpdateContactOver = false;
    /**
     * Retries left after a failed automatic login, not counting the first attempt. Each failure
     * that is not code 2 takes one, so there are at most three attempts.
     */
    private int LoginTimes = 2;
	static {
        // 初始化SDK
    	Log.e("", "初始化callsdk");
        // A static initializer runs once, when the class is first loaded, so Global.mContext must
        // already be set by then; it starts the SDK and its login service before any instance
        // exists.
        SdkApp.init(Global.mContext);
        Intent intent = new Intent();
        intent.setClass(Global.mContext, SdkLoginService.class);
        Global.mContext.startService(intent);
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_welcome);
        // Stays true while this screen lives and is reset in onDestroy.
        Global.isAuthCodeLogin = true;
        getScreenData();
        // Each service gets this activity as its callback, which is why it implements the login,
        // sync and user-info callback interfaces.
        loginService = ServiceFactory.getLoginService(this, this);
        syncContactService = ServiceFactory.getSyncContactService(this, this); 
        usrMng = ServiceFactory.getUserInfoManageService(this, this);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        // The animation restarts on every resume, but roateTimes is not reset, so a later resume
        // does not start another login.
        initUI();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // The network dialog is closed whenever the screen leaves the foreground.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // roateImg is only assigned in initUI, so this relies on onResume having run at least
        // once.
        roateImg.clearAnimation();
        Global.isAuthCodeLogin = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Back ends the whole process instead of returning to an earlier screen.
        System.exit(0);
        super.onBackPressed();
    }

    private void initUI() {
        Animation roate = AnimationUtils.loadAnimation(this, R.anim.rotote_plus);
        roate.setFillAfter(true);
        // Only onAnimationRepeat starts the login, so the animation resource has to repeat for
        // anything to happen.
        roate.setAnimationListener(listener);
        roateImg = (ImageView) findViewById(R.id.roatePlus);
        roateImg.startAnimation(roate);
    }

    /**
     * Only reads the display metrics and logs them; nothing is stored or returned.
     */
    private void getScreenData() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDPI = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        Log.d(TAG + "  DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
        Log.d(TAG + "  DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);
        Log.d(TAG + "  DisplayMetrics", "width=" + screenWidth + "; height=" + screenHeight);

    }

    private Animation.AnimationListener listener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation ani) {
        }

        @Override
        public void onAnimationRepeat(Animation ani) {
            if (roateTimes++ == ROATE_MAX) {
                // With no network the animation is stopped and no login is tried; the dialog's two
                // exits are then the only way out.
                if (!NetUtil.isActiveNetworkConnected()){
                    showNetErrorDialog();
                    roateImg.clearAnimation();
                    return;
                }
                loginService.autoLoginToXmpp();
            }
        }

        @Override
        public void onAnimationEnd(Animation ani) {
        }
    };

    @Override
    public void onAutoLoginToXmpp(LoginXmppResp result) {
        Log.i(TAG, "resultCode: " + result.getErrorCode());
        // On success the sync and the card query run at the same time; their results arrive in
        // onSyncContacts and onManageCloudCard.
        if (result.isLoginSuccess()) {
            Global.isLoginSuccess = true;
            PushManager.sendDeviceToken();
            syncContactService.updateContactFromCloud(false);
            UserInfo selfUserInfo = new UserInfo();
            // The own card is queried only by the session's cid, wrapped in a one-element array as
            // manageCloudCard expects.
            selfUserInfo.setCid(String.valueOf(SdkApp.getSession().getCid()));
            UserInfo[] selfUserInfos = new UserInfo[] { selfUserInfo };
            usrMng.manageCloudCard(UserInfoManage.UserInfoOpr.QUERY, selfUserInfos);
        }
        else{
			// The error code is parsed as an integer, so a non-numeric code makes Integer.valueOf
			// throw.
			if(result!=null&&Integer.valueOf(result.getErrorCode())==2){
				// 登陆态失效
				// 收到校验错误,登陆态失效,跳转到登录页面
				roateImg.clearAnimation();
				// 登出
				loginService.logoutFromXmpp();
				// Local contacts are cleared after logout and before the login screen opens.
				SdkApp.clearContacts();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else if (LoginTimes != 0) {
				// Waits 1.5 s before each retry, with the splash still spinning. With LoginTimes
				// at 2, that is up to 3 s of waiting in total.
				LoginTimes --;
                // The retry is posted on the view so it runs on the UI thread, and its result
                // comes back to this same method. Trace: 2 → fail → 1 and retry, fail → 0 and
                // retry, fail → LoginActivity.
                roateImg.postDelayed(new Runnable() {
                    public void run() {
                        loginService.autoLoginToXmpp();
                    }
                }, 1500);
            }
			else {
				
				// Retries used up: unlike the code 2 branch, this opens the login screen without
				// logging out or clearing contacts.
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
        }
    }
    
    /**
     * This screen only acts on the automatic login result; the SDK's other login callbacks do
     * nothing here.
     */
    @Override
    public void onException(String arg0) {

    }

    @Override
    public void onGetSmSAuthCode(GetSMSAuthCodeResp arg0) {

    }

    @Override
    public void onLoginToXmpp(LoginXmppResp result) {

    }

    @Override
    public void onUserSMSAuth(UserSMSAuthResp arg0) {

    }

    @Override
    public void onSyncContacts(boolean isSuccess, String arg1) {
        Log.i(TAG, "同步联系人:" + isSuccess);
        // A failed sync keeps the contacts stored before, so it counts as over as well.
        isUpdateContactOver=true;
        if(isManageCloudCardOver){
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            finish();
        }
    }

    @Override
    public void onManageCloudCard(UserInfoManage.UserInfoOpr op, boolean isSuccess, String errorMessage,
            UserInfo[] ret) {
        Log.e("android", "onManageCloudCard");
        // Only QUERY results are handled; other card operations reported to this callback are
        // ignored.
        if (op == UserInfoManage.UserInfoOpr.QUERY) {
            if(!isSuccess||ret==null||ret.length==0){
                // A failed query or no card returned: the user is sent to fill in a profile, and
                // this activity stays open.
                Intent intent=new Intent(this,AddUserInfoActivity.class);
                startActivity(intent);
            }
            else if (isSuccess && ret != null && ret.length > 0) {
                Log.i(TAG, "onManageCloudCard:success");
                // A card without a name counts as an unfinished profile. Unlike a failed query,
                // this branch also closes the splash.
                if (ret[0].getName() == null||ret[0].getName().equals("")) {
                    Intent intent=new Intent(this,AddUserInfoActivity.class);
                    startActivity(intent);
                    finish();
                    
                }else {
                    try {
                        // A failure to store the card is only printed, and the finally block still
                        // marks the query as over, so the flow can still reach HomeActivity.
                        VideoCallApplication.setMyUserInfo(ret[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally{
                        isManageCloudCardOver = true;
                        if(isUpdateContactOver){
                            Intent intent = new Intent();
                            intent.setClass(this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            finish();
                        }
                    }                   
                }
            }
        }
    }
    private void showNetErrorDialog() {
        
            // One dialog is reused across calls; its text and listeners are set again each time
            // before it is shown.
            if(dialog==null){
                dialog = new DialogCustom(WelcomeActivity.this,R.style.dialogcustom);
            }
            dialog.setmOnBackClickListener(this);
            dialog.setExitContent(getString(R.string.net_error_tip));
            dialog.setTitle(getString(R.string.del_tip));
            dialog.setExitButtonListener(this);
            dialog.show();
    }

    @Override
    public void OnBack() {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        finish();
        System.exit(0);
    }

    @Override
    public void onExit(View view) {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        finish();
        System.exit(0);
    }
}
