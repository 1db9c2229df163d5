package app.exif;

/**
 * Told of a reader's metadata; the readers here only hold it.
 */
public interface MetadataListener {
}
