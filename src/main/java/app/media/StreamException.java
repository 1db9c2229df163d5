/*
 * An IOException that also keeps its message in a private field.
 */
package app.media;

import java.io.IOException;

public class StreamException extends IOException {
	
	private String message;
	
	public StreamException(String message) {
		super(message);
		this.message = message;
	}

}
