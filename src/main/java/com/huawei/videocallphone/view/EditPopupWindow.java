/*
 * A full-width popup with camera, albums and cancel buttons that reports each tap to one
 * OnCameraClickListener. The window registers itself as click handler for all three buttons, so
 * onClick is the only entry point. Camera and albums taps close the popup before notifying; a
 * cancel tap only notifies, leaving closing to the listener, for example through dimssPopupWindow.
 */
package com.huawei.videocallphone.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.ott.videocall.R;

/**
 * 设置头像的弹出菜单：拍照、从相册选择、取消。
 */
public class EditPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OnCameraClickListener {
		void onCameraClick(View v);

		void onAlbums(View v);

		void onCancel(View v);
	}

	private OnCameraClickListener mListener;

	/**
	 * The last argument makes the popup focusable, so it takes key and touch input while shown; it
	 * spans the screen width and is as tall as its content.
	 */
	public EditPopupWindow(Activity context) {
		super(LayoutInflater.from(context).inflate(R.layout.popupwindow_edit, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_camera).setOnClickListener(this);
		view.findViewById(R.id.btn_albums).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// 有背景时点击外部才能关闭
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void setOnCameraClickListener(OnCameraClickListener listener) {
		mListener = listener;
	}

	/** 在 parent 底部弹出 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void dimssPopupWindow() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing and the popup stays open.
		if (mListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_camera:
			dimssPopupWindow();
			mListener.onCameraClick(v);
			break;
		case R.id.btn_albums:
			dimssPopupWindow();
			mListener.onAlbums(v);
			break;
		case R.id.btn_cancel:
			mListener.onCancel(v);
			break;
		}
	}
}
