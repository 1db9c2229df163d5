package com.borland.dx.dataset;

import java.awt.Color;
import java.awt.Font;

/** Stand-in for DataExpress's CustomPaintSite: how a cell is painted, as a paint listener changes it. */
public interface CustomPaintSite {
    void reset();

    void setBackground(Color color);

    void setForeground(Color color);

    void setFont(Font font);

    void setAlignment(int alignment);
}
