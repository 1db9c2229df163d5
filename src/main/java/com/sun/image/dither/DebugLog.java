/*
 * Writes hexadecimal dumps and text to standard output. The IfEnabled variants print only while
 * the static enabled flag is true, and the other methods ignore the flag.
 */
package com.sun.image.dither;

public class DebugLog {
    public static boolean enabled = true;

    public static void dumpBytes(byte[] which) {
        for(int i=0;i<which.length;i++) {
            String ch = ""+Integer.toHexString(which[i]&0xff)+" ";
            printText(ch);
            // (i&0xf)==0xf holds for indices 15, 31, 47 and so on, so a line break follows every
            // sixteenth value.
            if ((i&0xf)==0xf)
                printLine("");
        }
    }

    public static void dumpInts(int[] which) {
        for(int i=0;i<which.length;i++) {
            // Integer.toHexString prints a negative int in full two's-complement form, so -1
            // becomes ffffffff, whereas dumpBytes masks each byte to the range 0 to ff.
            String ch = ""+Integer.toHexString(which[i])+" ";
            printText(ch);
            if ((i&0xf)==0xf)
                printLine("");
        }
    }

    public static void dumpBytesIfEnabled(byte[] which) {
        if (enabled)
            dumpBytes(which);
    }

    static void pause(int ms) {
        try { Thread.sleep(ms); } catch (InterruptedException ie) /* ignore */ { }
    }
    

    public static void printLine(String which) {
        System.out.println(which);
    }

    public static void printText(String which) {
        System.out.print(which);
    }


    public static void printLineIfEnabled(String which) {
        if (enabled) {
            System.out.println(which);
        }
    }

    public static void printTextIfEnabled(String which) {
        if (enabled) {
            System.out.print(which);
        }
    }
}
