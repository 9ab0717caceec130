package com.huawei.phoneplus.xmpp.call;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.videoengine.ViERenderer;

import org.jivesoftware.smack.util.LogUtils;

/**
 * Video manager for control video capture and rendering <br>
 */
public final class HMEVideoManager {
    private static final String TAG = "HMEVideoManager";

    /**
     * The ROTATION_* values are degrees and are used for the remote render. The local methods take
     * displayRotation as an index from 0 to 3 instead.
     */
    public final static int ROTATION_0 = 0;

    public final static int ROTATION_90 = 90;

    public final static int ROTATION_180 = 180;

    public final static int ROTATION_270 = 270;
    
    /**
     * Display modes are checked as the range 0..2 in setRemoteRender and updateRemoteRenderParam,
     * so any added mode must keep the values contiguous.
     */
    public final static int DISPLAY_TYPE_BORDER = 0;
    
    public final static int DISPLAY_TYPE_CLIPPING = 1;
    
    public final static int DISPLAY_TYPE_NONE = 2;
    
    /**
     * The public startLocalRender overloads always pass CAPTURE_SOURCE_PREVIEW.
     */
    public final static int CAPTURE_SOURCE_PREVIEW = 0;
    
    public final static int CAPTURE_SOURCE_H264BUFFER = 1;

    private static HMEVideoManager instance = null;
    
    /**
     * These are the quality levels 1 to 3. getVideoQuality returns one of them and passes it to
     * getCaptureParam.
     */
    public final static int VIDEO_SUPPORT_QUALITY_LOW = 1;
    
    public final static int VIDEO_SUPPORT_QUALITY_MID = 2;
    
    public final static int VIDEO_SUPPORT_QUALITY_HIGH = 3;

    private HMEVideoManager() {
    }

    /**
     * Get the instance of HMEVideoManager <br>
     * 
     * @return sigleton instance of the HMEVideoManager
     */
    public static synchronized HMEVideoManager getVideoManager() {
        if (instance == null) {
            instance = new HMEVideoManager();
        }
        return instance;
    }

    /**
     * Check the local video capacity <br>
     * 
     * @return the local video capacity reported by the device
     */
    public int isLocalSupportVideo(Context context) {
        // Returns the device's capacity value as an int, unchanged.
        LogUtils.d(TAG, "isLocalSupportVideo begin");
        int ret = DeviceUtil.isLocalHasVideoCapacity(context);
        LogUtils.d(TAG, "isLocalSupportVideo end, ret=" + ret);
        return ret;
    }

    /**
     * Check camera device is available or not <br>
     * 
     * @param cameraId
     * @return true supported, false not supported
     * @throws IllegalArgumentException if the cameraId is unknown
     */
    public boolean isCameraAvailable(int cameraId) {
        LogUtils.d(TAG, "isCameraAvailable begin, cameraId=" + cameraId);
        // Only camera ids 0 and 1 are accepted. In calculateCameraOrientation, id 1 uses the
        // additive formula and every other id uses the subtractive one.
        if ((cameraId < 0) || (cameraId > 1)) {
            throw new IllegalArgumentException("Unknown camera id:" + cameraId);
        }
        boolean ret = HuaweiVideoEngine.isCameraAvailable(cameraId);
        LogUtils.d(TAG, "isCameraAvailable end, ret=" + ret);
        return ret;
    }

    /**
     * Create local render surface view <br>
     * local render view is only created once by calling createLocalRender.<br> 
     * 
     * @param context Application context
     * @return surface view for local preview
     */
    public SurfaceView createLocalRender(Context context) {
        LogUtils.d(TAG, "createLocalRender begin");
        SurfaceView ret = ViERenderer.CreateLocalRenderer(context);
        LogUtils.d(TAG, "createLocalRender end, ret=" + ret);
        return ret;
    }

