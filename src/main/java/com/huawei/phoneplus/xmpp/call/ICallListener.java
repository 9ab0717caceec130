package com.huawei.phoneplus.xmpp.call;

/**
 * Call listener class <br>
 */
public interface ICallListener {
    /**
     * called when session established
     * @param info the session info
     */
    public void onSessionEstablished(final SessionInfo info);

    /**
     * Session closed <br>
     * 
     * @param type the close type
     * @param info the session info
     */
    public void onSessionClosed(int type, final SessionInfo info);

    /**
     * Session ringing back <br>
     */
    public void onSessionRingingBack();

    /**
     * Session busy <br>
     * 
     * @param sessionInfo the session info
     */
    public void onSessionBusy(final SessionInfo sessionInfo);

    /**
     * Session declined <br>
     * 
     * @param reason the decline reason
     */
    public void onSessionDeclined(String reason);

    /**
     * Video call established <br>
     * 
     * @param sessionInfo the session info
     */
    public void onVideoCallEstablished(final SessionInfo sessionInfo);

    /**
     * Video call request <br>
     * 
     * @param from the calling party
     */
    public void onVideoCallRequest(String from);

    /**
     * Video call closed <br>
     * 
     * @param reason the reason for close
     */
    public void onVideoCallClosed(int reason);

    /**
     * Video call declined <br>
     * 
     * @param reason the decline reason
     */
    public void onVideoCallDeclined(String reason);

    /**
     * remote pause send video <br>
     */
    public void onRemotePauseSendVideo();

    /**
     * remote resume send video <br>
     */
    public void onRemoteResumeSendVideo();

    /**
     * net quality changed <br>
     * 
     * @param netQuality the net quality
     */
    public void onNetQualityChanged(int netQuality);
    
    /**
     * Session requested <br>
     * 
     * @param request the session request info @see SessionRequest
     */
    public void onSessionRequested(SessionRequest request);
}
