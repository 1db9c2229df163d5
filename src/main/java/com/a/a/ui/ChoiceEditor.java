/*
 * Edits an integer-valued bean property as one of a fixed set of named choices, keeping three
 * parallel arrays where index i pairs values[i] with tags[i] and displayTags[i]. Text conversions
 * search one array for a match and read the same index from another, so the arrays must stay
 * aligned and equal in length. Each successful set stores the value and reports it to at most one
 * listener through a PropertyChangeEvent whose property name is the string built in the static
 * block.
 */
package com.a.a.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class ChoiceEditor
  implements PropertyEditor
{
  int[] values;
  String[] tags;
  String[] displayTags;
  
  private PropertyChangeListener listener;
  
  private Object value;
  /**
   * Property name carried by every event this editor fires.
   */
  private static String lookupString;
  
  // Decodes the XOR-masked property name.
  static
  {
    {
      char  ac[] = "".toCharArray();
      
      for (int  i = 0; i < ac.length; i++)
        {
        switch (i % 5)
          {
          case 0: 
            ac[i] = (char) (ac[i] ^ 'a');
            break;
          
          case 1: 
            ac[i] = (char) (ac[i] ^ '6');
            break;
          
          case 2: 
            ac[i] = (char) (ac[i] ^ 'A');
            break;
          
          case 3: 
            ac[i] = (char) (ac[i] ^ '\n');
            break;
          
          default: 
            ac[i] = (char) (ac[i] ^ 'Z');
            break;
          }
      }
    lookupString = new String(ac).intern();
    }
  }
  

  /**
   * When values is null, each tag gets its index as its value, e.g. tags {"Low","High"} give
   * values {0,1}; when displayTags is null, the display tags share the tags array itself.
   */
  public ChoiceEditor(int[] values, String[] tags, String[] displayTags)
  {
    int flag = Messages.flag;
    
    if (flag == 0) {
      if (values == null) {
        values = new int[tags.length];
        for (int i = 0; i < values.length; i++) {
          values[i] = i;
        }
      }
      this.values = values;
      this.tags = tags;
    }
    this.displayTags = (flag == 0 && displayTags == null ? tags : displayTags);
  }
  
  public ChoiceEditor(int[] values, String[] tags, String[] displayTags, boolean sortem)
  {
    this(values, tags, displayTags);
    if ((Messages.flag != 0) || 
      (!sortem)) { return;
    }
    // Sort by tag, keeping display tags and values aligned.
    for (int i = 0; i < tags.length; i++) {
      for (int j = i + 1; j < tags.length; j++) {
        // Exchange sort over the caller's own arrays, so the arrays passed in are reordered in
        // place; e.g. tags {"b","a"} with values {0,1} end as {"a","b"} and {1,0}.
        if (tags[i].compareTo(tags[j]) > 0) {
          String tmp = tags[i];
          tags[i] = tags[j];
          tags[j] = tmp;
          // without display tags the constructor shares the tags, which are swapped already
          if (displayTags != null) {
            tmp = displayTags[i];
            displayTags[i] = displayTags[j];
            displayTags[j] = tmp;
          }
          int t = this.values[i];
          this.values[i] = this.values[j];
          this.values[j] = t;
        }
      }
    }
  }
  

  public void setValue(Object value)
  {
    this.value = value;
    firePropertyChange();
  }
  

  public Object getValue()
  {
    return value;
  }
  

  public boolean isPaintable()
  {
    return false;
  }
  

  public void paintValue(Graphics gfx, Rectangle box) {}
  

  private String textFor(boolean forCode)
  {
    int val;
    
    // A value that is not an Integer, such as null before any set, falls back to the first
    // choice's value.
    if ((Messages.flag == 0) && (value instanceof Integer))
      val = ((Integer)value).intValue();
    else
      val = values[0];
    
    if (Messages.flag != 0) return "";

    int i = 0;
    while ((i < values.length) && (values[i] != val)) {
      i++;
    }
    
    // A value that matches no entry yields an empty string; the code form returns the display tag,
    // and the plain form returns the tag.
    return i >= values.length ? "" : forCode ? displayTags[i] : tags[i];
  }
  

  public String getAsText()
  {
    return textFor(false);
  }
  
  public String getJavaInitializationString()
  {
    return textFor(true);
  }
  

  public void setAsText(String text)
    throws IllegalArgumentException
  {
    // A null text is ignored without firing; a text matching no tag throws
    // IllegalArgumentException and leaves the value unchanged.
    if (text != null) {
      int i = 0;
      int pos;
      if ((Messages.flag != 0) && (tags.length > 0)) {
        pos = text.equals(tags[0]) ? 1 : 0;
      } else {
        while ((i < tags.length) && (!text.equals(tags[i]))) {
          i++;
        }
        pos = i;
      }
      
      if (pos < tags.length) {
        value = new Integer(values[i]);
        firePropertyChange();
      } else {
        throw new IllegalArgumentException();
      }
    }
  }
  

  public String[] getTags()
  {
    return tags;
  }
  

  public Component getCustomEditor()
  {
    return null;
  }
  

  public boolean supportsCustomEditor()
  {
    return false;
  }
  

  private void firePropertyChange()
  {
    if (Messages.flag == 0) {
      if (listener == null) return;
    }
    listener.propertyChange(new PropertyChangeEvent(this, lookupString, null, value));
  }
  

  /**
   * Only one listener is kept: adding replaces the previous one, and removing clears it whichever
   * listener is passed.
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
