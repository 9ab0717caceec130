/*
 * Holds the NAT (STUN) address and port of the calling side and of the called side, plus a
 * strategy number, and renders them as a self-closing route-rules XML element. Addresses are
 * stored as long values and converted to text by HuaweiNat.long2Ip only when toXML runs.
 * RouteRulesProvider builds instances from the same five attribute names written here, so a rename
 * on one side must be matched on the other.
 */
package com.huawei.phoneplus.xmpp.call.nat;

/**
 * NAT路由规则
 *
 */
public class RouteRules {

    /**
     * 元素名称
     */
    public static final String NODENAME = "route-rules";

    /**
     * 主叫方NAT地址
     */
    private long initiatorStunIP;

    /**
     * 主叫方NAT端口
     */
    private int initiatorStunPort;

    /**
     * 被叫方NAT地址
     */
    private long responderStunIP;

    /**
     * 被叫方NAT端口
     */
    private int responderStunPort;

    /**
     * Carried through unchanged from the constructor to the strategy attribute; nothing in this
     * class reads or checks its value.
     */
    private int strategy;


    /**
     * Stores the five values as given, with no range checks, so a -1 from a missing attribute in
     * RouteRulesProvider is kept as -1.
     */
    public RouteRules(long initStunIP, int initStunPort, long respStunIP, int respStunPort, int strategy) {
        this.initiatorStunIP = initStunIP;
        this.initiatorStunPort = initStunPort;
        this.responderStunIP = respStunIP;
        this.responderStunPort = respStunPort;
        this.strategy = strategy;
    }

    /**
     * 生成路由规则元素
     *
     * @return 路由规则XML，被叫方地址为0时返回null
     */
    public String toXML() {

        // 下发空IP，则下发空;
        if (this.responderStunIP == 0L) {
            // Only a responder address of exactly 0 suppresses the element; a 0 initiator address
            // is still written, and a -1 responder address (from an absent attribute) is not 0, so
            // it is serialized as well. Callers must handle the null result.
            return null;
        }

        StringBuilder buf = new StringBuilder();

        buf.append("<").append(NODENAME);
        buf.append(" init-stunip=\"").append(HuaweiNat.long2Ip(this.initiatorStunIP)).append("\"");
        buf.append(" init-stunport=\"").append(this.initiatorStunPort).append("\"");

        buf.append(" resp-stunip=\"").append(HuaweiNat.long2Ip(this.responderStunIP)).append("\"");
        buf.append(" resp-stunport=\"").append(this.responderStunPort).append("\"");

        // Written as a raw integer, so an unset strategy from the parser appears as strategy="-1".
        buf.append(" strategy=\"").append(strategy).append("\"");
        buf.append(" />");

        return buf.toString();

    }

    /**
     * @return the initiatorStunIP
     */
    public long getInitiatorStunIP() {
        return initiatorStunIP;
    }

    /**
     * @param initiatorStunIP the initiatorStunIP to set
     */
    public void setInitiatorStunIP(long initiatorStunIP) {
        this.initiatorStunIP = initiatorStunIP;
    }

    /**
     * @return the initiatorStunPort
     */
    public int getInitiatorStunPort() {
        return initiatorStunPort;
    }

    /**
     * @param initiatorStunPort the initiatorStunPort to set
     */
    public void setInitiatorStunPort(int initiatorStunPort) {
        this.initiatorStunPort = initiatorStunPort;
    }

    /**
     * @return the responderStunIP
     */
    public long getResponderStunIP() {
        return responderStunIP;
    }

    /**
     * @param responderStunIP the responderStunIP to set
     */
    public void setResponderStunIP(long responderStunIP) {
        this.responderStunIP = responderStunIP;
    }

    /**
     * @return the responderStunPort
     */
    public int getResponderStunPort() {
        return responderStunPort;
    }

    /**
     * @param responderStunPort the responderStunPort to set
     */
    public void setResponderStunPort(int responderStunPort) {
        this.responderStunPort = responderStunPort;
    }

    /**
     * @return the strategy
     */
    public int getStrategy() {
        return strategy;
    }

    /**
     * @param strategy the strategy to set
     */
    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }


}
