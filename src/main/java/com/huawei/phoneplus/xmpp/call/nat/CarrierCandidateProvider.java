/*
 * Turns the carrier-candidate element the parser is positioned on into a CarrierCandidate.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

public class CarrierCandidateProvider {
    /**
     * Reads attributes only when the current event is START_TAG and never advances the parser. Any
     * other event, END_TAG included, yields null. A start tag with another name throws. A missing
     * or non-numeric type or port makes Integer.parseInt throw NumberFormatException.
     */
    public CarrierCandidate parseExtension(XmlPullParser parser)
            throws Exception {
        int carrierType = -1;
        long carrierIP = -1;
        int carrierPort = -1;
        boolean done = false;

        String elementName = parser.getName();
        int eventType = parser.getEventType();

        if (eventType == XmlPullParser.START_TAG) {
            if (!elementName.equals(CarrierCandidate.NODENAME)) {
                throw new Exception("Unknow element \"" + elementName
                        + "\" in carrier-candidate.");
            }

            carrierType = Integer.parseInt(parser.getAttributeValue("",
                    "type"));
            carrierIP = HuaweiNat.ip2Long(parser.getAttributeValue("", "ip"));
            carrierPort = Integer.parseInt(parser.getAttributeValue("", "port"));

            done = true;
        }
        else if (eventType == XmlPullParser.END_TAG) {
            if (elementName.equals(CarrierCandidate.NODENAME))
                ;
        }
        return (done) ? new CarrierCandidate(carrierType, carrierIP, carrierPort)
                : null;
    }
}
