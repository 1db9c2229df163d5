/*
 * Integer codes for five levels, from LEVEL_NONE at zero up to LEVEL_FOUR.
 */
package com.lanvitec;

public interface LevelCodes
{
	public static final int			LEVEL_NONE = 0;
	public static final int			LEVEL_ONE = 1;
	public static final int			LEVEL_TWO = 2;
	public static final int			LEVEL_THREE = 3;
	public static final int			LEVEL_FOUR = 4;

}
