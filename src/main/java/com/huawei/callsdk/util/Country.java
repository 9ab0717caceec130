/*
 * simple-xml mapping of one country element. Both values come from attributes, and a missing
 * attribute leaves its field null instead of failing the read.
 */
package com.huawei.callsdk.util;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One country of countrycode.xml: its short name and dialling code.
 */
@Root(name = "country", strict = false)
public class Country {
    @Attribute(required = false)
    private String shortName;
    @Attribute(required = false)
    private String code;

    public String getShortName() {
        return shortName;
    }

    public String getCode() {
        return code;
    }
}
