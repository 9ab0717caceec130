// Stand-in for Smack 3.x core (modified fork, with isEmpty and getBareJid): string and JID helpers.
package org.jivesoftware.smack.util;

import java.util.Random;

public class StringUtils {

    private static final Random RANDOM = new Random();
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String escapeForXML(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // This stub escapes every '&', so a numeric character reference such as "&#235;"
                // becomes "&amp;#235;", whereas Smack 3.x's escapeForXML leaves such references as
                // they are.
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** "user@host/res" gives "user@host". */
    public static String getBareJid(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = CHARS.charAt(RANDOM.nextInt(CHARS.length()));
        }
        return new String(out);
    }
}
