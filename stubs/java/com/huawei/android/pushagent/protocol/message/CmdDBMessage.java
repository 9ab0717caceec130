// Stand-in for the push agent's protocol message 0xDB (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdDBMessage extends RawPushMessage {
    public CmdDBMessage() {
        super((byte) 0xDB);
    }
}
