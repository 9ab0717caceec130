/*
 * setUpCall replaces the caller's version, so neither an outgoing call nor
 * CallingActivity.instance is set here. accept sets acceptByVoice, which onSessionEstablished in
 * CallingActivity reads to drop video once connected.
 */
package com.huawei.videocallphone.ui;

import android.content.Intent;
import android.view.View;

import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.ott.videocall.R;
import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.CallUtils;
import com.huawei.videocallphone.utils.SettingUtils;

/**
 * 来电界面（被叫）：响铃，视频接听、语音接听或拒接；接听后与主叫界面一样控制通话。
 */
public class AnswerCallingActivity extends CallingActivity {
	private String userNumber, cid;
	/**
	 * Decides what hangup does: reject before acceptance, close the call afterwards.
	 */
	private boolean isAccepted;

	public AnswerCallingActivity() {
		super("AnswerCallingActivity");
	}

	@Override
	protected void setUpCall() {
		initViews(R.layout.activity_answer_calling);
		findViewById(R.id.accepting).setOnClickListener(this);
		findViewById(R.id.acceptByVoice).setOnClickListener(this);
		Intent intent = getIntent();
		jid = intent.getStringExtra("jid");
		cid = intent.getStringExtra("cid");
		userNumber = intent.getStringExtra("UserNumber");
		boolean stranger = intent.getBooleanExtra("Stranger", false);
		Global.remoteUserName = intent.getStringExtra("UserName");
		Global.remoteUserImgUrl = intent.getStringExtra("UserHead");
		showUser(stranger ? getString(R.string.stranger) + " " + Global.remoteUserName : Global.remoteUserName,
				Global.remoteUserImgUrl);
		callState_voice.setText(R.string.calledTip);
		// The in-call controls stay hidden until accept shows them.
		accepted.setVisibility(View.GONE);
		// 视频来电按设置显示本地预览
		if (Global.mIsVideo && SettingUtils.get(stranger ? "strange_called_Preview" : "friend_called_Preview")) {
			// startVideo ignores a second call, so accepting after a preview does not create the
			// renders twice.
			startVideo();
		}
		showMode();
		CallUtils.startRingtone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accepting:
			accept(false);
			break;
		case R.id.acceptByVoice:
			accept(true);
			break;
		case R.id.hangup:
			// Before acceptance, hangup rejects and closes the screen. Afterwards, the case falls
			// through to default, where CallingActivity closes the call.
			if (!isAccepted) {
				CallUtils.stopRingtone();
				Global.mCallApi.rejectCall();
				finish();
				break;
			}
		default:
			super.onClick(v);
			break;
		}
	}

	private void accept(boolean byVoice) {
		CallUtils.stopRingtone();
		isAccepted = true;
		acceptByVoice = byVoice;
		Global.isSessionActive = true;
		findViewById(R.id.accepting).setVisibility(View.GONE);
		findViewById(R.id.acceptByVoice).setVisibility(View.GONE);
		accepted.setVisibility(View.VISIBLE);
		if (Global.mIsVideo && !byVoice) {
			startVideo();
		}
		// acceptCall runs off the UI thread; a CallException only shows videoCallException.
		inBackground(new CallAction() {
			@Override
			public void run() throws CallException {
				Global.mCallApi.acceptCall();
			}
		}, R.string.videoCallException);
		// The log entry is written right away, before acceptCall completes. It is marked as video
		// only for a video call not answered by voice.
		CallHelper.getInstance(Global.mContext).addCallLog(jid, userNumber, cid, CallLogType.CALLEDACCEPT,
				Global.mIsVideo && !byVoice);
	}
}
