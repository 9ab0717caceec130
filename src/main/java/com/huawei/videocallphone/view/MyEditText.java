/*
 * An EditText that passes context and XML attributes straight to its parent, so layouts can
 * declare it.
 */
package com.huawei.videocallphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 号码输入框（由界面上的数字键输入）。
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
