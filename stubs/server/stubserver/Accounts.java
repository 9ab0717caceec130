// Stand-in server (stubs/server): the account table shared by the stand-in's HTTP and XMPP parts. State lives in memory.
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
    public static final String DOMAIN = "videocall.example";

    /** One registered user. The XMPP node of the user's JID is its cid, which is also its userId. */
    public static final class Account {
        public final String phone;
        public final String userId;
        public final String cid;
        public final String siteId = "1";
        public volatile String serviceToken;

        Account(String phone, String userId, String cid) {
            this.phone = phone;
            this.userId = userId;
            this.cid = cid;
        }

        public String bareJid() {
            return userId + "@" + DOMAIN;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> BY_PHONE = new ConcurrentHashMap<String, Account>();
    private static final Map<String, Account> BY_TOKEN = new ConcurrentHashMap<String, Account>();

    private Accounts() {
    }

    /** The phone number without a country code ("0086", "+86" or "86" before an 11-digit number). */
    public static String normalize(String phone) {
        if (phone == null) {
            return null;
        }
        String p = phone.trim();
        if (p.startsWith("+")) {
            p = p.substring(1);
        }
        if (p.startsWith("00")) {
            p = p.substring(2);
        }
        if (p.length() > 11 && p.startsWith("86")) {
            p = p.substring(2);
        }
        return p;
    }

    /** The account of this phone, registered on first use. */
    public static synchronized Account register(String phone) {
        String p = normalize(phone);
        Account a = BY_PHONE.get(p);
        if (a == null) {
            String cid = String.valueOf(100000 + BY_PHONE.size() + 1);
            a = new Account(p, cid, cid);
            BY_PHONE.put(p, a);
        }
        return a;
    }

    /** Issues a fresh service token for the account; the old one no longer logs in. */
    public static synchronized String issueToken(Account a) {
        if (a.serviceToken != null) {
            BY_TOKEN.remove(a.serviceToken);
        }
        a.serviceToken = randomHex(32);
        BY_TOKEN.put(a.serviceToken, a);
        return a.serviceToken;
    }

    public static Account byToken(String token) {
        return token == null ? null : BY_TOKEN.get(token);
    }

    public static Account byPhone(String phone) {
        return phone == null ? null : BY_PHONE.get(normalize(phone));
    }

    public static Account byCid(String cid) {
        for (Account a : BY_PHONE.values()) {
            if (a.cid.equals(cid)) {
                return a;
            }
        }
        return null;
    }

    public static String randomHex(int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
