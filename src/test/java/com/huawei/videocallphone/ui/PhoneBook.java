/*
 * Serves the com.android.contacts authority to the app under Robolectric from a static table of
 * name and number pairs. install() fills the table and registers the provider. query() chooses its
 * answer by the URI path: a data path returns the number of the contact id named in the selection,
 * one or two segments list contact ids with has_phone_number set to 1, and three or more return
 * that contact's name and phone rows. The write methods change nothing.
 */
package com.huawei.videocallphone.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;

/** The device's phone book in tests: the com.android.contacts queries the contacts screens make. */
public class PhoneBook extends ContentProvider {
    /**
     * Index i holds contact id i + 1. The table stays empty until install() runs.
     */
    private static String[][] people = new String[0][];

    /** Installs a phone book of name, number pairs; contact ids are 1, 2, ... */
    public static void install(String... nameNumber) {
        // An odd count drops the last name: install("A", "1", "B") gives one person.
        people = new String[nameNumber.length / 2][];
        for (int i = 0; i < people.length; i++) {
            people[i] = new String[] { nameNumber[2 * i], nameNumber[2 * i + 1] };
        }
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        if ("data".equals(path.get(0))) {
            // Phone.CONTENT_URI with "contact_id=<id>"
            MatrixCursor c = new MatrixCursor(new String[] { "data1", "data2" });
            // Takes the id after "=" in the selection, so "contact_id=2" reads people[1], and
            // returns that person's number. A selection of any other shape throws.
            c.addRow(new Object[] { people[Integer.parseInt(selection.split("=")[1].trim()) - 1][1], 2 });
            return c;
        }
        if (path.size() < 3) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id", "has_phone_number" });
            for (int i = 0; i < people.length; i++) {
                // With one segment every contact is listed; with two, only the contact whose id
                // equals the second segment.
                if (path.size() == 1 || path.get(1).equals(String.valueOf(i + 1))) {
                    c.addRow(new Object[] { i + 1, 1 });
                }
            }
            return c;
        }
        // The second segment must be a contact id from 1 to the table size; any other value
        // throws.
        String[] p = people[Integer.parseInt(path.get(1)) - 1];
        MatrixCursor c = new MatrixCursor(new String[] { "mimetype", "data1", "data2" });
        c.addRow(new Object[] { "vnd.android.cursor.item/name", p[0], null });
        c.addRow(new Object[] { "vnd.android.cursor.item/phone_v2", p[1], 2 });
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
