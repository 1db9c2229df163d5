/*
 * A single-line AWT text field that edits one value, either as free text read back through an
 * optional ItemFormatter or through an ItemEditMask whose state object holds the display string
 * and cursor. render loads a value, takes the owning DataSet from a ColumnVariant, fills the text,
 * applies bounds and colours from the render target, then places the cursor and requests focus.
 * getValue and isEditing read the input back and pass parse failures to the DataSet through
 * reportError. Once a mask is set, key and mouse events go to handleKeyEvent and handleMouseClick,
 * which edit maskState and redraw through refreshText; the flags value, lastText, modified and
 * selecting tie these paths together.
 */
package com.fenmevik;

import com.borland.dx.dataset.ColumnVariant;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ValidationException;
import com.borland.dx.dataset.Variant;
import com.borland.dx.text.InvalidFormatException;
import com.borland.dx.text.ItemEditMask;
import com.borland.dx.text.ItemEditMaskState;
import com.borland.dx.text.ItemEditMaskStr;
import com.borland.dx.text.ItemFormatter;
import com.a.events.ColumnBinding;
import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;
import com.lanvitec.TextFitter;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.util.Hashtable;
import java.util.Locale;

public class MaskedTextField
    extends TextField
    implements ComponentHandle,Serializable
{
    /**
     * Null means free-text mode; being transient, it is carried through serialization by
     * writeObject and readObject.
     */
    private transient ItemEditMask              mask;


    
    /**
     * Created by mask.prepare in render and reset to null by setEditMask; its displayString and
     * cursorPos drive what text and selection are shown.
     */
    private ItemEditMaskState   maskState;



    /**
     * Set once by enableMasking and not cleared in this class; the event overrides also check that
     * mask is non-null.
     */
    private boolean masked;
    /**
     * True after render and false after setVisible2; setEditMask re-renders only while it is true.
     */
    private boolean hasValue;


    private DataSet             dataSet;
    /**
     * Text as it stood after the last render; getValue and isEditing skip parsing while the
     * current text still equals it.
     */
    private String              lastText;
    private transient Object                value;
    /**
     * Set by deletions and paste; while false in masked mode, getValue returns value unchanged and
     * isEditing reports true.
     */
    boolean                     modified;
    /**
     * True right after render so the whole display string is selected; any pressed or typed key
     * clears it, after which only the cursor character is selected.
     */
    boolean                     selecting;
    int                         columns = 33;
    int                         anchor;
    transient ItemFormatter     formatter;
	static {
	    // Builds the shared placeholder string by XOR-ing each character with a key that repeats
	    // every five positions; render splices the result into short-year date patterns.
	    char cA[] = "".toCharArray();
	    for(int index=0;index<cA.length;)
	    {
		switch(index%5)
		{
		case 0: cA[index]^=43;break;
		case 1: cA[index]^=1;break;
		case 2: cA[index]^=70;break;
		case 3: cA[index]^=111;break;
		default: cA[index]^=76;break;
	    }
	    index++;
	}
	placeholder = new String(cA).intern();
    }

    private static String	placeholder;

    public MaskedTextField() {
    }

    public MaskedTextField(int columns, Insets insets)
    {
        this(columns, insets, null, null);
    }

    public MaskedTextField(ItemFormatter itemformatter, ItemEditMask itemeditmask)
    {
        this();
        formatter = itemformatter;
        setEditMask(itemeditmask);
    }

    public MaskedTextField(int columns, Insets insets, ItemFormatter itemformatter, ItemEditMask itemeditmask)
    {
        this();
        this.columns = columns;
        formatter = itemformatter;
        setEditMask(itemeditmask);
    }


    /**
     * Unchanged free text returns the stored value, changed text is parsed by the formatter or
     * wrapped as a string Variant, and masked input is built by mask.getFinalValue only when
     * modified; a failure selects the offending character, is reported when a DataSet is known and
     * ends in an IllegalStateException without a message, so callers must catch it.
     */
    public Object getValue()
    {
        Variant variant = new Variant();
        if(mask == null)
        {
            String s = getText();
            if(lastText == null || !s.equals(lastText))
            {
                if(formatter == null)
                {
                    variant.setString(s);
                    return variant;
                }
                try
                {
		    return formatter.parse(s);
                }
                catch(Exception exception1)
                {
                    // The parse error offset becomes the cursor so selectCursorChar highlights the
                    // bad character.
                    if(exception1 instanceof InvalidFormatException && maskState != null)
                        maskState.cursorPos = ((InvalidFormatException)exception1).getErrorOffset();
                    selectCursorChar();
                    if(dataSet != null)
                        reportError(exception1);
                    throw new IllegalStateException();
                }
            } else
            {
                return value;
            }
        }
        if(!modified)
            return value;
        try
        {
            mask.getFinalValue(maskState, variant);
            return variant;
        }
        catch(Exception exception)
        {
            if(exception instanceof InvalidFormatException)
                maskState.cursorPos = ((InvalidFormatException)exception).getErrorOffset();
            selectCursorChar();
            if(dataSet != null)
                reportError(exception);
            throw new IllegalStateException();
        }
    }

    public Component getComponent()
    {
        return this;
    }

    public void render(Object obj, Rectangle rectangle, RenderTarget rendertarget)
    {
        // A Variant is stored as a new Variant set from the incoming one rather than as the
        // caller's reference; any other object, or null, is kept as given.
        if(obj == null)
            value = obj;
        else
        if(obj == value)
            value = obj;
        else
        if(!(obj instanceof Variant))
            value = obj;
        else
        {
            value = new Variant();
            ((Variant)value).setVariant((Variant)obj);
        }
        lastText = null;
        modified = false;
        // Only a ColumnVariant yields a DataSet; for other values dataSet stays null and getValue
        // does not report errors.
        DataSet dataset = obj == null ? null : (!(obj instanceof ColumnVariant) ? null : ((ColumnVariant)obj).getDataSet());
        dataSet = dataset;
        if(mask == null)
        {
            try
            {
                if(obj == null)
                {
                    setText("");
                } else
                {
                    if(formatter == null || !(obj instanceof Variant))
                    {
                        setText(obj.toString());
                    }
                    else
                    {
			// Kept so the formatter's own pattern can be put back after formatting.
			String logger = formatter.getPattern();
			String onHide = null;
			if(mask != null || obj == null || (obj instanceof ColumnVariant)==false || (((ColumnVariant)obj).getColumn()).getDisplayMask() != null )
			{
			    // ignore
			}
			else
			{
			    // a date pattern with a year field shorter than four letters is formatted with that field replaced
			    Format formatObj = formatter.getFormatObj();
			    if(formatObj != null && (formatObj instanceof DateFormat))
			    {
				// For the pattern "dd.MM.yy", yPos is 6 and yCount reaches 2, so the pattern used
				// becomes "dd.MM." followed by the placeholder; "yyyy-MM-dd" gives yCount 4 and is
				// left as it is.
				int yPos = logger.indexOf('y');
				if(yPos != -1)
				{
				    int yCount = 1;
				    int len = logger.length();
				    while (((yPos + yCount) < len) && (logger.charAt(yPos + yCount) == 'y'))
					yCount++;
				    if( yCount < 4)
				    {
					StringBuffer stringbuffer;
					(stringbuffer = new StringBuffer()).append(logger.substring(0, yPos));
					stringbuffer.append(MaskedTextField.placeholder);
  				        String s5 = ((yPos + yCount) < len ? logger.substring(yPos+yCount) : "");
					onHide = stringbuffer.append(s5).toString();
				    }
				}
			    }
			}
			if(onHide!=null)
			    formatter.setPattern(onHide);
			// The temporary pattern is used for this single format call and swapped back right
			// after it.
			setText(formatter.format(obj));
			if(onHide!=null)
			    formatter.setPattern(logger);
                    }
                }
            }
            catch(Exception exception)
            {
                // Any failure while formatting leaves the field empty instead of propagating.
                setText("");
            }
        }
        else
        {
            if(obj == null || !(obj instanceof Variant))
            {
                // prepare takes a Variant, so other objects become string Variants and null
                // becomes a null Variant.
                Variant variant1 = new Variant();
                if(obj != null)
                    variant1.setString(obj.toString());
                else
                    variant1.setNull(1);
                obj = variant1;
            }
            maskState = mask.prepare((Variant)obj);
            selecting = true;
            refreshText();
        }
        hasValue = true;
        // Taken after the text is final, so later comparisons treat the displayed value as
        // unedited.
        lastText = getText();
        if(rectangle != null)
            setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        if(rendertarget != null)
        {
            setBackground(rendertarget.getBackground());
            setForeground(rendertarget.getForeground());
            setFont(rendertarget.getFont());
        }
        setVisible(true);

	String text = getText();
	Point point = rendertarget == null ? null : rendertarget.getLocation();

	int cPos = 0;

	// With a location from the render target, the cursor goes to the character under that point,
	// measured from the rectangle's left edge, so a rectangle must be given whenever the target
	// has a location; otherwise it goes to the text end in free mode or the mask's cursor.
	if(point != null && text != null)
        {
	    cPos = TextFitter.fitTextIndex(point.x - rectangle.x, text, point, getFont());
	}
	else if(text !=null)
	{
	    cPos = (maskState==null) ? text.length() : maskState.cursorPos;	
	}

        if(mask == null)
        {
	    if(point != null)
	    {
		// A click location gives a bare caret; without one the text from the start to cPos is
		// selected, which in free mode is all of it.
		select( cPos , cPos);
	    }
	    else
	    {
		select( 0 , cPos);
	    }
	    requestFocus();
	}
	else
	{
	    // The computed position is handed to the mask, whose move call may adjust it before the
	    // text is redrawn.
	    maskState.cursorPos = cPos;
	    mask.move(maskState, 501);
	    refreshText();
	    requestFocus();
        }
    }

    public void updateBounds(Rectangle rectangle)
    {
        setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * A ValidationException raised by invalidFormat is caught and passed to ColumnBinding together
     * with the DataSet and this field; if invalidFormat returns normally nothing is reported.
     */
    private void reportError(Exception exception)
    {
        try
        {
            ValidationException.invalidFormat(exception, null, null);
        }
        catch(ValidationException validationexception)
        {
            ColumnBinding.reportException(dataSet, this, validationexception);
        }
    }


    /**
     * Tells whether the input can be committed: free text without a formatter always can, changed
     * free text must parse, and masked input must be complete and produce a final value. For
     * masked input, failures are reported only when a DataSet is known, using the parse message or
     * Flags.invalidInputMessage.
     */
    public boolean isEditing()
    {
        if(mask == null)
        {
            if(formatter == null)
                return true;
            String s = getText();
            if(lastText == null || !s.equals(lastText))
            {
                try
                {
                    formatter.parse(s);
                }
                catch(Exception exception)
                {
                    reportError(exception);
                    return false;
                }
            }
            return true;
        }
        boolean flag = false;
        String s1 = null;
        if(!modified)
            return true;
        try
        {
            // An exception from isComplete leaves flag false, so the input counts as incomplete.
            flag = mask.isComplete(maskState);
        }
        catch(Exception exception1) { }
        selectCursorChar();
        if(flag)
            try
            {
                mask.getFinalValue(maskState, new Variant());
            }
            catch(Exception exception2)
            {
                if(exception2 instanceof InvalidFormatException)
                    s1 = exception2.getMessage();
                flag = false;
            }
        if(!flag && dataSet != null)
        {
            if(s1 == null)
                s1 = Flags.invalidInputMessage;
            reportError(new InvalidFormatException(s1));
        }
        return flag;
    }

    /**
     * Changes no visibility; it forgets the rendered value so the next setEditMask does not
     * re-render.
     */
    public void setVisible2(boolean flag)
    {
        hasValue = false;
        value = null;
        lastText = null;
        modified = false;
    }

    public void setMask(String s, int i, Locale locale)
    {
        setEditMask(new ItemEditMaskStr(s, null, i, locale));
    }

    /**
     * The old mask state is dropped; if a value was shown, the field is re-rendered empty under
     * the new mask.
     */
    public void setEditMask(ItemEditMask itemeditmask)
    {
        mask = itemeditmask;
        maskState = null;
        if(mask != null)
            enableMasking();
        if(hasValue)
            render(null, null, null);
    }

    /**
     * The mask handler runs first; a key it consumes still reaches listeners through super, but
     * the field does not insert that key itself.
     */
    protected void processKeyEvent(KeyEvent keyevent)
    {
        if(masked && mask != null)
            handleKeyEvent(keyevent);
        super.processKeyEvent(keyevent);
    }

    protected void processFocusEvent(FocusEvent focusevent)
    {
        super.processFocusEvent(focusevent);
        refreshState();
    }

    /**
     * Release (502) reselects the mask cursor character and click (500) repositions it; neither
     * reaches super, so mouse listeners do not receive them.
     */
    protected void processMouseEvent(MouseEvent mouseevent)
    {
        if(masked && mask != null && mouseevent.getID() == 502)
        {
            selectCursorChar();
            return;
        }
        if(masked && mask != null && mouseevent.getID() == 500)
        {
            handleMouseClick(mouseevent);
            return;
        }
        super.processMouseEvent(mouseevent);
    }

    protected void processMouseMotionEvent(MouseEvent mouseevent)
    {
        super.processMouseMotionEvent(mouseevent);
    }

    void refreshState()
    {
        if(masked)
        {
            // A masked field without state, for example after setEditMask, is rendered empty first
            // so the selection has something to refer to.
            if(maskState == null)
                render(null, null, null);
        }
        selectCursorChar();
    }

    void selectCursorChar()
    {
        if(maskState == null)
            return;
        if(selecting)
        {
            select(0, maskState.displayString.toString().length());
            return;
        } else
        {
            // In masked mode the caret is a one-character selection; cursorPos 3 selects the range
            // 3 to 4.
            select(maskState.cursorPos, maskState.cursorPos + 1);
            return;
        }
    }

    void refreshText()
    {
        if(maskState == null)
            return;
        else
        {
            setText(maskState.displayString.toString());
            selectCursorChar();
            return;
        }
    }

    /**
     * A reversed selection is put in order first; with flag true a one-character selection is the
     * cursor character and is left for the following insert to overwrite, so only longer
     * selections are deleted. For example, a selection from 5 back to 2 deletes three characters
     * at 2.
     */
    void deleteSelection(boolean flag)
    {
        int i = getSelectionStart();
        int j = getSelectionEnd();
        int k = j - i;
        if(k < 0)
        {
            i = j;
            k = -k;
        }
        if(k > 1 || !flag)
            mask.delete(maskState, i, k);
        selecting = false;
        modified = true;
    }

    private void handleKeyEvent(KeyEvent keyevent)
    {
        int i = keyevent.getID();

        int j = keyevent.getKeyCode();
        // Only key pressed (401) and key typed (400) events are handled; all others return at
        // once.
        if(i == 401)
            selecting = false;
        else
        if(i == 400)
            selecting = false;
        else
            return;
        switch(j)
        {
        default:
		break;
	case 8:{
            // Backspace moves left first; if the mask refuses, the key is swallowed, otherwise the
            // character moved onto is selected and deleted even though it is a single character.
            if(!mask.move(maskState, 37))
            {
                keyevent.consume();
                return;
            }
            selectCursorChar();
            deleteSelection(false);	    
	    refreshText();
            keyevent.consume();
            return;
	}
        case 127:{
            deleteSelection(false);
            mask.move(maskState, 39);
            refreshText();
            keyevent.consume();
            return;
        }
        case 10:
        case 9:{
            // Enter and Tab trigger validation only on the typed event; the result of isEditing is
            // not used here.
            if(i != 400)
                return;
            isEditing();

            keyevent.consume();
            return;
	}
        // End, Home, Left and Right pass their key codes straight to mask.move.
        case 35:
        case 36:
        case 37:
        case 39:{
            mask.move(maskState, keyevent.getKeyCode());
            selectCursorChar();
            keyevent.consume();
            return;
	}
        case 27:{
            // Escape discards edits by re-rendering the stored value.
            render(value, null, null);
            modified = false;
            keyevent.consume();
            return;
	}
	}
        // Ctrl+V or Shift+Insert pastes the clipboard text
        if((keyevent.isControlDown() && j == 86) || (keyevent.isShiftDown() && j == 155))
        {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            Transferable transferable = clipboard.getContents(this);
            if(transferable != null)
                try
                {
                    // Characters are inserted one at a time through the mask; content that is not
                    // a string or fails during insertion ends in a beep.
                    String s = (String)transferable.getTransferData(DataFlavor.stringFlavor);
                    if(s.length()>0)
                        deleteSelection(true);

                    for(int k = 0; k < s.length(); k++)
                        mask.insert(maskState, s.charAt(k));

		    modified = true;
                    refreshText();

                }
                catch(Exception exception1)
                {
                    getToolkit().beep();
                }
            keyevent.consume();
            return;
        }
        char c = keyevent.getKeyChar();
        if(i != 400)
            return;
        // Only printable characters replace the selection and are inserted; control characters
        // fall through to the superclass.
        if(c >= ' ')
            deleteSelection(true);
        else
            return;
        mask.insert(maskState, c);
        refreshText();
        keyevent.consume();
    }

    private void handleMouseClick(MouseEvent mouseevent)
    {
        Point point = mouseevent.getPoint();
        int i = point.x;
        String j = (maskState.displayString.toString());
        // The click's x coordinate is mapped to a character index in the display string before the
        // mask adjusts it.
        maskState.cursorPos = TextFitter.fitTextIndex(i, j, point, getFont());
        mask.move(maskState, 500);
        selectCursorChar();
    }

    private void enableMasking()
    {
        if(masked)
            return;
        // The mask 60 combines the focus, key, mouse and mouse-motion event masks, so the process
        // overrides receive these events even without listeners.
        enableEvents(60L);
        masked = true;
    }


    public ItemFormatter getFormatter()
    {
        return formatter;
    }

    /**
     * mask and formatter are transient, so after the default fields they are written in a
     * Hashtable, each only if it is Serializable.
     */
    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException
    {
        objectoutputstream.defaultWriteObject();
        Hashtable hashtable = new Hashtable(2);
        if(mask instanceof Serializable)
            hashtable.put("", mask);
        if(formatter instanceof Serializable)
            hashtable.put("", formatter);
        objectoutputstream.writeObject(hashtable);
    }

    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();
        Hashtable hashtable = (Hashtable)objectinputstream.readObject();
        Object obj = hashtable.get("");
        // The instanceof checks leave a field null when its entry is missing or has another type.
        if(obj instanceof ItemEditMask)
            mask = (ItemEditMask)obj;
        obj = hashtable.get("");
        if(obj instanceof ItemFormatter)
            formatter = (ItemFormatter)obj;
    }

}
