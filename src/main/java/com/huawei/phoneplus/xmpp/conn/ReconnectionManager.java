/*
 * Drives automatic reconnection of an XMPP connection on a single daemon background thread, owned
 * by a lazily created process-wide singleton. Callers set a context and call prepare with a
 * connection, then trigger attempts through reconnect, resume or the connection listener
 * callbacks, each of which notifies a shared lock that the worker thread waits on. The worker
 * sleeps while reconnection is not permitted, then backs off by a delay that grows with the
 * attempt count, skipping that delay for manual reconnects, and calls the connection's reconnect.
 * Certain server error conditions pause retries until reconnect or resume is called again; quit or
 * connectionClosed ends the thread and clears the singleton.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.LogUtils;

class ReconnectionManager implements ConnectionListener
{

  private static final String TAG = "ReconnectionManager";

  /**
   * Static, so it governs only whether getInstance hands out a manager; an existing instance and
   * its thread keep running when it is set to false.
   */
  private static boolean reconnectionAllowed = true;

  private static volatile ReconnectionManager instance = null;

  private XMPPConnection connection;

  private Context context;

  private boolean done = false;

  /**
   * Starts true, so the backoff loop blocks until prepare, reconnect or resume clears it; pause
   * and failures with one of the listed server error conditions set it again.
   */
  private boolean isReconnectPaused = true;

  /**
   * False only for manual reconnects, which break out of the backoff wait; every failed attempt
   * sets it back to true.
   */
  private boolean isAutoReconnectMode = true;

  private boolean isInConnecting = false;

  private ReconnectionTask reconnectionTask = null;

  /**
   * Reconnect calls made since the last reset; it selects the delay in timeDelay and is zeroed by
   * manual reconnects and by reconnectionSuccessful.
   */
  private int attempts = 0;

  /**
   * Zero-length array used only as a monitor; every wake-up uses notify, which suffices because
   * only the worker thread waits on it.
   */
  private byte[] lock = new byte[0];

  /**
   * The worker thread starts at once and, being a daemon, does not keep the process alive.
   */
  private ReconnectionManager()
  {
    reconnectionTask = new ReconnectionTask();
    Thread reconnectionThread = new Thread(reconnectionTask);
    reconnectionThread.setName("Smack Reconnection Manager");
    reconnectionThread.setDaemon(true);
    done = false;
    reconnectionThread.start();
  }

  public static void setReconnectionAllowed(boolean enabled)
  {
    reconnectionAllowed = enabled;
  }

  /**
   * After quit or connectionClosed clears instance, the next call builds a new manager with a new
   * worker thread.
   */
  public static synchronized ReconnectionManager getInstance()
  {
    LogUtils.d(TAG, "getInstance, thread id:" + Thread.currentThread().getId());
    if (!reconnectionAllowed)
    {
      LogUtils.d(TAG, "reconnection not allowed");
      return null;
    }
    else
    {
      if (instance == null)
      {
        instance = new ReconnectionManager();
      }
      return instance;
    }
  }

  public XMPPConnection getConnection()
  {
    return this.connection;
  }

  /**
   * Required before any attempt, since isReconnectionAllowed is false while connection is null.
   */
  public void prepare(XMPPConnection conn)
  {
    this.connection = conn;
    this.isReconnectPaused = false;
  }

  public void setContext(Context ctx)
  {
    this.context = ctx;
  }

  /**
   * True only when a connection is set, the manager is not done, the connection is neither
   * connected nor authenticated, and its own flag allows reconnection.
   */
  private boolean isReconnectionAllowed()
  {
    return this.connection == null ? false : !this.done && !this.connection.isConnected()
        && !this.connection.isAuthenticated() && this.connection.isReconnectionAllowed();
  }

  public void reconnect()
  {
    reconnect(false);
  }

  /**
   * Returns without waking the worker when there is no active network or an attempt is already
   * running.
   */
  public void reconnect(boolean isAuto)
  {
    if (!isConnectionAvalible())
    {
      LogUtils.d(TAG, "reconnect, network unavalible.");
      return;
    }

    if (isInConnecting)
    {
      LogUtils.d(TAG, "reconnect, isInConnecting=true.");
      return;
    }

    // 如果是手动连接的话需要重置重连次数
    if (!isAuto)
    {
      resetAttempts();
    }
    this.isAutoReconnectMode = isAuto;
    this.isReconnectPaused = false;

    synchronized (this.lock)
    {
      LogUtils.d(TAG, "reconnect.");
      this.lock.notify();
    }
  }

  /**
   * done is set before notifying so the woken worker sees it in its loops and the thread ends; an
   * attempt already in progress still runs to completion first.
   */
  public void quit()
  {
    this.done = true;
    synchronized (this.lock)
    {
      LogUtils.d(TAG, "quitReconnection.");
      this.lock.notify();
    }
    instance = null;
  }

  public void pause()
  {
    if (isReconnectPaused)
    {
      LogUtils.d(TAG, "reconnect() isReconnectPaused is already be true.");
      return;
    }
    isReconnectPaused = true;

    synchronized (this.lock)
    {
      LogUtils.d(TAG, "pauseReconnection.");
      this.lock.notify();
    }
  }

  public void resume()
  {
    reconnect(true);
  }

  public boolean isInReconnecting()
  {
    return isInConnecting;
  }

  private class ReconnectionTask implements Runnable
  {

    public void run()
    {
      LogUtils.d(TAG, "reconnect thread begin.(" + Thread.currentThread().getName() + ")");
      reconnectEx();
      LogUtils.d(TAG, "reconnect thread end.(" + Thread.currentThread().getName() + ")");
    }

  }

  /**
   * Seconds to wait before the next attempt: 0 to 9 attempts give 3, 10 to 19 give 10, 20 to 29
   * give 60, 30 or more give 300; for example 12 attempts gives 10 seconds.
   */
  private int timeDelay()
  {
    if (this.attempts >= 30)
    {
      return 300;
    }
    else if (this.attempts >= 20)
    {
      return 60;
    }
    else if (this.attempts >= 10)
    {
      return 10;
    }
    else
    {
      return 3;
    }
  }

  public void resetAttempts()
  {
    LogUtils.d(TAG, "reset reconnect attempts to 0.");
    this.attempts = 0;
  }

  private void reconnectEx()
  {
    LogUtils.d(TAG, "reconnectEx begin.");

    while (!done)
    {
      synchronized (this.lock)
      {
        // An untimed wait, so the condition is rechecked only after a notify from reconnect,
        // pause, quit or connectionClosed; a change in the connection's state alone does not wake
        // it.
        while (!this.done && !isReconnectionAllowed())
        {
          try
          {
            LogUtils.w(TAG, "waiting because reconnect not allow.");
            this.lock.wait();
          }
          catch (InterruptedException e)
          {}
        }
      }

      // The first attempt after a reset runs with no delay; each later one first waits timeDelay
      // seconds.
      if (this.attempts > 0)
      {
        int remainingSeconds = timeDelay();
        while (isReconnectionAllowed() && remainingSeconds > 0)
        {
          // 其他情况下无网络或接收到的请求为被强制设置为不重连时，则需要等待
          synchronized (this.lock)
          {
            while (this.isReconnectPaused || !isConnectionAvalible())
            {
              if (this.done)
              {
                // Ends the worker thread when the manager is finished while it is paused or
                // offline.
                return;
              }
              try
              {
                LogUtils.w(TAG,
                    "waiting because no active connection or reconnect thread was force to paused.");
                this.lock.wait();
              }
              catch (InterruptedException e)
              {}
            }
          }

          // 如果网络连接且是手动登录模式下不需要等待
          if (isConnectionAvalible() && !isAutoReconnectMode)
          {
            LogUtils.d(TAG, "reconnect right away.");
            break;
          }

          notifyAttemptToReconnectIn(remainingSeconds);

          synchronized (this.lock)
          {
            try
            {
              LogUtils.w(TAG, "waiting until next attempt.");
              // Any notify on the lock ends this timed wait early. Unless paused, remainingSeconds is
              // then set to 0, so the loop exits and an attempt follows; while paused the loop waits
              // above until reconnect() or resume().
              this.lock.wait(remainingSeconds * 1000);
            }
            catch (InterruptedException e)
            {}

            // A timed-out wait also lands here, so a single wait covers the whole delay and the
            // loop then exits.
            if (!this.isReconnectPaused)
            {
              remainingSeconds = 0;
            }
          }
        }
      }

      if (isReconnectionAllowed())
      {
        try
        {
          this.isInConnecting = true;
          LogUtils.d(TAG, "attempt to reconnect begin.");
          // Counted before the call, so a failed reconnect raises the next delay.
          this.attempts += 1;
          LogUtils.d(TAG, "attempted times:" + this.attempts);
          connection.getConfiguration().setTokentag("0");
          this.connection.reconnect();
          this.isInConnecting = false;
          LogUtils.d(TAG, "attempt to reconnect end.");
        }
        catch (Exception e)
        {
          // Stays false for any other exception, so retries continue with backoff; for the listed
          // conditions the backoff loop waits until reconnect or resume.
          boolean pause = false;
          if (e instanceof XMPPException)
          {
            XMPPException exception = (XMPPException) e;
            XMPPError xmppError = exception.getXMPPError();
            if (null != xmppError)
            {
              if (XMPPError.Condition.invalid_servicetoken.toString().equals(
                  xmppError.getCondition())
                  || XMPPError.Condition.not_exists_channel.toString().equals(
                      xmppError.getCondition())
                  || XMPPError.Condition.disabled_channel.toString().equals(xmppError.getCondition())
                  || XMPPError.Condition.license_expired_channel.toString().equals(
                      xmppError.getCondition())
                  || XMPPError.Condition.user_constraint_channel.toString().equals(
                      xmppError.getCondition())
                  || XMPPError.Condition.license_expired_user.toString().equals(
                      xmppError.getCondition())
                  || XMPPError.Condition.disabled_user.toString()
                      .equals(xmppError.getCondition()))
              {
                pause = true;
              }
            }
          }
          // Every failure overwrites the flag, so a pause set earlier by pause() is cleared unless
          // the error is one of the listed conditions.
          this.isReconnectPaused = pause;
          LogUtils.d(TAG, "isReconnectPaused=" + isReconnectPaused);

          this.isInConnecting = false;
          this.isAutoReconnectMode = true;
          notifyReconnectionFailed(e);
        }
      }
    }

    LogUtils.d(TAG, "reconnectEx end.");
  }

  protected void notifyReconnectionFailed(Exception e)
  {
    if (this.connection != null)
    {
      for (ConnectionListener listener : connection.getConnectionListeners())
      {
        listener.reconnectionFailed(e);
      }
    }
  }

  protected void notifyAttemptToReconnectIn(int seconds)
  {
    if (this.connection != null)
    {
      for (ConnectionListener listener : this.connection.getConnectionListeners())
      {
        listener.reconnectingIn(seconds);
      }
    }
  }

  public void connectionWillClose()
  {
  }

  /**
   * Ends the worker the same way quit does and drops the singleton.
   */
  public void connectionClosed()
  {
    this.done = true;
    synchronized (this.lock)
    {
      LogUtils.d(TAG, "nofity reconnect thread to be done.");
      this.lock.notify();
    }
    instance = null;
  }

  /**
   * A network-disconnected change starts no attempt; any other connectivity change triggers a
   * manual reconnect that resets attempts and skips the delay, and any other error an automatic
   * one with backoff.
   */
  public void connectionClosedOnError(final Exception e)
  {
    if (e instanceof ConnectivityChangeException)
    {
      ConnectivityChangeException newException = (ConnectivityChangeException) e;
      if (newException.getOperation() == ConnectivityChangeException.OPERATION_NETWORK_DISCONNECTED)
      {
        return;
      }
      this.reconnect(false);
    }
    else
    {
      this.reconnect(true);
    }
  }

  public void connectionKickedOff()
  {
  }

  public void reconnectingIn(int seconds)
  {
  }

  public void reconnectionFailed(Exception e)
  {
  }

  /**
   * Clears the in-progress flag and resets attempts, so the next failure starts again at the
   * 3-second delay.
   */
  public void reconnectionSuccessful()
  {
    this.isInConnecting = false;
    this.resetAttempts();
  }

  /**
   * setContext must have been called first, since the context is dereferenced here; no active
   * network counts as unavailable.
   */
  private boolean isConnectionAvalible()
  {
    ConnectivityManager connManager = (ConnectivityManager) this.context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

    if (networkInfo != null)
    {
      return networkInfo.isConnected();
    }
    else
    {
      return false;
    }
  }
}
