/*
 * Turns content-info elements into JingleContentInfo extensions through separate Audio and Video
 * providers. Each of the two either returns the extension fixed at construction or, when none was
 * given, looks up the current element name through ContentInfo.Audio.fromString. A match is
 * wrapped in JingleContentInfo.Audio or JingleContentInfo.Video. The nested Busy, Hold, Mute,
 * Queued and Ringing classes are no-argument providers, and each fixes one such extension. Neither
 * path advances the parser, so it stays on the start tag it was given.
 */
package org.jivesoftware.smackx.jingle.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.jingle.media.ContentInfo;
import org.jivesoftware.smackx.jingle.packet.JingleContentInfo;
import org.xmlpull.v1.XmlPullParser;

public class JingleContentInfoProvider implements PacketExtensionProvider {

    /**
     * The base provider recognises nothing and yields null. The nested classes override this.
     */
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        return null;
    }

    public static class Audio extends JingleContentInfoProvider {
        /**
         * When set, this one instance is returned from every parse, so all results of this
         * provider share it.
         */
        private PacketExtension audioInfo;
        public Audio() {
            // Without a fixed extension, parsing falls back to the element name.
            this(null);
        }
        public Audio(PacketExtension audioInfo) {
            this.audioInfo = audioInfo;
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            PacketExtension result = null;
            if (audioInfo != null) {
                result = audioInfo;
            } else {
                // The parser is expected to be on the start tag of the info element, and only its
                // name is read.
                String elementName = parser.getName();
                ContentInfo mi = ContentInfo.Audio.fromString(elementName);
                // An unrecognised name yields null rather than an error.
                if (mi != null) {
                    result = new JingleContentInfo.Audio(mi);
                }
            }
            return result;
        }

        /**
         * Each of these subclasses is built without arguments and answers every parse with the
         * same fixed extension, whatever element the parser is on.
         */
        public static class Busy extends Audio {
            public Busy() {
                super(new JingleContentInfo.Audio.Busy());
            }
        }

        public static class Hold extends Audio {
            public Hold() {
                super(new JingleContentInfo.Audio.Hold());
            }
        }

        public static class Mute extends Audio {
            public Mute() {
                super(new JingleContentInfo.Audio.Mute());
            }
        }

        public static class Queued extends Audio {
            public Queued() {
                super(new JingleContentInfo.Audio.Queued());
            }
        }

        public static class Ringing extends Audio {
            public Ringing() {
                super(new JingleContentInfo.Audio.Ringing());
            }
        }
    }


    public static class Video extends JingleContentInfoProvider {
        /**
         * When set, returned from every parse, as in Audio.
         */
        private PacketExtension videoInfo;

        public Video() {
            this(null);
        }

        public Video(PacketExtension videoInfo) {
            this.videoInfo = videoInfo;
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // This local shadows the field of the same name. this.videoInfo is the fixed
            // extension, and the local holds the result.
            PacketExtension videoInfo;
            if (this.videoInfo != null) {
                videoInfo = this.videoInfo;
            } else {
                String elementName = parser.getName();
                ContentInfo mi = ContentInfo.Audio.fromString(elementName);
                videoInfo = null;
                if (mi != null) {
                    videoInfo = new JingleContentInfo.Video(mi);
                }
            }
            return videoInfo;
        }

        /**
         * Fixed-answer providers, built the same way as their Audio counterparts.
         */
        public static class Busy extends Video {
            public Busy() {
                super(new JingleContentInfo.Video.Busy());
            }
        }

        public static class Hold extends Video {
            public Hold() {
                super(new JingleContentInfo.Video.Hold());
            }
        }

        public static class Mute extends Video {
            public Mute() {
                super(new JingleContentInfo.Video.Mute());
            }
        }

        public static class Queued extends Video {
            public Queued() {
                super(new JingleContentInfo.Video.Queued());
            }
        }

        public static class Ringing extends Video {
            public Ringing() {
                super(new JingleContentInfo.Video.Ringing());
            }
        }
    }
}
