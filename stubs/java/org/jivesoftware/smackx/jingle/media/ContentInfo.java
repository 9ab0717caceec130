// Stand-in for the Smack Jingle fork's content-info kinds (org.jivesoftware.smackx.jingle.media.ContentInfo).
package org.jivesoftware.smackx.jingle.media;

/**
 * A session-info condition; its string is the element name on the wire.
 */
public interface ContentInfo {
    public enum Audio implements ContentInfo {
        BUSY("busy"), HOLD("hold"), MUTE("mute"), QUEUED("queued"), RINGING("ringing"), UNHOLD("unhold");

        private final String value;

        private Audio(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /** Null for an unknown element name. */
        public static Audio fromString(String value) {
            for (Audio a : values()) {
                if (a.value.equals(value)) {
                    return a;
                }
            }
            return null;
        }
    }
}
