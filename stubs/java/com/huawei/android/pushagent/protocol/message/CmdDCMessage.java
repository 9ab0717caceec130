// Stand-in for the push agent's protocol message 0xDC (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdDCMessage extends RawPushMessage {
    public CmdDCMessage() {
        super((byte) 0xDC);
    }
}
