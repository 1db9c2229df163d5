/*
 * Carries a numbered change type with a start index, end index and count, and hands itself to a
 * SegmentListener chosen by that type. dispatch casts the listener, so a matched case with a
 * listener of another type throws ClassCastException. getDescription builds a text form from four
 * labels and the four numbers.
 */
package com.a.ui.segment;

import com.app.support.AppEvent;
import java.io.Serializable;
import java.util.EventListener;

public class BorderEvent extends AppEvent implements Serializable
{
    public static final int ATTACH = 0;
    public static final int DETACH = 1;
    public static final int RESIZE = 2;
    public static final int MOVE = 3;
    public static final int PAINT = 4;
    public static final int REPAINT = 5;
    public static final int CLEAR = 6;

    private int eventType;
    private int startIndex;
    private int endIndex;
    private int count;

    /**
     * Built once by decode when the class loads; getDescription places the entries between the
     * numbers.
     */
    private static String[] labels = new String[] { decode("".toCharArray()), decode("".toCharArray()), decode("".toCharArray()), decode("".toCharArray()) };

    // XORs each character with a key value that repeats every five positions
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 113;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 99;
                break;
            case 3:
                key = 23;
                break;
            default:
                key = 73;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The array passed in is changed in place, and interning makes equal labels share one
        // instance.
        return new String(chars).intern();
    }

    public BorderEvent( Object source, int eventType, int startIndex, int endIndex, int count )
    {
        super( source );
        this.eventType = eventType;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
    }

    public void dispatch( EventListener listener )
    {
        boolean alt = ImagePanel.altMode;
        // With altMode false each case breaks: ATTACH calls onAdded, DETACH, RESIZE and MOVE call
        // onRemoved, PAINT, REPAINT and CLEAR call onChanged, and other types call nothing. With
        // altMode set the cases fall through, so ATTACH reaches all three methods.
        switch (eventType)
        {
        default: break;
        case ATTACH:
            ((SegmentListener) listener).onAdded( this );
            if (!alt)
                break;
        case DETACH:
        case RESIZE:
        case MOVE:
            ((SegmentListener) listener).onRemoved( this );
            if (!alt)
                break;
        case PAINT:
        case REPAINT:
        case CLEAR:
            ((SegmentListener) listener).onChanged( this );
            break;
        }
    }

    public int getEventType()
    {
        return eventType;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public int getCount()
    {
        return count;
    }

    protected String getDescription()
    {
        // The order is labels[3], type, labels[0], start, labels[1], end, labels[2], count.
        return new StringBuffer().append( labels[3] )
                                 .append( eventType )
                                 .append( labels[0] )
                                 .append( startIndex )
                                 .append( labels[1] )
                                 .append( endIndex )
                                 .append( labels[2] )
                                 .append( count )
                                 .toString();
    }
}
