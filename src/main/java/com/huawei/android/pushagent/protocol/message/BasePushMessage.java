/*
 * Base type for push protocol messages, each tagged with a one-byte command id that stays -1 until
 * set. Subclasses produce their bytes with encode and read a message from a stream with decode,
 * and readFully lets them read fixed-length fields.
 */
package com.huawei.android.pushagent.protocol.message;

import com.huawei.android.pushagent.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public abstract class BasePushMessage implements Serializable {
    protected byte cmdId = -1;

    public BasePushMessage(byte cmdId) {
        setCmdId(cmdId);
    }

    public BasePushMessage() {
    }

    public abstract BasePushMessage decode(InputStream inputStream) throws IOException;

    public byte getCmdId() {
        return this.cmdId;
    }

    public void setCmdId(byte cmdId) {
        this.cmdId = cmdId;
    }

    public abstract byte[] encode();

    public String cmdIdString() {
        return ByteUtils.toHexString(new byte[]{this.cmdId});
    }

    public static void readFully(InputStream is, byte[] buffer) throws IOException {
        int bytesToRead = buffer.length;
        int len = 0;
        // InputStream.read may return fewer bytes than asked for, so this loops until the buffer
        // is full; reaching end of stream first throws IOException.
        while (len < bytesToRead) {
            int readCount = is.read(buffer, len, bytesToRead - len);
            if (-1 == readCount) {
                throw new IOException("read -1 reached");
            } else {
                len += readCount;
            }
        }
    }
}
