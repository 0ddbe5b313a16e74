/*
 * Runs one HTTP request off the main thread and passes its text response to a subclass. The
 * constructor collects the request headers once: a client string from the app name, version and
 * SDK level; coordinates from GPSTracker, which are also written into Constant; the telephony
 * device id; and a userid;sessid pair from preferences. onPreExecute may show a CustomDialog, and
 * cancelling that dialog cancels the task. doInBackground stores the HttpRequest response, and
 * onPostExecute dismisses the dialog before calling the abstract onProgressUpdate.
 */
package mobi.minoto.libraryhttp.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Map;

import mobi.minoto.libraryhttp.Constant;
import mobi.minoto.libraryhttp.R;
import mobi.minoto.libraryhttp.bounce.CustomDialog;
import mobi.minoto.libraryhttp.utils.GPSTracker;
import mobi.minoto.libraryhttp.utils.HttpRequest;
import mobi.minoto.konicare.utils.MyLogShow;

public abstract class ApiPostTask extends AsyncTask<Void, Void, Void>{
	private String url;
	private Context context;
	private boolean showDialog;
	private Map<String, String> params;
	/**
	 * Starts as an empty string. When params is null no request is made, so the subclass receives
	 * "" rather than null.
	 */
	private String response ="";
	/**
	 * Volatile because onCancelled writes it on the main thread while doInBackground reads it on
	 * the worker thread.
	 */
	private volatile boolean running = true;
	public CustomDialog customDialog = null;
	public int mode = 2;
	
	/**
	 * These are filled once in the constructor. A request therefore carries the location and
	 * session as they were when the task was built, not when it runs.
	 */
	String latitude, longitude, _USER_AGENT, _MFLATLON, _IMEI, _SESSION;
    SharedPreferences preferences;

	  public ApiPostTask(Context ctx, String url,
	            Map<String, String> aParams, boolean showDialog_, int modeRequest) {
				
				this.params = aParams;
		        this.context = ctx;
		        this.showDialog = showDialog_;
		        this.url = url;
		        
		        GPSTracker gpsTracker = new GPSTracker(ctx);
		        preferences = ctx.getSharedPreferences(Constant.USER_CREDIT, Context.MODE_PRIVATE);
	    		// Without a location fix, both coordinate strings fall back to "0.0" and the
	    		// shared Constant values are zeroed too.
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
                // For example, latitude -6.2 and longitude 106.8 give "-6.2,106.8".
                _MFLATLON = latitude+","+longitude;
                _IMEI = tManager.getDeviceId();
                // A stored userid "42" and sessid "abc" give "42;abc". With neither stored, the
                // value is just ";".
                _SESSION = preferences.getString("userid", "")+";"+preferences.getString("sessid", "");
                
                MyLogShow.e("USER_AGENT = ", _USER_AGENT);
                MyLogShow.e("_MFLATLON = ", _MFLATLON);
                MyLogShow.e("IMEI = ", _IMEI);
                
	    		mode = modeRequest;
	    		customDialog = new CustomDialog(ctx);
	    		customDialog.setCanceledOnTouchOutside(true);
				customDialog.setOnCancelListener(new  DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling through the dialog makes AsyncTask call onCancelled instead
						// of onPostExecute, so the subclass never receives a response.
						ApiPostTask.this.cancel(true);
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
		// The body runs at most once, because running is cleared right after the single request.
		while(running){
			if(params == null)
				return null;
			
			HttpRequest req =
				new HttpRequest(url, params,mode, _USER_AGENT, _MFLATLON, _IMEI, _SESSION);
			response =req.sendRequest();
			MyLogShow.e("Response:", (response+""));
			
			System.out.println("Response : "+response);
			running = false;
		}	
		return null;
	}
		
		/** Closes the dialog and hands the response to the subclass. */
		@Override
		protected void onPostExecute(Void unused) {
			try{
				// Called here so the dialog is also dismissed on the normal path. An exception
				// thrown by the subclass in the next call is caught below, and only its stack
				// trace is printed.
				onCancelled();
				onProgressUpdate(response);
				 MyLogShow.e("Response:", (response+""));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/** Handles the response once the request has finished. */
		protected abstract void onProgressUpdate(String soaMsg) throws Exception;
	  
}
