/*
 * Encodes a string into a QR BitMatrix with ZXing at a fixed size, copies it into ARGB pixels and
 * keeps the bitmap in a static field. Callers must call createQRCode and, if it returns true, then
 * getQRCode. The single static slot is shared by all callers.
 */
package com.huawei.videocallphone.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.videocallphone.app.CommConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（QR_CODE_WIDTH x QR_CODE_HEIGHT，黑码白底）。
 */
public class QRCodeCreateUtil {

	/**
	 * Holds the last successful result; a failed call leaves the previous bitmap in place.
	 */
	private static Bitmap qrCode;

	/**
	 * @return 是否生成成功；成功后用 getQRCode() 取图片
	 */
	public static boolean createQRCode(String content) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets non-Latin text be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			int width = CommConstants.QR_CODE_WIDTH, height = CommConstants.QR_CODE_HEIGHT;
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major indexing: with width 300, pixel (2,1) lands at index 302.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			qrCode = bitmap;
			return true;
		} catch (Exception e) {
			// Any encoding or bitmap failure is logged and reported as false.
			Log.e("QRCodeCreateUtil", "createQRCode failed", e);
			return false;
		}
	}

	public static Bitmap getQRCode() {
		return qrCode;
	}
}
