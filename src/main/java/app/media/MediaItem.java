/*
 * Describes a serializable media entry that can be located by file or URL, opened as a stream,
 * measured, and shown as a thumbnail of a requested size.
 */
package app.media;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

import javax.swing.Icon;

public interface MediaItem extends Serializable {
	public boolean isCached();
	public String getName();
	public String getDescription();
	public File getFile();
	public boolean matchesFile(File file);
	public URL getUrl();
	public MediaLoader getLoader();
	public Icon getThumbnail(Dimension dim);
	public byte[] getThumbnailData(Dimension dim);
	public String getMimeType();
	public InputStream openStream() throws IOException;
	public long getSize();
}
