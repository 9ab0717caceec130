package com.huawei.phoneplus.xmpp.call;

/**
 * Video engine event receiver. It is handed to the native engine through
 * HuaweiVideoEngine.setVideoEventListener, and the engine calls it back.
 */
public interface IVideoEventListener {
}
