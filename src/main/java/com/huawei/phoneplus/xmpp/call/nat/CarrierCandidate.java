/*
 * Value for one carrier candidate, made of a type, an IPv4 address held as a long and a port. It
 * serialises to a self-closing carrier-candidate element. The fields are package-private, so other
 * classes in this package can read them directly.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public class CarrierCandidate 
{
    int mCarrierType;
    long mCarrierIP;
    int mCarrierPort;
    
    public static final String NODENAME = "carrier-candidate";
    
    public CarrierCandidate()
    {
        super();
    }

    public CarrierCandidate(int type, long ip, int port) {
        mCarrierType = type;
        mCarrierIP = ip;
        mCarrierPort = port;
    }

    public static String getElementName() {
        return NODENAME;
    }
    
    /**
     * Each attribute starts with a space. toXML also adds one after the name, so the output reads
     * "<carrier-candidate  type=…" with two spaces.
     */
    protected String getChildElements() {
        StringBuilder buf = new StringBuilder();
        
        buf.append(" type=\"").append(mCarrierType).append("\"");
        buf.append(" ip=\"").append(HuaweiNat.long2Ip(mCarrierIP)).append("\"");
        buf.append(" port=\"").append(mCarrierPort).append("\"");
        
        return buf.toString();
    }
    
    protected String toXML() {

        StringBuilder buf = new StringBuilder();

        String childElements = getChildElements();
        // This version never returns null, but an override could, and toXML would then return an
        // empty string.
        if (childElements != null)
        {
            buf.append("<").append(getElementName()).append(" ");
            buf.append(childElements);
            buf.append("/>");
        }

        return buf.toString();
    }
}