    /**
     * Release resources of local preview render, should be called after stopLocalRender <br>
     */
    public void releaseLocalRender() {
        LogUtils.d(TAG, "releaseLocalRender begin");
        // Per the method comment, this should run only after stopLocalRender has stopped capture.
        ViERenderer.FreeLocalRenderResource();
        LogUtils.d(TAG, "releaseLocalRender end");
    }

    /**
     * Stop the local capture <br>
     */
    public void stopLocalRender() {
        LogUtils.d(TAG, "stopLocalRender begin");
        HuaweiVideoEngine.stopVideoCapture();
        LogUtils.d(TAG, "stopLocalRender end");
    }
    
    /**
     * Get the supported fps, width, height by cameraId and video quality level<br>
     * 
     * @param cameraId id of front camera or rear camera
     * @param videoQuality Quality of video
     * @return fps, width, height and cameraId
     */
    public HuaweiVideoEngine.CaptureParam getCaptureParam(int cameraId, int videoQuality) {
        return HuaweiVideoEngine.getCaptureParam(cameraId, videoQuality);
    }

    /**
     * Open local camera for preview <br>
     * 
     * @param cameraId id of camera
     * @param displayRotation display rotation of local preview
     * @param isFixedLayout Frame size will be changed with the rotation
     * @param isRotatePreview Frame rotation status
     * @return err value, 0 if success, others if fail, -1 if unknown error
     * @throws IllegalArgumentException if the cameraId or displayRotation is unknown
     */
    private int startLocalRender(int cameraId, int displayRotation,
        boolean isFixedLayout, boolean isRotatePreview, int captureDataSource) {
    	
        // Width, height and fps come from the currently stored video quality level. For example,
        // after setVideoQuality(VIDEO_SUPPORT_QUALITY_LOW), the low-quality capture parameters are
        // used.
        HuaweiVideoEngine.CaptureParam captureParam =
            HuaweiVideoEngine.getCaptureParam(cameraId, getVideoQuality());
        return startLocalRender(cameraId, displayRotation, isFixedLayout,
            isRotatePreview, captureParam.width, captureParam.height, captureParam.fps, captureDataSource);
    }
    
    public int startLocalRender(int cameraId, int displayRotation,
            boolean isFixedLayout, boolean isRotatePreview) {
    	// Uses the capture size and fps of the current quality level, with preview as the data
    	// source.
    	return startLocalRender(cameraId, displayRotation,
                isFixedLayout, isRotatePreview, CAPTURE_SOURCE_PREVIEW);
    }

    private int startLocalRender(int cameraId, int displayRotation,
        boolean isFixedLayout, boolean isRotatePreview,
        int width, int height, int fps, int captureDataSource) {
        // The start time is used only to log the elapsed milliseconds.
        long start = System.currentTimeMillis();
        LogUtils.d(TAG, "startLocalRender begin, cameraId=" + cameraId + ", displayRotation="
            + displayRotation + ", isFixedLayout=" + isFixedLayout + ", isRotatePreview="
            + isRotatePreview + ", width=" + width + ", height=" + height
            + ", fps=" + fps + ", captureDataSource=" + captureDataSource);
        // All arguments are validated before any engine call, so invalid input leaves the engine
        // state untouched.
        if ((cameraId < 0) || (cameraId > 1)) {
            throw new IllegalArgumentException("Unknown camera id:" + cameraId);
        }

        // displayRotation is a rotation index (0..3), not degrees
        if ((displayRotation != 0) && (displayRotation != 1)
            && (displayRotation != 2) && (displayRotation != 3)) {
            throw new IllegalArgumentException("Unknown display rotation:" + displayRotation);
        }
        
        // Rotation is handed to the engine before capture starts. Keep this order.
        int degrees = calculateCameraOrientation(cameraId, displayRotation);
        HuaweiVideoEngine.setRotation(degrees, isFixedLayout, isRotatePreview);
        // Returns the engine's code unchanged: 0 means success.
        int ret = HuaweiVideoEngine.startVideoCapture(cameraId, width, height, fps);
        LogUtils.d(TAG, "startLocalRender end, ret=" + ret + ", time="
            + (System.currentTimeMillis() - start));
        return ret;
    }
    
