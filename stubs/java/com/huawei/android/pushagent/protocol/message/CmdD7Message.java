// Stand-in for the push agent's protocol message 0xD7 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdD7Message extends RawPushMessage {
    public CmdD7Message() {
        super((byte) 0xD7);
    }
}
