/*
 * Shows the signed-in user's profile tab and routes its rows to other screens. onCreate takes the
 * shared FinalBitmap loader, and onCreateView builds the view tree once and reuses it. Each time
 * the tab comes back, onResume refills the name and avatar from VideoCallApplication. Taps on the
 * scan row and on the avatar or background start activities for a result. When one of them returns
 * result code 2, onActivityResult opens LoginActivity and finishes the host activity.
 */
package com.huawei.videocallphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.view.CircleImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页（我）Fragment
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener{


	private View rootView;
	private FinalBitmap fb;
	private CircleImageView head;
	private TextView username, city;
	private RelativeLayout layout_scan,layout_my_code,layout_mysetting,layout_about;
	private ImageView backgroud;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fb = VideoCallApplication.getFinalBitmap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view re-creation, so the layout is inflated and its listeners
		// wired only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frament_myinfo, null);
			initView(rootView);
		}
		// A reused rootView may still be attached to the container it was added to earlier. It is
		// detached first because adding a view that already has a parent throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		username = (TextView) view.findViewById(R.id.username);
		city = (TextView) view.findViewById(R.id.city);
		head = (CircleImageView) view.findViewById(R.id.head);
		layout_scan = (RelativeLayout) view.findViewById(R.id.layout_scan);
		layout_my_code = (RelativeLayout) view.findViewById(R.id.layout_my_code);
		layout_mysetting = (RelativeLayout) view.findViewById(R.id.layout_mysetting);
		layout_about = (RelativeLayout) view.findViewById(R.id.layout_about);
		backgroud=(ImageView) view.findViewById(R.id.backgroud);
		
		backgroud.setOnClickListener(this);
		head.setOnClickListener(this);
		layout_scan.setOnClickListener(this);
		layout_my_code.setOnClickListener(this);
		layout_mysetting.setOnClickListener(this);
		layout_about.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// This is done in onResume rather than at creation, so changes made in the profile screen
		// appear when the user returns. With no user info, the old text and image stay.
		UserInfo userInfo = VideoCallApplication.getMyUserInfo();
		if (userInfo != null) {
			username.setText(userInfo.getName());
			fb.display(head, userInfo.getAvatar_url());
		}
		super.onResume();
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_scan:
			intent=new Intent();
			intent.setClass(getActivity(),MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
			break;
		// The avatar and the background image share one case, and both open the profile screen.
		case R.id.head:
		case R.id.backgroud:
			intent = new Intent();
			intent.setClass(getActivity(),UserInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivityForResult(intent,1);
			break;
		case R.id.layout_my_code:
			intent = new Intent();
			intent.setClass(getActivity(),MyQRCodeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
			break;
		case R.id.layout_mysetting:
			intent = new Intent();
			intent.setClass(getActivity(),SettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
			break;
		case R.id.layout_about:
			intent = new Intent();
			intent.setClass(getActivity(),AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
			break;
		}
	}
	/**
	 * The request code is not checked, so result code 2 from either the scanner or the profile
	 * screen leads back to login. Code 2 is the value QrcodeLoginActivity passes to setResult
	 * after a successful push login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("MyInfoFragment", "resultCode="+resultCode);
		if(resultCode==2){
			Intent intent=new Intent();
			intent.setClass(getActivity(),LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().finish();
		}
	}
}
