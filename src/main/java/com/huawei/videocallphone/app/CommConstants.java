/*
 * Holds app-wide values in one class: fixed result codes for login, hang-up and outgoing-call
 * outcomes, service URL parts, QR code size and picture-quality modes, next to mutable static
 * flags and handlers that screens share instead of passing state. The final fields are constants;
 * the non-final statics are plain shared fields with no synchronization, so each holds whatever
 * was last written to it.
 */
package com.huawei.videocallphone.app;

import android.os.Handler;

public class CommConstants {
	//没网显示界面
	public static int NONETWORK = 110;
	public static int HASNETWORK = 120;
 
	public static String CALL_FROM_OHTERSIDE = "";
	public static boolean IS_NONETWORK_SHOW = false;

	public static boolean HOME_DAILPAD_FOCUS = false;

	public static boolean HOME_CONTACTOR_FOCUS = false;

	public static String NUMBER_TAG_FOR_HOME_FOCUS = "";

	/**
	 * Both handlers start null and are not assigned in this class, so any user must check them
	 * before posting.
	 */
	public static Handler handler;
	public static Handler checkNetworkHandler;

	public static final String PHONE_PATH = "http://android.myapp.com/myapp/detail.htm?apkName=com.huawei.ott.videocall";
	/**
	 * Request URLs are built as base, then query, then suffix: each _END value begins with '&', so
	 * it must follow a query string that already has its first parameter.
	 */
	public static final String IP_TO_CITY_URL = "http://api.map.baidu.com/location/ip";
	public static final String IP_TO_CITY_URL_END = "&ak=YOUR_BAIDU_AK"; // 城市天气百度提供的应用key
	public static final String CITY_TO_IMG_URL = "http://api.map.baidu.com/telematics/v3/weather";
	public static final String CITY_TO_IMG_URL_END = "&output=json&ak=YOUR_BAIDU_AK";
	public static final String SHOW_VIDEO_INFO = "8910111213";
	public static final String QR_CODE_PATH = "data/data/com.huawei.ott.videocall/qr_code.jpg";

	//登陆返回码
	public static final int UNKNOWN_ERROR = 100;
	public static final int LOGIN_SUCCESS = 0;
	public static final int RESULT_LOGIN_CONNECTION_FAILED = 1;
	public static final int RESULT_LOGIN_INVALID_TOKEN = 2;
	public static final int RESULT_LOGIN_REQUEST_TIMEOUT = 3;
	public static final int ALREADY_AUTHENTIFICATED = 6;
	
	//接听与挂断返回码
	public static final int CLOSE_REMOTE = 14;
	public static final int CLOSE_LOCAL = 15;
	public static final int REJECT_CAMING_CALL = 17;
	public static final int XMPP_CONNECTION_DISCONNECTED = 27;
	public static final int CALLEE_DECLINE = 28; //被叫拒绝
	public static final int NAT_CHANNEL_DISCONNECTED = 33; // 通道断开
	public static final int CALLEE_REJECT_VIDEO = 34;
	public static final int IN_CALL_INTERRUPT = 44;
	
	//主叫呼叫返回码
	public static final String CALL_TEST = new String("100800");
	public static final String CALL_HOTLINE = new String("13000000000");
	public static final int USER_NOT_ACCEPT_CALL = 21;
	public static final int REMOTE_BUSY = 24;
	public static final int LOCAL_BUSY = 25;
	public static final int REMOTE_OFFLINE = 26;
	public static final int CALLER_TOTAL_TIMEOUT = 29;
	public static final int ENTER_KEYCODE = 18;
	
	public static final int REMOTE_NO_COMMON_VIDEO_PAYLOAD = 49;
	public static final int REMOTE_START_MEDIA_FAILED = 51;
	public static final int GET_AUDIO_CODECS_FAILED = 57;
	public static final int GET_VIDEO_CODECS_FAILED = 58;
	public static final int LOCAL_NO_COMMON_AUDIO_PAYLOAD = 46;
    public static final int REMOTE_NO_COMMON_AUDIO_PAYLOAD = 47;
    public static final int LOCAL_NO_COMMON_VIDEO_PAYLOAD = 48;
    public static final int LOCAL_START_MEDIA_FAILED = 56;
	
	public static final int NO_SESSION_ACCEPT_COME = 19;
	
	//二维码大小
	public static final int QR_CODE_HEIGHT = 240;
	public static final int QR_CODE_WIDTH = 240;
	
	public static String NUMBER_TAG_FOR_ADD_EDIT="";
	public static int REFRESH_HOME=10;
	public static String MISSCALL_NUM="";
	/**
	 * Picture-quality modes 0 to 2; setMyUserInfo resets the stored mode to QUALITY_AUTO when a
	 * different user signs in.
	 */
	public static final int QUALITY_AUTO=0;
	public static final int QUALITY_picfirst=1;
	public static final int QUALITY_networkfirst=2;
	
	public static boolean IS_POWEROFF = false;
	public static boolean IS_ADD_SUCCESS=false;
	public static boolean IS_NEED_HOME_REFRESH=false;
	
	public static boolean TESTCENTER_CALL_FROM_CONTACTORBOOK =false;
	public static boolean HOTLINE_CALL_FROM_CONTACTORBOOK =false;
	public static boolean TESTCENTER_CALL_FROM_CALLHIS =false;
	public static boolean HOTLINE_CALL_FROM_CALLHIS =false;
	/**
	 * Unlike the other shared strings, this one starts as null, so readers must check for null
	 * before calling methods on it.
	 */
	public static String CALL_FROM_CALLHIS=null;
	
}
