/*
 * Configures the inherited ChoiceEditor with three integer values, three resource labels and three
 * entries from a string table built once in the static block.
 */
package com.a.a.ui;

public class TripleSelectPanel extends ChoiceEditor
{
    private static String[] strings;

    // decodes the class's string table
    static
    {
        String[] ss = {"", "", ""};
        for (int k = 0; k < ss.length; k++)
        {
            char[] c = ss[k].toCharArray();
            for (int i = 0; i < c.length; i++)
                c[i] ^= i % 5 == 0 ? 26 :
                    i % 5 == 1 ? 67 :
                    i % 5 == 2 ? 20 :
                    i % 5 == 3 ? 67 :
                    77;
            ss[k] = new String(c).intern();
        }
        strings = ss;
    }

    public TripleSelectPanel()
    {
        // The third array takes table entries in the order 1, 0, 2, not in table order.
        super(new int[] {
            0, 1, 2
        }, new String[] {
            ResDef.CHOICE_ZERO, ResDef.CHOICE_ONE, ResDef.CHOICE_TWO
        }, new String[] {
            strings[1],strings[0],strings[2]
        });
    }
}
