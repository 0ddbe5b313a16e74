/*
 * Runs one HTTP request in the background, passes the text response to a subclass, and then may
 * show a warning dialog built from that response. The constructor captures the same header values
 * as the other request tasks: client string, coordinates (also written into Constant), device id,
 * and a userid;sessid session. It also prepares a ProgressDialog. onPreExecute shows that dialog
 * with the app name as title and the caller's message. doInBackground fills response through
 * HttpRequest, and onPostExecute dismisses the dialog, calls onProgressUpdate, and then inspects
 * the response JSON.
 */
package mobi.minoto.libraryhttp.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Map;

import mobi.minoto.libraryhttp.Constant;
import mobi.minoto.libraryhttp.R;
import mobi.minoto.libraryhttp.bounce.BounceDialog;
import mobi.minoto.libraryhttp.bounce.BounceDialogLogout;
import mobi.minoto.libraryhttp.bounce.CustomDialog;
import mobi.minoto.libraryhttp.utils.GPSTracker;
import mobi.minoto.libraryhttp.utils.HttpRequest;

import org.json.JSONObject;

public abstract class NewApiPostTask extends AsyncTask<Void, Void, Void>{
	private String url;
	private Context context;
	private boolean showDialog;
	private Map<String, String> params;
	/**
	 * Starts empty. When params is null no request is made, and the subclass and the JSON parsing
	 * below both see "".
	 */
	private String response ="";
	private volatile boolean running = true;
	public CustomDialog customDialog = null;
	public int mode = 2;
	
	String latitude, longitude, _USER_AGENT, _MFLATLON, _IMEI, _SESSION;
    SharedPreferences preferences;
	/**
	 * Used as the progress message in onPreExecute. The dialog's title comes from the appname
	 * string instead.
	 */
	String _messageDialog;
	/**
	 * Has no cancel listener, so closing it does not cancel the request, unlike the CustomDialog
	 * used by the other tasks.
	 */
	ProgressDialog loadingData;
	
	  public NewApiPostTask(Context ctx, String url,
	            Map<String, String> aParams, boolean showDialog_, int modeRequest, String message_) {
				_messageDialog = message_;
				this.params = aParams;
		        this.context = ctx;
		        this.showDialog = showDialog_;
		        this.url = url;
		        
		        GPSTracker gpsTracker = new GPSTracker(ctx);
		        preferences = ctx.getSharedPreferences(Constant.USER_CREDIT, Context.MODE_PRIVATE);
	    		// Without a location fix, both coordinates become "0.0" and Constant's values are
	    		// zeroed.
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
                _MFLATLON = latitude+","+longitude;
                _IMEI = tManager.getDeviceId();
                // With no stored userid or sessid, the session value is just ";".
                _SESSION = preferences.getString("userid", "")+";"+preferences.getString("sessid", "");
                
                Log.i("USER_AGENT = ", _USER_AGENT);
                Log.i("_MFLATLON = ", _MFLATLON);
                Log.i("IMEI = ", _IMEI);
                
	    		mode = modeRequest;
	    		loadingData = new ProgressDialog(ctx);
				loadingData.setCanceledOnTouchOutside(false);
	    }
	
	@Override
	protected void onCancelled() {
		running = false;
		try{ loadingData.dismiss();}catch(Exception e){}
	}
	    
	@Override
    protected void onPreExecute(){
		// When showDialog is false, nothing is shown, and the later dismiss calls have no visible
		// effect.
		if(showDialog) {
			loadingData.setTitle(context.getResources().getString(R.string.appname));
			loadingData.setMessage(_messageDialog);
			loadingData.show();
		}
    }
	
	@Override
	protected Void doInBackground(Void... param) {
		// Makes a single pass, because running is set false after the one request.
		while(running){
			if(params == null)
				return null;
			
			HttpRequest req =
				new HttpRequest(url, params,mode, _USER_AGENT, _MFLATLON, _IMEI, _SESSION);
			response =req.sendRequest();
			
			System.out.println("Response:"+response);
			running = false;
		}	
		return null;
	}
		
		/**
		 * Closes the dialog and hands the response to the subclass. If the subclass
		 * fails, or the response carries a "msg" and "code", a warning dialog is shown;
		 * code 901 shows the logout dialog instead.
		 */
		@Override
		protected void onPostExecute(Void unused) {		
			try{
				onCancelled();
				onProgressUpdate(response);
			}catch(Exception e){
				System.out.println("Error:"+e.getMessage());

				// The fallback text, used when the response is not JSON or has no "msg".
				String pesan = context.getResources().getString(R.string.connectionproblem);
				String code = "";
				try{
					JSONObject json = new JSONObject(response);				
					// msg is read before code. A response with msg but no code still shows its
					// msg, in the plain warning dialog, because code stays "".
					pesan = json.getString("msg");	
					code = json.getString("code");	
				}catch(Exception ex){
					
				}
				onCancelled();	
				try{
					// Trace: for {"msg":"Expired","code":"901"}, the logout dialog shows
					// "Expired". For an empty response, code stays "" and a plain warning shows
					// the connection-problem text.
					if(code.equalsIgnoreCase("901")){
						BounceDialogLogout bd = new BounceDialogLogout(context, code);
						bd.setMessage(pesan);
						bd.setTitle(context.getResources().getString(R.string.warning));
						bd.setIcon(R.drawable.ic_launcher);
						bd.show();
					}else{
						BounceDialog bd = new BounceDialog(context);
						bd.setMessage(pesan);
						bd.setTitle(""+context.getString(R.string.warning));
						bd.setIcon(R.drawable.ic_launcher);
						bd.show();
					}							
				}catch(Exception ex){}
				
				onCancelled();
				return;
			}
			// This also runs after a successful subclass call, so any response carrying both "msg"
			// and "code" opens a dialog. A parse failure or a missing key shows nothing.
			try{
				JSONObject json = new JSONObject(response);				
				String pesan = json.getString("msg");	
				String code = json.getString("code");	
				if(code.equalsIgnoreCase("901")){
					BounceDialogLogout bd = new BounceDialogLogout(context, code);
					bd.setMessage(pesan);
					bd.setTitle(context.getResources().getString(R.string.warning));
					bd.setIcon(R.drawable.ic_launcher);
					bd.show();
				}else{
					BounceDialog bd = new BounceDialog(context);
					bd.setMessage(pesan);
					bd.setTitle(""+context.getString(R.string.warning));
					bd.setIcon(R.drawable.ic_launcher);
					bd.show();
				}	
			}catch(Exception ex){
				
			}
			// The final dismiss of the progress dialog on the success path, reached whether or not
			// a warning was shown.
			onCancelled();
		}
		
		/** Handles the response once the request has finished. */
		protected abstract void onProgressUpdate(String soaMsg) throws Exception;
	  
}
