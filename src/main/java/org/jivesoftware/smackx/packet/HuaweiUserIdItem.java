/*
 * Holds one parsed result entry, a tpuid paired with an hwjid, filled through the setters as a
 * response is read.
 */
package org.jivesoftware.smackx.packet;

public class HuaweiUserIdItem {

    private String tpuid;
    private String hwjid;
    
    public String getTpuid() {
        return tpuid;
    }
    public void setTpuid(String tpuid) {
        this.tpuid = tpuid;
    }
    public String getHwjid() {
        return hwjid;
    }
    public void setHwjid(String hwjid) {
        this.hwjid = hwjid;
    }
}
