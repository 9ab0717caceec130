/*
 * Turns an asynchronous callback into a blocking wait with a timeout. The constructor takes the
 * only permit of a one-permit semaphore. A subclass callback, or stopGuard, gives it back through
 * releaseSemaphore, and guardOperation waits up to the timeout to take it. Subclasses set
 * successFlag or failureReason before releasing, so the outcome can be read once guardOperation
 * returns true.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.util.LogUtils;

/**
 * the base class of the listeners who want to do blocking operation to guard the ICE Operation, 
 * such as {@link HuaweiNat.DnsOrCarrierListener}
 *
 */
public abstract class ICEOperationGuarder
{

    private static final String TAG = "ICEOperationGuarder";
    
    protected boolean      done       = false;

    protected boolean      successFlag    = false;

    protected int          failureReason = 0;

    private Semaphore      semaphore  = new Semaphore( 1 );

    protected ICEOperationGuarder()
    {
        try
        {
            // If this acquire is interrupted, the permit stays available, so guardOperation would
            // return true at once with no callback.
            this.semaphore.acquire();
            LogUtils.d( TAG, "acquire semaphore success");
        }
        catch ( InterruptedException e )
        {
        	LogUtils.e( TAG, "acquire semaphore enter an exception" , e);
        }
    }

    protected void releaseSemaphore()
    {
        this.semaphore.release();
    }

    public boolean guardOperation( long timeout )
    {
        LogUtils.d( TAG, "guardOperation begin");
        boolean result = tryAcquireSemaphore( this.semaphore, timeout );
        LogUtils.d( TAG, "guardOperation end, ret =" + result);
        return result;
    }

    public boolean isOperationSuccessed()
    {
        return this.successFlag;
    }

    public int getFailureReason()
    {
        return this.failureReason;
    }

    private boolean tryAcquireSemaphore( Semaphore semaphore,
        long timeout )
    {
        boolean result = false;
        boolean done = false;
        long endTime = System.currentTimeMillis() + timeout;
        // This local done is separate from the field. An interrupt only logs and loops again with
        // the time left until endTime; once that is zero or less, tryAcquire only checks for a
        // free permit without waiting.
        while ( !done )
        {
            try
            {
                result = semaphore
                    .tryAcquire( endTime - System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS );
                done = true;
                LogUtils.d( TAG, "tryAcquire semaphore :" + result);
            }
            catch ( InterruptedException e )
            {
            	LogUtils.e( TAG, "tryAcquire semaphore enter an exception" , e);
            }
        }
        if ( result )
        {
            // Handing the permit back means any later guardOperation on this instance also returns
            // true immediately.
            releaseSemaphore();
        }
        return result;
    }
    
    public void stopGuard() 
    {
        LogUtils.d( TAG, "stopGuard when session closed or video closed");
        // A pending guardOperation then returns true while successFlag stays false, so callers
        // must also check isOperationSuccessed.
        this.done = true;
        releaseSemaphore();
    }

}
