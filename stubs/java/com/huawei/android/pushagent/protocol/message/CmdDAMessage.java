// Stand-in for the push agent's protocol message 0xDA (body kept as read, see RawPushMessage).
package com.huawei.android.pushagent.protocol.message;

public class CmdDAMessage extends RawPushMessage {
    public CmdDAMessage() {
        super((byte) 0xDA);
    }
}
