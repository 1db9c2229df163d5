/*
 * Checked exception that carries only a message string, handed straight to Exception.
 */
package app.exif;

public class ExifException extends Exception {
   public ExifException(String message) {
      super(message);
   }
}
