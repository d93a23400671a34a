/*
 * Downloads one ad: fetches an XML body, parses it into the caller's list, then fetches the images
 * the first ad still lacks and stores their bytes on it. Each request is a fresh GET from
 * requestHttpContext, and each image goes through setDownloadMediaInfo, which keeps it only for a
 * PNG, GIF or JPEG Content-Type. mCurrentProcess tracks progress: requestAdImage sets the step
 * before each image fetch, the icon, banner and type-image helpers move it to FINISH once the ad
 * has what its type needs, and every failure path resets it to NONE before throwing.
 */
package net.daum.mobilead.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class AdHttpContext {
	
	/** Steps of an ad download. */
	public enum PROCESS_DOWNLOAD_AD {
		/**
		 * Set by every failure path before an exception leaves; requestAds empties the ad list
		 * when it sees this step.
		 */
		PROCESS_DOWNLOAD_AD_NONE,
	    PROCESS_DOWNLOAD_AD_BODY,
	    PROCESS_DOWNLOAD_AD_BG,
	    PROCESS_DOWNLOAD_AD_ICON,
	    PROCESS_DOWNLOAD_AD_BANNER,
	    PROCESS_DOWNLOAD_AD_TYPEIMG,
	    /**
	     * Reached only from the icon, banner or type-image helpers, or directly for an ad of type
	     * "H"; AdProtocolHandler rejects an ad left in any other step.
	     */
	    PROCESS_DOWNLOAD_AD_FINISH
	}
	
	/**
	 * The caller's list, handed to XMLContentHandler in requestBody; requestAds reads only element
	 * 0 and empties the list when a download fails.
	 */
	private ArrayList arrAds = null;

	/** HttpResult http status value */
	private int result = 0;
	
	/** userAgent */
	private String userAgent = null;
    
    /** Current download step */
    private PROCESS_DOWNLOAD_AD mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;

    /**
     * Leaves arrAds null, while requestAds calls size and clear on it, so requestAds needs one of
     * the list-taking constructors.
     */
    public AdHttpContext(){
		
	}

    /**
     * 
     * @param arrAds
     */
    public AdHttpContext(ArrayList arrAds){
		this.arrAds = arrAds;
	}
    
    /**
     * 
     * @param arrAds
     * @param userAgent
     */
    public AdHttpContext(ArrayList arrAds, String userAgent){
        this.arrAds = arrAds;
        this.userAgent = userAgent;
    }
	
    /**
     * Read after requestAds; FINISH means the image steps for the first ad's type completed, or
     * the type needed none.
     */
    public PROCESS_DOWNLOAD_AD currentProcess() {
        return this.mCurrentProcess;
    }

    /**
     * Status of the most recent request made by this context; each download path throws when it is
     * not 200.
     */
    public int httpResponseResult() {
    	return result;
    }
    
    /**
     * 
     * @param mobilead
     * @param url
     */
    private void requestBgImage(MobileAd mobilead, String url) throws MobileAdSDKException {

		// request http context
		try {
          
			HttpResponse httpConetxt = requestHttpContext(url);
			if (httpConetxt == null) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
				e.printStackTrace();
				
				// This is thrown inside the try, so the catch below wraps it again and the
				// caller's message is this exception's toString().
				throw e;
			}

			result = httpConetxt.getStatusLine().getStatusCode();
			if (result != 200) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
				e.printStackTrace();

				throw e;
			}

			// A null result, from a missing Content-Length or a non-image type, leaves bgimg unset
			// without an error, and this helper never moves the step to FINISH.
			ImageData waterMark = setDownloadMediaInfo(httpConetxt);
			if (waterMark != null && waterMark.getData() != null)
				mobilead.bgimg = waterMark.getData();

		} catch (Exception e) {
			
			e.printStackTrace();
			
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
			
			throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e.toString());
		}
	}
    
    /**
     * 
     * @param mobilead
     * @param url
     */
	private void requestIconBannerImage(MobileAd mobilead, String url) throws MobileAdSDKException {

		// request http context
        try {
          
        	HttpResponse httpConetxt = requestHttpContext(url);  
        	if (httpConetxt == null) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
				e.printStackTrace();
				
				throw e;
			}

			result = httpConetxt.getStatusLine().getStatusCode();
			if (result != 200) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
				e.printStackTrace();
				
				throw e;

			}
        	
          ImageData mediaInfo = setDownloadMediaInfo(httpConetxt);
          
          if (mediaInfo != null && mediaInfo.getData() != null) {
      			mobilead.img = mediaInfo.getData();

      			// A banner needs only this image, so it finishes here; an icon finishes only if
      			// the type image already arrived, as when requestAds fetched it first.
      			if(mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BANNER) {
                    mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
    			} else if (mobilead.ctypeimg != null){
    				 mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
    			}
          }
        } catch (Exception e) {
        	e.printStackTrace();
        	mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
        	
        	throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e.toString());
        }
	}
	
	/**
	 * 
	 * @param mobilead
	 * @param url
	 */
	private void requestTypeImage(MobileAd mobilead, String url) throws MobileAdSDKException {

		// request http context
		try {
          
			HttpResponse httpConetxt = requestHttpContext(url);
			if (httpConetxt == null) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
				e.printStackTrace();
				
				throw e;
			}

			result = httpConetxt.getStatusLine().getStatusCode();
			if (result != 200) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
				e.printStackTrace();
				
				throw e;
			}

			ImageData typemarkImg = setDownloadMediaInfo(httpConetxt);
			
			if (typemarkImg != null && typemarkImg.getData() != null) {
				mobilead.ctypeimg = typemarkImg.getData();
				// Finishes only when the icon or banner image is already present; in the type "T"
				// order of requestAds this image comes first, so there the icon step finishes
				// instead unless img was already set.
				if (mobilead.img != null){
					 mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
				}
		    }

		} catch (Exception e) {
			e.printStackTrace();
			
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
			
			throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e.toString());
		}
	}
	
    /**
     * 
     * @param mobilead
     * @param type
     */
	public void requestAdImage(MobileAd mobilead, String type) throws MobileAdSDKException {

      // The step is set before the call because requestIconBannerImage reads it to tell an icon
      // from a banner; a type string matching none of the four fetches nothing and leaves the step
      // unchanged.
      if(type.equals("typeimg")){
    	  mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_TYPEIMG;
          requestTypeImage(mobilead, mobilead.ctypeimgUrl);
      } else if(type.equals("bg")) {
          
          mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BG;
          requestBgImage(mobilead, mobilead.bgimgUrl);
          
      } else if(type.equals("icon")) {
          
          mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_ICON;
          requestIconBannerImage(mobilead, mobilead.imgUrl);
          
      } else if(type.equals("banner")) {
          mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BANNER;
          requestIconBannerImage(mobilead, mobilead.imgUrl);
      }
    }
	
	   /**
     * 
     * @param strUrl AdBodyUrl
     */
    public void requestAds(String strUrl) throws MobileAdSDKException {
    	MobileAd mobilead = null;
    
    	try {
	        // A successful body fetch leaves this step as is, so an ad whose type is none of T, B
	        // or H ends here and is later rejected.
	        mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BODY;
	        
	        requestBody(strUrl);
	        
	        // An empty result list counts as no ad: the list is cleared and no image is fetched.
	        if(this.mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE || arrAds.size() <= 0){
	          arrAds.clear();
	        } else {
	        	mobilead = (MobileAd)arrAds.get(0);
	            
		        if(mobilead != null) {
	                       
	              // Example for type "T" with a background URL and no images yet: bg, then typeimg
	              // (img still null, so no finish), then icon, which sees ctypeimg set and moves
	              // to FINISH.
	              if(mobilead.type().equalsIgnoreCase("T")){
	                
	                if(mobilead.bgimgUrl() != null) {
	                  if (mobilead.bgimg() == null)
	                    requestAdImage(mobilead, "bg");
	                }
	                
	                if(mobilead.ctypeimg() == null) {
	                    requestAdImage(mobilead, "typeimg");
	                }
	                if(mobilead.img() == null) {
	                    requestAdImage(mobilead, "icon");
	                }
	              } else if(mobilead.type().equalsIgnoreCase("B")){
	                
	                // For type "B" the background is fetched whenever its URL is present, whatever
	                // bgimg holds; the banner fetch that follows moves the step to FINISH.
	                if(mobilead.bgimgUrl() != null) {
	                    requestAdImage(mobilead, "bg");
	                }
	                if(mobilead.img() == null) {
	                    requestAdImage(mobilead, "banner");
	                }
	              } else if(mobilead.type().equalsIgnoreCase("H")){
	                 // Type "H" needs no images and finishes at once.
	                 mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
	              }
		        }
	        } 
        } catch (MobileAdSDKException e) {
		    
        	// Every helper resets the step to NONE before throwing, so a failed download empties
        	// the list before the exception is passed on.
        	if(this.mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE)
		    {
        		arrAds.clear();
		    }
		    e.printStackTrace();
		    throw e;
		}
    }
    
    /**
     * 
     * @param strUrl AdBodyUrl
     */
    void requestBody(String strUrl) throws MobileAdSDKException {
    	
	    // request http context
	    try {
	        // Fetches the ad body and parses it straight into arrAds; every failure, including the
	        // checks below, ends in the catch, which sets NONE and wraps it.
	        HttpResponse httpConetxt = requestHttpContext(strUrl);
	        if (httpConetxt == null) {
	        	mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
	        	MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
	        	e.printStackTrace();
	           
	        	throw e;
	        }
	
	        result = httpConetxt.getStatusLine().getStatusCode();
	        if (result != 200) {
	           
	           mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
	           MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
	           e.printStackTrace();
	           
	           throw e;
	        }
	
	        InputStream is = httpConetxt.getEntity().getContent();
	        if (is == null) {
	        	mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
	        	MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "There is no advertisement");
	        	e.printStackTrace();
	           
	        	throw e;
	        }
	
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        // XMLContentHandler matches localName, which SAX fills in only with namespaces on.
	        spf.setNamespaceAware(true);
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        try {
	        	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (SAXException ignored) {
	        	// parser does not support switching external entities off
	        }
	
	        // The handler gets the shared list, which is how parsed ads reach requestAds.
	        XMLContentHandler xmlHandler = new XMLContentHandler(arrAds);
	        xr.setContentHandler(xmlHandler);
	        xr.parse(new InputSource(is));
	
	        is.close();
	    } catch (Exception e) {
	        
	    	mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
	        
	    	e.printStackTrace();
	        
	    	throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e.toString());
	    }
	}
  
    /**
     * 
     * @param url
     * @return
     * @throws Exception
     */
	HttpResponse requestHttpContext(String url) throws Exception {
        
		// Each call builds its own client and shuts its connection manager down in the finally, so
		// no connection outlives the call; a failure sets the step to NONE and is rethrown
		// unchanged.
		HttpResponse response = null;
		HttpClient client = null;
        
		try {
			
			HttpGet getRequest = new HttpGet(url);
            
			HttpParams httpParameters = new BasicHttpParams();
			
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = AdCommon.CLICK_REQUEST_TIMEOUT;
			// CLICK_REQUEST_TIMEOUT is 100000 ms, so connecting and each wait for data may take up
			// to 100 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = AdCommon.CLICK_REQUEST_TIMEOUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
			if(userAgent!=null && userAgent.length() > 0)
			    getRequest.setHeader("User-Agent", userAgent);
			
			client = new DefaultHttpClient(httpParameters);
            
			response = client.execute(getRequest);
			// The body is read into memory here, so the client's connection is closed below
			// before the callers read it, whatever they do with it.
			if (response.getEntity() != null)
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			
		} catch (Exception e) {
            
			this.mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
			
			throw e;
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return response;
	}
	
	/**
	 * Returns an ImageData only when the response has a Content-Length and a PNG, GIF or JPEG
	 * Content-Type; otherwise null, even though the body may already have been read.
	 */
	ImageData setDownloadMediaInfo(HttpResponse response) throws Exception {
		ImageData mediaInfo = null;
		ImageData downloaded = new ImageData();
		Header headAdImg = response.getLastHeader("Content-Length");
        
		try {
			if (headAdImg != null) {
				InputStream in = response.getEntity().getContent();
			    
				if (in != null) {
						// A non-numeric length throws NumberFormatException and a negative one
						// IOException; both are rethrown below and wrapped by the calling helper.
						int declaredLength = Integer.parseInt(headAdImg.getValue().trim());
						if (declaredLength < 0) {
							throw new IOException("invalid Content-Length : " + declaredLength);
						}
						// At most the declared number of bytes is read, and the length passed on
						// is what actually arrived, which may be shorter.
						byte[] body = readUpTo(in, declaredLength);
						downloaded.setData(new ByteArrayInputStream(body), body.length);
						// check MIME type
						Header contentType = response.getLastHeader("Content-Type");
						
						// Matching uses contains, so parameters after the type still match; PNG is
						// checked first, then GIF, then JPEG.
						if (contentType != null) {
							if (contentType.getValue().contains("image/png")) {
						
								downloaded.setMime("image/png");
								mediaInfo = downloaded;
								
							} else if(contentType.getValue().contains("image/gif")) {
								downloaded.setMime("image/gif");
								mediaInfo = downloaded;
								
						} else if(contentType.getValue().contains("image/jpeg")) {
							downloaded.setMime("image/jpeg");
							mediaInfo = downloaded;
							}
						}
						
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			throw e;
		}
		return mediaInfo;
	}
	
	/**
	 * Reads until limit bytes or end of stream, whichever comes first, in chunks of at most 4096
	 * bytes. Example: limit 10000 reads 4096, 4096, then 1808; if the stream ends after 5000
	 * bytes, 5000 are returned. A limit of 0 reads nothing and returns an empty array.
	 */
	private static byte[] readUpTo(InputStream in, int limit) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int remaining = limit;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
}
