// Stand-in for the push agent's protocol message 0xD3 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdD3Message extends RawPushMessage {
    public CmdD3Message() {
        super((byte) 0xD3);
    }
}
