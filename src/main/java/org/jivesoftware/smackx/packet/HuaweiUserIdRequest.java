/*
 * Builds an IQ whose child is a data element in the tpuid namespace. The requested users go into
 * one comma-joined tpuid element, followed by an optional channelNo element. getElementName and
 * getNamespace supply the wrapper, so the opening and closing tags always match.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

public class HuaweiUserIdRequest extends IQ {
    
    private String[] users;
    private String channelNo;
    
    /**
     * Leaves users and channelNo null, which yields an empty data element.
     */
    public HuaweiUserIdRequest() {
        super();
    }
    
    public HuaweiUserIdRequest(String[] users, String channelNo) {
        super();
        this.users = users;
        this.channelNo = channelNo;
    }
    
    public String getElementName() {
        return "data";
    }

    public String getNamespace() {
        return "hotalk:iq:tpuid";
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
       
        buf.append("<").append(getElementName()).append(" xmlns=\"")
                .append(getNamespace()).append("\">");

        if (users != null && users.length > 0) {
            buf.append("<tpuid>");
            for (int i = 0; i < users.length; i++) {
                buf.append(users[i]);
                // The separator goes only between entries, so {"a","b","c"} gives a,b,c with no
                // trailing comma.
                if (i < (users.length - 1)) {
                    buf.append(",");
                }
            }
            buf.append("</tpuid>");
        }

        if (channelNo != null) {
            buf.append("<channelNo>").append(channelNo).append("</channelNo>");
        }

        buf.append("</").append(getElementName()).append(">");

        return buf.toString();
    }
   
}