    /**
     * Open local camera for preview
     * 
     * @param cameraId id of camera
     * @param displayRotation display rotation of local preview
     * @param isFixedLayout local preview while not change while rotating
     * @param isRotatePreview if or not rotate the preview
     * @param width expected local capturing width
     * @param height expected local capturing height
     * @param fps expected local capturing fps
     * @return err value, 0 if success, others if fail, -1 if unknown error
     */
    public int startLocalRender(int cameraId, int displayRotation,
        boolean isFixedLayout, boolean isRotatePreview,
        int width, int height, int fps) {
        return startLocalRender(cameraId, displayRotation, isFixedLayout,
            isRotatePreview, width, height, fps, CAPTURE_SOURCE_PREVIEW);
    }

    /**
     * Pause local render <br>
     */
    public void pauseLocalRender() {
        HuaweiVideoEngine.pauseLocalRender();
    }

    /**
     * Resume local render <br>
     */
    public void resumeLocalRender() {
        HuaweiVideoEngine.resumeLocalRender();
    }

    /**
     * Create remote render view, should be called before remote preview connected <br>
     * 
     * @param context Application context
     * @param useOpenGLES2 whether the renderer uses OpenGL ES 2
     * @return surface view for remote render
     */
    public SurfaceView createRemoteRender(Context context, boolean useOpenGLES2) {
        LogUtils.d(TAG, "createRemoteRender begin, useOpenGLES2=" + useOpenGLES2);
        SurfaceView ret = ViERenderer.CreateRenderer(context, useOpenGLES2);
        LogUtils.d(TAG, "createRemoteRender end, ret=" + ret);
        return ret;
    }
    
    /**
     * Start/pause rendering of video <br>
     * 
     * @param remoteRenderView the remote render view
     */
    public void setRemoteRender(SurfaceView remoteRenderView) {
        // Defaults are DISPLAY_TYPE_NONE and ROTATION_0 (degrees).
        setRemoteRender(remoteRenderView, DISPLAY_TYPE_NONE, ROTATION_0);
    }

    /**
     * Start/pause rendering of video <br>
     * 
     * @param remoteRenderView the remote render view
     * @param displayMode display mode
     * @param rotation rotation status
     * @throws IllegalArgumentException if the display mode or rotation is unknown
     */
    public void setRemoteRender(SurfaceView remoteRenderView, int displayMode,
        int rotation) {
        LogUtils.d(TAG, "setRemoteRender begin, displayMode=" + displayMode + ", rotation="
            + rotation);
        // Accepts DISPLAY_TYPE_BORDER, DISPLAY_TYPE_CLIPPING and DISPLAY_TYPE_NONE, which are 0 to
        // 2.
        if ((displayMode < 0) || (displayMode > 2)) {
            throw new IllegalArgumentException("Unknow display mode:" + displayMode);
        }
        // Rotation here is in degrees (0, 90, 180, 270), unlike the 0..3 index the local-render
        // methods take.
        if ((rotation != ROTATION_0) && (rotation != ROTATION_90)
            && (rotation != ROTATION_180) && (rotation != ROTATION_270)) {
            throw new IllegalArgumentException("Unknow rotation:" + rotation);
        }
        HuaweiVideoEngine.setRenderView(remoteRenderView, displayMode, rotation);
        LogUtils.d(TAG, "setRemoteRender end");
    }
    
