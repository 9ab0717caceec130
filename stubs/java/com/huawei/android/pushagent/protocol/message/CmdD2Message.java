// Stand-in for the push agent's protocol message 0xD2 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdD2Message extends RawPushMessage {
    public CmdD2Message() {
        super((byte) 0xD2);
    }
}
