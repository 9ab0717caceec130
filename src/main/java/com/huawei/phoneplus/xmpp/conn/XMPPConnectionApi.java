/*
 * Wraps one Smack XMPPConnection behind IConnectionApi: init creates the connection, and login
 * builds a ConnectionConfiguration from a LoginParam, connects, authenticates and maps XMPP error
 * conditions to integer result codes. After a successful login it attaches the reconnection
 * manager to the connection, registers a connectivity broadcast receiver and starts a heartbeat
 * that pings the server on a schedule. Smack connection events reach an inner adapter listener,
 * which stops or restarts the heartbeat and passes each event to the registered
 * IConnectionListener list while holding that list's lock. Enabling and disabling push sends a
 * device-token IQ and blocks until the reply arrives or the reply timeout passes.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.XmppPing;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.DataStatisticsUtil;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.packet.DeviceToken;

public class XMPPConnectionApi implements IConnectionApi
{
    private static final String TAG = "XMPPConnectionApi";
    
    /**
     * A single adapter instance, so the object added to the connection at login is the same one
     * connectionClosed later removes.
     */
    private final ConnectionAdapterListener mConnectionAdapterListener = new ConnectionAdapterListener();
    
    /**
     * Created once by init and reused for every later login; most methods treat null as not
     * initialised and return a failure value or throw.
     */
    private XMPPConnection  mConnection = null;
    /**
     * Guarded by synchronizing on the list itself; every adapter dispatch iterates it inside that
     * lock, so an add or remove from another thread waits until the current dispatch ends.
     */
    private final List<IConnectionListener> mConnectionListeners = new ArrayList<IConnectionListener>();
    private Context mContext;
    /**
     * True while login(LoginParam) configures and connects; a call that finds it true returns
     * RESULT_ALREADY_IN_LOGIN without touching the connection.
     */
    private boolean mIsLogining = false;
    /**
     * Both the scheduler and the resolver are created lazily on the first startKeepAliveProcess
     * and kept afterwards, so each restart of the heartbeat reuses the same pair.
     */
    private HeartbeatScheduler heartbeatScheduler;
    private HeartbeatScheduler.HeartbeatResolver heartbeatResolver;
    
    /**
     * Callback driven by HeartbeatScheduler: sendHeartbeat returns the keep-alive interval after a
     * successful beat and 0 when not connected, when the ping cannot be sent, or when the ping
     * timed out.
     */
    private class XMPPheartbeatResolver implements HeartbeatScheduler.HeartbeatResolver
    {
    	/**
    	 * Set by stopResolve, so a ping whose wait was still running when the heartbeat was
    	 * stopped is not reported as a connection error.
    	 */
    	private boolean done = false;
    	
        /**
         * Sends a ping IQ from the current user and waits up to timeout milliseconds for the reply
         * that carries the same packet ID; returns null if none arrives. Exceptions are printed
         * and rethrown to sendHeartbeat.
         */
        private Packet syncSend(long timeout) throws Exception
        {
        	PacketCollector collector = null;
        	Packet packet = null;
        	try
        	{
				XmppPing xmppPing = new XmppPing(IQ.Type.GET);
				xmppPing.setFrom(getUser());
				// The collector is registered before sendPacket, so a reply that arrives straight
				// away is still captured.
				collector = mConnection.createPacketCollector(new PacketIDFilter(xmppPing.getPacketID()));
				mConnection.sendPacket(xmppPing);
				packet = collector.nextResult(timeout);
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        		throw e;
        	}finally
        	{
        		if(collector != null)
        		{
        			// Cancelling on every path, including a failed send, unregisters the collector
        			// so it stops gathering packets after this method returns.
        			collector.cancel();
        		}
        	}
        	

        	return packet;
        		
        }
        
		@Override
		public long sendHeartbeat() 
		{
			long nextHeartbeatTimeout  = 0;
			// Reset at the start of each beat, so only a stop issued during this beat suppresses
			// the timeout error below.
			done = false;
			
			if(isConnected())
			{
				Packet packet = null;
				boolean isInCall = mConnection.isInCall();
				if(isInCall){
				    // during a call the ping is sent without waiting for the reply
				    try {
				        // A missing reply is never treated as a connection error during a call; a
				        // send failure is only printed, and the keep-alive interval is still
				        // returned.
				        XmppPing xmppPing = new XmppPing(IQ.Type.GET);
				        xmppPing.setFrom(getUser());
				        mConnection.sendPacket(xmppPing);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}else{
				    try
                    {
                        packet = syncSend(SmackConfiguration.getPacketReplyTimeout());
                    } catch (Exception e)
                    {
                        // A send failure returns 0 and raises no connection error; syncSend has
                        // already printed the exception.
                        return nextHeartbeatTimeout;
                    }
                    // Example: the reply timeout passes with no packet and stopResolve was not
                    // called, so the connection is told of an error and 0 is returned. If
                    // stopResolve ran during the wait, done is true and the interval is returned
                    // instead.
                    if(packet == null && !done)
                    {
                        mConnection.notifyConnectionError(
                            new Exception("Heart beat packet timeouted"));
                        return nextHeartbeatTimeout;
                    }
				}
				// Reached after an answered ping, after a ping whose wait was stopped, or after an
				// in-call ping.
				nextHeartbeatTimeout  = SmackConfiguration.getKeepAliveInterval();
			}
			
			return nextHeartbeatTimeout;
			
		}

		@Override
		public void stopResolve() 
		{
			done = true;
		}
    	 
    }
    
    
    /**
     * Receives Smack connection events and forwards each one to the registered IConnectionListener
     * objects in the order they were added, while holding the list lock.
     */
    private class ConnectionAdapterListener implements ConnectionListener
    {
    	
    	
        public void connectionWillClose() 
        {
            
        }

        public void connectionClosed() 
        {
        	// A normal close tears down everything login set up: receiver, heartbeat and this
        	// adapter. Removing the adapter pairs with the addConnectionListener call made in each
        	// login attempt.
        	unRegisterConnectivityChanageReceiver();
        	stopKeepAliveProcess();
            mConnection.removeConnectionListener(mConnectionAdapterListener);
            synchronized(mConnectionListeners)
            {
            	LogUtils.d(TAG, "connectionClosed");
            	for(int i = 0; i < mConnectionListeners.size(); i++)
            	{
            		IConnectionListener connectionListener = mConnectionListeners.get(i);
            		connectionListener.onConnectionClosed();
            	}
            }
        }

        public void connectionClosedOnError(final Exception e) 
        {
        	// A connectivity-change close on a connection that was not connected before the change
        	// is ignored: the heartbeat keeps its state and no listener is told.
        	if(e instanceof ConnectivityChangeException)
        	{
        		ConnectivityChangeException ccException = (ConnectivityChangeException)e;
        		if(!ccException.isConnectedBeforeConnectivityChange())
        		{
        			return;
        		}
        	}
        	// Unlike connectionClosed, the receiver stays registered and the adapter stays
        	// attached, so later connectivity and reconnection events still arrive here.
        	stopKeepAliveProcess();
            synchronized(mConnectionListeners)
            {
	            LogUtils.d(TAG, "connectionClosedOnError");
	            for(int i = 0; i < mConnectionListeners.size(); i++)
	            {
	            	IConnectionListener connectionListener = mConnectionListeners.get(i);
	            	connectionListener.onConnectionClosedOnError(e);
	            }
            }
        }
        
        public void reconnectingIn(int seconds) 
        {
            synchronized(mConnectionListeners)
            {
	            LogUtils.d(TAG, "reconnectingIn");
	            for(int i = 0; i < mConnectionListeners.size(); i++)
	            {
	            	IConnectionListener connectionListener = mConnectionListeners.get(i);
	            	connectionListener.onReconnectingIn(seconds);
	            }
            }
        }
        
        public void reconnectionSuccessful() 
        {
            // The heartbeat is restarted because connectionClosedOnError stopped it when the
            // connection dropped.
            startKeepAliveProcess(mContext);
            synchronized(mConnectionListeners)
            {
	            LogUtils.d(TAG, "reconnectionSuccessful");
	            for(int i = 0; i < mConnectionListeners.size(); i++)
	            {
	            	IConnectionListener connectionListener = mConnectionListeners.get(i);
	            	connectionListener.onReconnectionSuccessful();
	            }
            }
        }
        
        public void reconnectionFailed(Exception e) 
        {
            synchronized(mConnectionListeners)
            {
            	LogUtils.d(TAG, "reconnectionFailed");
            	for(int i = 0; i < mConnectionListeners.size(); i++)
	            {
            		IConnectionListener connectionListener = mConnectionListeners.get(i);
            		// Defaults apply when the exception is not an XMPPException, carries no
            		// XMPPError, or has an unmatched condition. For example not_authorized gives
            		// RESULT_LOGIN_NOT_AUTHORIZED with "Authentication failed". Channel and
            		// account conditions are not mapped here and fall to the default.
            		int resultCode = RESULT_LOGIN_FAILED_OTHER_REASON;
            		String descString = "Login failed as unknown reason";
            		
            		if(e instanceof XMPPException)
            		{
            			XMPPException xmppException = (XMPPException)e;
            			XMPPError error = xmppException.getXMPPError();
            			if(error != null)
            			{
            				String errorCode = error.getCondition();
            				if(XMPPError.Condition.remote_server_error.toString().equals(error.getCondition())
            					|| XMPPError.Condition.remote_server_timeout.toString().equals(error.getCondition()))
            				{
            					resultCode = RESULT_LOGIN_CONNECTION_FAILED;
            					descString = "Connection failed";
            				}else if(XMPPError.Condition.request_timeout.toString().equals(errorCode))
            				{
            					resultCode = RESULT_LOGIN_REQUEST_TIMEOUT;
            					descString = "Request timeouted";
            				}else if(XMPPError.Condition.invalid_servicetoken.toString().equals(errorCode))
            				{
            					resultCode = RESULT_LOGIN_INVALID_TOKEN;
            					descString = "Invalid token";
            				}else if(XMPPError.Condition.not_authorized.toString().equals(errorCode))
            				{
            					resultCode = RESULT_LOGIN_NOT_AUTHORIZED;
            					descString = "Authentication failed";
            				}
            			}
            		}
            		
            		connectionListener.onReconnectionFailed(resultCode, descString);
	            }
            }
        } 

		@Override
		public void connectionKickedOff() 
		{
			synchronized(mConnectionListeners)
			{
				for(int i = 0; i < mConnectionListeners.size(); i++)
		        {
					IConnectionListener connectionListener = mConnectionListeners.get(i);
					connectionListener.onConnectionKickedOff();
		        }
			}
		}
    }
    
    
    
    private ConnectivityChangeReceiver mConnectionChangeReceiver;
    
    private static final String TRUST_STORE_TYPE = "BKS";
    private static final String TRUST_STORE_PSW = "TRUSTSTORE_PASSWORD_PLACEHOLDER";
    
    /**
     * Only the first call creates the connection; later calls just replace the context, which is
     * used for the connectivity receiver and the heartbeat scheduler.
     */
    public synchronized void init(Context context)
    {
       mContext = context;
       
       if(mConnection == null)
       {
           mConnection = new XMPPConnection(); 
       }
    }
    
    
    /**
     * Connects, then authenticates. A connect failure returns RESULT_LOGIN_CONNECTION_FAILED
     * before the adapter is attached. The adapter is added before authenticating, so events raised
     * during login already reach it. The configuration must already be set on the connection.
     */
    private int login(final String token, final String resource)
    {
    	int loginResult = RESULT_LOGIN_SUCCESS;
    	try 
    	{
			mConnection.connect();
		} 
    	catch (Exception e) 
		{
			LogUtils.e(TAG, "Exception when connect to XMPP server", e);
			return RESULT_LOGIN_CONNECTION_FAILED;
		}
		
		try
		{
			mConnection.addConnectionListener(mConnectionAdapterListener);
			// An empty user name is passed, with the token in the password position.
			mConnection.login("",token, resource);
            loginResult = RESULT_LOGIN_SUCCESS;
		}catch(XMPPException e)
		{
			loginResult = RESULT_LOGIN_FAILED_OTHER_REASON;
            LogUtils.e(TAG, "XMPPException throwed when login", e);
            // A null error or a condition not matched below leaves
            // RESULT_LOGIN_FAILED_OTHER_REASON in place.
            XMPPError error = e.getXMPPError();

			if (error != null)
			{
				if (XMPPError.Condition.remote_server_error.toString()
						.equals(error.getCondition())
						|| XMPPError.Condition.remote_server_timeout.toString()
								.equals(error.getCondition()))
				{
					// connect_failed
					loginResult = RESULT_LOGIN_CONNECTION_FAILED;
				} else if (XMPPError.Condition.request_timeout.toString()
						.equals(error.getCondition()))
				{
					// request_timeout
					loginResult = RESULT_LOGIN_REQUEST_TIMEOUT;
				} else if (XMPPError.Condition.invalid_servicetoken.toString()
						.equals(error.getCondition()))
				{
					// invalid_token
					loginResult = RESULT_LOGIN_INVALID_TOKEN;
				} else if (XMPPError.Condition.not_authorized.toString()
						.equals(error.getCondition())
						|| XMPPError.Condition.not_authorized.toString()
								.equals(error.getCondition()))
				{
					// authentication_error
					loginResult = RESULT_LOGIN_NOT_AUTHORIZED;
				} else if (XMPPError.Condition.not_exists_channel.toString()
						.equals(error.getCondition()))
				{
					loginResult = RESULT_LOGIN_CHANNEL_NOT_EXIST;
				} else if (XMPPError.Condition.disabled_channel.toString()
						.equals(error.getCondition()))
				{
					loginResult = RESULT_LOGIN_CHANNEL_UNAVAILABLE;
				} else if (XMPPError.Condition.license_expired_channel
						.toString().equals(error.getCondition()))
				{
					loginResult = RESULT_LOGIN_CHANNEL_EXPIRED;
				} else if (XMPPError.Condition.user_constraint_channel
						.toString().equals(error.getCondition()))
				{
					loginResult = RESULT_LOGIN_ACCOUNT_NUM_LIMITED;
				} else if (XMPPError.Condition.license_expired_user.toString()
						.equals(error.getCondition()))
				{
					loginResult = RESULT_LOGIN_ACCOUNT_EXPIRED;
				} else if (XMPPError.Condition.disabled_user.toString()
						.equals(error.getCondition()))
				{
					loginResult = RESULT_LOGIN_ACCOUNT_UNAVAILABLE;
				}
			}
		}catch(Exception e)
		{
			// Any non-XMPP exception during authentication is reduced to the generic failure code
			// and logged.
			loginResult = RESULT_LOGIN_FAILED_OTHER_REASON;
            LogUtils.e(TAG, "Other exception throwed when login", e);

			
		}
    	
    	return loginResult;
    	
    }

    /**
     * The checks run in order: login in progress, no connection, already authenticated,
     * auto-reconnect in progress. Each returns a distinct code without starting an attempt.
     * Otherwise auto-reconnect is paused, the configuration is built and a login is attempted. On
     * success, reconnection, the connectivity receiver and the heartbeat are set up. An invalid
     * token keeps reconnection paused and resets its attempt count. Any other failure resumes it.
     */
    @Override
    public synchronized int login(LoginParam param) 
	{
    	// Times the attempt under the "login_xmpp" key and records the result code at the end; the
    	// early-return paths record nothing.
    	DataStatisticsUtil dataStatisticsUtil = new DataStatisticsUtil();
		dataStatisticsUtil.setProcessBeginTime("login_xmpp");
    	
		int result = RESULT_LOGIN_SUCCESS;
    	if(mIsLogining)
    	{
    		LogUtils.d(TAG, "already in login.");
    		result = RESULT_ALREADY_IN_LOGIN;
    	}else if(mConnection == null)
        {
    	    result = RESULT_LOGIN_FAILED_OTHER_REASON;
        }else if(mConnection.isAuthenticated())
    	{
    		LogUtils.d(TAG, "already authentificated.");
    		result = RESULT_ALREADY_AUTHENTIFICATED;
    	}else
    	{
    		ReconnectionManager reconnectionManager = ReconnectionManager.getInstance();
        	if(reconnectionManager != null)
        	{
        		reconnectionManager.setContext(mContext);
        		if(reconnectionManager.isInReconnecting())
        		{
        			LogUtils.d(TAG, "in auto reconnecting.");
        			// Returns before mIsLogining is set and before any timing is recorded.
        			return RESULT_ALREADY_IN_RECONNECTING;
        		}
        		// Paused so the manager does not reconnect while this attempt uses the connection;
        		// the outcome below decides whether it resumes.
        		reconnectionManager.pause();
        	}
        	// This static flag is set even when getInstance returned null.
        	ReconnectionManager.setReconnectionAllowed(param.isReconnectionAllowed());
            
            LogUtils.d(TAG, "login begin");
            mIsLogining = true;

            ConnectionConfiguration connConfig = new ConnectionConfiguration(param.getXmppHost(), param.getXmppPort());
            connConfig.setServiceName(param.getServiceName());
            connConfig.setReconnectionAllowed(param.isReconnectionAllowed());
            connConfig.setSASLAuthenticationEnabled(true);
            
            // With these settings the server certificate chain, the root CA and the domain name
            // are all checked against a BKS trust store.
            connConfig.setTruststoreType(TRUST_STORE_TYPE);
            connConfig.setVerifyChainEnabled(true);
            connConfig.setVerifyRootCAEnabled(true);
            connConfig.setNotMatchingDomainCheckEnabled(true);
            
            // The trust-store password is the constant joined with a suffix supplied by
            // SmackConfiguration.
            connConfig.setTruststorePassword(TRUST_STORE_PSW + SmackConfiguration.getTruststorePswTail());
            
            // The debugger would record all traffic, the token included, so it stays off.
            connConfig.setDebuggerEnabled(false);
            
            connConfig.setKeepAliveEnabled(param.isKeepAliveEnabled());
            
            ConnectionConfiguration.SecurityMode securityMode = param.isSecurityModeEnabled()
                    ? ConnectionConfiguration.SecurityMode.enabled : ConnectionConfiguration.SecurityMode.disabled;
            connConfig.setSecurityMode(securityMode);
            connConfig.setCompressionEnabled(param.isCompressionEnabled());
            connConfig.setRosterVcardVer(param.getRosterVcardVer());
            connConfig.setAppId(param.getAppId());
			connConfig.setFeature(param.getFeature());
            
            // The token and resource are also kept in the configuration, with a null user name.
            connConfig.setLoginInfo(null,param.getToken(), param.getResource());
            connConfig.setTokentag(param.getTokentag());
            connConfig.setNeedMCode(param.getNeedMCode());
            connConfig.setClientVersion(param.getVersion());
            connConfig.setSendPresence(false);
            connConfig.setCtrlAttr(param.getCtrlAttr());
            connConfig.setThirdParty(param.isThirdParty());
            connConfig.setTpuid(param.getTpuid());
            connConfig.setChannelNo(param.getChannelNo());
            // Must come before the private login, whose connect and login use this configuration.
            mConnection.setConfiguration(connConfig);
            
            result = login(param.getToken(), param.getResource());
            if(result == RESULT_LOGIN_SUCCESS)
            {
            	if(reconnectionManager != null)
                {
                	reconnectionManager.prepare(mConnection);
                	mConnection.addConnectionListener(reconnectionManager);
                }

            	registerConnectivityChanageReceiver(mConnection);
            	startKeepAliveProcess(mContext);
            }else if(result == RESULT_LOGIN_INVALID_TOKEN)
            {
            	if(reconnectionManager != null)
            	{
            		reconnectionManager.pause();
            		reconnectionManager.resetAttempts();
            	}
            }else
            {
                if(reconnectionManager != null)
                {
                    reconnectionManager.resume();
                }
            }

            // Reset once the result is known, so the next call can start a new attempt.
            mIsLogining = false;
            dataStatisticsUtil.setProcessEndTime("login_xmpp", Integer.toString(result));
            dataStatisticsUtil.printDataStatistics();
            dataStatisticsUtil.clearDataStatistics();
            
            LogUtils.d(TAG, "login end, ret=" + result);
    	}
        return result;

	}
    
    /**
     * Returns defValue when there is no connection or no SASL failure has been recorded; otherwise
     * the failure supplies the named extra.
     */
    @Override
    public String getFailureExtra(String name, String defValue)
    {
        String result = defValue;
        if(mConnection != null)
        {
            SASLMechanism.Failure failure =  mConnection.getFailure();
            if(failure != null)
            {
                result = failure.getExtra(name, defValue);
            }
        }
        return result;
    }
    

    
    /**
     * Starts the heartbeat only when the current configuration enables keep-alive and
     * SmackConfiguration gives a positive interval. Otherwise nothing is scheduled.
     */
    private void startKeepAliveProcess(Context context)
    {
    	ConnectionConfiguration connectionConfig = mConnection.getConfiguration();
    	if(connectionConfig.isKeepAliveEnabled())
    	{
	    	long heartBeatInterval = SmackConfiguration.getKeepAliveInterval();
	    	if(heartBeatInterval > 0)
	    	{
	    		if(heartbeatResolver == null)
	    		{
	    			heartbeatResolver = new XMPPheartbeatResolver();
	    		}
	    		
	    		if(heartbeatScheduler == null)
	    		{
	    			heartbeatScheduler = new HeartbeatScheduler(context);
	    		}
	    		heartbeatScheduler.startHeartbeat(heartbeatResolver, heartBeatInterval);
	    	}
    	}
    	
    }
    
    /**
     * The stop runs on a new thread, so the caller, such as an adapter callback, does not wait for
     * stopHeartbeat. The resolver is read when that thread runs.
     */
    private void stopKeepAliveProcess()
    {
    	if(heartbeatScheduler != null)
    	{
    		new Thread(new Runnable() {
                @Override
                public void run()
                {
                    heartbeatScheduler.stopHeartbeat(heartbeatResolver);
                }
            }).start();
    	}
    }

    /**
     * The receiver is unregistered before disconnecting; the connection object is kept for a later
     * login.
     */
    @Override
    public void logout()
    {
    	unRegisterConnectivityChanageReceiver();
    	if(mConnection != null)
    	{
    		mConnection.disconnect();
    	}
    }

    /**
     * Asks the reconnection manager to reconnect only when a connection exists and its
     * configuration allows reconnection.
     */
    @Override
    public void reconnect()
    {
        if(mConnection != null)
        {
        	ConnectionConfiguration connectionConfig = mConnection.getConfiguration();
        	if(connectionConfig != null)
        	{
        		if(connectionConfig.isReconnectionAllowed())
        		{
        			ReconnectionManager reconnectionManager = ReconnectionManager.getInstance();
        			reconnectionManager.reconnect();
        		}
        	}
        }
    }
    
    @Override
    public void pauseReconnect() 
	{
    	if(mConnection != null)
        {
        	ReconnectionManager reconnectionManager = ReconnectionManager.getInstance();
			if(reconnectionManager != null)
			{
				reconnectionManager.pause();
			}
        }
		
	}

    @Override
    public boolean isAuthenticated()
    {
    	boolean isAuthenticated = false;
    	
    	if(mConnection == null)
    	{
    		isAuthenticated = false;
    	}else
    	{
    		isAuthenticated = mConnection.isAuthenticated();
    	}
    	LogUtils.d(TAG, "Currently is authentificated:" + isAuthenticated);
        return isAuthenticated;
    }

    /**
     * Throws CommunicationException with code 1 when not authenticated, so mConnection is known to
     * be non-null when it is dereferenced.
     */
    @Override
    public boolean isResumed() throws CommunicationException
    {
        if (!isAuthenticated())
        {
            throw new CommunicationException(1);
        }
        return mConnection.isResumed();
    }
    

    @Override
    public String getUser()
    {
        // Returns null when the connection is missing or not connected.
        if(mConnection == null || !mConnection.isConnected())
        {
        	return null;
        }
        return mConnection.getUser();
    }

    @Override
    public boolean isConnected()
    {
    	if(mConnection == null)
    	{
    		return false;
    	}else
    	{
    		return mConnection.isConnected();
    	}
    }

    @Override
    public void addConnectionListener(IConnectionListener connectionListener)
    {
    	synchronized(mConnectionListeners)
    	{
    		// Null listeners and listeners already in the list are ignored, so each listener is
    		// notified at most once per event.
    		if(connectionListener != null && !mConnectionListeners.contains(connectionListener))
    		{
    			mConnectionListeners.add(connectionListener);
    		}
    	}
    }

    @Override
    public void removeConnectionListener(IConnectionListener connectionListener)
    {
    	synchronized(mConnectionListeners)
    	{
    		if(connectionListener != null)
    		{
    			mConnectionListeners.remove(connectionListener);
    		}
    	}
    }


	@Override
	public Connection getConnection() 
	{
		return mConnection;
	}


    @Override
    public void enablePush(String token, String appId) throws CommunicationException
    {
        // Type 1 registers the token for the app; disablePush sends type 0 with a null token.
        this.pushDeviceToken(appId, token, 1);
    }
    
    @Override
    public void disablePush(String appId) throws CommunicationException
    {
        this.pushDeviceToken(appId, null, 0);
    }

    
    /**
     * Registers at most once; the receiver stays bound to the connection passed on the first
     * registration until it is unregistered.
     */
    private void registerConnectivityChanageReceiver(final XMPPConnection connection)
    {
        LogUtils.d(TAG, "registerConnectivityChanageReceiver begin");
        
        if (mConnectionChangeReceiver == null)
        {
            mConnectionChangeReceiver = new ConnectivityChangeReceiver(connection);
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mConnectionChangeReceiver,
                intentfilter);
        }
        
        LogUtils.d(TAG, "registerConnectivityChanageReceiver end");
    }

    private void unRegisterConnectivityChanageReceiver()
    {
    	LogUtils.d(TAG, "unRegisterConnectivityChanageReceiver begin");
    	
        if (mConnectionChangeReceiver != null)
        {
            LogUtils.d(TAG, "unregisting...");
            
            mContext.unregisterReceiver(mConnectionChangeReceiver);
            // Cleared so the next successful login creates and registers a new receiver.
            mConnectionChangeReceiver = null;
        }
        
        LogUtils.d(TAG, "unRegisterConnectivityChanageReceiver end");
    }


    /**
     * Sends a DeviceToken IQ to the service name and waits for the reply with the same packet ID.
     * Error codes: 1 when not connected or the send fails, 2 when no reply arrives within the
     * reply timeout, 3 when the reply is an error IQ.
     */
    private void pushDeviceToken(String appId, String token, int deviceTokenType) throws CommunicationException
    {
        if (this.mConnection == null || !this.mConnection.isConnected())
        {
            throw new CommunicationException(1);
        }
        DeviceToken devToken = new DeviceToken(appId, token, deviceTokenType);
        // Created before sending so an immediate reply is not missed, and cancelled on both the
        // failure and the normal path.
        PacketCollector collector = this.mConnection
                .createPacketCollector(new PacketIDFilter(devToken.getPacketID()));
        devToken.setTo(this.mConnection.getServiceName());
        try
        {
            this.mConnection.sendPacket(devToken);
        }
        catch (Exception e)
        {
            collector.cancel();
            throw new CommunicationException(1, e);
        }

        // The reply is cast to IQ because only the IQ type is inspected; null means the timeout
        // passed with no reply.
        IQ responseIQ = (IQ)collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();

        if (responseIQ == null)
        {
            throw new CommunicationException(2);
        }
        if (responseIQ.getType() == IQ.Type.ERROR)
        {
            throw new CommunicationException(3);
        }
    }
}
