// Stand-in for Smack 3.x core (modified fork): parses the child of an <iq>, from its start tag to its end tag.
package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public interface IQProvider {

    IQ parseIQ(XmlPullParser parser) throws Exception;
}
