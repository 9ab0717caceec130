/*
 * Shows a microphone screen whose title bar opens an EditPopupWindowMF server picker and whose
 * camera button swaps with a camera toolbar. onCreateView inflates the layout, binds the views to
 * this fragment as click listener, then calls initData. A tap on the title shows the popup, which
 * is built once and reused. When the popup closes, onDismiss reads the chosen DiscServer from it
 * and writes that server's IP into the title text.
 */
package com.huawei.videocallphone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.discovery.jni.DiscServer;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.view.EditPopupWindowMF;

import java.util.List;

public class MicrophoneFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener{
	private RelativeLayout microphone_title;
	private View view;
	private ImageView btn_camera,btn_mute,btn_camera_Switch,btn_camera_discon;
	private ImageView btn_camera_chosen;
	private EditPopupWindowMF mEditPopupWindow;
	private LinearLayout layout_camera;
	private TextView title_text;
	private List<DiscServer> list;
	private DiscServer discServer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the root of fragment_microphone are
		// not resolved against the container.
		view=inflater.inflate(R.layout.fragment_microphone, null);
		microphone_title=(RelativeLayout) view.findViewById(R.id.microphone_title);
		btn_camera=(ImageView) view.findViewById(R.id.btn_camera);
		btn_mute=(ImageView) view.findViewById(R.id.btn_mute);
		layout_camera=(LinearLayout) view.findViewById(R.id.layout_camera);
		btn_camera_chosen=(ImageView) view.findViewById(R.id.btn_camera_chosen);
		btn_camera_Switch=(ImageView)view.findViewById(R.id.btn_camera_switch);
		btn_camera_discon=(ImageView)view.findViewById(R.id.btn_camera_discon);
		title_text=(TextView) view.findViewById(R.id.title_text);
		
		microphone_title.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_mute.setOnClickListener(this);
		btn_camera_chosen.setOnClickListener(this);
		btn_camera_Switch.setOnClickListener(this);
		btn_camera_discon.setOnClickListener(this);
		initData();

		return view;
	}
	/**
	 * 数据初始化
	 */
	private void initData() {
	}


	/**
	 * The two camera cases mirror each other: btn_camera hides itself and shows layout_camera, and
	 * btn_camera_chosen hides layout_camera and brings btn_camera back, so each undoes the other.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.microphone_title:
			// The popup is offered only when list holds at least one server; a null or empty list
			// makes the title tap do nothing.
			if(list!=null && list.size() >0){
				showEditPopupWindow(view);
			}
			break;
		case R.id.btn_camera:
			layout_camera.setVisibility(View.VISIBLE);
			btn_camera.setVisibility(View.GONE);
			break;
		case R.id.btn_camera_chosen:
			layout_camera.setVisibility(View.GONE);
			btn_camera.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void showEditPopupWindow(View view){
		// The popup is created lazily on the first tap and kept in mEditPopupWindow, so later taps
		// reopen the same window and the dismiss listener is registered only once.
		if (mEditPopupWindow == null) {
			mEditPopupWindow = new EditPopupWindowMF(view.getContext());
			mEditPopupWindow.setOnDismissListener(this);
		}
			mEditPopupWindow.showPopupWindow(view);
	}


	@Override
	public void onDismiss() {
		 Log.i("MicrophoneFragment", "----onDismiss----");
		 if(mEditPopupWindow!=null){
			 // The selection is read from the popup on every dismiss. title_text shows the
			 // server's mServerIp, while its mServerDesp only goes to the log.
			 discServer=mEditPopupWindow.getDiscServer();
			 Log.i("MicrophoneFragment", "discServer.mServerDesp="+discServer.mServerDesp);
			 title_text.setText(discServer.mServerIp);
			
		 }		 
	}
}
