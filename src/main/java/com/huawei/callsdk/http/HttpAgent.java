/*
 * Sends HTTP and HTTPS requests through HttpURLConnection and turns each reply into an
 * HttpResponse subclass. A request goes through getConnection (which picks plain or TLS), then
 * initConnection for timeouts and headers, an optional serialized XML, JSON or multipart file
 * body, and finally doHttpResponse, which reads and deserializes the body and copies the status
 * code and headers. HTTPS connections share static TLS material that is built once from
 * AccountX509TrustManager. A static block installs a process-wide cookie handler. The retry
 * counter is per instance, so one agent should not run overlapping requests.
 */
package com.huawei.callsdk.http;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.callsdk.http.base.HttpContentType;
import com.huawei.callsdk.http.base.HttpFileUploadRequest;
import com.huawei.callsdk.http.base.HttpRequest;
import com.huawei.callsdk.http.base.HttpResponse;
import com.huawei.callsdk.http.base.NetWorkException;
import com.huawei.callsdk.http.base.resp.HttpXmlResponse;
import com.huawei.callsdk.http.parser.SerializerService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.simpleframework.xml.core.PersistenceException;

public class HttpAgent {

    private static final String TAG = "HttpAgent";

    /**
     * After the first attempt, sendHttpRequest retries up to this many times, so at most seven
     * attempts are made before NetWorkException is thrown.
     */
    private static final int MAX_RETRY_TIMES = 6;
    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    private static int TIME_OUT = 30 * 1000; // 连接超时限定

    private static KeyManagerFactory kmf = null;
    private static TrustManager[] trustManagers = null;
    private static HostnameVerifier hostnameVerifier = null;

    /**
     * Created once per agent, so every upload from the same instance uses the same multipart
     * boundary.
     */
    private String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
    private String content_type = "multipart/form-data";
    private String prefix = "--";
    private String line_end = "\r\n"; // 换行

    /**
     * Per-instance retry count; it grows through the recursive calls in sendHttpRequest and is
     * reset when each call finishes.
     */
    private int retrys = 0;

    //initialize the cookie manager
    static {
        // Every cookie is accepted and kept in memory, so cookies set by one response are sent on
        // later requests anywhere in the process.
        CookieManager manager = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
    }

