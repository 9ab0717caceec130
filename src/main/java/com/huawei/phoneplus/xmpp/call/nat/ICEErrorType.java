/*
 * Keeps process-wide static flags for each ICE stage: DNS, carrier collection, candidate gathering
 * (with its timeout, failure and STUN-authentication outcomes), and the audio and video
 * connectivity checks. Reset methods clear one stage's flags back to false, and the getters read
 * them. setIceThreadPriority raises the scheduling priority of whichever thread calls it.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.jivesoftware.smack.util.LogUtils;

public final class ICEErrorType
{

    private static boolean mDnsFinished  = false;
    
    private static boolean mDnsSuccessed = false;

    private static boolean mCarrierCollectedFinished = false;

    private static boolean mCarrierCollectedSuccessed = false;

    private static boolean mGatherCandFinished = false;

    private static boolean mGatherCandTimeout = false;

    private static boolean mGatherCandFailed = false;
    
    private static boolean mStunAuthenFailed = false;

    private static boolean mAudioCheckFinished = false;

    private static boolean mAudioCheckSuccessed = false;

    private static boolean mVideoCheckFinished = false;

    private static boolean mVideoCheckSuccessed = false;

    /**
     * This also clears the DNS pair, because carrier collection depends on DNS first; resetDnsFlag
     * clears only those two.
     */
    public static void resetCarrierFlag()
    {
        mDnsFinished = false;
        mDnsSuccessed = false;
        mCarrierCollectedFinished = false;
        mCarrierCollectedSuccessed = false;
    }

    public static void resetDnsFlag()
    {
        mDnsFinished = false;
        mDnsSuccessed = false;
    }

    public static void resetGatherCandFlag()
    {
        mGatherCandFinished = false;
        mGatherCandTimeout = false;
        mStunAuthenFailed = false;
        mGatherCandFailed = false;
    }

    /**
     * Any mediaType other than "audio", however spelled, resets the video pair, and a null
     * argument throws NullPointerException. The two media getters below choose their flags the
     * same way.
     */
    public static void resetCheckCandFlag( String mediaType )
    {
        if(mediaType.equals( "audio" )){
            mAudioCheckFinished = false;
            mAudioCheckSuccessed = false;
        }else{
            mVideoCheckFinished = false;
            mVideoCheckSuccessed = false;
        }
    }

    public static boolean isDnsFinished()
    {
        return mDnsFinished;
    }

    public static boolean isDnsSuccessed()
    {
        return mDnsSuccessed;
    }

    public static boolean isCollectCarrierFinished()
    {
        return mCarrierCollectedFinished;
    }

    public static boolean isCollectCarrierSuccessed()
    {
        return mCarrierCollectedSuccessed;
    }

    public static boolean isGatherCandFinished()
    {
        return mGatherCandFinished;
    }

    public static boolean isGatherCandTimeout()
    {
        return mGatherCandTimeout;
    }

    public static boolean isGatherCandFailed()
    {
        return mGatherCandFailed;
    }
    public static boolean isStunAuthenFailed (){
    	return mStunAuthenFailed;
    }
    public static boolean isCheckCandFinished( String mediaType )
    {
        return mediaType.equals( "audio" ) ? mAudioCheckFinished : mVideoCheckFinished;
    }

    public static boolean isConnCheckSuccessed( String mediaType )
    {
        return mediaType.equals( "audio" ) ? mAudioCheckSuccessed : mVideoCheckSuccessed;
    }
    public static void setIceThreadPriority () {
    	LogUtils.d("ICEErrorType", "setIceThreadPriority");
    	 try
    	    {
    		//Note:  Android priority rage from -20 to 19
    		//			        (JAVA priority rage from 1 to 10)
    	  android.os.Process.setThreadPriority( -11 );
    	    }
    	catch ( Exception e )
    	    {
    	    e.printStackTrace();
    	    }
    	}

}
