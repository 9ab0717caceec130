/*
 * Builds a SET IQ whose child is a push element holding an enable number and, when set, a device
 * token and an app id, written in that order.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

public class DeviceToken extends IQ {
	private int enable = 0;
	private String deviceToken = null;
	private String appId = null;
	
	public DeviceToken(String appId, String deviceToken, int enable) {
		super();
		this.enable = enable;
		this.deviceToken = deviceToken;
		this.appId = appId;
		setType(Type.SET);
	}
	
	public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<push xmlns=\"hotalk:iq:push\">");

        buf.append("<enable>");
        buf.append(enable);
        buf.append("</enable>");
        // A null token or app id leaves out its element, but enable is always written, so 0
        // becomes an enable element with text 0.
        if(deviceToken != null) {
        	buf.append("<devicetoken>");
        	buf.append(deviceToken);
        	buf.append("</devicetoken>");
        }
        
        if(appId != null) {
        	buf.append("<appid>");
        	buf.append(appId);
        	buf.append("</appid>");
        }
        
        buf.append("</push>");
        
        return buf.toString();
	}
}
