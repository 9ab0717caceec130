/*
 * simple-xml root for the country list. strict = false lets unknown elements pass, and required =
 * false on the inline list leaves countryList null when there are no entries.
 */
package com.huawei.callsdk.util;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The asset countrycode.xml: a list of countries.
 */
@Root(name = "countries", strict = false)
public class Countries {
    @ElementList(inline = true, required = false)
    private List<Country> countryList;

    public List<Country> getCountryList() {
        return countryList;
    }
}
