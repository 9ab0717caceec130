package org.jivesoftware.smackx.jingle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Configuration class for Jingle-related timeouts and SASL mechanisms.
 */
public final class JingleConfiguration {

    private static final String TAG = "JingleConfiguration";

    private static long callerWaitSessionTryingTimeout = 20000;

    private static long callerWaitSessionInfoTimeout = 20000;

    private static long callerWaitTransportInfoTimeout = 15000;

    private static long callerWaitSessionAcceptTimeout = 60000;

    private static long callerWaitSessionPushingTimeout = 35000;

    private static long callerWaitSessionOnlineTimeout = 40000;

    private static long calleeWaitUserAcceptTimeout = 60000;

    private static long callerSessionTotalTimeout = 60000;

    /**
     * Measured in seconds, unlike the other timeouts here, which are in milliseconds. A value of
     * 20 here is 20 seconds, and so is 20000 above.
     */
    private static long waitChannelNoDataMaxTime = 20;

    private static long callerWaitContentAcceptTimeout = 60000;

    private static long stunDnsResolveTimeOut = 10000;

    private static long carrierCollectTimeOut = 15000;

    private static long candidatesGatherTimeOut = 15000;

    private static long connectivityCheckTimeOut = 45000;

    private static Vector<String> defaultMechs = new Vector<String>();

    /**
     * Default constructor.
     */
    private JingleConfiguration() {

    }