    /**
     * Update the render parameters of render <br>
     * 
     * @param displayMode display mode
     * @param rotation rotation status
     */
    public void updateRemoteRenderParam(int displayMode, int rotation) {
        if ((displayMode < 0) || (displayMode > 2)) {
            throw new IllegalArgumentException("Unknow display mode:" + displayMode);
        }
        if ((rotation != ROTATION_0) && (rotation != ROTATION_90)
            && (rotation != ROTATION_180) && (rotation != ROTATION_270)) {
            throw new IllegalArgumentException("Unknow rotation:" + rotation);
        }
        // Uses the same checks as setRemoteRender, but changes only the parameters of the view
        // that is already set.
        HuaweiVideoEngine.updateRenderParam(displayMode, rotation);
    }
    
    /**
     * Set remote render size <br>
     * 
     * @param width width of the render
     * @param height height of the render
     */
    public void setRemoteRenderSize(int width, int height) {
        LogUtils.d(TAG, "setRemoteViewSize begin");
        HuaweiVideoEngine.setRenderViewSize(width, height);
        LogUtils.d(TAG, "setRemoteViewSize end");
    }
    
    /**
     * Get the render display mode <br>
     * 
     * @return display mode
     */
    public int getDisplayMode() {
        return HuaweiVideoEngine.getDisplayMode();
    }

    /**
     * Switch camera <br>
     * 
     * @param cameraId id of camera
     * @param displayRotation display rotation status
     * @param isFixedLayout local preview while not change while rotating
     * @param isRotatePreview if or not rotate the preview
     * @return true success, false if fail
     * @throws IllegalArgumentException if the cameraId or displayRotationis unknown
     */
    public boolean switchCamera(int cameraId, int displayRotation, 
        boolean isFixedLayout, boolean isRotatePreview) {
       
        LogUtils.d(TAG, "switchCamera begin, cameraId=" + cameraId
            + ", displayRotation=" + displayRotation);
        int result;
        if ((cameraId < 0) || (cameraId > 1)) {
            throw new IllegalArgumentException("Unknown camera id:" + cameraId);
        }
        if ((displayRotation != 0) &&
        	(displayRotation != 1) &&
        	(displayRotation != 2) &&
        	(displayRotation != 3)) {
            throw new IllegalArgumentException("Unknown display rotation:" + displayRotation);
        }

        // isCameraAvailable checks the id again and logs. An unavailable camera returns false
        // before the rotation is changed.
        if (!isCameraAvailable(cameraId)) {
            LogUtils.d(TAG, "switchCamera end, ret=false");
            return false;
        } else {
            int degrees = calculateCameraOrientation(cameraId, displayRotation);
            HuaweiVideoEngine.setRotation(degrees, isFixedLayout, isRotatePreview);
            // The engine returns 0 on success, and that is mapped to true below.
            result = HuaweiVideoEngine.switchVideoCamera(cameraId);
        }
        boolean ret = (0 == result);
        LogUtils.d(TAG, "switchCamera end, ret=" + ret);
        return ret;
    }

    /**
     * Save remote video snapshot<br>
     * 
     * @param filePath the file path of the snapshot
     * @return true if success, false otherwise
     */
    public boolean saveRemoteVideoSnapshot(String filePath){
        LogUtils.d(TAG, "saveRemoteVideoSnapshot begin path=" + filePath);
        // The engine returns 0 when the snapshot is written to filePath.
        boolean result = HuaweiVideoEngine.getRenderSnapshot(filePath) == 0;
        LogUtils.d(TAG, "saveRemoteVideoSnapshot end, ret=" + result);
        return result;
    }
    
    /**
     * Save preview snapshot<br>
     * 
     * @param filePath the file path of the snapshot
     * @return true if success, false otherwise
     */
    public boolean saveLocalPreviewSnapshot(String filePath){
        LogUtils.d(TAG, "saveLocalPreviewSnapshot begin path=" + filePath);
        boolean result = HuaweiVideoEngine.getPreviewSnapshot(filePath) == 0;
        LogUtils.d(TAG, "saveLocalPreviewSnapshot end, ret=" + result);
        return result;
    }
    
