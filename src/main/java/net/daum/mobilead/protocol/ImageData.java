/*
 * Holds one image's bytes together with a declared length and a mime type. setData sets the
 * length, then reads the stream to its end into a buffer. An IOException from that read reaches
 * the caller unchecked.
 */
package net.daum.mobilead.protocol;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public final class ImageData {
	
	private ByteArrayBuffer data;
	private int length;
	private String mime;
	
	protected ByteArrayBuffer getData() {
		return data;
	}
	protected int getLength() {
		return length;
	}
	protected String getMime() {
		return mime;
	}

	protected void setData(InputStream is, int length) {
		this.length = length;
		// The length only sets the buffer's starting capacity. Every byte up to end of stream is
		// appended, so the stored length can differ from the byte count.
		data = new ByteArrayBuffer(length); 

		try {
			int current = 0;
			while ((current = is.read()) != -1) { 
				data.append((byte) current); 
			}
		} catch (IOException e) {
			// passes the read error on to the caller without declaring it
			throw ImageData.<RuntimeException>sneakyThrow(e);
		}
	}
	protected void setLength(int length) {
		this.length = length;
	}
	protected void setMime(String mime) {
		this.mime = mime;
	}

	/**
	 * T is inferred as RuntimeException, so the cast is unchecked and the original IOException is
	 * thrown unchanged. The return type lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
