/*
 * Runs the periodic ad request for one MobileAdView and reports results to a Handler as messages:
 * MSG_MOBILEAD carries the ad, MSG_ERROR the exception. refreshState moves from READY to LIVE on
 * the first resume, which also starts the worker thread; LIVE and PAUSE swap through pause and
 * resume, and destroy makes it DEAD, interrupting the thread and dropping the view and updater.
 */
package net.daum.mobilead.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.MobileAdView;

public class AdRefreshTask {


	private static final int MSG_ERROR = 0;
	
	private static final int MSG_MOBILEAD = 1;
	
	private long adRefreshTime = 0;
	
	private AdUpdater updater = null; 

	MobileAdView adView = null;
	
	RefreshState refreshState = RefreshState.READY;
	
	Handler handler=null;
	
	/**
	 * Created with the task but started only by startRefresh.
	 */
	private Thread executor = new Thread(new AdRefreshRunnable(this),"MobileAdUpdater");
	
	public AdRefreshTask(MobileAdView adView,AdUpdater updater){
		this.adView = adView;
		this.updater = updater;
		this.handler = new AdRefreshHandler(this);
	}
	
	final AdUpdater getUpdater(){
		return this.updater;
	}
	
	/**
     * Performs the actual refreshing of the ad view.
     */
	final void refreshAd(Handler handler, MobileAdView adView) {
		AdProtocolHandler ad_handler = new AdProtocolHandler();
		try {
			String host = AdCommon.get("protocol") + AdCommon.get("host")
					+ AdCommon.get("path");

			HashMap adparams = AdConfig.makeAdParams(adView);

			long curTime = System.currentTimeMillis();

			// The first request sends ft=y; later ones send rt, the whole seconds since the
			// previous request, so 30500 ms elapsed gives 30.
			if (adRefreshTime == 0) {
				adparams.put("ft", "y");
			}else{
				adparams.put("rt", (int)(curTime - adRefreshTime) / 1000);
			}

			adRefreshTime = curTime;

			MobileAd ad = ad_handler.requestAd(host, adparams, adView.getUserAgent());

			System.currentTimeMillis();
			
			Message msg = handler.obtainMessage(MSG_MOBILEAD, ad);
			handler.sendMessage(msg);

		} catch (MobileAdSDKException sdkE) {
			// A no-ad result is not logged but is still posted as MSG_ERROR.
			if(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD!=sdkE.getSdkError()){
				Log.e("AdRefreshTask", "SDKexception", sdkE);
			}
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, sdkE));
		} catch (Throwable t) {
			Log.e("AdRefreshTask", "exception", t);
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, t));
		}
	}
	
	private void resumeRefresh() {
		if (RefreshState.PAUSE != refreshState)
			throw new IllegalStateException("Ad Refresh state is not PAUSE.");
		refreshState = RefreshState.LIVE;
	}
	
	private void startRefresh() {
		if (RefreshState.READY != refreshState)
			throw new IllegalStateException("Ad Refresh state is not READY.");
		
		refreshState = RefreshState.LIVE;
        // A Java Thread can start only once, so READY is the only state that starts it; a later
        // resume only flips PAUSE back to LIVE.
        executor.start();
	}
	
	public void destroy() {
		// transition to dead state
		refreshState = RefreshState.DEAD;
		
		// interrupt live thread
		if (executor != null &&executor.isAlive())
		    executor.interrupt();
		
		updater = null;
		adView = null;
	}
	
	/**
	 * Pause the Ad refresh while the activity is not in the foreground.
	 */
	public void pause() {
		// pause when live
		if (RefreshState.LIVE == refreshState) {
			refreshState = RefreshState.PAUSE;
		}
	}

	/**
	 * Starts or resumes the Ad refresh.
	 */
	public void resume() {
		// ready -> live when ready
		if (RefreshState.READY == refreshState) {
			startRefresh();
		// pause -> live when pause
		} else if (RefreshState.PAUSE == refreshState) {
			resumeRefresh();
		} else if(RefreshState.DEAD == refreshState) {
			// Resuming while LIVE does nothing; only DEAD is an error.
			throw new IllegalStateException("Ad Refresh state is already dead."); 
		}
	}
	
	

}
