/*
 * Builds MobileAd objects from a DAP/COLL/AD XML stream and appends them to the list passed to the
 * constructor. startElement creates an ad for each AD element and raises one in_ flag per child
 * element. characters writes text into the field whose flag is up, and endElement lowers the flag.
 * When an AD closes, endElement validates the ad and adds it. endDocument empties the list unless
 * the DAP element closed and the last COLL was named MOBILEAD. The list is required, because
 * adding ads and endDocument both use it.
 */
package net.daum.mobilead.protocol;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class XMLContentHandler extends DefaultHandler {
	/**
	 * A caller-owned list. Ads are appended in document order and may all be removed again in
	 * endDocument.
	 */
	private ArrayList arrAds = null;
	/**
	 * The ad being built between AD start and end. It is null outside an AD or once the ad has
	 * been discarded, and while it is null characters ignores all text.
	 */
	private MobileAd newAd = null;

	/**
	 * Each flag is true only between its element's start and end tags, so text lands only in the
	 * matching field.
	 */
	private boolean in_type;
	private boolean in_text;
	private boolean in_curl;
	private boolean in_turl;
	private boolean in_ctype;
	private boolean in_imgUrl;
	private boolean in_ctypeimgUrl;
	private boolean in_bgimgUrl;
	private boolean in_txcolor;
	private boolean in_bgcolor;
	private boolean in_html;
	
	/**
	 * The latest DAP version attribute, stamped onto every AD created after it.
	 */
	private String tempVersion;
	private boolean isFinished;
	private boolean isMobileAd;
	
	public XMLContentHandler() {
		
	}
	
	public XMLContentHandler(ArrayList arrAds) {
		this.arrAds = arrAds;
	}

	/**
	 * Discards newAd by setting it to null when required fields are absent. For example, an ad of
	 * type T with no text is dropped. B needs a non-empty image URL. T also needs ctypeimg, text
	 * and both colours. H needs html.
	 */
	private void checkValidation() {
		if (newAd != null) {
			if (MobileAd.TYPE_BANNER.equals(newAd.type())) {
				// banner
				if (newAd.imgUrl == null || newAd.imgUrl.length() <= 0) {
					newAd = null;
				}
			} else if (MobileAd.TYPE_TEXT.equals(newAd.type())) {
				// text
				if (newAd.imgUrl() == null || newAd.imgUrl().length() <= 0 ||
						newAd.ctypeimgUrl() == null || newAd.ctypeimgUrl().length() <= 0 ||
						newAd.text() == null || newAd.text().length() <= 0 ||
						newAd.bgcolor() == null || newAd.txcolor() == null) {
					newAd = null;
				}
			} else if (MobileAd.TYPE_HTML.equals(newAd.type())) {
				// html
				if (newAd.html() == null) {
					newAd = null;
				}
			} else {
				// unknown type
				newAd = null;
			}
		}
	}

	/**
	 * SAX may split one element's text over several calls (at each entity, such as {@code &amp;}). Text,
	 * html and the URLs are concatenated, while the other fields keep only the last chunk.
	 */
	public void characters(char ch[], int start, int length) {
		String aValue = new String(ch, start, length);

		// aValue is never null here, so only length decides the branch. An empty chunk goes to the
		// else branch.
		if (aValue != null && aValue.length() > 0) {

			if (newAd != null) {
				if (in_type) {
					newAd.type = aValue;
				}
				if (in_text) {
					if (newAd.text == null) {
						newAd.text = aValue;
					} else {
						newAd.text += aValue;
					}
				}
				if (in_imgUrl) {
					newAd.imgUrl = newAd.imgUrl == null ? aValue : newAd.imgUrl + aValue;
				}
				if (in_ctypeimgUrl) {
					newAd.ctypeimgUrl = newAd.ctypeimgUrl == null ? aValue : newAd.ctypeimgUrl + aValue;
				}
				if (in_bgimgUrl) {
					newAd.bgimgUrl = newAd.bgimgUrl == null ? aValue : newAd.bgimgUrl + aValue;
				}
				if (in_curl) {
					newAd.curl = newAd.curl == null ? aValue : newAd.curl + aValue;
				}
				if (in_turl) {
					newAd.turl = newAd.turl == null ? aValue : newAd.turl + aValue;
				}
				if (in_ctype) {
					newAd.ctype = aValue;
				}
				if (in_bgcolor) {
					try {
						newAd.bgcolor = aValue;
					} catch (IllegalArgumentException e) {
						newAd.bgcolor = null;
					}
				}
				if (in_txcolor) {
					try {
						newAd.txcolor = aValue;
					} catch (IllegalArgumentException e) {
						newAd.txcolor = null;
					}
				}
				if (in_html) {
					if (newAd.html == null) {
						newAd.html = aValue;
					} else {
						newAd.html += aValue;
					}
				}
			}
		} else {
			// For example, an empty chunk reported inside curl nulls the ad. Later text for that
			// AD is then ignored, and endElement adds nothing.
			if (newAd != null &&
				(in_type || in_curl || in_turl)) {
				// description empty. destroy the bean.
				newAd = null;
			}
		}
	}

	public void endDocument() {
		
		// For example, a stream whose only COLL has name="OTHER", or one whose DAP never closes,
		// leaves the list empty even if ads were added.
		if (isFinished == false || isMobileAd == false) {
			arrAds.removeAll(arrAds);
		}
	}

	public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
		
		// Matching uses localName, so the parser must report local names (namespace-aware).
		// Otherwise no branch matches.
		if (localName.equals("DAP")) {
			
			isFinished = true;
			
		} else if (localName.equals("COLL")) {
			
		} else if (localName.equals("AD")) {
			
			// Each ad is validated and added when it closes, and is not kept for a later one.
			checkValidation();
			if (newAd != null) arrAds.add(newAd);
			// Cleared so that text after the closing AD tag cannot modify an ad that is already in
			// the list.
			newAd = null;
		
		} else if (localName.equals("type")) {
			
			in_type = false;
			
		} else if (localName.equals("text")) {
			
			in_text = false;
			
		} else if (localName.equals("image")) {
			
			in_imgUrl = false;
			
		} else if (localName.equals("ctypeimg")) {
			
			in_ctypeimgUrl = false;
			
		} else if (localName.equals("bgimg")) {
			
			in_bgimgUrl = false;
			
		} else if (localName.equals("curl")) {
			
			in_curl = false;
			
		} else if (localName.equals("turl")) {
			
			in_turl = false;
			
		} else if (localName.equals("ctype")) {
			
			in_ctype = false;
			
		} else if (localName.equals("bgcolor")) {
			
			in_bgcolor = false;
			
		} else if (localName.equals("txcolor")) {
			
			in_txcolor = false;
			
		} else if (localName.equals("html")) {
			
			in_html = false;
		}
	}

	/**
	 * Resets per-parse state at the start of each document. arrAds is not cleared, so ads from an
	 * earlier parse remain.
	 */
	public void startDocument() {
		in_type = false;
		in_text = false;
		in_curl = false;
		in_turl = false;
		in_ctype = false;
		in_imgUrl = false;
		in_ctypeimgUrl = false;
		in_bgimgUrl = false;
		in_bgcolor = false;
		in_txcolor = false;
		tempVersion = null;
		
		isFinished = false;
		isMobileAd = false;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if (localName.equals("DAP")) {
			
			tempVersion = atts.getValue("version");
			isFinished = false;
			
		} else if (localName.equals("COLL")) {
			
			String name = atts.getValue("name");
			// The COLL element must carry a name attribute. isMobileAd reflects only the last COLL
			// seen, so a later non-MOBILEAD COLL causes the whole list to be cleared.
			if (name.equals("MOBILEAD")) {
				isMobileAd = true;
			} else {
				isMobileAd = false;
			}
			
		} else if (localName.equals("AD")) {
			
			// A new AD replaces any ad that was never closed, and that earlier ad is lost.
			newAd = new MobileAd();
			if (tempVersion != null) newAd.version = tempVersion;
		
		} else if (localName.equals("type")) {
			
			in_type = true;
			
		} else if (localName.equals("text")) {
			
			in_text = true;
			
		} else if (localName.equals("image")) {
			
			in_imgUrl = true;
			
		} else if (localName.equals("ctypeimg")) {
			
			in_ctypeimgUrl = true;
			
		} else if (localName.equals("bgimg")) {
			
			in_bgimgUrl = true;
			
		} else if (localName.equals("curl")) {
			
			in_curl = true;
			
		} else if (localName.equals("turl")) {
			
			in_turl = true;
			
		} else if (localName.equals("ctype")) {
			
			in_ctype = true;
			
		} else if (localName.equals("bgcolor")) {
			
			in_bgcolor = true;
			
		} else if (localName.equals("txcolor")) {
			
			in_txcolor = true;
			
		} else if (localName.equals("html")) {
			
			in_html = true;
		}
	}
}
