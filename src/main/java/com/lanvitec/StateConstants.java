/*
 * Declares two integer constants, zero and one, usable unqualified by implementing classes.
 */
package com.lanvitec;

public interface StateConstants
{
      final static int ZERO=0;
      final static int ONE=1;
}
