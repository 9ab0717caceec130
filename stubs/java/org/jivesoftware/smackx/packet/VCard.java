// Stand-in for Smack 3.x smackx VCard: a vcard-temp IQ. Nothing in the app fills one; it is written empty.
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

public class VCard extends IQ {

    @Override
    public String getChildElementXML() {
        // Always the same empty element here; Smack's VCard writes the fields set on it into this
        // element.
        return "<vCard xmlns=\"vcard-temp\"/>";
    }
}