    /**
     * Loads the settings from the jingle-config.xml resource. Errors while
     * reading the resource are ignored and the current values are kept.
     */
	public static void loadConfiguration() {
        InputStream in = null;

        // Any exception stops parsing at that point. Settings assigned before the failure stay in
        // effect, and later ones keep their previous values.
        try {
            in = JingleConfiguration.class
                    .getResourceAsStream("jingle-config.xml");

            // Create the XML Pull Parser
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            // This is the proper way to enabled namespace support in a pull
            // parser:
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");

            // Parse until we reach the end of the document.
            int eventType = parser.getEventType();
            // getEventType returns the current event before any call to next, so the do-while
            // examines it before advancing. The loop ends at END_DOCUMENT.
            do {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("className")) {
                        parseClassToLoad(parser);
                    } else if (parser.getName().equals("mechName")) {
                        // Names are appended as read, without the duplicate check that addSaslMech
                        // applies. Calling loadConfiguration twice therefore lists each name
                        // twice.
                        defaultMechs.add(parser.nextText());
                    } else if (parser.getName().equals("callerWaitSessionTryingTimeout")) {
                            // If the text is not a valid long, the current value is kept. Values
                            // from the file do not pass through the range checks that the setters
                            // apply.
                            callerWaitSessionTryingTimeout = parseLongProperty(
                                    parser, callerWaitSessionTryingTimeout);
                    } else if (parser.getName().equals("callerWaitSessionInfoTimeout")) {
                        callerWaitSessionInfoTimeout = parseLongProperty(
                                parser, callerWaitSessionInfoTimeout);
                    } else if (parser.getName().equals("callerWaitTransportInfoTimeout")) {
                        callerWaitTransportInfoTimeout = parseLongProperty(
                                parser, callerWaitTransportInfoTimeout);
                    } else if (parser.getName().equals("callerWaitSessionAcceptTimeout")) {
                        callerWaitSessionAcceptTimeout = parseLongProperty(
                                parser, callerWaitSessionAcceptTimeout);
                    } else if (parser.getName().equals("callerWaitSessionPushingTimeout")) {
                        callerWaitSessionPushingTimeout = parseLongProperty(
                                parser, callerWaitSessionPushingTimeout);
                    } else if (parser.getName().equals("callerWaitSessionOnlineTimeout")) {
                        callerWaitSessionOnlineTimeout = parseLongProperty(
                                parser, callerWaitSessionOnlineTimeout);
                    } else if (parser.getName().equals("calleeWaitUserAcceptTimeout")) {
                        calleeWaitUserAcceptTimeout = parseLongProperty(parser,
                                calleeWaitUserAcceptTimeout);
                    } else if (parser.getName().equals("callerSessionTotalTimeout")) {
                        callerSessionTotalTimeout = parseLongProperty(parser,
                                callerSessionTotalTimeout);
                    } else if (parser.getName().equals("callerWaitContentAcceptTimeout")) {
                        callerWaitContentAcceptTimeout = parseLongProperty(
                                parser, callerWaitContentAcceptTimeout);
                    } else if (parser.getName().equals("waitChannelNoDataMaxTime")) {
                        waitChannelNoDataMaxTime = parseLongProperty(parser,
                                waitChannelNoDataMaxTime);
                    }
                }
                // nextText in the branches above leaves the parser on the element's END_TAG, so
                // this call moves past it.
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);

        } catch (Exception e) {
            // Ignore and keep the current settings.
        } finally {
            // Runs even when parsing fails, so the stream is closed. The stream is null when
            // getResourceAsStream did not find the resource.
            try {
            	if(in != null)
            		in.close();
            } catch (Exception e) {
                // Ignore.
            }
        }
    }

    /**
     * Sets the time a caller waits for the session to become online.
     * 
     * @param milis the timeout in milliseconds, must be positive
     */
    public static void setCallerWaitSessionOnlineTimeout(long milis) {
        // Only positive values are accepted.
        if (milis <= 0) {
            throw new IllegalArgumentException();
        } else {
            callerWaitSessionOnlineTimeout = milis;
        }
    }

    /**
     * Getting the time a caller waits for the session to become online.
     * 
     * @return waiting time in milis
     */
    public static long getCallerWaitSessionOnlineTimeout() {
        return callerWaitSessionOnlineTimeout;
    }

    /**
     * The max time to wait for user accept response
     * 
     * @return the calleeWaitUserAcceptTimeout
     */
    public static long getCalleeWaitUserAcceptTimeout() {
        return calleeWaitUserAcceptTimeout;
    }

    /**
     * Setter for user accepts confirm timeout
     * 
     * @param milis the timeout in milliseconds, must be positive
     */
    public static void setCalleeWaitUserAcceptTimeout(long milis) {
        if (milis <= 0) {
            throw new IllegalArgumentException();
        } else {
            calleeWaitUserAcceptTimeout = milis;
        }
    }

    /**
     * Max time to wait for remote peer send a session-accept just after sending
     * the session-initiate
     * 
     * @return the callerWaitSessionAcceptTimeout
     */
    public static long getCallerWaitSessionAcceptTimeout() {
        return callerWaitSessionAcceptTimeout;
    }

    /**
     * @return the callerWaitSessionTryingTimeout
     */
    public static long getCallerWaitSessionTryingTimeout() {
        return callerWaitSessionTryingTimeout;
    }

    /**
     * @return the callerWaitSessionInfoTimeout
     */
    public static long getCallerWaitSessionInfoTimeout() {
        return callerWaitSessionInfoTimeout;
    }

    /**
     * @return the callerWaitSessionPushingTimeout
     */
    public static long getCallerWaitSessionPushingTimeout() {
        return callerWaitSessionPushingTimeout;
    }

    /**
     * @return the callerWaitTransportInfoTimeout
     */
    public static long getCallerWaitTransportInfoTimeout() {
        return callerWaitTransportInfoTimeout;
    }

    /**
     * @return the callerSessionTotalTimeout
     */
    public static long getCallerSessionTotalTimeout() {
        return callerSessionTotalTimeout;
    }

    /**
     * @param milis the timeout in milliseconds, must be positive
     */
    public static void setCallerWaitSessionAcceptTimeout(long milis) {
        if (milis <= 0) {
            throw new IllegalArgumentException();
        } else {
            callerWaitSessionAcceptTimeout = milis;
        }
    }

    /**
     * @return the waitChannelNoDataMaxTime in seconds
     */
    public static long getWaitChannelNoDataMaxTime() {
        return waitChannelNoDataMaxTime;
    }

    public static void setWaitChannelNoDataMaxTime(long seconds) {
        // Unlike the millisecond setters, zero is allowed here. Only negative values are rejected.
        if (seconds < 0) {
            throw new IllegalArgumentException();
        } else {
            waitChannelNoDataMaxTime = seconds;
        }
    }

    /**
     * @return the callerWaitContentAcceptTimeout
     */
    public static long getCallerWaitContentAcceptTimeout() {
        return callerWaitContentAcceptTimeout;
    }

    /**
     * @param callerWaitContentAcceptTimeout
     *            the callerWaitContentAcceptTimeout to set
     */
    public static void setCallerWaitContentAcceptTimeout(
            long callerWaitContentAcceptTimeout) {
        JingleConfiguration.callerWaitContentAcceptTimeout = callerWaitContentAcceptTimeout;
    }

    /**
     * @return the stunDnsResolveTimeOut
     */
    public static long getStunDnsResolveTimeOut() {
        return stunDnsResolveTimeOut;
    }

    /**
     * @return the carrierCollectTimeOut
     */
    public static long getCarrierCollectTimeOut() {
        return carrierCollectTimeOut;
    }

    /**
     * @return the candidatesGatherTimeOut
     */
    public static long getCandidatesGatherTimeOut() {
        return candidatesGatherTimeOut;
    }

    /**
     * @return the connectivityCheckTimeOut
     */
    public static long getConnectivityCheckTimeOut() {
        return connectivityCheckTimeOut;
    }

    /**
     * Skips names already present, so a list built only through this method holds each name once.
     */
    public static void addSaslMech(String mech) {
        if (!defaultMechs.contains(mech))
            defaultMechs.add(mech);
    }

    public static void addSaslMechs(Collection<String> mechs) {
        for (String mech : mechs) {
            addSaslMech(mech);
        }
    }

    /**
     * Vector.remove(Object) removes only the first occurrence, so a name added twice by
     * loadConfiguration still remains once.
     */
    public static void removeSaslMech(String mech) {
        if (defaultMechs.contains(mech))
            defaultMechs.remove(mech);
    }

    public static void removeSaslMechs(Collection<String> mechs) {
        for (String mech : mechs) {
            removeSaslMech(mech);
        }
    }

    /**
     * Returns the shared Vector itself, not a copy. Additions or removals made by the caller
     * change the defaults seen by every later caller.
     */
    public static List<String> getSaslMechs() {
        return defaultMechs;
    }

    /**
     * Parses a class that will be loaded. The text of the name will be used to
     * attempt to load the class from their classpath.
     * 
     * @param parser
     *            the XML parser.
     * @throws Exception
     *             if an error occurs while parsing the XML.
     */
    private static void parseClassToLoad(XmlPullParser parser) throws Exception {
        // nextText reads the element text and leaves the parser on the element's end tag.
        String className = parser.nextText();
        // Attempt to load the class so that the class can get initialized
        try {

            // Class.forName initializes the class, so its static initializers run as part of
            // loading the configuration. A missing class is only reported, and parsing continues
            // with the next element.
            Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            System.err.println("Error! A startup class specified in smack-config.xml could not be loaded: "
                            + className);
        }
    }

    private static long parseLongProperty(XmlPullParser parser, long dft)
            throws Exception {
        try {
            // nextText is called before the number is parsed, so the element is consumed even when
            // its text is not a number. On failure, dft is returned unchanged: the text "abc" for
            // a 20000 setting leaves it at 20000.
            dft = Long.parseLong(parser.nextText());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return dft;
    }

    private static int parseIntProperty(XmlPullParser parser, int dft)
            throws Exception {
        try {
            dft = Integer.parseInt(parser.nextText());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return dft;
    }

    /**
     * Returns an array of class loaders to load resources from.
     * 
     * @return an array of ClassLoader instances.
     */
    private static ClassLoader[] getClassLoaders() {
        ClassLoader[] classLoaders = new ClassLoader[] {
                JingleConfiguration.class.getClassLoader(),
                Thread.currentThread().getContextClassLoader() };
        List<ClassLoader> loaders = new ArrayList<ClassLoader>();
        for (ClassLoader classLoader : classLoaders) {
            if (classLoader != null) {
                loaders.add(classLoader);
            }
        }
        return loaders.toArray(new ClassLoader[loaders.size()]);
    }
}
