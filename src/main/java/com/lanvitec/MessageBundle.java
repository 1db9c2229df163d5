/*
 * A ResourceBundle subclass whose static setup loads a bundle by a stored name. It publishes that
 * bundle's two text fields as MESSAGE_TEXT and PREFIX_TEXT, which ColorCycler uses in its
 * exception messages. If loading or the cast fails, a plain instance is used instead, with fields
 * taken from the same stored strings. lookupString reads a static field by name, through
 * reflection, from the class named by the first stored string.
 */
package com.lanvitec;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class MessageBundle extends ResourceBundle {

    private static final MessageBundle instance;

    /**
     * Instance initializer reads the static strings array, so an instance can only be built once
     * that array is set.
     */
    protected String messageText = strings[1];
    public static final String MESSAGE_TEXT;

    protected String prefixText = strings[2];
    public static final String PREFIX_TEXT;

    /**
     * Supplies no entries of its own: every key maps to null.
     */
    protected Object handleGetObject(String key) {
        return null;
    }

    public Enumeration getKeys() {
        return null;
    }

    /**
     * Any failure, including a bundle of another type failing the cast, falls back to a new
     * default instance.
     */
    private static MessageBundle loadBundle() {
        try {
            return (MessageBundle) ResourceBundle.getBundle(strings[0]);
        } catch (Exception e) {
            // Bundle not loaded, return default object
            return new MessageBundle();
        }
    }

    static Class cachedClass;

    public static String lookupString(String key) {
        try {
            Class clazz = cachedClass;
            if (!ImageLoader.debugMode) {
                if (clazz == null) {
                    // Resolved once and cached in cachedClass for later lookups.
                    clazz = classForName(strings[0]);
                    cachedClass = clazz;
                }
            }
            // ""+key turns a null key into the text "null"; get(null) reads a static field, and
            // any failure, such as a missing or non-static field, ends in the null return.
            return (String) clazz.getDeclaredField("" + key).get(null);
        } catch (Exception | NoClassDefFoundError e) {
            // Whatever the exception is (a blank class name included), return null.
            return null;
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Reverses the XOR masking of the stored strings.
    private static String decode(String masked) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; XOR with the
        // same key undoes itself.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Must stay above the static block: static initializers run in textual order, and both
     * loadBundle and the instance field initializers read this array.
     */
    private static String[] strings = new String[] {
        decode(""),
        decode(""),
        decode("") };

    static {
        instance = loadBundle();
        MESSAGE_TEXT = instance.messageText;
        PREFIX_TEXT = instance.prefixText;
    }
}
