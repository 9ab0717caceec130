// Stand-in for Smack 3.x core (modified fork, with loadProviders): the IQ and extension providers by element name and namespace.
package org.jivesoftware.smack.provider;

import android.util.Xml;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

public class ProviderManager {

    private static final ProviderManager INSTANCE = new ProviderManager();

    private final Map<String, Object> iqProviders = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> extensionProviders = new ConcurrentHashMap<String, Object>();

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads a smack.providers document: iqProvider and extensionProvider entries with elementName, namespace and
     * className. A provider class is instantiated; any other class (an IQ or extension class) is kept as the class.
     */
    public void loadProviders(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        String elementName = null, namespace = null, className = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("elementName".equals(tag)) {
                    elementName = parser.nextText().trim();
                } else if ("namespace".equals(tag)) {
                    namespace = parser.nextText().trim();
                } else if ("className".equals(tag)) {
                    className = parser.nextText().trim();
                }
            } else if (event == XmlPullParser.END_TAG && className != null) {
                boolean iq = "iqProvider".equals(parser.getName());
                if (iq || "extensionProvider".equals(parser.getName())) {
                    Class<?> c = Class.forName(className);
                    Class<?> providerType = iq ? IQProvider.class : PacketExtensionProvider.class;
                    Object provider = providerType.isAssignableFrom(c) ? c.newInstance() : c;
                    (iq ? iqProviders : extensionProviders).put(key(elementName, namespace), provider);
                    elementName = namespace = className = null;
                }
            }
        }
        in.close();
    }

    public Object getIQProvider(String elementName, String namespace) {
        return iqProviders.get(key(elementName, namespace));
    }

    public Object getExtensionProvider(String elementName, String namespace) {
        return extensionProviders.get(key(elementName, namespace));
    }

    private static String key(String elementName, String namespace) {
        return elementName + "#" + namespace;
    }
}
