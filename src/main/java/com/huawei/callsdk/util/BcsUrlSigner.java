/*
 * Stateless signing helper for storage URLs.
 */
package com.huawei.callsdk.util;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs BCS object URLs ("MBO" form): the URL-encoded Base64 of HMAC-SHA1 of the canonical text
 * under the secret key. The access key goes beside it in the URL.
 */
public class BcsUrlSigner {

    public static String getSignature(String ak, String sk, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(sk.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the Base64 on one line. URL encoding then escapes +, / and = so the
            // signature can sit in a query string.
            String sign = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            return URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            // Every checked failure is rethrown as IllegalStateException, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }
}
