/*
 * Finds how many leading characters of text fit into pwidth pixels in font f, letting a character
 * count as fitting when only about a third of its width overruns.
 */
package com.lanvitec;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Toolkit;

public class TextFitter
{
  public static int fitTextIndex(int pwidth, String text, Point p, Font f)
  {
    FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(f);
    int textlen=0, pos, width, ws;
    int widths[]=fm.getWidths();
    for (pos=0; pos<text.length(); )
    {
      if (text.charAt(pos)<256)
        width=widths[text.charAt(pos)];
      else
        width=fm.charWidth(text.charAt(pos));
      ws=width>3?width/3:1;
      if (textlen+ws<pwidth)
      {
        // Example: widths of 12 and pwidth 20 give ws 4; the second character reaches 12+12-4=20,
        // so the result is 1.
        if (textlen+width-ws>=pwidth)
        {
          break;
        }
        textlen+=width;
        pos++;
      }
      else
      {
        pos--;
        break;
      }
    }
    return pos;
  }
}
