package com.fenmevik;

import com.a.ui.segment.ItemStyle;

import java.io.Serializable;

/**
 * Extension of {@link ItemStyle} that reads and writes its change flags by
 * index.
 */
class FlagSetOne extends ItemStyle implements Serializable {
	
  public FlagSetOne() {
	super();
  }
  
  public FlagSetOne(ItemStyle source) {
	super(source);
  }
 
  /**
   * Returns the change flag selected by <i>param</i>; an unknown index gives
   * <b>false</b>.
   * @param param  the index of the flag to read.
   */
  public boolean getFlag(int param) {
    if (DebugMode.DEBUG_MODE == 0) {
    	switch(param) {	  
    	case 0 : return textChanged;
		case 1 : return indexChanged;
		case 2 : return fontChanged;
		case 3 : return alignmentChanged ;
		case 4 : return backgroundChanged;
		case 5 : return foregroundChanged;
		case 6 : return secondaryTextChanged;
		case 7 : return paddingChanged;
		case 8 : return marginsChanged;
		case 9 : return rendererChanged;
		case 10 : return selectorChanged;
		default : return false;
    	}
    }
    return (param & 1) != 0;
  } 

  /**
   * Sets the change flag selected by <i>param</i>; an unknown index is
   * ignored.
   */
  public void setFlag(int param, boolean flag) {
	switch(param) {
	  case 0 : this.textChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
  	  case 1 : this.indexChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 2 : fontChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 3 : alignmentChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 4 : this.backgroundChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 5 : this.foregroundChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 6 : this.secondaryTextChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 7 : this.paddingChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 8 : this.marginsChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 9 : this.rendererChanged = flag; if (DebugMode.DEBUG_MODE == 0) break;
	  case 10 : this.selectorChanged = flag; break;
	  default : break;	  
	}
  }
}
