/*
 * One parsed ad. The fields are package-private so XMLContentHandler can fill them directly, while
 * other code reads them through the accessors. The type code decides which fields that handler
 * requires before it keeps the ad.
 */
package net.daum.mobilead.protocol;

import org.apache.http.util.ByteArrayBuffer;

public final class MobileAd {
	/**
	 * XMLContentHandler compares the type element's text against these codes and drops an ad whose
	 * type matches none of them.
	 */
	public static final String TYPE_BANNER  = "B";
	public static final String TYPE_TEXT    = "T";
	public static final String TYPE_HTML   = "H";
	
	/**
	 * Copied from the version attribute of the enclosing DAP element; it has no accessor.
	 */
	String version = null;
	
	String type = null;
	String curl = null;
	String turl = null;
	String ctype = null;
	
	String imgUrl = null;
	String ctypeimgUrl = null;
	String bgimgUrl = null;
	ByteArrayBuffer img = null;
	ByteArrayBuffer ctypeimg = null;
	ByteArrayBuffer bgimg = null;
	
	String bgcolor = null;
	String txcolor = null;
	String text = null;
	String html = null;
	
	public String type() { return type; }
	public String bgcolor() { return bgcolor; }
	public String txcolor() { return txcolor; }
	public String text() { return text; }
	public String ctype() { return ctype; }
	public String html() { return html; }
	
	public String bgimgUrl() { return bgimgUrl; }
	public String ctypeimgUrl() { return ctypeimgUrl; }
	public String imgUrl() { return imgUrl; }
	public String curl() { return curl; }
	public String turl() { return turl; }
		
	public ByteArrayBuffer bgimg() { return bgimg; }
	public ByteArrayBuffer ctypeimg() { return ctypeimg; }
	public ByteArrayBuffer img() { return img; }
}
