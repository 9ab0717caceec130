/*
 * A themed dialog with title, number, content and message text views, plus either an OK/Cancel row
 * or a single exit row. Text setters hide empty views. Setting OK or Cancel text shows the
 * two-button row, and setExitContent shows the exit row. Button clicks and Back are passed to
 * optional listeners, and the buttons never dismiss the dialog themselves.
 */
package com.huawei.videocallphone.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.ott.videocall.R;

/**
 * 自定义提示框：标题、号码、内容、说明，下方为确定/取消两个按钮，或只有一个退出按钮。
 */
public class DialogCustom extends Dialog implements View.OnClickListener {

	public interface OnBackClickListener {
		void OnBack();
	}

	public interface ExitButtonListener {
		void onExit(View view);
	}

	public interface OkButtonListener {
		void onclick(View view);
	}

	public interface CancleButtonListener {
		void onclick(View view);
	}

	private TextView title, num, content, message;
	private Button ok, cancle, exit;
	private View contral, exitLayout;
	private OnBackClickListener mOnBackClickListener;
	private ExitButtonListener exitButtonListener;
	private OkButtonListener okButtonListener;
	private CancleButtonListener cancleButtonListener;

	public DialogCustom(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialogcustom);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		title = (TextView) findViewById(R.id.dialog_title);
		num = (TextView) findViewById(R.id.dialog_num);
		content = (TextView) findViewById(R.id.dialog_content);
		message = (TextView) findViewById(R.id.dialog_message);
		contral = findViewById(R.id.contral);
		exitLayout = findViewById(R.id.exitLayout);
		ok = (Button) findViewById(R.id.dialog_ok);
		cancle = (Button) findViewById(R.id.dialog_cancel);
		exit = (Button) findViewById(R.id.exit);
		// All three buttons report to onClick, which dispatches by identity.
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	public void setmOnBackClickListener(OnBackClickListener listener) {
		mOnBackClickListener = listener;
	}

	/**
	 * Overloads Dialog.setTitle with a String parameter. A String argument selects this method,
	 * which writes the layout's title view instead of the window title.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	public void setNum(String text) {
		setText(num, text);
	}

	public void setDialogContent(String text) {
		setText(content, text);
	}

	public void setMessage(String text) {
		setText(message, text);
	}

	public void setOkBtnText(String text) {
		// Setting either OK or Cancel text switches the dialog to the two-button row.
		ok.setText(text);
		showButtons(true);
	}

	public void setCancleText(String text) {
		cancle.setText(text);
		showButtons(true);
	}

	public void setOKBtnListener(OkButtonListener listener) {
		okButtonListener = listener;
	}

	public void setCancleBtnListener(CancleButtonListener listener) {
		cancleButtonListener = listener;
	}

	/** 只有退出按钮的提示框，text 为提示内容 */
	public void setExitContent(String text) {
		setText(content, text);
		// Switches to the single exit-button row.
		showButtons(false);
	}

	public void setExitButtonListener(ExitButtonListener listener) {
		exitButtonListener = listener;
	}

	private void setText(TextView view, String text) {
		view.setText(text);
		// A null or empty text hides the view so the layout closes up around it.
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private void showButtons(boolean okCancle) {
		// Exactly one of the two button rows is visible at a time.
		contral.setVisibility(okCancle ? View.VISIBLE : View.GONE);
		exitLayout.setVisibility(okCancle ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A click with no listener set does nothing; the dialog stays open unless the listener
		// dismisses it.
		if (v == ok && okButtonListener != null) {
			okButtonListener.onclick(v);
		} else if (v == cancle && cancleButtonListener != null) {
			cancleButtonListener.onclick(v);
		} else if (v == exit && exitButtonListener != null) {
			exitButtonListener.onExit(v);
		}
	}

	@Override
	public void onBackPressed() {
		// A listener replaces the default Back handling completely; without one, Dialog's own Back
		// handling runs.
		if (mOnBackClickListener != null) {
			mOnBackClickListener.OnBack();
		} else {
			super.onBackPressed();
		}
	}
}
