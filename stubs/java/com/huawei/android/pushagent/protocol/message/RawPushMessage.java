// Stand-in for the push agent's protocol messages: the body layout is the maker's own, so a message keeps
// the body bytes it reads and writes them back after its command byte.
package com.huawei.android.pushagent.protocol.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

abstract class RawPushMessage extends BasePushMessage {
    private byte[] body = new byte[0];

    RawPushMessage(byte cmdId) {
        super(cmdId);
    }

    /** The body is the rest of the stream after the command byte, which the caller has read. */
    @Override
    public BasePushMessage decode(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        for (int n; (n = is.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        body = out.toByteArray();
        return this;
    }

    @Override
    public byte[] encode() {
        byte[] out = new byte[body.length + 1];
        out[0] = cmdId;
        System.arraycopy(body, 0, out, 1, body.length);
        return out;
    }
}
