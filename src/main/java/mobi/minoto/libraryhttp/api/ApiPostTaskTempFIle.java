/*
 * Runs one HTTP request in the background, receives a File from HttpRequestTempFile, and passes it
 * to a subclass once the request completes. Header values are computed once in the constructor:
 * client string, "lat,lon" from GPSTracker (also stored in Constant), device id, and a session
 * built from the userid and sessid preferences. When showDialog is set, a CustomDialog appears
 * before the request, and cancelling it cancels the whole task. onPostExecute closes the dialog
 * and then calls the abstract onProgressUpdate with the File.
 */
package mobi.minoto.libraryhttp.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.Map;

import mobi.minoto.libraryhttp.Constant;
import mobi.minoto.libraryhttp.R;
import mobi.minoto.libraryhttp.bounce.CustomDialog;
import mobi.minoto.libraryhttp.utils.GPSTracker;
import mobi.minoto.libraryhttp.utils.HttpRequestTempFile;

public abstract class ApiPostTaskTempFIle extends AsyncTask<Void, Void, Void>{
	private String url;
	private Context context;
	private boolean showDialog;
	private Map<String, String> params;
	/**
	 * Null until a request completes. With a null params map it stays null, and the subclass
	 * receives null.
	 */
	private File response=null;
	/**
	 * Volatile so the worker thread sees the false written by onCancelled on the main thread.
	 */
	private volatile boolean running = true;
	public CustomDialog customDialog = null;
	public int mode = 2;
	
	String latitude, longitude, _USER_AGENT, _MFLATLON, _IMEI, _SESSION;
    SharedPreferences preferences;

	  public ApiPostTaskTempFIle(Context ctx, String url,
	            Map<String, String> aParams, boolean showDialog_, int modeRequest) {
				
				this.params = aParams;
		        this.context = ctx;
		        this.showDialog = showDialog_;
		        this.url = url;
		        
		        GPSTracker gpsTracker = new GPSTracker(ctx);
		        preferences = ctx.getSharedPreferences(Constant.USER_CREDIT, Context.MODE_PRIVATE);
	    		// If no location can be read, "0.0" is used for both values and Constant's static
	    		// coordinates are zeroed.
	    		if (gpsTracker.canGetLocation()){
	    			latitude = String.valueOf(gpsTracker.latitude);
					longitude = String.valueOf(gpsTracker.longitude);
		    		if (latitude != null){
		    			Constant.latitude = gpsTracker.latitude;
		    			Constant.logitude = gpsTracker.longitude;
		    		}else{
		    			Constant.latitude = 0.0;
		    			Constant.logitude = 0.0;
		    			latitude = "0.0";
		    			longitude = "0.0";
		    		}
		    		
	        	} else {
	        		Constant.latitude = 0.0;
	    			Constant.logitude = 0.0;
	        		latitude = "0.0";
	    			longitude = "0.0";
	        	}
	    		
	    		TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                int currentapiVersion = Build.VERSION.SDK_INT; 
                _USER_AGENT = ctx.getResources().getString(R.string.appname)+"/"+ctx.getResources().getString(R.string.appversion)+" Android/"+currentapiVersion;
                // For example, coordinates -6.2 and 106.8 produce "-6.2,106.8".
                _MFLATLON = latitude+","+longitude;
                _IMEI = tManager.getDeviceId();
                // With userid "7" and sessid "s1" stored, this is "7;s1". Missing entries read as
                // empty strings.
                _SESSION = preferences.getString("userid", "")+";"+preferences.getString("sessid", "");
                
                Log.i("USER_AGENT = ", _USER_AGENT);
                Log.i("_MFLATLON = ", _MFLATLON);
                Log.i("IMEI = ", _IMEI);
                
	    		mode = modeRequest;
	    		customDialog = new CustomDialog(ctx);
	    		// Touching outside the dialog cancels it, which triggers the listener below.
	    		customDialog.setCanceledOnTouchOutside(true);
				customDialog.setOnCancelListener(new  DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) makes AsyncTask run onCancelled in place of onPostExecute,
						// so the subclass callback is skipped.
						ApiPostTaskTempFIle.this.cancel(true);
					}
				});
	    }
	
	@Override
	protected void onCancelled() {
		running = false;
		try{ customDialog.dismiss();}catch(Exception e){}
	}
	    
	@Override
    protected void onPreExecute(){
		if(showDialog) customDialog.show();
    }
	
	@Override
	protected Void doInBackground(Void... param) {
		// At most one request is sent, because running is cleared after it.
		while(running){
			if(params == null)
				return null;
			
			HttpRequestTempFile req =
				new HttpRequestTempFile(url, params,mode, _USER_AGENT, _MFLATLON, _IMEI, _SESSION);
			response =req.sendRequest();
			
			System.out.println("Response:"+response);
			running = false;
		}	
		return null;
	}
		
		/** Closes the dialog and hands the temporary file to the subclass. */
		@Override
		protected void onPostExecute(Void unused) {
			try{
				// Closes the dialog before handing over the file. An exception from
				// onProgressUpdate is caught and printed only.
				onCancelled();
				onProgressUpdate(response);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/** Handles the temporary file once the request has finished. */
		protected abstract void onProgressUpdate(File soaMsg) throws Exception;
	  
}
