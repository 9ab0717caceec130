/*
 * Shows the user's own QR card: the name, the avatar and a QR bitmap built from the user's cid.
 * The code is produced through QRCodeCreateUtil, where createQRCode must succeed before getQRCode
 * is read. A one-shot layout listener copies the measured width of the scan area onto the head
 * area once the first layout pass is done.
 */
package com.huawei.videocallphone.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.QRCodeCreateUtil;
import com.huawei.videocallphone.view.CircleImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的二维码页
 */
public class MyQRCodeActivity extends BaseActivity {

	private CircleImageView hear;
	private FinalBitmap fb;
	private TextView username;
	private ImageView qr_code;
	private LinearLayout layout_scan,layout_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		qr_code=(ImageView) findViewById(R.id.qr_code);
		
		hear=(CircleImageView)findViewById(R.id.hear);
		username=(TextView)findViewById(R.id.username);
		layout_scan=(LinearLayout) findViewById(R.id.layout_scan);
		layout_head=(LinearLayout) findViewById(R.id.layout_head);
        // View widths are zero until the first layout pass, so the copy waits for the global
        // layout callback.
        ViewTreeObserver vto=layout_scan.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
        {
			public void onGlobalLayout() {
			// The listener removes itself on its first call, so the width is copied once and not
			// on every later layout.
			layout_scan.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            Log.i("MyQRCodeActivity", "qr_code.getWidth()="+layout_scan.getWidth());
            Log.i("MyQRCodeActivity", "qr_code.getHeight()="+layout_scan.getHeight());
            //头像区域的宽和二维码区域的宽一样
            layout_head.getLayoutParams().width = layout_scan.getWidth();
           }
        });
        
        
		
		fb = VideoCallApplication.getFinalBitmap();
		Bitmap mBitmap=null;
		UserInfo userInfo = VideoCallApplication.getMyUserInfo();
		String key=userInfo!=null?userInfo.getCid():null;
		// The payload is "Action=card&cid=" plus the Base64 of the cid's bytes. For a cid of "abc"
		// that is "YWJj". Base64.DEFAULT ends the output with a line break, which becomes part of
		// the encoded text. Without a cid no code is made.
		Boolean createstatus=key!=null&&QRCodeCreateUtil.createQRCode("Action=card&cid="+Base64.encodeToString(key.getBytes(), Base64.DEFAULT));
		if(createstatus){
			mBitmap=QRCodeCreateUtil.getQRCode();
		}
		// Name, avatar and QR image are set only when user info exists; with no user, the views
		// keep their layout defaults.
		if (userInfo != null) {
			username.setText(userInfo.getName());
			fb.display(hear, userInfo.getAvatar_url());
			// mBitmap stays null when createQRCode reports failure, so qr_code then keeps whatever
			// image its layout gives it.
			if(mBitmap!=null){
				qr_code.setImageBitmap(mBitmap);
			}
		}
		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
