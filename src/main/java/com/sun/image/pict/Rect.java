package com.sun.image.pict;

import java.io.DataInputStream;
import java.io.IOException;

public class Rect {
  public short left, top, bottom, right;
public static int rectcounter=0;

public Rect(){
 left = 0;
 top = 0;
 bottom = 0;
 right = 0;
}

public String toString() {
return label+top+" "+left+" "+right+" "+bottom;
}

public Rect(DataInputStream in)
    throws IOException 
 {
    top=in.readShort();
    left=in.readShort();
    bottom=in.readShort();
     right=in.readShort();
 }
    private static String label = decodeString("".toCharArray());

private static String decodeString(char chars[]) {
  int i,j;
    for (i = 0,j=chars.length; i < j; i++)
        chars[i] = (char)(chars[i] ^ "\u000b7\u0005\u007f7".charAt(i % 5));
    return new String(chars).intern();
}

}
