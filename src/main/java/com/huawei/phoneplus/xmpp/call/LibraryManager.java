package com.huawei.phoneplus.xmpp.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.huawei.AudioDeviceAndroid;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.exception.InitLibraryException;
import com.huawei.phoneplus.xmpp.call.exception.LoadLibraryException;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.TVVideoEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jivesoftware.smack.util.DataStatisticsUtil;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleConfiguration;

/**
 * Process-wide singleton that loads, initialises and frees the NAT, audio and video native
 * engines, and keeps the log levels and log paths handed to them.
 */
public final class LibraryManager {

	private static final String TAG = "LibraryManager";
	
	public static class LogLevel{
		public static final int NONE                 = 0;
		public static final int DEBUG                = 1;
		public static final int INFO                 = 2;
		public static final int WARNING              = 3;
		public static final int ERROR                = 4;
		
		private LogLevel(){}
		
		/**
		 * Values outside 0..4 fall through to "NONE", the same name as level 0.
		 */
		public static String toString(int level){
			switch (level) {
			case NONE:
				return "NONE";
			case DEBUG:
				return "DEBUG";	
			case INFO:
				return "INFO";	
			case WARNING:
				return "WARNING";
			case ERROR:
				return "ERROR";
			}
			return "NONE";
		}
		
		/**
		 * Case-insensitive inverse of toString, e.g. "warning" gives 3; null or an unknown name
		 * gives NONE (0).
		 */
		public static int getLevel(String string){
			int level = 0;
			if(string != null){
				String tmpString = string.toUpperCase();
				if("DEBUG".equals(tmpString)){
					level = DEBUG;
				}else if("INFO".equals(tmpString)){
					level = INFO;
				}else if("WARNING".equals(tmpString)){
					level = WARNING;
				}else if("ERROR".equals(tmpString)){
					level = ERROR;
				}
			}
			return level;
		}
	}
	
	/**
	 * Defaults are kept only if the properties resource cannot be read; a readable file replaces
	 * all three values.
	 */
	private int iceEngineLogLevel             = LogLevel.WARNING;
	
	private int audioEngineLogLevel           = LogLevel.WARNING;
	
	private int videoEngineLogLevel           = LogLevel.WARNING;
	
	private String logPathXMPP                  = null; // E.g. /sdcard/log
	private String logPathAudio                 = null; // E.g. /sdcard/
	private String logPathVideo                 = null; // E.g. /sdcard/output.txt
	private String logPathNAT                   = null; // E.g. /sdcard/Nat
	
	private static final boolean XMPP_CONSOLE_LOG_ON             = true;

	private static final String PATH_LOG_LEVEL                 = "/assets/xmpp-call.properties";

	private static LibraryManager instance      = null;

	/**
	 * Not final because setFileLoggerEnabled replaces it with an app directory when external
	 * storage is not mounted.
	 */
	private static String PATH_EXTERNAL_STORAGE             = Environment.getExternalStorageDirectory().toString();
	
	private BroadcastReceiver mBluetoothReceiver;
	
	/**
	 * Cleared when video fails to load or initialise; freeLibraries tears down video only while
	 * this is true.
	 */
	private boolean mVideoCapability = true;
	
	private static void init(){
		JingleConfiguration.loadConfiguration();
	}
	
	/**
	 * Synchronized so concurrent first callers share one instance, and the Jingle configuration is
	 * loaded only once.
	 */
	public static synchronized LibraryManager getLibraryManager() {

		if (instance == null) {
			instance = new LibraryManager();
		}
		
		return instance;
	}

	private LibraryManager() {
		init();
	}
	
	/**
	 * Loads NAT, audio, then video, and stops at the first failure with code 1, 2 or 3; later
	 * libraries stay unloaded and statistics are not printed.
	 */
	public void loadLibraries(Context context) throws LoadLibraryException {
		LogUtils.d(TAG, "loadLibraries begin");

		DataStatisticsUtil dataStatisticUtil = new DataStatisticsUtil();
		
		dataStatisticUtil.setProcessBeginTime("load_nat_so");
		if (0 != HuaweiNat.loadLibrary(context)){
			dataStatisticUtil.setProcessEndTime("load_nat_so", "failed");
			throw new LoadLibraryException(1);
		}
		dataStatisticUtil.setProcessEndTime("load_nat_so", "successed");
		
		dataStatisticUtil.setProcessBeginTime("load_audio_so");
		if (0 != HuaweiAudioEngine.loadLibrary(context)){
			dataStatisticUtil.setProcessEndTime("load_audio_so", "failed");
			throw new LoadLibraryException(2);
		}
		dataStatisticUtil.setProcessEndTime("load_audio_so", "successed");
		
		// CPU type 1 or 2 selects the TV video engine, and any other value selects the regular
		// one. initLibraries and freeLibraries repeat this test, so all three must agree.
		int cpumask  = DeviceUtil.getCPUType();
		if((DeviceUtil.CPU_TYPE_HI3719C == cpumask) || (DeviceUtil.CPU_TYPE_HI3719M == cpumask)){
			dataStatisticUtil.setProcessBeginTime("load_tv_video_so");
			if (0 != TVVideoEngine.loadLibrary(context)){
				dataStatisticUtil.setProcessEndTime("load_tv_video_so", "failed");
				throw new LoadLibraryException(3);
			}	
			dataStatisticUtil.setProcessEndTime("load_tv_video_so", "successed");
		}else{
			dataStatisticUtil.setProcessBeginTime("load_video_so");
			if (0 != HuaweiVideoEngine.loadLibrary(context)){
				mVideoCapability = false;
				dataStatisticUtil.setProcessEndTime("load_video_so", "failed");
				throw new LoadLibraryException(3);
			}	
			dataStatisticUtil.setProcessEndTime("load_video_so", "successed");	
		}

		dataStatisticUtil.printDataStatistics();
		dataStatisticUtil.clearDataStatistics();
		
		LogUtils.d(TAG, "loadLibraries end");
	}
	