    /**
     * Adjust the camera rotation if orientation changed<br>
     * 
     * @param cameraId id of front camera or rear camera
     * @param displayRotation display rotation of local preview
     * @param isFixedLayout the size of preview changes depending on the transformation
     * @param isRotatePreview the preview content will rotate depending on displayRotation
     */
    public void adjustCameraRotation(int cameraId, int displayRotation, 
        boolean isFixedLayout, boolean isRotatePreview) {
        if ((cameraId < 0) || (cameraId > 1)) {
            throw new IllegalArgumentException("Unknown camera id:" + cameraId);
        }
        if ((displayRotation != 0) &&
        	(displayRotation != 1) &&
        	(displayRotation != 2) &&
        	(displayRotation != 3)) {
            throw new IllegalArgumentException("Unknown display rotation:" + displayRotation);
        }
        int degrees = calculateCameraOrientation(cameraId, displayRotation);
        HuaweiVideoEngine.setRotation(degrees, isFixedLayout, isRotatePreview);
        // Unlike startLocalRender and switchCamera, this calls setupRotation after setRotation.
        // Keep that order.
        HuaweiVideoEngine.setupRotation();
    }
    
    /**
     * connect stream capture and video render should be called after render created<br>
     * 
     * if customerize the video capture or other video procedure, the connectStreamAndRender 
     * shall be called when the data is ready.<br>
     */
    public void connectStreamAndRender() {
        LogUtils.d(TAG, "connectStreamAndRender begin");
        // The engine call runs inside the log argument, so deleting this log line would also drop
        // setupRenderStream. Its result is only logged and never returned.
        LogUtils.d(TAG, "connectStreamAndRender end, ret="
            + (HuaweiVideoEngine.setupRenderStream() == 0));
    }
    
    /**
     * disconnect stream capture and video render should be called before render destoryed<br>
     */
    public void disConnectStreamAndRender() {
        LogUtils.d(TAG, "disConnectStreamAndRender begin");
        // As with connectStreamAndRender, resetRenderStream is invoked inside the log argument,
        // and its result is only logged.
        LogUtils.d(TAG, "disConnectStreamAndRender end, ret="
            + (HuaweiVideoEngine.resetRenderStream() == 0));
    }
    
    /**
     * get nearest supported video quality level, include resolution and fps
     * @param context context for SDK
     * 
     * @return nearest supported video quality level, including high/middle/low
     */
    public int getSupportedVideoQuality(Context context) {
    	return DeviceUtil.getSupportedVideoQuality(context);
    }
    
    /**
     * set video quality level, resolution and fps
     * 
     * @param videoQuality video quality level
     */
    public void setVideoQuality(int videoQuality) {
    	DeviceUtil.setVideoQuality(videoQuality);
    }
    
    /**
     * get video quality level, resolution and fps
     * 
     * @return video quality level
     */
    public int getVideoQuality() {
    	return DeviceUtil.getVideoQuality();
    }
    
    /**
     * Calculate the rotation of camera above
     * @param cameraId camera id
     * @param displayRotation rotation index
     * @return rotation degree
     */
    public int calculateCameraOrientation(int cameraId, int displayRotation) {
    	
    	// The index is turned into degrees: 0, 1, 2, 3 give 0, 90, 180, 270.
    	int degrees = displayRotation * 90;
    	Log.d(TAG, "startLocalRender degrees before:" + degrees);
        int orientation = HuaweiVideoEngine.getCameraOrientation(cameraId);
        if (cameraId == 1) {
        	// Example: orientation 270 with index 1 gives (270 + 90) % 360 = 0.
        	degrees = (orientation + degrees) % 360;
        } else {
        	// Adding 360 keeps the operand non-negative, because Java's % keeps the sign. Example:
        	// orientation 90 with index 3 gives (90 - 270 + 360) % 360 = 180, where without the
        	// 360 the result would be -180.
        	degrees = (orientation - degrees + 360) % 360;
        }
        Log.d(TAG, "startLocalRender degrees after:" + degrees);
        return degrees;
    }
}
