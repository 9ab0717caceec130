/*
 * A single eagerly created instance whose getSelling passes text to PingyinUtil.getPingYin and
 * returns its result.
 */
package com.huawei.videocallphone.utils;

import com.huawei.callsdk.util.PingyinUtil;

/**
 * 汉字转拼音: "张三" gives "zhangsan". Other characters are kept as they are; null gives "".
 */
public class CharacterParser {
    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static CharacterParser characterParser = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    public String getSelling(String chs) {
        return PingyinUtil.getPingYin(chs);
    }
}
