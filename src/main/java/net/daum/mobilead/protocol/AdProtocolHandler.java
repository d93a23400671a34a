/*
 * Requests one ad: joins the parameters into a query string, appends it to the URL, and runs an
 * AdHttpContext over a fresh list. The first parsed ad is returned only when the HTTP status is
 * 200, the list is non-empty, element 0 is not null and the download reached FINISH; each other
 * outcome throws a MobileAdSDKException with its own error code.
 */
package net.daum.mobilead.protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AdProtocolHandler {
	
	/**
	 * 
	 * @param params
	 * @return
	 */
	private StringBuilder makeAdsParams(Map params){

		// Entries with null values are skipped and the rest are joined as key=value with &, in the
		// map's key order; keys a=1, b=null, c=x iterated in that order give "a=1&c=x". Values are
		// written by toString() unchanged.
		Iterator iterator = params.keySet().iterator();
		
		StringBuilder url_query = new StringBuilder();
		
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Object value = params.get(key);
			if( value != null ){
				if ( url_query.length() > 0) {
					url_query.append('&');
				}
				 	url_query.append(key);
				 	url_query.append('=');
				 	url_query.append(value.toString());
			}
				
		}
		return url_query;
	}
	
	/**
	 * 
	 * @param url
	 * @param params
	 * @param userAgent
	 * @return
	 */
	public MobileAd requestAd(String url, Map params, String userAgent) throws MobileAdSDKException{
		
		{
			String adsQuery = makeAdsParams(params).toString();
			StringBuilder fullUrl = new StringBuilder();
			fullUrl.append(url);
			fullUrl.append('?');
			fullUrl.append(adsQuery);

			ArrayList adsList = new ArrayList();

            AdHttpContext httpContext = new AdHttpContext(adsList, userAgent);

			AdCommon.debug("AdProtocolHandler",fullUrl.toString());

			httpContext.requestAds(fullUrl.toString());

			int httpResponseResult = httpContext.httpResponseResult();

			if (httpResponseResult != 200) {
				throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED);
			}

			if (adsList.size() <= 0){
				throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD);
			}

			MobileAd requestedAd = (MobileAd) adsList.get(0);

			if( requestedAd == null ){
				throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD);
			}

			if (httpContext.currentProcess() != AdHttpContext.PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH) {

				throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_INVALIDAD, requestedAd.curl);
			}

			return requestedAd;
		}
	}
}
