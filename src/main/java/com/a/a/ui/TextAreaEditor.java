/*
 * Edits a String property through an AWT TextArea of 10 rows and 40 columns, which itself holds
 * the current value, so getValue and every text form read it back from the component. Plain text
 * passes through TextCodec in both directions, and the Java initialization form uses its literal
 * conversion. The custom editor is a Panel built lazily around the same TextArea, so edits made
 * there are what getValue later returns.
 */
package com.a.a.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class TextAreaEditor
  implements PropertyEditor
{
  TextArea textArea = new TextArea(10, 40);
  
  Panel panel;
  
  PropertyChangeListener listener;
  
  private static String[] lookupStrings;
  
  // Decodes the XOR-masked string table.
  static
  {
    String[]  astring = new String[2];
    
    {
      char  ac[] = "".toCharArray();
      
      for (int  i = 0; i < ac.length; i++)
        {
        switch (i % 5)
          {
          case 0: 
            ac[i] = (char) (ac[i] ^ 'Y');
            break;
          
          case 1: 
            ac[i] = (char) (ac[i] ^ 0x6);
            break;
          
          case 2: 
            ac[i] = (char) (ac[i] ^ 'q');
            break;
          
          case 3: 
            ac[i] = (char) (ac[i] ^ '?');
            break;
          
          default: 
            ac[i] = (char) (ac[i] ^ 'j');
            break;
          }
      }
    astring[0] = new String(ac).intern();
    }
    
    {
      char  ac[] = "".toCharArray();
      
      for (int  i = 0; i < ac.length; i++)
        {
        switch (i % 5)
          {
          case 0: 
            ac[i] = (char) (ac[i] ^ 'Y');
            break;
          
          case 1: 
            ac[i] = (char) (ac[i] ^ 0x6);
            break;
          
          case 2: 
            ac[i] = (char) (ac[i] ^ 'q');
            break;
          
          case 3: 
            ac[i] = (char) (ac[i] ^ '?');
            break;
          
          default: 
            ac[i] = (char) (ac[i] ^ 'j');
            break;
          }
      }
    astring[1] = new String(ac).intern();
    }
    lookupStrings = astring;
  }
  

  public TextAreaEditor()
  {
  }
  

  public void setValue(Object value)
  {
    // Non-String values, including null, are ignored and the previous text stays; no event is
    // fired.
    if (value instanceof String) {
      textArea.setText((String)value);
    }
  }
  

  public Object getValue()
  {
    return textArea.getText();
  }
  

  public boolean isPaintable()
  {
    return false;
  }
  

  public void paintValue(Graphics gfx, Rectangle box) {}
  

  public String getAsText()
  {
    String text = textArea.getText();
    
    if ((Messages.flag == 0) && (text == null)) return null;
    
    // Returns the area's text after TextCodec.encode; setAsText applies TextCodec.decode to the
    // text it receives.
    return TextCodec.encode(text);
  }
  

  public String getJavaInitializationString()
  {
    return TextCodec.toJavaLiteral(textArea.getText());
  }
  

  public void setAsText(String text)
    throws IllegalArgumentException
  {
    // While Messages.flag is zero, a null text sets the area's text to null instead of being
    // decoded.
    textArea.setText(Messages.flag != 0 ? TextCodec.decode(text) : text == null ? null : TextCodec.decode(text));
  }
  

  public String[] getTags()
  {
    return null;
  }
  

  public Component getCustomEditor()
  {
    // The panel is created on first request and reused afterwards; the TextArea is added with
    // table entry 0 as its layout constraint.
    if ((Messages.flag == 0) && (this.panel == null)) {
      this.panel = new Panel();
      this.panel.add(textArea, lookupStrings[0]);
    }

    return this.panel;
  }
  

  public boolean supportsCustomEditor()
  {
    return true;
  }
  

  /**
   * Only one listener is held; removing clears it whatever argument is given.
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    listener = l;
  }
  
  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    listener = null;
  }
  

  private void firePropertyChange()
  {
    if ((Messages.flag == 0) && (listener == null)) return;

    // The event carries the area's current text as its new value and table entry 1 as the property
    // name.
    listener.propertyChange(new PropertyChangeEvent(this, lookupStrings[1], null, textArea.getText()));
  }
}
