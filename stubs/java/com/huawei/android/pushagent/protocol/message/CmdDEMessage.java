// Stand-in for the push agent's protocol message 0xDE (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdDEMessage extends RawPushMessage {
    public CmdDEMessage() {
        super((byte) 0xDE);
    }
}
