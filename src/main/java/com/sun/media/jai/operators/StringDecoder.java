package com.sun.media.jai.operators;

class StringDecoder {
    static String decodedKey;
    static {
        char[] encodedKey = "".toCharArray();
        int i = 0;
        // Each character is decoded while any remain.
        while (i < encodedKey.length) {
        char c0, c1 = encodedKey[i];
        switch (i % 5) {
        case 0:  c0 = 95;  break;
        case 1:  c0 = 12;  break;
        case 2:  c0 = '\u0003';  break;
        case 3:  c0 = 22;  break;
        default: c0 = 'I'; break;
        }
        encodedKey[i] = (char)(c1 ^ c0);
        i++;
        }
        decodedKey = new String(encodedKey). intern();
    } 
    
    public static String decode(String s) { 
        return com.sun.media.jai.text.XorStringCipher.decode(decodedKey, s); 
    }
}
