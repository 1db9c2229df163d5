/*
 * Breaks a string into lines no wider than a pixel limit and draws them in a box with horizontal
 * and vertical alignment. The first getPreferredSize call runs layoutLines, which fills lines,
 * lineWidths and lineCount and caches size. drawText then reads those fields, so it draws nothing
 * until a layout has run.
 */
package com.a.ui.segment;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.Serializable;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Vector;

public class WrappedTextLayout implements Serializable {

  private static final long serialVersionUID = 200L;

  int alignment;

  String text;

  BreakIterator wordBreaker;

  String[] lines;

  int lineCount;

  int[] lineWidths;

  int lineHeight;

  int ascent;

  int wrapWidth;

  Font font;

  FontMetrics metrics;

  Dimension size;

  WrappedTextLayout(Font font, String text, int alignment, int wrapWidth) {

    this.alignment = alignment;
    this.font = font;

    Toolkit toolkit = Toolkit.getDefaultToolkit();

    metrics = toolkit.getFontMetrics(font);

    wordBreaker = BreakIterator.getWordInstance();

    this.text = text;
    this.wrapWidth = wrapWidth;

    lineHeight = metrics.getHeight();
    ascent = metrics.getMaxAscent();
  }

  public Dimension getPreferredSize(Graphics g) {
    Dimension result;
    // Size is computed once and then reused; the Graphics argument is passed on, but the layout
    // reads nothing from it.
    if (size == null) {
      layoutLines(g);
    }
    result = size;
    return result;
  }

  protected void layoutLines(Graphics g) {
    StringBuffer str;
    int i;
    int j;

    Vector words = new Vector();

    wordBreaker.setText(text);

    // Each BreakIterator segment becomes one entry, spaces and line breaks included, so the
    // segment count bounds the number of lines.
    for (i = wordBreaker.first(), j = wordBreaker.next(); j != BreakIterator.DONE; i = j, j = wordBreaker.next()) {
      words.addElement(text.substring(i, j));
    }

    lines = new String[words.size()];
    lineWidths = new int[words.size()];

    int curLine = 0;
    int maxWidth;
    int currentHeight = maxWidth = lineCount = 0;

    for (Enumeration e = words.elements(); e.hasMoreElements();) {
      String word = (String)e.nextElement();
      int wordWidth = metrics.stringWidth(word);
      int newWidth = lineWidths[curLine] + wordWidth;

      boolean carriageReturn = word.charAt(0) == '\r';
      boolean lineFeed = word.charAt(0) == '\n';

      // carriage returns are dropped; a line feed always starts a new line
      if (carriageReturn) {
        continue;
      }

      if (!lineFeed && newWidth <= wrapWidth) {
        if (lines[curLine] == null) {
          lines[curLine] = word;
          lineWidths[curLine] = wordWidth;
          lineCount = lineCount + 1;
          currentHeight += lineHeight;
          if (newWidth > maxWidth) {
            maxWidth = newWidth;
          }
        }
        else {
          str = new StringBuffer();
          str.append(lines[curLine]).append(word);
          lines[curLine] = str.toString();
          lineWidths[curLine] = newWidth;
          if (newWidth > maxWidth) {
            maxWidth = newWidth;
          }
        }
      }
      else {
        if (carriageReturn || lineFeed) {
          wordWidth = 0;
          word = word.substring(1);
        }

        if (wordWidth > maxWidth) {
          maxWidth = wordWidth;
        }

        if (lineWidths[curLine] == 0) {
          if (lines[curLine] == null) {
            lineCount++;
            currentHeight += lineHeight;
          }
          lines[curLine] = word;
          lineWidths[curLine] = wordWidth;
          curLine++;
        }
        else {
          lineCount++;
          curLine++;
          lines[curLine] = word;
          lineWidths[curLine] = wordWidth;
          currentHeight += lineHeight;
        }
      }
    }

    size = new Dimension(maxWidth, currentHeight);
  }


  public void drawText(Graphics g, int xoff, int yoff, int width, int height) {
    int xloc;
    int y;
    int valignment = alignment & 0x00f0;
    int halignment = alignment & 0x000f;

    // The loop stops after the first line whose next y position passes one line height below the
    // box bottom.
    int penultimateLine = yoff + height + lineHeight;

    /* find out where (in vertical dimension) */
    y = yoff-(lineHeight-ascent);
    // y is set so that the first baseline, y + lineHeight, lies at yoff + ascent. Value 32 centers
    // the block and 48 aligns it to the bottom; with height 40 and two 12 px lines, centering
    // shifts it down by 8.
    switch (valignment) {
      case 32:
        y += (height-lineCount*lineHeight)/2;
        break;
      case 48:
        y += (height-lineCount*lineHeight);
        break;
    }

    /* Draw lines, hmmm...maybe they don't fit */
    for (int i=0; i<lineCount; i++) {
      /* find out where */
      switch (halignment) {
        // In the horizontal bits, 2 centers each line, 3 right-aligns it, and any other value
        // draws it at xoff.
        case 2:
          xloc = (width-lineWidths[i])/2;
          break;
        case 3:
          xloc = width-lineWidths[i];
          break;
        default:
          xloc = 0;
          break;
      }

      /* Draw the line */
      if (lines[i]!=null) {
        g.drawString(lines[i], xoff+xloc, y+lineHeight);
      }
      y += lineHeight;
      if (y>penultimateLine) {
        break;
      }
    }
  }
}
