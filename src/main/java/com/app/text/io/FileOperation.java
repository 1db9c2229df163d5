/*
 * Declares run with arguments, check and apply on a File, each returning an int and allowed to
 * throw, beside three LEVEL constants valued 1 to 3.
 */
package com.app.text.io;

import java.io.File;

public abstract interface FileOperation
{
  public static final int LEVEL_NONE = 1;
  public static final int LEVEL_PARTIAL = 2;
  public static final int LEVEL_FULL = 3;

  public abstract int run(File paramFile, String[] paramArrayOfString)
  throws Exception;

  public abstract int check(File paramFile)
  throws Exception;

  public abstract int apply(File paramFile)
  throws Exception;
}
