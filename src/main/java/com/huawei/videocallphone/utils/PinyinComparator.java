/*
 * Orders ContactsModel entries for the contact list, comparing section letters first and then
 * nicknames converted by CharacterParser.
 */
package com.huawei.videocallphone.utils;

import com.huawei.videocallphone.Model.ContactsModel;

import java.util.Comparator;

/**
 * Sorts by section letter, "#" last; within a letter by the nickname's full pinyin.
 */
public class PinyinComparator implements Comparator<ContactsModel> {

    public int compare(ContactsModel o1, ContactsModel o2) {
        String l1 = o1.getContactsLetters();
        String l2 = o2.getContactsLetters();
        // For example, "#" against "A" returns 1, so "#" sorts after. Two "#" entries fall through
        // to the nickname comparison.
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        CharacterParser parser = CharacterParser.getInstance();
        // Both nicknames are converted on every call and compared ignoring case.
        return parser.getSelling(o1.getNickName()).compareToIgnoreCase(parser.getSelling(o2.getNickName()));
    }
}
