/*
 * Edits the app's call and video-quality settings through SettingUtils. onCreate binds seven
 * toggles, loads four on/off flags by their keys, and checks the one quality toggle that matches
 * the stored video-effects value. Each click writes straight back. The four call toggles store
 * their new checked state under the same keys. The three quality toggles act as a radio group and
 * store QUALITY_picfirst, QUALITY_networkfirst or QUALITY_AUTO.
 */
package com.huawei.videocallphone.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.CommConstants;
import com.huawei.videocallphone.utils.SettingUtils;

/**
 * 设置页
 */

public class SettingActivity extends  BaseActivity implements View.OnClickListener {
	private Button back;
	private ToggleButton stranger_call,Incoming_call, friend_call_Preview,stranger_call_Preview;
	private ToggleButton btn_clarity,btn_smooth,btn_automatic;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		back=(Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		stranger_call = (ToggleButton) findViewById(R.id.stranger_call);
		Incoming_call = (ToggleButton) findViewById(R.id.Incoming_call);
		friend_call_Preview = (ToggleButton) findViewById(R.id.friend_call_Preview);
		stranger_call_Preview = (ToggleButton) findViewById(R.id.stranger_call_Preview);
		btn_clarity = (ToggleButton) findViewById(R.id.btn_clarity);
		btn_smooth = (ToggleButton) findViewById(R.id.btn_smooth);
		btn_automatic = (ToggleButton) findViewById(R.id.btn_automatic);

		stranger_call.setOnClickListener(this);
		Incoming_call.setOnClickListener(this);
		friend_call_Preview.setOnClickListener(this);
		stranger_call_Preview.setOnClickListener(this);
		btn_clarity.setOnClickListener(this);
		btn_smooth.setOnClickListener(this);
		btn_automatic.setOnClickListener(this);
		
		// The keys read here are the same strings that onClick writes, so renaming one side breaks
		// the round trip.
		stranger_call.setChecked(SettingUtils.get("ignore_strange_call"));
		Incoming_call.setChecked(SettingUtils.get("incoming_call_prompt"));
		
		friend_call_Preview.setChecked(SettingUtils.get("friend_called_Preview"));
		stranger_call_Preview.setChecked(SettingUtils.get("strange_called_Preview"));
		
		Log.i("SettingActivity", "SettingUtils.getVideoEffects()="+SettingUtils.getVideoEffects());
		// If the stored value matches none of the three constants, no quality toggle starts
		// checked.
		if(SettingUtils.getVideoEffects()==CommConstants.QUALITY_AUTO){   //自动
			btn_automatic.setChecked(true);
		}else if(SettingUtils.getVideoEffects()==CommConstants.QUALITY_networkfirst){  //流畅
			btn_smooth.setChecked(true);
		}else if(SettingUtils.getVideoEffects()==CommConstants.QUALITY_picfirst){  //清晰
			btn_clarity.setChecked(true);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_clarity:
			// Both branches set the same states. A ToggleButton flips itself before onClick runs,
			// so tapping an option that is already checked would uncheck it. Forcing it back to
			// checked leaves exactly one quality option on.
			if(btn_clarity.isChecked()){
				btn_clarity.setChecked(true);
				btn_smooth.setChecked(false);
				btn_automatic.setChecked(false);
			}else{
				btn_clarity.setChecked(true);
				btn_smooth.setChecked(false);
				btn_automatic.setChecked(false);
			}
			
			Log.i("SettingActivity", "setVideoEffects(CommConstants.QUALITY_picfirst)");
			// The quality is saved on every tap, even when that option was already selected.
			SettingUtils.setVideoEffects(CommConstants.QUALITY_picfirst);
			break;
		case R.id.btn_smooth:
			if(btn_smooth.isChecked()){
				btn_clarity.setChecked(false);
				btn_smooth.setChecked(true);
				btn_automatic.setChecked(false);
			}else{
				btn_smooth.setChecked(true);
				btn_clarity.setChecked(false);
				btn_automatic.setChecked(false);
			}
			
			Log.i("SettingActivity", "setVideoEffects(CommConstants.QUALITY_networkfirst)");
			SettingUtils.setVideoEffects(CommConstants.QUALITY_networkfirst);
			break;
		case R.id.stranger_call:
			// isChecked already holds the state after the tap, so the stored flag matches what the
			// user sees.
			if (stranger_call.isChecked()) {
				SettingUtils.set("ignore_strange_call", true);
			} else {
				SettingUtils.set("ignore_strange_call", false);
			}
			break;
		case R.id.Incoming_call:
			if (Incoming_call.isChecked()) {
				SettingUtils.set("incoming_call_prompt", true);
			} else {
				SettingUtils.set("incoming_call_prompt", false);
			}
			break;
		case R.id.friend_call_Preview:
			if (friend_call_Preview.isChecked()) {
				SettingUtils.set("friend_called_Preview", true);
			} else {
				SettingUtils.set("friend_called_Preview", false);
			}
			break;
		case R.id.stranger_call_Preview:
			if (stranger_call_Preview.isChecked()) {
				SettingUtils.set("strange_called_Preview", true);
			} else {
				SettingUtils.set("strange_called_Preview", false);
			}
			break;
			
          case R.id.btn_automatic:
        	  // The same radio-group rule applies as for the other two quality options: automatic
        	  // ends checked and the others are cleared, whatever the toggle's own state.
        	  if(btn_automatic.isChecked()){
  				btn_clarity.setChecked(false);
  				btn_smooth.setChecked(false);
  				btn_automatic.setChecked(true);
  			}else{
  				btn_automatic.setChecked(true);
  				btn_smooth.setChecked(false);
  				btn_clarity.setChecked(false);
  			}
        	  Log.i("SettingActivity", "setVideoEffects(CommConstants.QUALITY_AUTO)");
			SettingUtils.setVideoEffects(CommConstants.QUALITY_AUTO);
			break;
         }
	}
}
