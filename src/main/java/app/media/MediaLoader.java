package app.media;

/**
 * What loads a media item; only its type is used.
 */
public interface MediaLoader extends java.io.Serializable {
}
