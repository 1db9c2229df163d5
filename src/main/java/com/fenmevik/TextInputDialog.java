package com.fenmevik;

import java.awt.Frame;
import java.io.Serializable;

public class TextInputDialog extends BaseFrame implements Serializable {
  /** text edit panel */
  TextHolder textPanel ;
  /** Default content text */
  private String text;

  /**
   * TextInputFrame constructor
   * @param f parent frame
   * @param t window frame title
   * @param s content text
   */
  public TextInputDialog(Frame f, String t, String s) {
    super(f, t, null, 9);
    textPanel = new TextHolder();
    super.setBody(textPanel);
    text = s;
    setContent(s);
  }

  /**
   * TextInputFrame constructor
   * @param f parent frame
   * @param t window frame title
   */
  public TextInputDialog(Frame f, String t) {
    this(f, t, "");
  }

  /**
   * TextInputFrame constructor
   */
  public TextInputDialog(Frame f) {
    this(f, "", "");
  }

  /**
   * Set the content and select all of it
   */
  public void setContent(String c) {
    if(c != null) {
      textPanel .searchField.setText(c);
      textPanel .searchField.setSelectionStart(0) ;
      textPanel .searchField.setSelectionEnd(c.length()) ;
      if(DebugMode.DEBUG_MODE == 0)
        return;
    }
    /*-- null content clears the text -*/
    textPanel .searchField.setText("");
  }

  /**
   * Returns the content
   */
  public String getContent() {
    return(textPanel .searchField.getText());
  }

}
