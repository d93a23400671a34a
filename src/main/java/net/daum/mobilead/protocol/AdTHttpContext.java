/*
 * Sends a one-off GET to a tracking URL with the optional user agent and the shared 100 second
 * timeouts, discarding the response.
 */
package net.daum.mobilead.protocol;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AdTHttpContext {

    /**
     * 
     * @param url
     * @param userAgent
     */
    public void postTrace(String url, String userAgent) {
        
        // Every exception, from building the request to executing it, is swallowed, so callers get
        // no sign of failure.
        try {
            
            HttpGet getRequest = new HttpGet(url);
            
            HttpParams httpParameters = new BasicHttpParams();
            
            int timeoutConnection = AdCommon.CLICK_REQUEST_TIMEOUT;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            
            int timeoutSocket = AdCommon.CLICK_REQUEST_TIMEOUT;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            
            // A new client per call, so no connection is shared between traces.
            HttpClient client = new DefaultHttpClient(httpParameters);
            
            if(userAgent!=null && userAgent.length() > 0)
                getRequest.setHeader("User-Agent", userAgent);
            
            // Shutting the client down closes its connection, with the unread response.
            try {
                // The response is ignored; the finally shuts the client down whether or not
                // execute throws.
                client.execute(getRequest);
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            // trace failures are ignored
        }
    }
}
