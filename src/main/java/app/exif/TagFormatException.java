/*
 * Checked exception pairing a Source with an int code; the code field stays reassignable.
 */
package app.exif;

class TagFormatException extends Exception {
    final Source source;
    int code;

    TagFormatException(Source source, int code) {
        this.source = source;
        this.code = code;
    }
}
