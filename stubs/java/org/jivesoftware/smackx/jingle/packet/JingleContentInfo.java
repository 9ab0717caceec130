// Stand-in for the Smack Jingle fork's session-info payload (org.jivesoftware.smackx.jingle.packet.JingleContentInfo).
package org.jivesoftware.smackx.jingle.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.jingle.media.ContentInfo;

/**
 * The informational element of a session-info, e.g. &lt;ringing xmlns="urn:xmpp:jingle:apps:rtp:info:1"/&gt;.
 * Audio elements are about the call, Video elements about its video.
 */
public class JingleContentInfo implements PacketExtension {
    protected final ContentInfo mediaInfo;

    public JingleContentInfo(ContentInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public String getElementName() {
        return mediaInfo.toString();
    }

    @Override
    public String getNamespace() {
        return "";
    }

    @Override
    public String toXML() {
        return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\"/>";
    }

    public static class Audio extends JingleContentInfo {
        public static final String NAMESPACE = "urn:xmpp:jingle:apps:rtp:info:1";

        public Audio(ContentInfo mediaInfo) {
            super(mediaInfo);
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        public static class Busy extends Audio {
            public Busy() {
                super(ContentInfo.Audio.BUSY);
            }
        }

        public static class Hold extends Audio {
            public Hold() {
                super(ContentInfo.Audio.HOLD);
            }
        }

        public static class Mute extends Audio {
            public Mute() {
                super(ContentInfo.Audio.MUTE);
            }
        }

        public static class Queued extends Audio {
            public Queued() {
                super(ContentInfo.Audio.QUEUED);
            }
        }

        public static class Ringing extends Audio {
            public Ringing() {
                super(ContentInfo.Audio.RINGING);
            }
        }
    }

    /**
     * Hold pauses the sender's video, unhold resumes it.
     */
    public static class Video extends JingleContentInfo {
        public static final String NAMESPACE = "urn:xmpp:jingle:apps:video:info:1";

        public Video(ContentInfo mediaInfo) {
            super(mediaInfo);
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        public static class Busy extends Video {
            public Busy() {
                super(ContentInfo.Audio.BUSY);
            }
        }

        public static class Hold extends Video {
            public Hold() {
                super(ContentInfo.Audio.HOLD);
            }
        }

        public static class Mute extends Video {
            public Mute() {
                super(ContentInfo.Audio.MUTE);
            }
        }

        public static class Queued extends Video {
            public Queued() {
                super(ContentInfo.Audio.QUEUED);
            }
        }

        public static class Ringing extends Video {
            public Ringing() {
                super(ContentInfo.Audio.RINGING);
            }
        }
    }
}
