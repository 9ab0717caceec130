// Stand-in for the Smack Jingle fork's codec description (org.jivesoftware.smackx.jingle.media.PayloadType).
package org.jivesoftware.smackx.jingle.media;

import java.util.HashMap;
import java.util.Map;

/**
 * One payload-type of a content description: RTP id, codec name and channels.
 */
public class PayloadType {
    private final int id;

    private final String name;

    private final int channels;

    private final int clockRate;

    public PayloadType(int id, String name, int channels, int clockRate) {
        this.id = id;
        this.name = name;
        this.channels = channels;
        this.clockRate = clockRate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChannels() {
        return channels;
    }

    public int getClockRate() {
        return clockRate;
    }

    @Override
    public String toString() {
        return name + "(id=" + id + ", channels=" + channels + ", clockrate=" + clockRate + ")";
    }

    public static class Audio extends PayloadType {
        public Audio(int id, String name, int channels, int clockRate) {
            super(id, name, channels, clockRate);
        }
    }

    /**
     * A video codec with its parameters (width, height, max-fs, max-br, view-width, view-height).
     */
    public static class Video extends PayloadType {
        private Map<String, String> parameters = new HashMap<String, String>();

        public Video(int id, String name, int channels, int clockRate) {
            super(id, name, channels, clockRate);
        }

        public Map<String, String> getParameters() {
            return parameters;
        }

        public void setParameters(HashMap<String, String> parameters) {
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return super.toString() + parameters;
        }
    }
}
