/*
 * Builds two dialogs that cannot be cancelled. The loading dialog shows a spinning image placed
 * near the top of the screen, and the spin is started by its show listener and stopped by its
 * dismiss and cancel listeners. The kick-off dialog shows a message made of three string resources
 * around the given text, and the caller supplies its button and key handling. Both dialogs are
 * returned unshown.
 */
package com.huawei.videocallphone.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.Global;

public class DialogHelper {

    /**
     * 创建带旋转动画的加载对话框
     */
    public static Dialog createLoadingDialog(Context context, String mess) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading, null);
        // Only the inner dialog_view layout becomes the dialog content, not the inflated root.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final ImageView loading_img = (ImageView) v.findViewById(R.id.loading_img);

        final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
                R.anim.rotote_dialog);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed.
        hyperspaceJumpAnimation.setInterpolator(linearInterpolator);

        final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With Gravity.TOP this is a distance from the top: at density 2.0, 180 * 2 + 0.5 = 360.5,
        // which becomes 360 px.
        lp.y = dip2px(context, 180); // 新位置Y坐标
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);

        // The spin runs only while the dialog is visible: it starts on show and is cleared on
        // dismiss or cancel.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loading_img.clearAnimation();
            }
        });
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                loading_img.startAnimation(hyperspaceJumpAnimation);
            }
        });
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                loading_img.clearAnimation();
            }
        });

        // Neither back nor an outside tap closes it, so the caller must dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;

    }

    /**
     * Because the dialog cannot be cancelled, the key listener passed in is how the caller handles
     * the back key.
     */
    public static Dialog createNotifyKickOffDialog(Context context, String message, View.OnClickListener clickListener, DialogInterface.OnKeyListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.prompt_dialog, null);
		Button okBtn = (Button) v.findViewById(R.id.dialog_ok);
		TextView view = (TextView) v.findViewById(R.id.dialog_title);

		TextView dialog_prompt = (TextView) v.findViewById(R.id.dialog_prompt);
		okBtn.setOnClickListener(clickListener);

		// Text reads start, line break, mid directly followed by message, line break, end. The
		// strings come from Global.mContext, not the passed context.
		dialog_prompt.setText(Global.mContext.getResources().getString(
				R.string.kicked_off_message_start)
				+ "\n"
				+ Global.mContext.getResources().getString(
						R.string.kicked_off_message_mid)
				+ message
				+ "\n"
				+ Global.mContext.getResources().getString(
						R.string.kicked_off_message_end));
		final Dialog loadingDialog = new Dialog(context, R.style.dialogcustom);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnKeyListener(listener);
		return loadingDialog;
	}

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, for example
        // 10 dp at density 1.5 gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
