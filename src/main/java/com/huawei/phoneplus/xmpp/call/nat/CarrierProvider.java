/*
 * Builds a Carrier from the stunip, stunport, type and code attributes of the current element.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

public class CarrierProvider {
	/**
	 * Returns null if any attribute is absent. Because -1 is the sentinel, an attribute that
	 * parses to -1, such as code="-1", also gives null. Non-numeric values throw. Child elements
	 * are not read here.
	 */
	public Carrier parseExtension(XmlPullParser parser) throws Exception {
		long stunIP = -1;
		int stunPort = -1;
		int carrType = -1;
		int countryCode = -1;

		if (parser.getAttributeValue("", "stunip") != null)
			stunIP = HuaweiNat.ip2Long(parser.getAttributeValue("", "stunip"));
		if (parser.getAttributeValue("", "stunport") != null)
			stunPort = Integer.parseInt(parser.getAttributeValue("", "stunport"));
		if (parser.getAttributeValue("", "type") != null)
			carrType = Integer.parseInt(parser.getAttributeValue("", "type"));
		if (parser.getAttributeValue("", "code") != null)
			countryCode = Integer.parseInt(parser.getAttributeValue("", "code"));

		return (stunIP != -1 && stunPort != -1 && carrType != -1
				&& countryCode != -1) ? new Carrier(stunIP, stunPort, carrType,
				countryCode) : null;
	}
}
