/*
 * Turns a command id and an input stream into a decoded push message by looking up the message
 * class registered for that id. The static table is filled once when the class loads. decode
 * creates a fresh instance of the matching class through its no-argument constructor and lets that
 * instance read the body from the stream. Unknown ids are logged and rejected with an exception.
 */
package com.huawei.android.pushagent.protocol.message;

import com.huawei.android.pushagent.protocol.message.CmdA0Message;
import com.huawei.android.pushagent.protocol.message.CmdA1Message;
import com.huawei.android.pushagent.protocol.message.CmdD0Message;
import com.huawei.android.pushagent.protocol.message.CmdD1Message;
import com.huawei.android.pushagent.protocol.message.CmdD2Message;
import com.huawei.android.pushagent.protocol.message.CmdD3Message;
import com.huawei.android.pushagent.protocol.message.CmdD6Message;
import com.huawei.android.pushagent.protocol.message.CmdD7Message;
import com.huawei.android.pushagent.protocol.message.CmdDAMessage;
import com.huawei.android.pushagent.protocol.message.CmdDBMessage;
import com.huawei.android.pushagent.protocol.message.CmdDCMessage;
import com.huawei.android.pushagent.protocol.message.CmdDDMessage;
import com.huawei.android.pushagent.protocol.message.CmdDEMessage;
import com.huawei.android.pushagent.protocol.message.CmdDFMessage;
import com.huawei.android.pushagent.util.PushLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MessageDecoder {
    // command id -> message class used to decode it
    private static HashMap decoders = new HashMap();

    static {
        // Keys are boxed Byte values, so lookups only match a Byte, and new entries need the
        // (byte) cast; an Integer with the same value would not be an equal key.
        decoders.put((byte) -47, CmdD1Message.class);
        decoders.put((byte) -37, CmdDBMessage.class);
        decoders.put((byte) -45, CmdD3Message.class);
        decoders.put((byte) -33, CmdDFMessage.class);
        decoders.put((byte) -35, CmdDDMessage.class);
        decoders.put((byte) -41, CmdD7Message.class);
        decoders.put((byte) -96, CmdA0Message.class);
        decoders.put((byte) -48, CmdD0Message.class);
        decoders.put((byte) -38, CmdDAMessage.class);
        decoders.put((byte) -46, CmdD2Message.class);
        decoders.put((byte) -34, CmdDEMessage.class);
        decoders.put((byte) -36, CmdDCMessage.class);
        decoders.put((byte) -42, CmdD6Message.class);
        decoders.put((byte) -95, CmdA1Message.class);
    }

    public static BasePushMessage decode(Byte cmdIdvalue, InputStream is) throws IOException, IllegalAccessException, InstantiationException {
        if (decoders.containsKey(cmdIdvalue)) {
            Class cls = (Class) decoders.get(cmdIdvalue);
            // Class.newInstance needs an accessible no-argument constructor in every registered
            // class; otherwise InstantiationException or IllegalAccessException reaches the
            // caller.
            BasePushMessage message = (BasePushMessage) cls.newInstance();
            BasePushMessage basemsg = message.decode(is);
            // A null result from the message's own decode is logged but still returned, so callers
            // must check for null.
            if (basemsg != null) {
                PushLog.debug("PushLogSC2309", "after decode msg:" + basemsg);
            } else {
                PushLog.error("PushLogSC2309", "call " + cls.getSimpleName() + " decode failed!");
            }
            return basemsg;
        }
        // Also reached for a null id, because no null key is ever put in the table; the log lists
        // every registered id.
        PushLog.error("PushLogSC2309", "cmdId:" + cmdIdvalue + " is not exist, all:" + decoders.keySet());
        throw new InstantiationException("cmdId:" + cmdIdvalue + " is not register");
    }
}
