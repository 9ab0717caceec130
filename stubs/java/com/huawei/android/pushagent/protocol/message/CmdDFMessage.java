// Stand-in for the push agent's protocol message 0xDF (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdDFMessage extends RawPushMessage {
    public CmdDFMessage() {
        super((byte) 0xDF);
    }
}
