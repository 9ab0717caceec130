/*
 * Displays the text of a scanned QR code, passed in the "resultString" extra, after guessing its
 * character encoding. The string is turned back into raw bytes as ISO-8859-1 and decoded as UTF-8.
 * If IsChineseOrNot reports the UTF-8 text as Chinese, or the raw string as holding special
 * characters, the UTF-8 text is shown. Otherwise the same bytes are decoded as GB2312 and that
 * text is shown.
 */
package com.huawei.videocallphone.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.utils.IsChineseOrNot;

import java.io.UnsupportedEncodingException;

public class QrcodeResultActivity extends BaseActivity implements
		View.OnClickListener {
	private Button qrlogin;
	private TextView result = null;
	private String resultString = null;
	String UTF_Str = "";
	String GB_Str = "";
	boolean is_cN = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcoderesult_activity);

		qrlogin = (Button) findViewById(R.id.back);
		qrlogin.setOnClickListener(this);

		result = (TextView) findViewById(R.id.qrcode_login_result);
		resultString = getIntent().getStringExtra("resultString");

		try {
			// ISO-8859-1 maps each char from 0 to 255 to one byte, so text that was decoded as
			// Latin-1 gives back its exact bytes. For example, the three chars "ä½ " are the bytes
			// E4 BD A0, which read as UTF-8 give "你".
			UTF_Str = new String(resultString.getBytes("ISO-8859-1"), "UTF-8");
			Log.i("QrcodeResultActivity", "这是转了UTF-8的" + UTF_Str);
			is_cN = IsChineseOrNot.isChineseCharacter(UTF_Str);
			boolean isSpecial = IsChineseOrNot.isSpecialCharacter(resultString);
			if(isSpecial){
				is_cN = true;
			}
			Log.i("QrcodeResultActivity", "是为:"+is_cN);
			if (!is_cN) {
				GB_Str = new String(resultString.getBytes("ISO-8859-1"),
						"GB2312");
				Log.i("QrcodeResultActivity", "这是转了GB2312的" + GB_Str);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If an encoding throws, the exception is only printed and the chosen string's empty
		// default is shown.
		if (is_cN) {
			result.setText(UTF_Str);
		} else {
			result.setText(GB_Str);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}

}
