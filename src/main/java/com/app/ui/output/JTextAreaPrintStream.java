/*
 * Redirects PrintStream output into a JTextArea and keeps a running count of characters appended
 * since the last resetCount. Once that count would exceed limit, text is cut from the start of the
 * area. Nothing is appended while logging is false, and setLogging also registers or clears this
 * stream as the DriverManager log stream. Typed overloads convert their argument with
 * String.valueOf and pass it through print(String), so logging and trimming are handled in one
 * place.
 */
package com.app.ui.output;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.DriverManager;

import javax.swing.JTextArea;

class JTextAreaPrintStream extends PrintStream {

  JTextArea textArea;
  boolean logging = false;  // ( default )
  int limit = 8096;         // ( default )
  int count = 0;

  public JTextAreaPrintStream(JTextArea t) {
    super(new ByteArrayOutputStream());
    this.textArea = t;
  }

  public void setLogging(boolean state) {
    logging = state;
    if ( state == false ) {
      DriverManager.setLogStream(null);
      return;
    }
    DriverManager.setLogStream(this);
  }
  public boolean isLogging() {
    return logging;
  }

  public void setLimit(int n) {
    limit = n;
  }
  public int getLimit() {
    return limit;
  }

  /**
   * Zeroes the tally without touching the area's text, so trimming resumes only after another
   * limit's worth of characters has been appended.
   */
  void resetCount() {
    count = 0;
  }

  // from PrintStream
  public void println(String s) {
    if ( !logging ) return;
    int len = s.length() + 1;
    if ( count + len > limit ) {
      textArea.replaceRange("", 0, len); // trim from the start
      count = limit;
    }
    else count += len;
    textArea.append(s + "\n");
  }

  // from PrintStream
  public void print(String s) {
    if ( !logging ) return;
    int len = s.length();
    // Over the limit, removes len characters from offset 0 before appending, so once full the area
    // stays near limit characters. With limit 10 and count 8, printing "abcd" removes the first 4
    // characters and sets count to 10.
    if ( count + len > limit ) {
      textArea.replaceRange("", 0, len); // trim from the start
      count = limit;
    }
    else count += len;
    textArea.append(s);
  }

  public void print(int x) {
    print(String.valueOf(x));
  }
  public void print(boolean b) {
    print(b ? labels[1] : labels[0]);
  }
  public void print(char c) {
    print(String.valueOf(c));
  }
  public void print(double d) {
    print(String.valueOf(d));
  }
  public void println() {
    print("\n");
  }
  public void print(char a[]) {
    print(new String(a));
  }
  public void print(Object x) {
    print(String.valueOf(x));
  }
  public void print(float f) {
    print(String.valueOf(f));
  }
  public void print(long n) {
    print(String.valueOf(n));
  }
  public void println(Object x) {
    String s = String.valueOf(x);
    print(s);
    println();
  }
  // FilterOutputStream
  public void write(byte b[], int off, int len) {
    // Bytes are decoded with the platform default charset before being counted and appended.
    String s = new String(b, off, len);
    print(s);
  }
  public void write(int b) {
    print(b);
  }
  public void println(float a) {
    print(a);
    println();
  }
  public void println(double a) {
    print(a);
    println();
  }
  public void println(char a) {
    print(a);
    println();
  }
  public void println(long x) {
    print(x);
    println();
  }
  public void println(int x) {
    print(x);
    println();
  }
  public void println(boolean b) {
    print(b);
    println();
  }
  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
  private static String[] labels = { "", "" };
}
