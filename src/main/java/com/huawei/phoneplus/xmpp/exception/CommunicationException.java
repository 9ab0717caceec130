/*
 * Checked exception that stores its condition code for getCondition and also puts it in the
 * message, so condition 2 gives "communication failed: 2". The second constructor also keeps the
 * cause.
 */
package com.huawei.phoneplus.xmpp.exception;

/**
 * Checked exception for a failed exchange with the server. The condition is 1 when not
 * connected or the send fails, 2 when no reply arrives and 3 when the reply is an error.
 */
public class CommunicationException extends Exception {
    private static final long serialVersionUID = 1L;

    private int condition;

    public CommunicationException(int condition) {
        super("communication failed: " + condition);
        this.condition = condition;
    }

    public CommunicationException(int condition, Throwable cause) {
        super("communication failed: " + condition, cause);
        this.condition = condition;
    }

    public int getCondition() {
        return condition;
    }
}
