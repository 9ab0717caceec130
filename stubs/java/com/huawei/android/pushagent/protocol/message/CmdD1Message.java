// Stand-in for the push agent's protocol message 0xD1 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdD1Message extends RawPushMessage {
    public CmdD1Message() {
        super((byte) 0xD1);
    }
}
