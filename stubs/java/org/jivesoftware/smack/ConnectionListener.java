// Stand-in for Smack 3.x core (modified fork, with connectionWillClose and connectionKickedOff): connection events.
package org.jivesoftware.smack;

public interface ConnectionListener {

    /** disconnect() is about to close the connection. */
    void connectionWillClose();

    /** The connection was closed by disconnect(). */
    void connectionClosed();

    /** The connection broke, or XMPPConnection.notifyConnectionError was called. */
    void connectionClosedOnError(Exception e);

    /** The server ended the stream because the same user logged in elsewhere. */
    void connectionKickedOff();

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
