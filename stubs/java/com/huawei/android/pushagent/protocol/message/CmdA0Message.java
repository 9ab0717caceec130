// Stand-in for the push agent's protocol message 0xA0 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdA0Message extends RawPushMessage {
    public CmdA0Message() {
        super((byte) 0xA0);
    }
}
