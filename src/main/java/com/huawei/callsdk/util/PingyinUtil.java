/*
 * Converts text one char at a time. Each char pinyin4j can read becomes its first reading under
 * one shared lowercase, toneless format, and every other char is copied unchanged. Both public
 * methods share convert and differ only in keeping the whole syllable or just its first letter.
 */
package com.huawei.callsdk.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese names (pinyin4j); other characters are kept as they are. Null gives "".
 * Multi-reading characters take their first reading.
 */
public class PingyinUtil {
    /**
     * Shared by every call and never changed after the static block.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written v, as on the phone keypad
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Full pinyin, e.g. "张三" gives "zhangsan".
     */
    public static String getPingYin(String text) {
        return convert(text, false);
    }

    /**
     * The first letter of each character's pinyin, e.g. "张三" gives "zs".
     */
    public static String getFirstCellPingYin(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean firstOnly) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Chars with no reading, such as digits or Latin letters, get null or nothing from
            // pinyin4j and are copied through.
            if (py == null || py.length == 0) {
                sb.append(c);
            } else {
                // For example, the reading "zhang" adds "z" in first-letter mode and "zhang"
                // otherwise.
                sb.append(firstOnly ? py[0].substring(0, 1) : py[0]);
            }
        }
        return sb.toString();
    }
}
