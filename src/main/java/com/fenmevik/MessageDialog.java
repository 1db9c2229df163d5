package com.fenmevik;

import com.a.ui.segment.LineSegment;
import com.a.ui.segment.WrapPanel;
import com.a.events.SlotPair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * Message dialog that shows short text in a Label and longer text in a
 * wrapping panel.
 */
public class MessageDialog extends BaseFrame {
  /** panel holding the message component */
  protected Panel contentPanel;
  /** message text to display in the frame */
  protected String message;
  private static String layoutConstraint;

  // decodes the stored layout constraint
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 31; break;
        case 1: key = 26; break;
        case 2: key = 91; break;
        case 3: key = 105; break;
        default: key = 33; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    layoutConstraint = new String(chars).intern();
  }

  /**
   * MessageFrame constructor.
   * @param f parent frame
   * @param t window frame title
   * @param Message - a message to display
   * @param ct - option passed to the base frame
   */
  public MessageDialog(Frame f, String t, String Message, int ct) {
    super(f, t, null, ct);
    super.setBody(contentPanel = new Panel(new BorderLayout()));
    message = Message;
    contentPanel.add(buildMessageComponent(message), layoutConstraint.length() == 0 ? null : layoutConstraint); // a blank constraint is BorderLayout's default
    getContentPane().add(contentPanel, layoutConstraint.length() == 0 ? null : layoutConstraint);
  }
  /**
   * MessageFrame constructor.
   * @param f parent frame
   * @param t window frame title
   * @param Message - a message to display
   */
  public MessageDialog(Frame f, String t, String Message) {
    this(f, t, Message, 1);
  }
  /**
   * MessageFrame constructor.
   * @param t window frame title
   */
  public MessageDialog(Frame f, String t) {
    this(f, t, "", 1);
  }
  /**
   * MessageFrame constructor.
   */
  public MessageDialog(Frame f) {
    this(f, "", "", 1);
  }

  // a Label when the text fits the default width, else a wrapping panel
  private Component buildMessageComponent(String msg) {
    Component c = null;
    int width = getFontMetrics(getFont()).stringWidth(msg);
    if(width + 20  < 320) {
      c = new Label(msg, Label.CENTER);
    }
    else {
      WrapPanel pc = new WrapPanel();
      pc.setWordWrap(true);
      pc.setMargins(new Insets(10, 10, 10, 10));
      pc.setBackground(SystemColor.control);
      pc.setRenderer(new SlotPair(new LineSegment()));
      pc.getTextModel().setText(msg);
      c = pc;
    }
    return c;
  }
  /**
   * sets the text of the message to display
   */
  public void setMessage(String msg) {
    message = msg;
    contentPanel.removeAll();
    contentPanel.add(buildMessageComponent(msg));
    validate();
  }
  /**
   * returns the text of the message to display
   * @return text of the message to display
   */
  public String getMessage() {
    return message;
  }
  /**
   * returns the preferred size of the dialog.
   * @return the preferred size of the dialog.
   */
  public Dimension getPreferredSize() {
    return (new Dimension(320, 160));
  }

  public void setFont(Font f) {
    super.setFont(f);
    contentPanel.removeAll();
    contentPanel.add(buildMessageComponent(message));
  }

}
