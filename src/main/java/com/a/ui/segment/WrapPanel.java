/*
 * Single-text component that draws textModel's text through the primary painter that SlotPair
 * gives for the text, with state 0, passing ItemSite for colours, font and margins. A text change
 * revalidates because the preferred size comes from the painter's measure call. The setters only
 * repaint.
 */
package com.a.ui.segment;

import com.a.events.CellRenderer;
import com.a.events.SlotPair;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Shows one text with the painter its view manager gives (a {@link LineSegment} wraps its words),
 * inside margins.
 */
public class WrapPanel extends JComponent {

    /** The text a WrapPanel shows. */
    public class TextModel {
        /**
         * Starts empty rather than null, so painters always get a string.
         */
        private String text = "";

        public void setText(String text) {
            this.text = text;
            // Revalidation is needed because getPreferredSize depends on the text.
            revalidate();
            repaint();
        }

        public String getText() {
            return text;
        }
    }

    private final TextModel textModel = new TextModel();
    private final ItemSite site = new ItemSite(this);
    private SlotPair renderer = new SlotPair(new LineSegment());
    private boolean wordWrap = true;

    public TextModel getTextModel() {
        return textModel;
    }

    public void setRenderer(SlotPair renderer) {
        this.renderer = renderer;
        repaint();
    }

    /** Without word wrap the text keeps to one line as wide as it needs. */
    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
        repaint();
    }

    public void setMargins(Insets margins) {
        site.itemMargins = margins;
        repaint();
    }

    public Dimension getPreferredSize() {
        CellRenderer painter = renderer.primaryFor(textModel.getText(), 0);
        // getGraphics is null while the panel is not displayable, in which case an empty size is
        // returned.
        Graphics g = getGraphics();
        return painter == null || g == null ? new Dimension() : painter.measure(textModel.getText(), g, 0, site);
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        CellRenderer painter = renderer.primaryFor(textModel.getText(), 0);
        // Without word wrap, the cell width is half the int range, so the text never wraps and
        // adding positions and margins to that width stays positive.
        if (painter != null)
            painter.paint(textModel.getText(), g, new Rectangle(0, 0, wordWrap ? getWidth() : Integer.MAX_VALUE / 2, getHeight()), 0, site);
    }
}
