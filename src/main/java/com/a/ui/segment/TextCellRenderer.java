/*
 * Paints cell text cut to fit the cell width. When the formatted value plus margins is wider than
 * the bounds, characters are dropped from the end until the text and an ellipsis fit. The
 * shortened string then goes to DefaultRenderer's paint. Font and margins come from the render
 * context, falling back to the Graphics font and this renderer's margins.
 */
package com.a.ui.segment;

import com.a.events.RenderContext2;
import com.borland.dx.text.ItemFormatter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

public class TextCellRenderer extends DefaultRenderer implements Serializable {

    public TextCellRenderer() {
    }

    public TextCellRenderer(int alignment) {
        super(alignment);
    }

    public TextCellRenderer(int alignment, Insets margins) {
        super(alignment, margins);
    }

    public TextCellRenderer(int alignment, Insets margins, ItemFormatter formatter) {
        super(alignment, margins, formatter);
    }

    public void paint(Object model, Graphics g, Rectangle bounds,
            int currState, RenderContext2 rc) {
        boolean bypass = Flags.bypass;
        Font font;
        if (!bypass) {
            font = rc == null ? g.getFont() : rc.getFont();
            if (font == null)
                font = g.getFont();
        } else {
            font = rc.getFont();
        }
        Insets margins;
        if (!bypass) {
            margins = rc == null ? getMargins() : rc.getItemMargins();
            if (margins == null)
                margins = getMargins();
        } else {
            margins = rc.getItemMargins();
        }
        String s = formatValue(model);
        FontMetrics fm = g.getFontMetrics(font);
        if (!bypass) {
            // shorten the text until it fits with the ellipsis appended
            if (fm.stringWidth(s) + margins.left + margins.right > bounds.width) {
                String ellipsis = Messages.ellipsis;
                int elW = fm.stringWidth(ellipsis);
                while (!"".equals(s)
                        && fm.stringWidth(s) + elW + margins.left + margins.right > bounds.width) {
                    s = s.substring(0, s.length() - 1);
                }
                s = s + ellipsis;
            }
            // The shortened string is passed as the model, so the superclass paints it instead of
            // the full value.
            super.paint(s, g, bounds, currState, rc);
        }
    }

}