	/**
	 * Each level accepts a number or a name. A non-numeric value falls back to LogLevel.getLevel,
	 * so a missing key ends as NONE (0), not WARNING.
	 */
	private void loadLogConfig(Context context){
		InputStream inputStream = null;
		try{
			inputStream = LibraryManager.class.getResourceAsStream(PATH_LOG_LEVEL);

			Properties prop = new Properties();  
			// A missing resource gives a null stream, so load throws and the outer catch keeps all
			// three levels at their defaults.
			prop.load(inputStream);
			
			// ice engine log
			String keyICE = "iceEngineLogLevel";
			try{
				iceEngineLogLevel = Integer.parseInt(prop.getProperty(keyICE));
			}catch(Exception e){
				iceEngineLogLevel = LogLevel.getLevel(prop.getProperty(keyICE));
			}
			LogUtils.d(TAG, "ice log level:" + iceEngineLogLevel);
						     
			// audio engine log
			keyICE = "audioEngineLogLevel";
			try{
				audioEngineLogLevel = Integer.parseInt(prop.getProperty(keyICE));
			}catch(Exception e){
				audioEngineLogLevel = LogLevel.getLevel(prop.getProperty(keyICE));
			}
			LogUtils.d(TAG, "audio log level:" + audioEngineLogLevel);
						     
			// video engine log
			keyICE = "videoEngineLogLevel";
			try{
				videoEngineLogLevel = Integer.parseInt(prop.getProperty(keyICE));
			}catch(Exception e){
				videoEngineLogLevel = LogLevel.getLevel(prop.getProperty(keyICE));
			}
			LogUtils.d(TAG, "video log level:" + videoEngineLogLevel);
			
		}catch (Exception e) {  
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	/**
	 * Expects loadLibraries to have succeeded. Initialises NAT, audio and video in that order with
	 * the same failure codes 1 to 3. The catch blocks turn any native error, and the step's own
	 * exception, into that code.
	 */
	public void initLibraries(Context context) throws InitLibraryException{
		LogUtils.d(TAG, "initLibraries begin");

		// Runs first so that each engine below receives the levels from the properties file.
		loadLogConfig(context);
		
		DataStatisticsUtil dataStatisticUtil = new DataStatisticsUtil();
		
		/* initialize NAT engine */
		dataStatisticUtil.setProcessBeginTime("init_nat_so");

		try{
			String iceLogFilePath = null;
			// With no NAT log directory, a null path is passed to the engine.
			if(logPathNAT != null){
				iceLogFilePath = logPathNAT + "/" + "libice.log";
			}
			HuaweiNat.nat_log_path_set_if(iceLogFilePath, iceEngineLogLevel);
			if ( (0 != HuaweiNat.ice_init()) ||
				 (0 != HuaweiNat.ice_log_reg()) ||
				 (0 != HuaweiNat.ice_media_rec_reg()) ){
				dataStatisticUtil.setProcessEndTime("init_nat_so", "failed");
				throw new InitLibraryException(1);
			}
		}catch (Throwable e) {
			throw new InitLibraryException(1);
		}

		dataStatisticUtil.setProcessEndTime("init_nat_so", "successed");
		
		/* initialize audio engine */
		dataStatisticUtil.setProcessBeginTime("init_audio_so");
		try{
			AudioDeviceAndroid.SetContext(context);
			if(0 != HuaweiAudioEngine.init_if(logPathAudio, audioEngineLogLevel)){
				dataStatisticUtil.setProcessEndTime("init_audio_so", "failed");
				throw new InitLibraryException(2);		
			}
		}catch (Throwable e) {
			throw new InitLibraryException(2);		
		}

		dataStatisticUtil.setProcessEndTime("init_audio_so", "successed");
		
		// register bluetooth listening
		boolean isBluetoothEnabled = HuaweiAudioEngine.isBluetoothEnabled();
		// The receiver is registered only when the audio engine reports bluetooth; freeLibraries
		// unregisters it.
		if(isBluetoothEnabled == true){
			registerBluetoothReceiver(context);
		}
		
		// Reset on each init; every video failure below clears it again before throwing.
		mVideoCapability = true;
		/* initialize video engine */
		if(logPathVideo == null){
			logPathVideo = "/sdcard/VideoEngineLog.txt";
		}
		int cpumask  = DeviceUtil.getCPUType();
		if((DeviceUtil.CPU_TYPE_HI3719C == cpumask) || (DeviceUtil.CPU_TYPE_HI3719M == cpumask)){
			dataStatisticUtil.setProcessBeginTime("load_tv_video_so");
			try {
				TVVideoEngine.init(logPathVideo);
			} catch (Throwable e) {
				mVideoCapability = false;
				throw new InitLibraryException(3);
			}
			dataStatisticUtil.setProcessEndTime("load_tv_video_so", "successed");				
		}else{
			dataStatisticUtil.setProcessBeginTime("init_video_so");
			try {
				if(0 != HuaweiVideoEngine.init_if(context, logPathVideo, videoEngineLogLevel)){
					mVideoCapability = false;
					dataStatisticUtil.setProcessEndTime("init_video_so", "failed");
					throw new InitLibraryException(3);		
				}
				mVideoCapability = true;
			} catch (Throwable e) {
				mVideoCapability = false;
				throw new InitLibraryException(3);
			}
			dataStatisticUtil.setProcessEndTime("init_video_so", "successed");		
		}

		dataStatisticUtil.printDataStatistics();
		dataStatisticUtil.clearDataStatistics();
		
		LogUtils.d(TAG, "initLibraries end");
	}

	/**
	 * Frees in the order receiver, audio, video. Any throwable is swallowed, so teardown never
	 * throws, but the steps after a failing one are skipped.
	 */
	public void freeLibraries(Context context){
		LogUtils.d(TAG, "freeLibraries begin");
		
		try{
			//unregister bluetooth listening
			unRegisterBluetoothReceive(context);
			
			// audio engine exit
			HuaweiAudioEngine.terminate();
		
			// video engine exit
			if(mVideoCapability){
				int cpumask  = DeviceUtil.getCPUType();
				if((DeviceUtil.CPU_TYPE_HI3719C == cpumask) || (DeviceUtil.CPU_TYPE_HI3719M == cpumask)){
					TVVideoEngine.destroy();
				}else{
					HuaweiVideoEngine.deleteChn();
					HuaweiVideoEngine.exit();
				}
			}		
		}catch (Throwable e) {
			
		}

		LogUtils.d(TAG, "freeLibraries end");
	}
	
	private void registerBluetoothReceiver(Context context) {
		// The null check makes a repeated call a no-op, so at most one receiver is registered at a
		// time.
		if (mBluetoothReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
			filter.addAction("android.intent.action.HEADSET_PLUG");
			filter.addAction("android.bluetooth.headset.action.STATE_CHANGED");
			filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
			AudioDeviceAndroid mbd = new AudioDeviceAndroid();
			mBluetoothReceiver = mbd.broadcastReceiver;
			context.registerReceiver(mBluetoothReceiver, filter);
		}
	}
	
	private void unRegisterBluetoothReceive(Context context) {
		if (mBluetoothReceiver != null) {
			context.unregisterReceiver(mBluetoothReceiver);
			mBluetoothReceiver = null;
		}
	}

	/**
	 * Only true has an effect; false leaves the paths and logging as they are. Call it before
	 * initLibraries so the engines receive these paths.
	 */
	public void setFileLoggerEnabled(boolean enable){
		if(enable == true){
	    	if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
	    		// The field is static, so this fallback lasts for the rest of the process.
	    		PATH_EXTERNAL_STORAGE             = "/data/data/"+"com.huawei.ott.videocall";
	    	}
	    	logPathXMPP = PATH_EXTERNAL_STORAGE + "/CallPlus/XMPP";
			logPathAudio = PATH_EXTERNAL_STORAGE + "/CallPlus/AudioEngine";
	    	logPathVideo = PATH_EXTERNAL_STORAGE + "/CallPlus/VideoEngine/VideoEngineLog.txt";
	    	logPathNAT   = PATH_EXTERNAL_STORAGE + "/CallPlus/Nat";
			
			try {
				File file = new File(logPathAudio);
			    if(!file.exists())  
			    {
			    	// If the directory cannot be created, its path is nulled and that engine
			    	// receives null.
			    	boolean ret = file.mkdirs();
			    	if(ret == false){
			    		Log.e(TAG, "Error when mkdir:" + logPathAudio);
			    		logPathAudio = null;
			    	}
			    }
				file = new File(logPathVideo).getParentFile();
			    if(!file.exists())  
			    {
			    	boolean ret = file.mkdirs();
			    	if(ret == false){
			    		Log.e(TAG, "Error when mkdir:" + logPathVideo);
			    		logPathVideo = null;
			    	}
			    }
				file = new File(logPathNAT);
			    if(!file.exists())  
			    {
			    	boolean ret = file.mkdirs();
			    	if(ret == false){
			    		Log.e(TAG, "Error when mkdir:" + logPathNAT);
			    		logPathNAT = null;
			    	}
			    }
			    
				LogUtils.init(logPathXMPP, XMPP_CONSOLE_LOG_ON);
			} catch (Exception e) {
				e.printStackTrace();
			}			
	    }
	}
}
