/*
 * Plain value of one codec, read only through its getters. The no-argument constructor leaves the
 * id and rates at zero and the name null.
 */
package com.huawei.phoneplus.xmpp.call.audio;

/**
 * One audio codec the engine supports. The native engine builds it by class name
 * (HuaweiAudioEngine.getSupporedCodecs).
 */
public class Codec {
    private int id;

    private String name;

    private int channels;

    private int sampleFreq;

    public Codec() {
    }

    public Codec(int id, String name, int channels, int sampleFreq) {
        this.id = id;
        this.name = name;
        this.channels = channels;
        this.sampleFreq = sampleFreq;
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

    public int getSampleFreq() {
        return sampleFreq;
    }

    @Override
    public String toString() {
        // Formats as name/id/sampleFreq/channels, so name X, id 9, 16000 Hz and 1 channel give
        // X/9/16000/1.
        return name + "/" + id + "/" + sampleFreq + "/" + channels;
    }
}
