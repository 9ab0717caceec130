/*
 * onCreate keeps the screen on and calls setUpCall, which subclasses replace. initViews binds the
 * shared controls and registers this screen with MyCallListener. Call progress arrives through the
 * OnCallStateChangeListener methods, which hop to handler before touching views or Global. Session
 * flags, the video mode and call timing live in static Global fields shared with the answering
 * screen. Every exit path ends in finish, and onDestroy then stops the ringback, the timer and the
 * video renders.
 */
package com.huawei.videocallphone.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.ott.videocall.R;
import com.huawei.phoneplus.xmpp.call.HMEAudioManager;
import com.huawei.phoneplus.xmpp.call.HMEVideoManager;
import com.huawei.phoneplus.xmpp.call.SessionInfo;
import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.videocallphone.adapter.MyCallListener;
import com.huawei.videocallphone.app.CommConstants;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;

/**
 * 通话界面（主叫）。呼叫在工作线程发起；通话回调来自呼叫线程，一律转到界面线程处理。
 * AnswerCallingActivity（被叫）沿用这里的通话中控制。
 */
public class CallingActivity extends BaseActivity implements MyCallListener.OnCallStateChangeListener,
		View.OnClickListener {
	private static final String TAG = "CallingActivity";
	/** 正在显示的主叫界面，来电时由 MyCallListener 关闭 */
	public static CallingActivity instance;

	/**
	 * Created with the activity on the UI thread, so everything posted to it runs there; it also
	 * drives the per-second timer.
	 */
	protected Handler handler = new Handler();
	/**
	 * Remote JID, read from the intent by whichever setUpCall runs.
	 */
	protected String jid;
	/**
	 * Container of the in-call controls; the answering screen hides it until the call is accepted.
	 */
	protected View accepted;
	protected TextView callState_voice;
	private ViewGroup layout_remote_screen, layout_local_screen;
	private View switch_camera, switcher, userinfo_voice;
	private TextView switch_to_which, callName_voice;
	private ImageView userhead_voice;
	private SurfaceView localRender, remoteRender;
	/**
	 * Looping ringback tone, created by onSessionRingingBack and released by stopBeep once
	 * connected or destroyed.
	 */
	private MediaPlayer beepPlayer;
	private int cameraId = 1; // 前置摄像头
	/**
	 * Local toggles only; they are never read back from the audio manager.
	 */
	private boolean isMute, isSpeaker;
	/** 语音接听视频来电：建立后关闭视频 */
	protected boolean acceptByVoice;

	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			// Elapsed whole seconds since establishTime, shown as minutes and seconds: 125 s gives
			// 02:05. Minutes are not capped, so 3725 s gives 62:05.
			long s = (System.currentTimeMillis() - Global.establishTime) / 1000;
			callState_voice.setText(String.format("%02d:%02d", s / 60, s % 60));
			// Reposts itself each second until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	public CallingActivity() {
		super("CallingActivity");
	}

	protected CallingActivity(String clssname) {
		super(clssname);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole life of the call screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setUpCall();
	}

	/** 主叫：显示对方，在工作线程发起呼叫 */
	protected void setUpCall() {
		initViews(R.layout.activity_calling);
		instance = this;
		// These flags are set before the call starts and cleared again if it fails.
		Global.isSessionActive = true;
		Global.isLocalBusy = true;
		Global.beginTime = System.currentTimeMillis();
		// The jid extra is required; startsWith below would throw on null.
		jid = getIntent().getStringExtra("jid");
		Global.remoteUserName = getIntent().getStringExtra("nickName");
		Global.remoteUserImgUrl = getIntent().getStringExtra("avatar");
		showUser(Global.remoteUserName, Global.remoteUserImgUrl);
		callState_voice.setText(R.string.calling);
		// 测试中心只接语音
		if (jid.startsWith("assistant.")) {
			Global.mIs100800 = true;
			Global.mIsVideo = false;
		}
		if (Global.mIsVideo) {
			startVideo();
		}
		showMode();
		final String displayText = getIntent().getStringExtra("displayText");
		// call and vCall may block, so they run off the UI thread. A failure clears the busy flags
		// and closes the screen through handler, because views may only be touched on the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				try {
					if (Global.mIsVideo) {
						Global.mCallApi.vCall(jid, displayText);
					} else {
						Global.mCallApi.call(jid, displayText);
					}
				} catch (CallException e) {
					Log.e(TAG, "call failed", e);
					Global.isSessionActive = false;
					Global.isLocalBusy = false;
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeScreen(R.string.videoCallException);
						}
					});
				}
			}
		}.start();
	}

	protected void initViews(int layout) {
		setContentView(layout);
		layout_remote_screen = (ViewGroup) findViewById(R.id.layout_remote_screen);
		layout_local_screen = (ViewGroup) findViewById(R.id.layout_local_screen);
		accepted = findViewById(R.id.accepted);
		switch_camera = findViewById(R.id.switch_camera);
		switcher = findViewById(R.id.switcher);
		switch_to_which = (TextView) findViewById(R.id.switch_to_which);
		userinfo_voice = findViewById(R.id.userinfo_voice);
		userhead_voice = (ImageView) findViewById(R.id.userhead_voice);
		callName_voice = (TextView) findViewById(R.id.callName_voice);
		callState_voice = (TextView) findViewById(R.id.callState_voice);
		// Every layout passed in must contain all six ids, or findViewById returns null and
		// setOnClickListener throws.
		for (int id : new int[] { R.id.switch_camera, R.id.switcher, R.id.adjustVolume, R.id.quiet,
				R.id.switch_to_which, R.id.hangup }) {
			findViewById(id).setOnClickListener(this);
		}
		// From here on, call-state callbacks reach this screen.
		MyCallListener.getInstance().setOnCallStateChangeListener(this);
		// Each screen starts with the camera on, matching the switcher toggle in onClick.
		Global.mIsClosedCamera = false;
	}

	protected void showUser(String name, String head) {
		callName_voice.setText(name);
		// A null or empty head URL keeps whatever image the layout declares.
		if (head != null && head.length() > 0) {
			VideoCallApplication.getFinalBitmap().display(userhead_voice, head);
		}
	}

	/** 视频通话显示画面和摄像头按钮；语音通话（及接通前）显示对方头像和状态 */
	protected void showMode() {
		int video = Global.mIsVideo ? View.VISIBLE : View.GONE;
		switch_camera.setVisibility(video);
		switcher.setVisibility(video);
		layout_local_screen.setVisibility(video);
		// The remote user's details are hidden only in a connected video call; before connection
		// and in voice calls they stay visible.
		userinfo_voice.setVisibility(Global.mIsVideo && Global.isSessionEstablished ? View.GONE : View.VISIBLE);
		switch_to_which.setText(Global.mIsVideo ? R.string.tospeech : R.string.tovideo);
		switch_to_which.setBackgroundResource(Global.mIsVideo ? R.drawable.yuyin : R.drawable.shipin);
	}

	/** 本地预览放入 layout_local_screen，对端画面放入 layout_remote_screen */
	protected void startVideo() {
		// Returns at once if renders exist, so repeated calls from preview, accept or upgrade
		// create nothing twice.
		if (localRender != null) {
			return;
		}
		HMEVideoManager videoManager = HMEVideoManager.getVideoManager();
		localRender = videoManager.createLocalRender(this);
		layout_local_screen.addView(localRender);
		// Uses the current display rotation and cameraId, so the preview matches the camera chosen
		// last.
		videoManager.startLocalRender(cameraId, getWindowManager().getDefaultDisplay().getRotation(), false, false);
		remoteRender = videoManager.createRemoteRender(this, true);
		layout_remote_screen.addView(remoteRender);
		videoManager.setRemoteRender(remoteRender);
	}

	private void stopVideo() {
		// Does nothing without renders, so onDestroy and downgrades can call it unconditionally.
		if (localRender == null) {
			return;
		}
		HMEVideoManager.getVideoManager().stopLocalRender();
		HMEVideoManager.getVideoManager().releaseLocalRender();
		layout_local_screen.removeAllViews();
		layout_remote_screen.removeAllViews();
		localRender = null;
		remoteRender = null;
	}

	/** 可能阻塞（媒体协商）的呼叫操作 */
	protected interface CallAction {
		void run() throws CallException;
	}

	/** 在工作线程执行呼叫操作，失败时提示 failNotice */
	protected void inBackground(final CallAction action, final int failNotice) {
		// Each action gets its own thread. Only a CallException is caught, and its notice is shown
		// through toast, which posts to the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					action.run();
				} catch (CallException e) {
					Log.e(TAG, "call operation failed", e);
					toast(failNotice);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hangup:
			// Only asks to close; the screen itself finishes when onSessionClosed arrives.
			Global.mCallApi.closeCall(CommConstants.CLOSE_LOCAL);
			break;
		case R.id.quiet:
			isMute = !isMute;
			HMEAudioManager.getAudioManager().setMuteMode(isMute);
			v.setBackgroundResource(isMute ? R.drawable.mute_press : R.drawable.mute);
			break;
		case R.id.adjustVolume:
			isSpeaker = !isSpeaker;
			HMEAudioManager.getAudioManager().setAudioRouting(
					isSpeaker ? HMEAudioManager.ROUTE_MODE_SPEAKER : HMEAudioManager.ROUTE_MODE_EARPIECE);
			v.setBackgroundResource(isSpeaker ? R.drawable.volume_press : R.drawable.volume);
			break;
		case R.id.switch_camera:
			// Alternates between 1 and 0: 1 becomes 0, and 0 becomes 1.
			cameraId = 1 - cameraId;
			HMEVideoManager.getVideoManager().switchCamera(cameraId,
					getWindowManager().getDefaultDisplay().getRotation(), false, false);
			break;
		case R.id.switcher:
			// Pause and resume keep the call up; the global flag drives both the request and the
			// icon.
			Global.mIsClosedCamera = !Global.mIsClosedCamera;
			if (Global.mIsClosedCamera) {
				Global.mCallApi.pauseVideo();
			} else {
				Global.mCallApi.resumeVideo();
			}
			v.setBackgroundResource(Global.mIsClosedCamera ? R.drawable.switch_off : R.drawable.switch_on);
			break;
		case R.id.switch_to_which:
			// A downgrade is requested directly, while an upgrade runs in the background because
			// openVideo can throw. The screen changes only when the matching video callback
			// arrives.
			if (Global.mIsVideo) {
				// 关闭后由 onVideoCallClosed 切回语音界面
				Global.mCallApi.closeVideo();
			} else {
				inBackground(new CallAction() {
					@Override
					public void run() throws CallException {
						Global.mCallApi.openVideo();
					}
				}, R.string.openVideoCallFail);
			}
			break;
		}
	}

	/** 返回键：确认后挂断（被叫未接听时即拒接） */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage(Global.mIsVideo ? R.string.clickBackDialogTips : R.string.clickVoiceBackDialogTips)
				.setPositiveButton(R.string.close_call_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// performClick goes through the subclass's onClick, so on the answering
						// screen before acceptance this rejects the call.
						findViewById(R.id.hangup).performClick();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Can be called from worker threads because the toast is shown from handler.
	 */
	private void toast(final int msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CallingActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void stopBeep() {
		if (beepPlayer != null) {
			// Released and nulled, so a second call does nothing.
			beepPlayer.release();
			beepPlayer = null;
		}
	}

	/** 提示关闭原因并关闭界面（onDestroy 停止铃音、计时和画面） */
	private void closeScreen(int msg) {
		// 0 means close without a message, which is what closeNotice returns for unlisted reasons.
		if (msg != 0) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears instance only if no newer calling screen has taken it.
		if (instance == this) {
			instance = null;
		}
		stopBeep();
		handler.removeCallbacks(timer);
		stopVideo();
		super.onDestroy();
	}

	@Override
	public void onSessionRingingBack() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callState_voice.setText(R.string.callingTip);
				// Repeated ringing-back events reuse the running tone; if MediaPlayer.create
				// returns null, the call proceeds without a tone.
				if (beepPlayer == null) {
					beepPlayer = MediaPlayer.create(CallingActivity.this, R.raw.beep);
					if (beepPlayer != null) {
						beepPlayer.setLooping(true);
						beepPlayer.start();
					}
				}
			}
		});
	}

	@Override
	public void onSessionEstablished(SessionInfo session) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Global.isSessionEstablished = true;
				Global.establishTime = System.currentTimeMillis();
				stopBeep();
				// A video call answered by voice is downgraded here, once the session exists.
				if (acceptByVoice && Global.mIsVideo) {
					Global.mCallApi.closeVideo();
					Global.mIsVideo = false;
					stopVideo();
				}
				showMode();
				// The timer starts only on establishment, so establishTime is always set before it
				// first runs.
				handler.post(timer);
			}
		});
	}

	@Override
	public void onSessionClosed(final int reasonCode, SessionInfo session) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Every close reason finishes the screen; only the notice differs.
				closeScreen(closeNotice(reasonCode));
			}
		});
	}

	/** 按关闭原因给出提示，0 为不提示 */
	private int closeNotice(int reasonCode) {
		switch (reasonCode) {
		case CommConstants.CALLEE_DECLINE:
			// For example, CALLEE_DECLINE shows remoteRejectCall in a video call and
			// remoteRejectCallVoice in a voice call.
			return Global.mIsVideo ? R.string.remoteRejectCall : R.string.remoteRejectCallVoice;
		case CommConstants.REMOTE_BUSY:
			return R.string.remoteBusying;
		case CommConstants.REMOTE_OFFLINE:
			return R.string.remoteNotOnLine;
		case CommConstants.USER_NOT_ACCEPT_CALL:
		case CommConstants.CALLER_TOTAL_TIMEOUT:
			return R.string.remoteNoAccept;
		case CommConstants.LOCAL_START_MEDIA_FAILED:
		case CommConstants.LOCAL_NO_COMMON_AUDIO_PAYLOAD:
		case CommConstants.LOCAL_NO_COMMON_VIDEO_PAYLOAD:
			return R.string.startMediwFail;
		case CommConstants.REMOTE_START_MEDIA_FAILED:
		case CommConstants.REMOTE_NO_COMMON_AUDIO_PAYLOAD:
		case CommConstants.REMOTE_NO_COMMON_VIDEO_PAYLOAD:
			return R.string.remoteStartMediwFail;
		case CommConstants.XMPP_CONNECTION_DISCONNECTED:
		case CommConstants.NAT_CHANNEL_DISCONNECTED:
			return R.string.connectServiceInterupt;
		// Any unlisted reason closes without a notice.
		default:
			return 0;
		}
	}

	@Override
	public void onVideoCallRequest(String displayText) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so the user must accept or reject the upgrade; accepting runs
				// acceptVideo in the background.
				new AlertDialog.Builder(CallingActivity.this).setMessage(R.string.remoteRequestVideoCall)
						.setPositiveButton(R.string.acceptAudioToVideo, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								inBackground(new CallAction() {
									@Override
									public void run() throws CallException {
										Global.mCallApi.acceptVideo();
									}
								}, R.string.openVideoCallFail);
							}
						}).setNegativeButton(R.string.rejectAudioToVideo, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Global.mCallApi.rejectVideo();
							}
						}).setCancelable(false).show();
			}
		});
	}

	@Override
	public void onVideoCallDeclined(String reason) {
		// toast posts to the UI thread, so this callback needs no handler.post of its own.
		toast(R.string.remoteRejectVideoCall);
	}

	@Override
	public void onVideoCallEstablished(SessionInfo session) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Set before showMode reads it to show the video controls.
				Global.mIsVideo = true;
				startVideo();
				showMode();
			}
		});
	}

	@Override
	public void onVideoCallClosed(int reasonCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Mirrors the upgrade: clears the flag, removes the renders and restores the voice
				// layout.
				Global.mIsVideo = false;
				stopVideo();
				showMode();
			}
		});
	}
}
