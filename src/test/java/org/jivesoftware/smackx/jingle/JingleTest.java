/*
 * Checks the Jingle and Smack extension code by round trips. XML goes through a pull parser into
 * the providers, and the resulting packets are written back with toXML and compared with fixed
 * strings. The helpers parser and jingle leave the parser on the root element, which is where the
 * providers start reading. One test reports ICE candidates to listeners that remove themselves
 * during the report. The last test logs in over a socket to the stub server's XMPP port.
 */
package org.jivesoftware.smackx.jingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;
import android.util.Xml;

import com.huawei.phoneplus.xmpp.call.CallApi;
import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;

import java.io.StringReader;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.jingle.media.ContentInfo;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.ICEGetCandidateCallBack;
import org.jivesoftware.smackx.jingle.nat.ICEGetCandidateListener;
import org.jivesoftware.smackx.jingle.packet.Jingle;
import org.jivesoftware.smackx.jingle.packet.JingleContentInfo;
import org.jivesoftware.smackx.jingle.packet.JingleReasonContent;
import org.jivesoftware.smackx.jingle.provider.JingleProvider;
import org.jivesoftware.smackx.provider.MultiMediaPacketExtensionProvider;
import org.jivesoftware.smackx.provider.MyDefaultExtensionProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import stubserver.Accounts;
import stubserver.StubServer;

/**
 * The fork's Jingle and Smack packets, parsed through its providers and written by its toXML, as the call stack does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JingleTest {

    /**
     * After setInput the parser sits at the document start. next() moves it to the root's start
     * tag, where the providers begin.
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.next();
        return parser;
    }

    private static Jingle jingle(String action, String children) throws Exception {
        // The children are wrapped with newlines and indents and a fixed sid "s1", so every case
        // also feeds whitespace between elements.
        return (Jingle) new JingleProvider().parseIQ(parser("<jingle xmlns=\"urn:xmpp:jingle:1\" action=\"" + action
                + "\" sid=\"s1\">\n  " + children + "\n</jingle>"));
    }

    @Test
    public void reasonKeepsConditionAndText() throws Exception {
        Jingle jingle = jingle("session-terminate", "<reason>\n    <busy/>\n    <text>Line busy</text>\n  </reason>");
        assertEquals(JingleSession.REMOTE_BUSY, jingle.getJingleReason());
        // The expected text has the two children separated by one space, not by the newline and
        // indent of the input.
        assertEquals("<busy/> <text>Line busy</text>", jingle.getReason().toXML());

        JingleReasonContent reason = new JingleReasonContent();
        // A reason built through a setter writes only its condition element, with no text child.
        reason.setMediaServerAllocResouceFailed(JingleReasonContent.NOT_ENOUGH_RESOURCE);
        assertEquals("<not-enough-resource/>", reason.toXML());
        reason = new JingleReasonContent();
        reason.setSecurityError(JingleReasonContent.SECURITY_ERROR);
        assertEquals("<security-error/>", reason.toXML());
    }

    @Test
    public void videoInfoStaysVideo() throws Exception {
        // Loads the provider list from the resource beside the CallApi class before parsing, so
        // the content-info child is handed to whatever provider that file registers.
        ProviderManager.getInstance().loadProviders(CallApi.class.getResourceAsStream("jingle-providers.xml"));
        // The Video info carries an Audio value. The parsed packet must still report the video
        // namespace.
        Jingle jingle = jingle("session-info", new JingleContentInfo.Video(ContentInfo.Audio.UNHOLD).toXML());
        assertEquals(JingleContentInfo.Video.NAMESPACE, jingle.getContentInfo().getNamespace());
    }

    @Test
    public void listenerMayRemoveItselfWhileCandidatesAreReported() {
        // A one-element array so the anonymous listener can count calls.
        final int[] calls = new int[1];
        // Each Once removes itself from both lists during its own callback. It is added before
        // counter, so the removal happens while the list is being walked, and counter must still
        // be reached.
        class Once implements ICEGetCandidateListener {
            public void onCandidateFinished(ICECandidate[] c, Carrier carrier, CarrierCandidate[] cc) {
                ICEGetCandidateCallBack.removeAudioListener(this);
                ICEGetCandidateCallBack.removeVideoListener(this);
            }
        }
        ICEGetCandidateListener counter = new ICEGetCandidateListener() {
            public void onCandidateFinished(ICECandidate[] c, Carrier carrier, CarrierCandidate[] cc) {
                calls[0]++;
            }
        };
        ICEGetCandidateCallBack.addAudioListener(new Once());
        ICEGetCandidateCallBack.addAudioListener(counter);
        ICEGetCandidateCallBack.addVideoListener(new Once());
        ICEGetCandidateCallBack.addVideoListener(counter);
        ICEGetCandidateCallBack.onAudioCandidateFinished(new ICECandidate[0], null, null);
        ICEGetCandidateCallBack.onVideoCandidateFinished(new ICECandidate[0], null, null);
        ICEGetCandidateCallBack.cleanListener();
        // One audio report and one video report, each reaching counter once, make 2.
        assertEquals(2, calls[0]);
    }

    @Test
    public void extensionsReadIndentedXml() throws Exception {
        String bob = "<bob cid=\"c1\" type=\"image/png\"/>";
        assertEquals("<data xmlns=\"hotalk-multimedia\"><item>" + bob + "</item></data>",
                new MultiMediaPacketExtensionProvider().parseExtension(
                        parser("<data xmlns=\"hotalk-multimedia\">\n  <item>\n    " + bob + "\n  </item>\n</data>")).toXML());
        assertEquals("<x xmlns=\"vcard-temp\" ver=\"7\"/>", new MyDefaultExtensionProvider().parseExtension(
                parser("<x xmlns=\"vcard-temp\" ver=\"7\">\n  <photo/>\n</x>")).toXML());
    }

    @Test
    public void loginTakesResourceWithXmlSpecials() throws Exception {
        StubServer.start();
        // Registers a new 11-digit number, issues a token for it, and builds the credentials
        // string that is sent Base64-encoded as the password.
        String token = "serviceToken=" + Accounts.issueToken(Accounts.register("138" + Accounts.randomDigits(8)))
                + "&DeviceType=2&DeviceID=d1&appID=10001";
        ConnectionConfiguration config = new ConnectionConfiguration("videocall.example", StubServer.XMPP_PORT);
        XMPPConnection connection = new XMPPConnection();
        connection.setConfiguration(config);
        connection.connect();
        try {
            // Base64.NO_WRAP keeps the encoded token on one line. The resource holds & and <,
            // which must be escaped wherever it is written into the stream's XML.
            connection.login("", Base64.encodeToString(token.getBytes(), Base64.NO_WRAP), "Tom & Jerry's <phone>");
            assertTrue(connection.isAuthenticated());
        } finally {
            // The finally closes the connection even when the login or the assert fails.
            connection.disconnect();
        }
    }
}
