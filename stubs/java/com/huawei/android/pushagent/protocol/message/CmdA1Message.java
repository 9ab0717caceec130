// Stand-in for the push agent's protocol message 0xA1 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdA1Message extends RawPushMessage {
    public CmdA1Message() {
        super((byte) 0xA1);
    }
}
