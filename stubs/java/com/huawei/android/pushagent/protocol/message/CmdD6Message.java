// Stand-in for the push agent's protocol message 0xD6 (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdD6Message extends RawPushMessage {
    public CmdD6Message() {
        super((byte) 0xD6);
    }
}
