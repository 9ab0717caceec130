/*
 * Builds a RouteRules from the attributes of the element at the parser's current position, reading
 * each of the five attributes in the empty namespace. The parser is not advanced, so the caller
 * must position it on the start tag and move on afterwards. Any absent attribute leaves its field
 * at -1.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

/**
 * 路由规则XML解析类
 * 
 * 
 */
public class RouteRulesProvider {

    /**
     * 解析服务器的路由规则
     * @param parser XML解析对象
     * @return 路由规则对象
     * @throws Exception 异常错误
     */
    public RouteRules parseExtension(XmlPullParser parser) throws Exception {
        // -1 marks an attribute that was not present, which differs from 0; RouteRules.toXML
        // treats only a 0 responder address as "no route".
        long initStunIP = -1;
        int initStunPort = -1;
        long respStunIP = -1;
        int respStunPort = -1;
        int strategy = -1;
        
        String value;

        value = parser.getAttributeValue("", "init-stunip");
        if (value != null) {
            initStunIP = HuaweiNat.ip2Long(value);
        }

        value = parser.getAttributeValue("", "init-stunport");
        if (value != null) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, which leaves
            // through the declared throws Exception with no partial object returned.
            initStunPort = Integer.parseInt(value);
        }

        value = parser.getAttributeValue("", "resp-stunip");
        if (value != null) {
            respStunIP = HuaweiNat.ip2Long(value);
        }

        value = parser.getAttributeValue("", "resp-stunport");
        if (value != null) {
            respStunPort = Integer.parseInt(value);
        }

        value = parser.getAttributeValue("", "strategy");
        if (value != null) {
            strategy = Integer.parseInt(value);
        }


        return new RouteRules(initStunIP, initStunPort, respStunIP, respStunPort, strategy);
    }


}
