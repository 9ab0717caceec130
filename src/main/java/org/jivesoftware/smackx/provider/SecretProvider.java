package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.Secret;
import org.xmlpull.v1.XmlPullParser;

public class SecretProvider implements IQProvider {
	 /**
     * Creates a new SecretProvider.
     */
    public SecretProvider() {
        super();
    }

    /**
     * Parses a secret packet into a Secret instance.
     * 
     * @param parser
     *            the XML parser.
     * @return a new Secret instance.
     * @throws Exception
     *             if an error occurs parsing the XML.
     */
    public IQ parseIQ(XmlPullParser parser) throws Exception {
    	Secret secret = new Secret();
        boolean done = false;

        while (!done) {
            int eventType = parser.next();
            // Each text event before </secret> replaces the key, so the last one read is kept.
            if (eventType == XmlPullParser.TEXT) {
            	secret.setEncryKey(parser.getText());
            }
            else if (eventType == XmlPullParser.END_TAG) {
                // Only </secret> ends the loop. Other end tags are passed over.
                if (parser.getName().equals("secret")) {
                    done = true;
                }
            }
        }

        return secret;
    }
}
