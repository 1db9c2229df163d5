package app.exif;

/**
 * Where a tag format error was found; only held by the exception.
 */
class Source {
}
