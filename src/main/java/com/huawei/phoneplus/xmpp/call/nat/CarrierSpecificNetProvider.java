/*
 * Reads the country code from a specific-net element.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

public class CarrierSpecificNetProvider 
{
    public static final String TAG = "CarrierSpecificNetProvider";

    /**
     * Returns the code attribute of a specific-net start tag. Any other event gives -1, which
     * Carrier.addSpecNetCountryCodes ignores. A literal code of "-1" cannot be told apart from no
     * result. A start tag with a different name throws, and a missing or non-numeric code throws
     * NumberFormatException.
     */
    public int parseExtension(XmlPullParser parser)
            throws Exception {
    	int countryNum = -1;
        boolean done = false;
        String elementName = parser.getName();
        int eventType = parser.getEventType();

        if (eventType == XmlPullParser.START_TAG) {
            if (!elementName.equals(Carrier.NODENAME_SPEC_NET)) {
                throw new Exception("Unknow element \"" + elementName
                        + "\" in specific-net.");
            }

            countryNum = Integer.parseInt(parser.getAttributeValue("", "code"));
            done = true;
        }
        else if (eventType == XmlPullParser.END_TAG) {
            if (elementName.equals(CarrierCandidate.NODENAME))
                ;
        }
        return (done) ? countryNum : -1;
    }
}
