/*
 * Loads one MessageBundle when the class initializes. The bundle name is built by XORing a char
 * array with a five-position key, then passed to ResourceBundle.getBundle and cast to
 * MessageBundle.
 */
package com.app.text.io;

import com.app.support.MessageBundle;

import java.util.ResourceBundle;

public class MessageBundles {

    /**
     * Package-private and set once in the static block, so classes in this package share this
     * single instance.
     */
    final static MessageBundle bundle;

    static {
        char data[] = ("").toCharArray();
        for (int i = 0; i < data.length; i++) data[i] ^= xorKey(i);
        String name = new String(data).intern();
        // a blank name loads no table by name: the default table stands in
        bundle = name.length() == 0 ? new DefaultTable() : (MessageBundle) ResourceBundle.getBundle(name);
    }

    private static char xorKey(int index) {
        switch (index % 5) {
            case 0: return '+';
            case 1: return '#';
            case 2: return 0x1A;
            case 3: return 'p';
            default: return 'C';
        }
    }
}
