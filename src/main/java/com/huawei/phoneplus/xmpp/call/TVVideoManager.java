package com.huawei.phoneplus.xmpp.call;

import com.huawei.phoneplus.xmpp.call.video.TVVideoEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jivesoftware.smack.util.LogUtils;

/**
 * Singleton wrapper over TVVideoEngine; the first getVideoManager call also pushes the encoder ARS
 * parameters.
 */
public class TVVideoManager {
	private static final String TAG = "TVVideoManager";

    private static TVVideoManager instance = null;   
    
    /**
     * Four '|'-separated entries of four comma-separated numbers, e.g. "480,360,10,15". Used when
     * a key is missing or empty.
     */
    private static String DEFAULT_ARS_PARAMS = "480,360,10,15|640,480,8,25|720,576,10,25|1280,720,10,25";

    private TVVideoManager(){
	
    }
    
    /**
     * Re-reads the bundled properties on every call. When it returns, the result is never null or
     * empty, because a missing or empty value becomes DEFAULT_ARS_PARAMS, even for
     * ars_params_limits.
     */
    private static String getARSConfigParams(String key)
	{
		String ret = null;
		InputStream inputStream = null;  
		try
		{
	        inputStream = TVVideoManager.class.getResourceAsStream("/assets/xmpp-call.properties"); 
	        Properties prop = new Properties();  
	        prop.load(inputStream);  
	        ret = prop.getProperty(key); 
		}
		catch(FileNotFoundException e)
		{
			LogUtils.e(TAG,"getARSConfigParams" + " exception: " + "FileNotFoundException");
		}
		catch (IOException e)
		{
			LogUtils.e(TAG,"getARSConfigParams" + " exception", e);
		}
		finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtils.e(TAG,"getARSConfigParams" + " exception", e);
				}
			}
		}
		
		if(ret == null || ret.length() <= 0)
			ret = DEFAULT_ARS_PARAMS;
		
		return ret;
	}
    
    public synchronized static TVVideoManager getVideoManager() {

		if (instance == null) {
            instance = new TVVideoManager();
            String arsParams = getARSConfigParams("ars_params_default");
            String[] strArs = null;
            int nNum = 0;
            if(arsParams != null){
            	strArs = arsParams.split("\\|");
            	nNum = strArs.length;
            }
            
            // Sent only if the split gives exactly four comma-separated numbers; otherwise the engine
            // keeps its own settings. The default string gives sixteen fields here.
            String[] InitParams = getARSConfigParams("ars_params_limits").split(",");
            if (4 == InitParams.length){
                TVVideoEngine.setEncARSParams(
                    Integer.parseInt(InitParams[0]),
                    Integer.parseInt(InitParams[1]),
                    Integer.parseInt(InitParams[2]),
                    Integer.parseInt(InitParams[3]),
                    arsParams,
                    nNum);
            }
		}
		
		return instance;
	}

    /**
     * Fixed value; the engine is not queried.
     */
    public int getVideoQuality(){
    	return 3;
    }
	public void setLocalPos(int left, int top, int width, int height, int layer){
		TVVideoEngine.setLocalPos(left, top, width, height, layer);
	}
	
	public  void setLocalVisible(boolean visible){
		TVVideoEngine.setLocalVisible(visible);
	}
	
	public  void startLocalRender(int cameraId, int width, int height, int fps, int outputFormat){
		TVVideoEngine.startLocalRender(cameraId, width, height, fps, outputFormat);
	}

	public  void stopLocalRender(){
		TVVideoEngine.stopLocalRender();
	}
	
	public void setRemotePos(int left, int top, int width, int height, int layer){
		TVVideoEngine.setRemotePos(left, top, width, height, layer);
	}

	public void setRemoteVisible(boolean visible){
		TVVideoEngine.setRemoteVisible(visible);
	}
	
	public void startEncoderAndDecoder(int mediaId){
		TVVideoEngine.startEncoderAndDecoder(mediaId);
	}
	
	public  void stopEncoderAndDecoder(){
		TVVideoEngine.stopEncoderAndDecoder();
	}	
    
	public  String getRemoteIP(){
		return TVVideoEngine.getRemoteIP();
	}
	
	public  int getPreviewSnapshot(int width, int height, String filePath){
		return TVVideoEngine.getPreviewSnapshot(width, height, filePath);
	}
	
	public  int getRenderSnapshot(int width, int height, String filePath){
		return TVVideoEngine.getRenderSnapshot(width, height, filePath);
	}
	
	//rule, 0-default, 1-definition, 2-smooth
	public void setVideoEncodeRule(int rule){
		String arsParams = getARSConfigParams("ars_params_default");
		String[] strArs = null;
		int nNum = 0;
		if(arsParams != null){
			strArs = arsParams.split("\\|");
			nNum = strArs.length;
		}
		
		if(rule == 1){
			arsParams = getARSConfigParams("ars_params_definition");
			strArs = null;
			nNum = 0;
			if(arsParams != null){
				strArs = arsParams.split("\\|");
				nNum = strArs.length;
			}
		}else if(rule == 2){
			arsParams = getARSConfigParams("ars_params_smooth");
			strArs = null;
			nNum = 0;
			if(arsParams != null){
				strArs = arsParams.split("\\|");
				nNum = strArs.length;
			}
		}
		
		if(nNum == 0){
			arsParams = getARSConfigParams("ars_params_default");
			strArs = null;
			nNum = 0;
			if(arsParams != null){
				strArs = arsParams.split("\\|");
				nNum = strArs.length;
			}
		}
		
        // Here the limits split on commas, so exactly four comma-separated numbers are needed
        // before anything is sent.
        String[] InitParams = getARSConfigParams("ars_params_limits").split(",");
        if(4 == InitParams.length){			
	        TVVideoEngine.setEncARSParams(Integer.parseInt(InitParams[0]),
	                                      Integer.parseInt(InitParams[1]),
	                                      Integer.parseInt(InitParams[2]),
	                                      Integer.parseInt(InitParams[3]),
	                                      arsParams,
	                                      nNum);
		}
	}
	
	public  void videoInit(){
		TVVideoEngine.videoInit();
	}
	
	public  void videoExit(){
		TVVideoEngine.videoExit();
	}
	
	/**
	 * Returns null when the engine gives null, an empty string, or fewer than seven '|'-separated
	 * fields. Otherwise it labels the first seven, joining the last two as width x height.
	 */
	public String getDecodeInfo(){
		String ret = null;

		String strDecodeInfo = TVVideoEngine.DemoGetDecodeInfo();
        String[] strings = null;
		if(strDecodeInfo != null && !strDecodeInfo.equals(""))
			strings = strDecodeInfo.split("\\|");
		
        if(strings != null && strings.length >= 7){
        	ret   = "丢包率:" + strings[0]
        	       + ",间隔抖动:" + strings[1]
        	       + ",环路延时:" +strings[2]        	   
        		   + ",帧率:" + strings[3]
        		   + ",码率:" + strings[4]
        		   + ",分辨率:" + strings[5] + "x" + strings[6]
        	       ;	
        }
        return ret;
	}
	
	/**
	 * The engine's current parameters are refreshed before the getters read them. The bit rate is
	 * divided by 1024, e.g. 2048000 shows as 2000.
	 */
	public  String getEncodeInfo(){
		TVVideoEngine.DemoUpdateCurrentEncodeParams();
		int width = TVVideoEngine.DemoGetEncodeResolutionW();
		int height = TVVideoEngine.DemoGetEncodeResolutionH();
		int fps = TVVideoEngine.DemoGetEncodeOutputFrameRate();
		int bit = TVVideoEngine.DemoGetEncodeOutputBitRate();
		
		return "帧率:" + fps + 
			   ",码率:" + bit/1024 + 
			   "分辨率:" + width + "x" + height;
	}
	
}
