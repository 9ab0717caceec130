package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Resume;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The <code>Resume.getSessionId</code>,<code>Resume.getSequnce</code> packet provider.
 * 
 * 
 */
public class ResumeProvider implements IQProvider {

	 /**
     * Creates a new ResumeProvider.
     */
    public ResumeProvider() {
        super();
    }

    /**
     * Parses a resume packet into a Resume instance.
     * 
     * @param parser
     *            the XML parser.
     * @return a new Resume instance.
     * @throws Exception
     *             if an error occurs parsing the XML.
     */
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        Resume resume = new Resume();
        boolean done = false;

        // Tag names must match exactly, including sequnce. nextText leaves the parser on each
        // child's end tag, so only </resume> stops the loop.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if( parser.getName().equals("sessionid")) {
                	resume.setSessionId(parser.nextText());
            	}
                else if( parser.getName().equals("sequnce")) {
                	resume.setSequnce(parser.nextText());
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("resume")) {
                    done = true;
                }
            }
        }

        return resume;
    }
}
