/*
 * Returns a new VerifyCode without reading or advancing the parser, so none of the reply's content
 * is parsed.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.VerifyCode;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class VerifyCodeProvider implements IQProvider {

	public VerifyCodeProvider() {
		super();
	}

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		return new VerifyCode();
	}

}
