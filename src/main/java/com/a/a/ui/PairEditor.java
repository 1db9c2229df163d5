/*
 * Edits a Cell-valued bean property, converting it to and from text made of the row and column
 * integers joined by a separator from the static string table. The static block fills the
 * three-entry table once for the class: entry 0 names the property in change events, entry 1 is
 * the separator, and entry 2 prefixes the initialization string. Setting a value directly or by
 * text stores the Cell and notifies the single registered listener.
 */
package com.a.a.ui;

import com.a.events.Cell;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

public class PairEditor
  implements PropertyEditor
{
  private Cell pair;
  private PropertyChangeListener listener;
  private static String lookupStrings[];
  
  // Decodes the XOR-masked string table.
  static
  {
    String  astring[] = new String[3];
    
    {
      char  ac[] = "".toCharArray();
      
      for (int  i = 0; i < ac.length; i++)
        {
        switch (i % 5)
          {
          case 0: 
            ac[i] = (char) (ac[i] ^ 2);
            break;
          
          case 1: 
            ac[i] = (char) (ac[i] ^ '~');
            break;
          
          case 2: 
            ac[i] = (char) (ac[i] ^ '.');
            break;
          
          case 3: 
            ac[i] = (char) (ac[i] ^ '8');
            break;
          
          default: 
            ac[i] = (char) (ac[i] ^ ':');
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
            ac[i] = (char) (ac[i] ^ 2);
            break;
          
          case 1: 
            ac[i] = (char) (ac[i] ^ '~');
            break;
          
          case 2: 
            ac[i] = (char) (ac[i] ^ '.');
            break;
          
          case 3: 
            ac[i] = (char) (ac[i] ^ '8');
            break;
          
          default: 
            ac[i] = (char) (ac[i] ^ ':');
            break;
          }
      }
    astring[1] = new String(ac).intern();
    }
    
    {
      char  ac[] = "".toCharArray();
      
      for (int  i = 0; i < ac.length; i++)
        {
        switch (i % 5)
          {
          case 0: 
            ac[i] = (char) (ac[i] ^ 2);
            break;
          
          case 1: 
            ac[i] = (char) (ac[i] ^ '~');
            break;
          
          case 2: 
            ac[i] = (char) (ac[i] ^ '.');
            break;
          
          case 3: 
            ac[i] = (char) (ac[i] ^ '8');
            break;
          
          default: 
            ac[i] = (char) (ac[i] ^ ':');
            break;
          }
      }
    astring[2] = new String(ac).intern();
    }
    lookupStrings = astring;
  }
  

  public PairEditor()
  {
  }
  

  /**
   * The value is cast to Cell, so a non-null value of any other type throws ClassCastException
   * before anything is stored.
   */
  public void setValue(Object value)
  {
    pair = ((Cell) value);
    firePropertyChange();
  }
  

  public Object getValue()
  {
    return pair;
  }
  

  public boolean isPaintable()
  {
    return false;
  }
  
  public void paintValue(Graphics gfx, Rectangle box)
  {
  }
  

  public String getAsText()
  {
    if (pair == null) { return null;
    }
    
    // Row comes first, then column; setAsText expects them in this same order.
    return String.valueOf(pair.row) + lookupStrings[1] + pair.column;
  }
  
  public String getJavaInitializationString()
  {
    if (pair == null) return null;
    // Same row and column order as getAsText, preceded by entry 2 of the table.
    return lookupStrings[2] + pair.row + lookupStrings[1] + pair.column + "";
  }
  

  public void setAsText(String text)
    throws IllegalArgumentException
  {
    int flag = Messages.flag;
    StringTokenizer st = new StringTokenizer(text, "");
    String vals[] = new String[st.countTokens()];
    int i = 0;
    
    while (st.hasMoreTokens()) {
      vals[i++] = st.nextToken().trim();
      if (flag != 0) return;
    }

    // Exactly two tokens are required; fewer or more, or a token that is not a decimal int, throw
    // IllegalArgumentException and leave the current pair unchanged.
    if (i != 2) throw new IllegalArgumentException();
    try
    {
      pair = new Cell(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]));
    } catch (NumberFormatException ex) {
      throw new IllegalArgumentException();
    }
    // The event fires only after a pair has been parsed, so a rejected text sends nothing.
    firePropertyChange();
  }
  
  public String[] getTags()
  {
    return null;
  }
  

  public Component getCustomEditor()
  {
    return null;
  }
  

  public boolean supportsCustomEditor()
  {
    return false;
  }
  

  /**
   * Reports the new pair as the event's new value with no old value, using table entry 0 as the
   * property name.
   */
  private void firePropertyChange()
  {
    if (Messages.flag == 0) {
      if (listener == null) return;
    }
    listener.propertyChange(new PropertyChangeEvent(this, lookupStrings[0], null, pair));
  }
  

  /**
   * Holds a single listener; adding replaces any earlier one, and removing clears it regardless of
   * the argument.
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    listener = l;
  }
  
  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    listener = null;
  }
}
