// Stand-in for the push agent's protocol message 0xD0 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdD0Message extends RawPushMessage {
    public CmdD0Message() {
        super((byte) 0xD0);
    }
}