    /**
     * Send file upload request.
     *
     * @param <T>  the generic type
     * @param req  the request
     * @param clazz the clazz
     * @return the t
     * @throws NetWorkException the net work exception
     */
    public <T extends HttpResponse>  T  sendFileUploadRequest(HttpFileUploadRequest req, Class<T> clazz)
            throws NetWorkException {
        T response = null;
        // getConnection returns null for a null request, so that case ends here before the check
        // below.
        HttpURLConnection conn = getConnection(req);
        if (conn == null) {
            return response;
        }
        if (req == null || req.getUploadFile() == null) {
            return response;
        }
        try {
            initConnection(conn, req);
            byte[] bodyHead = getUploadBodyHead(req.getUploadName());
            byte[] line_end_bytes = line_end.getBytes("UTF-8");
            // The closing delimiter is the boundary wrapped in two dashes on each side; with a
            // 36-character UUID boundary that is 2+36+2+2 = 42 bytes.
            byte[] bodyEnd = (prefix + boundary + prefix + line_end).getBytes("UTF-8");
            // The length is the part header plus the file's byte length plus the 2-byte CRLF plus
            // the closing delimiter, which must match exactly what is written below.
            conn.setRequestProperty("Content-Length",
                    String.valueOf(bodyHead.length + line_end_bytes.length + bodyEnd.length
                            + req.getUploadFile().length()));
            conn.setRequestProperty("Content-Type", content_type +
                    ";boundary=" + boundary);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // The output stream is opened only after all request properties are set, because
            // opening it starts the request.
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            InputStream is = new FileInputStream(req.getUploadFile());
            byte[] buffer = new byte[1024 * 10];
            int len;

            // 发送头 文件
            os.write(bodyHead);
            os.flush();
            // The file is copied in 10 KB chunks, so it is never held in memory all at once.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.write(line_end_bytes);
            os.flush();
            os.write(bodyEnd);
            os.flush();

            os.close();
            is.close();

            // Upload failures are not retried: an IOException becomes a NetWorkException, while a
            // PersistenceException is printed and null is returned.
            response = doHttpResponse(conn, clazz);

        } catch (IOException e) {
            e.printStackTrace();
            throw new NetWorkException(e, "upload file network exception");
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds the multipart part header: the boundary line, a disposition with the fixed field name
     * img and the given file name inserted unescaped, the octet-stream content type, and the blank
     * line that ends the headers.
     */
    private byte[] getUploadBodyHead(String filename) {
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append(boundary);
        sb.append(line_end);
        sb.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + filename
                + "\"" + line_end);
        sb.append("Content-Type:application/octet-stream" + line_end);
        sb.append(line_end);

        byte[] pre = null;
        try {
            // Returns null only if UTF-8 encoding is unavailable.
            pre = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pre;

    }

    /**
     * Send http request.
     *
     * @param <T>  the generic type
     * @param req  the request context
     * @param clazz the response class
     * @return the http response
     * @throws NetWorkException the network exception
     */
    public <T extends HttpResponse> T sendHttpRequest(HttpRequest req, Class<T> clazz)
            throws NetWorkException {
        T response = null;
        // A null request or a URL that cannot be opened yields null instead of an exception.
        HttpURLConnection conn = getConnection(req);
        if (conn == null) {
            return response;
        }

        try {
            initConnection(conn, req);

            switch (req.getRequestMethod()) {
            case POST:
            case PUT:
                // Only POST and PUT with an XML or JSON content type send a body; other content
                // types and the GET and DELETE branches send none.
                if (HttpContentType.XML.equals(req.getContentType())) {
                    // The request object is serialized itself and then passed through its
                    // postSerialize hook before being encoded as UTF-8.
                    String requestBodyAfterPostSer = req.postSerialize(SerializerService.toXml(req));

                    setRequestPayload(conn, requestBodyAfterPostSer.getBytes("UTF-8"),
                            req.getContentType().getValue());
                } else if (HttpContentType.JSON.equals(req.getContentType())) {
                    String requestBodyAfterPostSer = req.postSerialize(SerializerService.toJson(req));

                    setRequestPayload(conn, requestBodyAfterPostSer.getBytes("UTF-8"),
                            req.getContentType().getValue());
                }
                break;
            case DELETE:
            case GET:
                break;
            default:
                break;
            }
            response = doHttpResponse(conn, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            // Each retry calls this method again on the same request; from the fourth retry on,
            // the failed connection is disconnected before the new attempt.
            if (retrys < MAX_RETRY_TIMES) {
                retrys++;
                if (retrys > 3) {
                    conn.disconnect();
                }

                // The nested call's result replaces this one's, and if it throws NetWorkException
                // that exception reaches the caller.
                response = sendHttpRequest(req, clazz);
            } else {
                throw new NetWorkException(e, "http request network error!");
            }
        } catch (PersistenceException e) {
            e.printStackTrace();
        } finally {
            // The count starts again for the agent's next request.
            retrys = 0;
        }
        return response;
    }

    private HttpURLConnection getConnection(HttpRequest req) {
        HttpURLConnection connection = null;
        if (req == null) {
            return connection;
        }
        String requestUrl = req.getRequestUrl();
        Log.i(TAG, "RequestURL---->\n" + requestUrl);
        try {
            URL qUrl = new URL(requestUrl);
            // The scheme is compared case-insensitively, so any casing of https gets the custom
            // TLS setup.
            if ("https".equalsIgnoreCase(qUrl.getProtocol())) {
                connection = getHttpsURLConnection(qUrl);
            } else {
                connection = (HttpURLConnection) qUrl.openConnection();
            }
        } catch (MalformedURLException e1) {
            // A malformed URL has occurred. Either no legal protocol could be found in a specification string or
            // the string could not be parsed
            e1.printStackTrace();
        } catch (IOException e1) {
            // if an I/O error occurs while creating the input stream.
            e1.printStackTrace();
        }

        return connection;
    }

    private <T extends HttpResponse> T doHttpResponse(HttpURLConnection conn, Class<T> clazz)
            throws IOException, PersistenceException {
        T respObj = null;
        try {
            // The class needs an accessible no-argument constructor; otherwise respObj stays null
            // and a PersistenceException is thrown after the body has been read.
            respObj = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        final int respCode = conn.getResponseCode();
        Log.d(TAG, "ResponseCode---->" + respCode);

        InputStream respStream;
        // Only 400 has its body read from the error stream, which is null when the reply has no
        // body. For other error codes getInputStream throws IOException, which sendHttpRequest
        // treats as retryable.
        if (HttpURLConnection.HTTP_BAD_REQUEST == respCode) {
            respStream = conn.getErrorStream();
        } else {
            respStream = conn.getInputStream();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        // The body is read byte by byte into memory; a null stream gives an empty body.
        while (respStream != null && (b = respStream.read()) != -1) {
            bos.write(b);
        }
        String respText = new String(bos.toByteArray(), "UTF-8");
        Log.i(TAG, "ResponseBody---->\n" + respText);

        if (respObj == null) {
            throw new PersistenceException("cannot create new instance!");
        }
        // With an empty body, deserialization is skipped and the freshly created instance is
        // returned with only its code and headers set.
        if (!TextUtils.isEmpty(respText)) {
            String newText = respObj.preDeserialize(respText);
            // Only the direct superclass is checked: classes that extend HttpXmlResponse directly
            // are filled from XML into the existing object, and every other class is built anew
            // from JSON.
            if (clazz.getSuperclass().equals(HttpXmlResponse.class)) {
                respObj = SerializerService.fromXml(respObj, newText);
            } else {
                respObj = SerializerService.fromJson(clazz, newText);

            }

        }

        respObj.setHttpResponseCode(respCode);
        Map<String, String> headers = new HashMap<String, String>();
        // getHeaderField returns only the last value of a header that occurs more than once, so
        // each map entry holds one value per name.
        for (String key : conn.getHeaderFields().keySet()) {
            headers.put(key, conn.getHeaderField(key));
        }
        respObj.setRespHeaders(headers);

        if (respStream != null) {
            respStream.close();
        }
        if (bos != null) {
            bos.close();
        }
        // The streams are closed and the connection dropped only on this normal path.
        conn.disconnect();
        return respObj;
    }

    private void initConnection(HttpURLConnection conn, HttpRequest req) throws ProtocolException {
        //connection time out limited to  30 second
        conn.setConnectTimeout(TIME_OUT);
        // Redirects are not followed, so a 3xx reply is handed to doHttpResponse as it stands.
        conn.setReadTimeout(TIME_OUT);

        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("User-Agent", "Android/1.0");

        // This must run before the connection opens, since the method cannot be changed
        // afterwards.
        conn.setRequestMethod(req.getRequestMethod().getValue());

        if (-1 == conn.getURL().getPort()) {
            conn.setRequestProperty("Host", conn.getURL().getHost());
        } else {
            conn.setRequestProperty("Host",
                    new StringBuilder(conn.getURL().getHost()).append(":").append(conn.getURL().
                            getPort()).toString());
        }

        Map<String, String> reqHeaders = req.getRequestHeaders();
        if (reqHeaders == null || reqHeaders.isEmpty()) {
            return;
        }

        // Headers from the request are set last, so they replace defaults with the same name, such
        // as User-Agent or Host.
        for (String key : reqHeaders.keySet()) {
            conn.setRequestProperty(key, reqHeaders.get(key));
        }
    }

    private void setRequestPayload(HttpURLConnection conn, byte[] body, String contentType)
            throws IOException {
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        if (body != null) {
            Log.i(TAG, "RequestBody---->\n" + new String(body, "UTF-8"));
            // A fixed-length streaming mode equal to the body size makes the connection send
            // exactly these bytes without buffering or chunking them.
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            if (!TextUtils.isEmpty(contentType)) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            conn.setFixedLengthStreamingMode(body.length);
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(body);
            os.flush();
            os.close();
        } else {
            // A null body only sets a zero length, and nothing is written to the connection.
            conn.setRequestProperty("Content-Length", "0");
        }
    }

    /**
     * Gets the https url connection.
     *
     * @param httpsUrl the https url
     * @return the https url connection
     */
    public static synchronized HttpsURLConnection getHttpsURLConnection(URL httpsUrl) {
        HttpsURLConnection httpsURLConnection = null;
        // Runs once. It also assigns trustManagers and hostnameVerifier as a side effect, so both
        // are set before they are used below.
        if (kmf == null) {
            kmf = initKeyManagerFactory();
        }
        try {
            httpsURLConnection = (HttpsURLConnection) httpsUrl.openConnection();
            if (httpsURLConnection != null) {
                // A new TLS context is made for each connection, but every context uses the same
                // shared key managers and the single trust manager.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(kmf.getKeyManagers(), trustManagers, new SecureRandom());
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                // Each HTTPS connection gets the shared verifier and its own socket factory before
                // it connects.
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                httpsURLConnection.setSSLSocketFactory(ssf);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            // Key management error.
            e.printStackTrace();
        } catch (IOException e) {
            // I/O error
            e.printStackTrace();
        }

        return httpsURLConnection;
    }

    /**
     * Creates the trust manager, which reads the keystore from assets, and publishes the verifier
     * and trust manager array through static fields while returning the key manager factory.
     */
    private static synchronized KeyManagerFactory initKeyManagerFactory() {
        final AccountX509TrustManager trustManager = new AccountX509TrustManager();
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                // The platform default verifier is looked up on every call, so host name checks
                // follow whatever default is set at that moment.
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(hostname, sslSession);
            }
        };
        // The array holds only this manager, so server chains are checked only by it, in the order
        // it tries its own managers.
        trustManagers = new TrustManager[] { trustManager };

        // Returns null if keystore setup failed inside the constructor, which leaves kmf null for
        // the next call as well.
        return trustManager.getTheKeyManager();
    }

}
