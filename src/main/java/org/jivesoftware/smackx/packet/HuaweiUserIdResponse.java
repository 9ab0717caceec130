/*
 * Collects items parsed from a tpuid reply in the order they are added. getUsers returns the
 * backing list itself, so changes made through it show up in this response.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class HuaweiUserIdResponse extends IQ {

    private List<HuaweiUserIdItem> users = new ArrayList<HuaweiUserIdItem>();
    
    public void addHuaweiUserIdItem(HuaweiUserIdItem item) {
        users.add(item);
    }
    
    public void removeHuaweiUserIdItem(HuaweiUserIdItem item) {
        users.remove(item);
    }
    
    public List<HuaweiUserIdItem> getUsers() {
        return users;
    }
    
    @Override
    public String getChildElementXML() {
        return null;
    }

}
