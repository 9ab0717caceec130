/*
 * Builds a wider bitmap that shows an image between two faded, mirrored copies of its own halves,
 * and lists image files found in a folder. Three overloads take the image from an ImageView, a
 * Bitmap or a file path. Each one leaves images whose height-to-width ratio is below 1.3 alone.
 * For taller images it runs the same steps: flip and shrink each half, draw left half, original
 * and right half onto one canvas, then fade the two side strips with a DST_IN gradient. The file
 * helpers stand apart from that: getImagePathFromSD filters a folder's entries through
 * checkIsImageFile by extension.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * Puts the composite into the view and returns the same view, or returns it untouched when the
	 * image is too squat or already recycled; the view's drawable must be a BitmapDrawable, or the
	 * cast throws ClassCastException.
	 */
	public static ImageView createReflectedImage(Context mContext,
			ImageView image) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		Bitmap originalImage = ((BitmapDrawable) image.getDrawable())
				.getBitmap();
		Log.d(TAG, "originalImage = " + originalImage);
		if (originalImage != null) {
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			Log.d(TAG, "width = " + width + " height = " + height);
			Log.d(TAG, "height/width = " + (float) height / (float) width);
			// only tall images get the mirrored side reflections
			if ((float) height / (float) width < 1.3) {
				return image;
			}
			Log.d(TAG, "创建导倒影");

			Matrix matrix = new Matrix();
			// Mirror horizontally, then squash to 70% of the height: a 600 px tall half becomes
			// 420 px tall and keeps its width.
			matrix.preScale(-1, 1);
			matrix.postScale(1, 0.7f);

			// A recycled bitmap's pixels can no longer be read, so the view is left as it is.
			if (originalImage.isRecycled()) {
				return image;
			}
			// Halves use integer division, so an odd width drops the last column: width 301 gives
			// two 150 px halves covering columns 0-149 and 150-299.
			Bitmap reflectionImageLeft = Bitmap.createBitmap(originalImage, 0,
					0, width / 2, height, matrix, false);
			Bitmap reflectionImageRight = Bitmap.createBitmap(originalImage,
					width / 2, 0, width / 2, height, matrix, false);
			// The canvas holds two halves, the original and two 50 px gaps: for 300x600 it is
			// 700x600, with the left copy at x 0-150, the original at 200-500 and the right copy
			// at 550-700.
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width * 2 + 100,
					height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmapWithReflection);
			// Copies start one sixth of the way down; a 420 px copy drawn at y 100 ends at 520,
			// inside the 600 px canvas, because 1/6 plus 0.7 stays under 1.
			canvas.drawBitmap(reflectionImageLeft, 0, height / 6, null);
			canvas.drawBitmap(originalImage, width / 2 + 50, 0, null);
			canvas.drawBitmap(reflectionImageRight, width * 3 / 2 + 100,
					height / 6, null);

			Paint paintLeft = new Paint();
			paintLeft.setAntiAlias(false);
			LinearGradient shaderLeft = new LinearGradient(0,
					height / 6, width / 2,
					width / 6 + reflectionImageLeft.getHeight(), 0x00000000,
					0xFFFFFFFF, Shader.TileMode.MIRROR);

			paintLeft.setShader(shaderLeft);
			paintLeft.setAlpha(70);

			// With DST_IN the rectangle only scales what is already drawn by the source alpha.
			// That alpha is the gradient's (0 at the transparent end, 255 at the white end) times
			// 70/255, so a side copy keeps at most about 27% of its opacity.
			paintLeft.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// The rectangle spans only the left copy's width, so the original, drawn from x
			// width/2+50, is not faded.
			canvas.drawRect(0, 0, reflectionImageLeft.getWidth(), height, paintLeft);

			Paint paintRight = new Paint();
			paintRight.setAntiAlias(false);
			LinearGradient shaderRight = new LinearGradient(width * 3 / 2 + 100,
					0, width * 2 + 100, height,
					0x00000000, 0xFFFFFFFF, Shader.TileMode.MIRROR);

			paintRight.setShader(shaderRight);
			paintRight.setAlpha(70);

			paintRight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// Same fade over the right strip, whose gradient runs diagonally from the strip's
			// top-left corner to the canvas's bottom-right corner.
			canvas.drawRect(width * 3 / 2 + 100, 0, width*2 + 100,
					height, paintRight);

			image.setImageBitmap(bitmapWithReflection);
		}
		return image;
	}

	/**
	 * Returns null for a null input, and the input itself when the ratio is below 1.3 or when
	 * building fails; otherwise it returns a new bitmap, so comparing the result with the argument
	 * tells whether a composite was made.
	 */
	public static Bitmap createReflectedImage(Context mContext,
			Bitmap originalImage) {
		Log.d(TAG, "originalImage = " + originalImage);
		if (originalImage == null) {
			return null;
		}
		Bitmap bitmapWithReflection = null;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Log.d(TAG, "width = " + width + " height = " + height);
		Log.d(TAG, "height/width = " + (float) height / (float) width);
		if ((float) height / (float) width < 1.3) {
			return originalImage;
		}
		Log.d(TAG, "创建导倒影");

		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		matrix.postScale(1, 0.7f);
		try {

			Bitmap reflectionImageLeft = Bitmap.createBitmap(originalImage, 0,
					0, width / 2, height, matrix, false);
			Bitmap reflectionImageRight = Bitmap.createBitmap(originalImage,
					width / 2, 0, width / 2, height, matrix, false);
			// ARGB_8888 keeps the alpha that the DST_IN fades below scale, and leaves the gaps empty.
			bitmapWithReflection = Bitmap.createBitmap(width * 2 + 100, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(reflectionImageLeft, 0, height / 6, null);
			canvas.drawBitmap(originalImage, width / 2 + 50, 0, null);
			canvas.drawBitmap(reflectionImageRight, width * 3 / 2 + 100,
					height / 6, null);

			Paint paintLeft = new Paint();
			paintLeft.setAntiAlias(false);
			LinearGradient shaderLeft = new LinearGradient(0, height / 6,
					width / 2, width / 6 + reflectionImageLeft.getHeight(),
					0x00000000, 0xFFFFFFFF, Shader.TileMode.MIRROR);

			paintLeft.setShader(shaderLeft);
			paintLeft.setAlpha(70);

			paintLeft.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, 0, reflectionImageLeft.getWidth(), height,
					paintLeft);

			Paint paintRight = new Paint();
			paintRight.setAntiAlias(false);
			LinearGradient shaderRight = new LinearGradient(
					width * 3 / 2 + 100, 0, width * 2 + 100, height,
					0x00000000, 0xFFFFFFFF, Shader.TileMode.MIRROR);

			paintRight.setShader(shaderRight);
			paintRight.setAlpha(70);

			paintRight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(width * 3 / 2 + 100, 0, width * 2 + 100, height,
					paintRight);

			return bitmapWithReflection;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return originalImage;
		} catch (Exception e) {
			e.printStackTrace();
			return originalImage;
		}
	}

	/**
	 * Decodes the file at full size (inSampleSize 1) and builds the same composite; returns null
	 * when the file cannot be decoded, and the decoded bitmap when the ratio is below 1.3. Errors
	 * from the bitmap calls reach the caller.
	 */
	public static Bitmap createReflectedImage(Context mContext, String pathName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		Bitmap originalImage = BitmapFactory.decodeFile(pathName, options);
		Log.d(TAG, "originalImage = " + originalImage);
		if (originalImage == null) {
			return null;
		}
		Bitmap bitmapWithReflection = null;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Log.d(TAG, "width = " + width + " height = " + height);
		Log.d(TAG, "height/width = " + (float) height / (float) width);
		if ((float) height / (float) width < 1.3) {
			return originalImage;
		}
		Log.d(TAG, "创建导倒影");

		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		matrix.postScale(1, 0.7f);

		Bitmap reflectionImageLeft = Bitmap.createBitmap(originalImage, 0, 0,
				width / 2, height, matrix, false);
		Bitmap reflectionImageRight = Bitmap.createBitmap(originalImage,
				width / 2, 0, width / 2, height, matrix, false);
		bitmapWithReflection = Bitmap.createBitmap(width * 2 + 100, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(reflectionImageLeft, 0, height / 6, null);
		canvas.drawBitmap(originalImage, width / 2 + 50, 0, null);
		canvas.drawBitmap(reflectionImageRight, width * 3 / 2 + 100,
				height / 6, null);

		Paint paintLeft = new Paint();
		paintLeft.setAntiAlias(false);
		LinearGradient shaderLeft = new LinearGradient(0, height / 6, width / 2,
				width / 6 + reflectionImageLeft.getHeight(), 0x00000000,
				0xFFFFFFFF, Shader.TileMode.MIRROR);

		paintLeft.setShader(shaderLeft);
		paintLeft.setAlpha(70);

		paintLeft.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, 0, reflectionImageLeft.getWidth(), height, paintLeft);

		Paint paintRight = new Paint();
		paintRight.setAntiAlias(false);
		LinearGradient shaderRight = new LinearGradient(width * 3 / 2 + 100, 0,
				width * 2 + 100, height, 0x00000000, 0xFFFFFFFF, Shader.TileMode.MIRROR);

		paintRight.setShader(shaderRight);
		paintRight.setAlpha(70);

		paintRight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(width * 3 / 2 + 100, 0, width * 2 + 100, height,
				paintRight);

		return bitmapWithReflection;
	}
	
	/******************图片处理相关方法*******************/
	/**
	 * 获取文件路径数组
	 * 
	 * @return 文件路径数组
	 */
	public static File[] getFilePathFromSD() {
		// 得到该路径文件夹下所有的文件  
		String sdCardRoot = Environment.getExternalStorageDirectory()
				.toString();
		// listFiles returns null when the folder is absent or is not a directory, so callers must
		// check for null.
		String imagePath = sdCardRoot + "/imgcache";
		File mfile = new File(imagePath);
		return mfile.listFiles();
	}
	
	/**
     * 获取文件夹下的所有的图片文件路径  
     * @param path 文件夹路径
     * @return 图片文件路径列表
     */
    public static List<String> getImagePathFromSD(String path) {  
        // 图片列表  
        List<String> picList = new ArrayList<String>();  
        // 得到该路径文件夹下所有的文件  
        File fileAll = new File(path);  
        File[] files = fileAll.listFiles();  
        // A missing or unlistable folder gives an empty list rather than null.
        if (files == null) {
            return picList;
        }
        // 将所有的文件存入ArrayList中,并过滤所有图片格式的文件  
        for (int i = 0; i < files.length; i++) {  
            File file = files[i];  
            // Only the name is checked, and only direct children are visited, with no descent into
            // subfolders.
            if (checkIsImageFile(file.getPath())) {  
                picList.add(file.getPath());  
            }  
        }  
        // 返回得到的图片列表  
        return picList;  
    }
    
    /**
	 * 判断是否是图片
	 * 
	 * @param fName
	 *            文件路径
	 * @return 是否是图片
	 */
	public static boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;
		// 获取扩展名
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (FileEnd.equals("jpg") || FileEnd.equals("gif")
				|| FileEnd.equals("png") || FileEnd.equals("jpeg")
				|| FileEnd.equals("bmp")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}
}
