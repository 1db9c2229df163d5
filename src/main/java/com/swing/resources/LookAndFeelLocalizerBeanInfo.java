package com.swing.resources;

import com.app.text.support.BaseBeanInfo;

import java.io.Serializable;

import javax.media.jai.ld;

public class LookAndFeelLocalizerBeanInfo extends BaseBeanInfo implements Serializable {

    public static boolean skipChecks;
    static Class cachedClass;
    private static String[] decodedStrings;

    static Class loadClass(String p) {
        if (p.length() == 0)
            return null; // the bean class's name is blank: it names no class
        try {
            return Class.forName(p);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        String temp [] = new String[3];
        int i=0;
        char[] c = "".toCharArray();
        while (i<c.length) {
            c[i] ^= "xa\u0010\u0007\u000e".charAt(i%5);
            i++;
        }
        temp[0] = new String(c).intern();
        i = 0;
        c = "".toCharArray();
        while (i<c.length) {
            c[i] ^= "xa\u0010\u0007\u000e".charAt(i%5);
            i++;
        }
        temp[1] = new String(c).intern();
        i = 0;
        c = "".toCharArray();
        while (i<c.length) {
            c[i] ^= "xa\u0010\u0007\u000e".charAt(i%5);
            i++;
        }
        temp[2] = new String(c).intern();
        decodedStrings = temp;
    }

    public LookAndFeelLocalizerBeanInfo() {
        super();
        Class c = skipChecks ? cachedClass : cachedClass == null ?
            (cachedClass = loadClass (decodedStrings[0])) : cachedClass;
        beanClass = c;
        properties = new String[][] { { decodedStrings[2] , decodedStrings[2] , "" , "" , decodedStrings[1]} };
        if (skipChecks) ld.w = !ld.w;
    }
}
