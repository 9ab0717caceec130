/*
 * Reads the version extras once in onCreate and shows either the new-version panel, with one list
 * row per line of the update text, or just the version. Tapping update starts an OTA download with
 * this activity as listener. The downloading flag and the disabled button stop a second download
 * from starting. Download callbacks post to the UI thread to show progress, then restore the
 * button and either install or show a failure toast.
 */
package com.huawei.videocallphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.ott.ota.Listener.FileDownloadListener;
import com.huawei.ott.ota.OTA;
import com.huawei.ott.videocall.R;

/**
 * 版本更新页：有新版本时显示版本号和更新内容，“立即更新”通过 OTA 下载并安装新版本。
 * 由 AboutActivity 打开，extras：version、updateURL、updateContent、hasNewVersion。
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener, FileDownloadListener {

	private Button update;
	/**
	 * True from the update tap until onDownloadFinish or onDownloadError runs downloadEnd.
	 */
	private boolean downloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		Intent intent = getIntent();
		String version = intent.getStringExtra("version");
		String updateContent = intent.getStringExtra("updateContent");
		findViewById(R.id.back).setOnClickListener(this);
		update = (Button) findViewById(R.id.update);
		update.setOnClickListener(this);
		// A missing extra counts as no new version.
		if (intent.getBooleanExtra("hasNewVersion", false)) {
			findViewById(R.id.noNewVersionLayout).setVisibility(View.GONE);
			findViewById(R.id.newVersionLay).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.versionCode)).setText(version);
			// 更新内容每行一条
			String[] lines = TextUtils.isEmpty(updateContent) ? new String[] { getString(R.string.no_des) }
					: updateContent.split("\n");
			((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<String>(this,
					R.layout.item_update_listview, R.id.itemContent, lines));
		} else {
			((TextView) findViewById(R.id.version)).setText(version);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.update:
			// Together with the disabled button, this ignores repeated taps while a download is
			// running.
			if (!downloading) {
				downloading = true;
				update.setEnabled(false);
				OTA.getInstance().downloadApp(this);
			}
			break;
		}
	}

	// 下载回调在下载线程上，界面在主线程更新

	@Override
	public void onDownloading(final int progress) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The load_rate format string receives the progress value as its argument.
				update.setText(getString(R.string.load_rate, progress));
			}
		});
	}

	@Override
	public void onDownloadFinish(String fileAbsolutePath) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The button is restored before installing, so it is usable again if the install
				// screen is left.
				downloadEnd();
				OTA.getInstance().installApp();
			}
		});
	}

	@Override
	public void onDownloadError(int errorCode) {
		runOnUiThread(new Runnable() {
			public void run() {
				downloadEnd();
				Toast.makeText(UpdateActivity.this, R.string.down_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shared by the finish and error paths; it resets both the flag and the button label.
	 */
	private void downloadEnd() {
		downloading = false;
		update.setEnabled(true);
		update.setText(R.string.update_now);
	}
}
