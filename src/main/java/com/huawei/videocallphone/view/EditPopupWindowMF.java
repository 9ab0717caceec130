/*
 * Lists DiscServer entries in a full-width popup built from popupwindow_edit_fm, showing each as
 * its description, two spaces, then its IP. The ListView's adapter is backed by the servers field,
 * so the rows are whatever that list holds. A tap stores the matching entry in discServer before
 * dismissing. Until a row is tapped, getDiscServer returns the empty DiscServer made at
 * construction, never null.
 */
package com.huawei.videocallphone.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.discovery.jni.DiscServer;
import com.huawei.ott.videocall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup at the bottom of the screen listing the discovered servers (device_list). A tap picks a server
 * and closes the popup; getDiscServer then gives the pick.
 */
public class EditPopupWindowMF extends PopupWindow implements AdapterView.OnItemClickListener {
	private List<DiscServer> servers = new ArrayList<DiscServer>();
	private DiscServer discServer = new DiscServer();

	public EditPopupWindowMF(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.popupwindow_edit_fm, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0));
		ListView deviceList = (ListView) getContentView().findViewById(R.id.device_list);
		deviceList.setAdapter(new ArrayAdapter<DiscServer>(context, R.layout.item_device_listview, servers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates item_device_listview or reuses convertView; the cast
				// holds only if that layout's root is a TextView.
				TextView item = (TextView) super.getView(position, convertView, parent);
				DiscServer server = getItem(position);
				item.setText(server.mServerDesp + "  " + server.mServerIp);
				return item;
			}
		});
		deviceList.setOnItemClickListener(this);
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public DiscServer getDiscServer() {
		return discServer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is backed by servers, so the list position indexes it directly.
		discServer = servers.get(position);
		dismiss();
	}
}
