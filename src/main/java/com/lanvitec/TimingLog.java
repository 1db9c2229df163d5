package com.lanvitec;

/**
 * A class used for determining the time it takes to run various
 * sections of code.  The time is written to System.err.  Nothing
 * is written if reporting is disabled (the default).
 */
public class TimingLog
{
    /* -- Settings -- */
    /**
     * True if timing reports should be generated.  The default
	 * is false.
     */
    public static boolean		enabled = false;

    /* -- Internal state -- */
    static int					depth = 0;
    static String[] 			names = new String[16];
    static long[] 				startTimes = new long[16];
    static final String 		indent = decode("");
    private static String[] 	messages = new String[] {
								    decode(""),
								    decode(""),
								    decode("")
								};

    // Reverses the XOR scrambling applied to the stored strings.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /* -- Static Methods -- */
    /**
     * Starts the internal timer.  This call must eventually be
	 * followed by a call to the stopTimer() method to print out the time
	 * the timer was on.
     */
    public static void startTimer(String name)
    {
        int next = enabled ? 1 : 0;
        if (ImageLoader.debugMode == false)
        {
            if (!enabled)
                return;
            names[depth] = name;
            startTimes[depth] = System.currentTimeMillis();
            next = depth + 1;
        }
        depth = next;
    }
	
	static long reportElapsed(boolean brief)
	{
		long l = System.currentTimeMillis() -
				startTimes[depth - 1];
		String prefix = indent.substring(0, Math.min(indent.length(), (depth - 1) * 2));
		if (ImageLoader.debugMode == false)
		{
			System.err.print(prefix);
			if (brief)
			{
				System.err.println(names[depth - 1] + messages[2] + l +
						messages[1]);
			}
			else
			{
				System.err.println(names[depth - 1] + messages[0] + l + messages[1]);
			}
		}
		else
		{
			System.err.println(prefix);
		}
		return l;
	}
	
	/**
	 * Writes the time since the last startTimer() call in the brief
	 * form, without stopping the timer.
	 */
	public static long stopVerbose()
	{
		boolean brief = enabled;
		if (ImageLoader.debugMode == false)
		{
			if (!brief)
				return 0L;
			brief = true;
		}
		return reportElapsed(brief);
	}

    /**
     * Stops the internal timer after the startTimer() method is
	 * called.  The time since the startTimer() method was called is
	 * written to System.err.
     */
    public static long stopTimer()
    {
        boolean brief = enabled;
        if (ImageLoader.debugMode == false)
        {
            if (!brief)
                return 0L;
            brief = false;
        }
		long l = reportElapsed(brief);
        depth--;
		return l;
    }
}
