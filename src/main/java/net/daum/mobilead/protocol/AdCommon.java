package net.daum.mobilead.protocol;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AdCommon {

    /**
     * Used for both the connect and the socket timeout, in milliseconds: 100000 ms is 100 seconds.
     */
    static final int CLICK_REQUEST_TIMEOUT = 100000;
    
	private static Map map = new HashMap();
	
	static{		
		map.put("protocol", "http://");
		map.put("host", "m.adtc.daum.net");
		map.put("path", "/mobilead");
		map.put("test", "false");
		map.put("appid", null);
		map.put("debug", null);
	}
	
	/**
	 * Logs the message only when the "debug" setting is present.
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag, String msg){
		
	    // Any non-null value turns logging on, even the string "false"; only a null or missing
	    // "debug" entry keeps it off.
	    if(map.get("debug")!=null){
            Log.d(tag, msg);
	    }
	}
	
	/** 
	 * @see map#get(Object key)
	 */
	public static String get(String key){
		return (String)map.get(key);
	}
	
	/**
	 * 
	 * @param key
	 * @param value
	 */
	protected static void set(String key, String value){
		map.put(key, value);
	}
}
