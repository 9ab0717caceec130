/*
 * Builds a four-tab bottom bar whose tabs have no content of their own and shows each tab's page
 * as a fragment in realtabcontent. On every tab switch, the fragments of the other tabs are
 * detached, and the chosen tab's fragment is reattached or created once. Because of this, each
 * page is built only on its first visit and is then kept by the FragmentManager. onResume sends
 * the user to the login screen when Global.kickedOff is set.
 */
package com.huawei.videocallphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.Global;

/**
 * 主页：底部四个标签，首页（我）、拨号、联系人、麦克风，各对应一个 Fragment，切换标签时 attach/detach。
 */
public class HomeActivity extends BaseActivity implements TabHost.OnTabChangeListener {

	/**
	 * TAGS and LABELS are parallel by index. newFragment matches on TAGS positions 1 to 3, and
	 * every other tag, including index 0, falls through to MyInfoFragment.
	 */
	private static final String[] TAGS = { "myinfo", "callhistory", "contacts", "microphone" };
	private static final String[] LABELS = { "我", "拨号", "联系人", "麦克风" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// Every tab gets an empty placeholder view, so TabHost's own content area shows nothing
		// and only the fragment container is visible.
		TabHost.TabContentFactory empty = new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return new View(HomeActivity.this);
			}
		};
		for (int i = 0; i < TAGS.length; i++) {
			View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
			((TextView) indicator.findViewById(android.R.id.title)).setText(LABELS[i]);
			tabHost.addTab(tabHost.newTabSpec(TAGS[i]).setIndicator(indicator).setContent(empty));
		}
		tabHost.setOnTabChangedListener(this);
		// The listener is registered after the tabs are added, so it never saw the first tab being
		// selected. Calling onTabChanged directly shows that tab's fragment at start.
		onTabChanged(tabHost.getCurrentTabTag());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 被挤下线后（BaseActivity 的下线通知）登出并回到主页，此时转到登录页
		if (Global.kickedOff) {
			// CLEAR_TOP removes activities above an existing LoginActivity in the task, and
			// finish() drops this screen so Back cannot return to it.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onTabChanged(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String t : TAGS) {
			Fragment f = fm.findFragmentByTag(t);
			// Only fragments that are still attached and are not the target are detached.
			// Detaching destroys a fragment's view but keeps the instance and its state in the
			// manager.
			if (f != null && !f.isDetached() && !t.equals(tag)) {
				ft.detach(f);
			}
		}
		Fragment f = fm.findFragmentByTag(tag);
		// A missing fragment is added under its tag, so the next visit finds it by tag and
		// attaches it instead of creating a new one.
		if (f == null) {
			ft.add(R.id.realtabcontent, newFragment(tag), tag);
		} else {
			ft.attach(f);
		}
		// commit only schedules the transaction; the detach and attach take effect later on the
		// main thread.
		ft.commit();
	}

	private static Fragment newFragment(String tag) {
		if (TAGS[1].equals(tag)) {
			return new CallHistoryFragment();
		} else if (TAGS[2].equals(tag)) {
			return new ContactsFragment();
		} else if (TAGS[3].equals(tag)) {
			return new MicrophoneFragment();
		}
		return new MyInfoFragment();
	}
}
