package com.fenmevik;

import java.awt.Font;
import java.awt.Frame;
import java.io.Serializable;

/**
 * Dialog that holds a {@code FontChooser}.
 */
public class FontFrame extends BaseFrame implements Serializable {
  /** font chooser panel */
  protected FontChooser fontHolder;
  /** initial font */
  protected Font font;
  private Font initialFont;

  public FontFrame(Frame f, String title, Font initialFont) {
    super(f, title, null, 9);
    fontHolder = new FontChooser();
    super.setBody(fontHolder);
    this.initialFont = initialFont;
    font = initialFont;
    fontHolder.setSelectedFont(initialFont);
  }
  public FontFrame(Frame f, String title) {
    this(f, title, null);
  }
  public FontFrame(Frame f) {
    this(f, "", null);
  }
  
  

  /**
   * Selects the given font in the font chooser.
   * @param font font to select.
   */
  public void applyFont(Font font) {
    fontHolder.setSelectedFont(font);
  }

  /**
   * Get the font selected in the font chooser.
   * @return the selected font.
   */
  public Font getFontValue() {
    return fontHolder.getSelectedFont();
  }

 
}
