/*
 * Plain holder for a phone number with its name, a type and a sort key; every field is public and
 * mutable.
 */
package com.hihonor.simstate.util;

public class PhoneItem {
    public String number;
    public String name;
    public int type;
    public String sortKey;

    public PhoneItem(String number, String name, String sortKey) {
        // Stores -1 as the type when no type is given.
        this(number, name, -1, sortKey);
    }

    public PhoneItem(String number, String name, int type, String sortKey) {
        this.number = number;
        this.name = name;
        this.type = type;
        this.sortKey = sortKey;
    }
}
