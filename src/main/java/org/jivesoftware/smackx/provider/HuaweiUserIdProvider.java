/*
 * Parses a tpuid reply into a response holding one item per item element, with tpuid and hwjid
 * read from child element text. Parsing advances past the current event first and ends at the
 * closing data tag.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.HuaweiUserIdItem;
import org.jivesoftware.smackx.packet.HuaweiUserIdResponse;
import org.xmlpull.v1.XmlPullParser;

public class HuaweiUserIdProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        boolean done = false;
        HuaweiUserIdResponse ret = new HuaweiUserIdResponse();
        HuaweiUserIdItem item = null;

        while (!done) {
            
            int eventType = parser.next();
            
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if ("item".equals(tagName)) {
                    item = new HuaweiUserIdItem();
                } else if ("tpuid".equals(tagName)) {
                    // tpuid or hwjid text before any item start tag is ignored, since no item
                    // exists yet to hold it.
                    if (null != item) {
                        item.setTpuid(parser.nextText());
                    }
                } else if ("hwjid".equals(tagName)) {
                    if (null != item) {
                        item.setHwjid(parser.nextText());
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String tagName = parser.getName();
                if ("item".equals(tagName)) {
                    // A closing item tag with no earlier opening item is skipped instead of adding
                    // null.
                    if (null != item) {
                        ret.addHuaweiUserIdItem(item);
                    }
                }else if ("data".equals(tagName)) {
                    done = true;
                }
            }
        }
        return ret;
    }

}
