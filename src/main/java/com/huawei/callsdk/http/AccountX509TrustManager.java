/*
 * Loads a Bouncy Castle keystore from the app's assets and uses that one store for two things: the
 * trust managers that check server certificates and a key manager factory for client keys. Server
 * chains are offered to each collected X509 trust manager in turn and accepted on the first
 * success. Client chains go only to the first manager, and the accepted issuers are the union over
 * all of them. HttpAgent builds one instance lazily and installs it, along with its key managers,
 * into the TLS context of each HTTPS connection.
 */
package com.huawei.callsdk.http;

import android.util.Log;

import com.huawei.callsdk.app.SdkApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AccountX509TrustManager implements X509TrustManager {

    private static final String TAG = "AccountX509TrustManager";

    /**
     * trust keystore store file name
     */
    private static final String TRUST_FILE = "hicloud.bks";

    /**
     * keystore store password
     */
    private static final String TRUST_PASSWORD = "hicloud";

    /**
     * keystore type
     */
    private static final String KEY_TYPE = "bks";

    /**
     * service trust manager type
     */
    private static final String TRUST_MANAGER_TYPE = "X509";

    /**
     * client key store
     */
    private KeyManagerFactory theKeyManager = null;

    /**
     * trust manager
     */
    private List<X509TrustManager> m509TrustManager = new ArrayList<X509TrustManager>();

    /**
     * create a account TrustManager
     */
    AccountX509TrustManager() {
        // The whole setup runs in the constructor, so an instance's trust and key material are
        // fixed once it is built.
        TrustManagerFactory trustManagerFactory;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TRUST_MANAGER_TYPE);
            // Get CA root certificate
            KeyStore trustKeyStore = KeyStore.getInstance(KEY_TYPE);
            // The keystore comes from the application's assets, so SdkApp's context must already
            // be available when this runs.
            InputStream is = SdkApp.getAppContext().getAssets().open(TRUST_FILE);
            is.reset();
            trustKeyStore.load(is, TRUST_PASSWORD.toCharArray());
            // The stream is closed only on this success path; when load throws, control jumps to a
            // catch block.
            is.close();

            // Initialising the factory with this store makes its certificates the trust anchors,
            // in place of the platform's default store.
            trustManagerFactory.init(trustKeyStore);
            theKeyManager = KeyManagerFactory.getInstance(TRUST_MANAGER_TYPE);
            // The same store and password also feed the key manager factory, so any private key
            // entry must be readable with that password.
            theKeyManager.init(trustKeyStore, TRUST_PASSWORD.toCharArray());

            TrustManager tms[] = trustManagerFactory.getTrustManagers();

            // Managers that are not X509TrustManager are dropped, and the factory's order is kept,
            // which decides the order checkServerTrusted tries them in.
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof X509TrustManager) {
                    m509TrustManager.add((X509TrustManager) tms[i]);
                }
            }

            // This RuntimeException matches none of the checked-exception catches below, so it
            // escapes the constructor instead of being printed.
            if (m509TrustManager.size() == 0) {
                throw new RuntimeException("Couldn't find a X509TrustManager!");
            }
        } catch (KeyStoreException e) {
            // Each checked failure is printed and swallowed, so construction still completes, with
            // whatever fields were set up to that point.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

    }

    /**
     * 客户端验证
     * @param chain 证书链
     * @param authType 验证类型
     * @throws CertificateException
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            // Only the first collected manager decides client trust, unlike the server check,
            // which tries them all.
            X509TrustManager defaultX509 = m509TrustManager.get(0);
            defaultX509.checkClientTrusted(chain, authType);
        } catch (CertificateException excep) {
            Log.e(TAG, "CertificateException" + (excep == null ? "" : excep.toString()));
            throw excep;
        }

    }

    /**
     * 服务器端证书验证
     * @param chain 证书链
     * @param authType 验证类型
     * @throws CertificateException
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        CertificateException lastException = null;
        // Example: with two managers where the first rejects and the second accepts, the method
        // returns normally; if both reject, the second one's exception is thrown; with none, a new
        // CertificateException is thrown.
        for (X509TrustManager tm : m509TrustManager) {
            try {
                tm.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException excep) {
                Log.e(TAG, "CertificateException" + (excep == null ? "" : excep.toString()));
                lastException = excep;
            }
        }
        // no trust manager accepted the chain
        throw lastException != null ? lastException
                : new CertificateException("No X509TrustManager available");
    }

    /**
     * 返回受接受的证书发布者
     * @return 证书发布者
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> list = new ArrayList<X509Certificate>();
        for (X509TrustManager tm : m509TrustManager) {
            // Issuers are concatenated in manager order, and an issuer known to two managers
            // appears twice.
            list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
        }
        return list.toArray(new X509Certificate[list.size()]);
    }

    /**
     * Stays null when the constructor failed before the key manager factory was initialised.
     */
    public KeyManagerFactory getTheKeyManager() {
        return theKeyManager;
    }
}
