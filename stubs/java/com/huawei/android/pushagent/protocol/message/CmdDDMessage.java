// Stand-in for the push agent's protocol message 0xDD (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdDDMessage extends RawPushMessage {
    public CmdDDMessage() {
        super((byte) 0xDD);
    }
}
