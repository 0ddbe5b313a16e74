/*
 * Thin wrapper that sends a tag and a message to Android's error log.
 */
package mobi.minoto.konicare.utils;

import android.util.Log;

public class MyLogShow {

	public MyLogShow() {
	}
	public static void e(String key,String val){
		 Log.e(key, val);
		
	}
}
