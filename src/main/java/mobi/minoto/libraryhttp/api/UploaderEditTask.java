/*
 * Sends one file and optional text fields to a server from a background AsyncTask and reports back
 * on the UI thread. The constructor gathers everything the request needs up front: location,
 * device id, session and user agent; it also creates the progress dialog. doInBackground builds
 * the body in three pieces: the fields and file header in memory, the file bytes streamed from
 * disk, then the closing boundary. This way the exact length is known before sending. It then sets
 * either the error flag or the response string, and onPostExecute reads them to pick the abstract
 * callback. Subclass it and call execute once.
 */
package mobi.minoto.libraryhttp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import mobi.minoto.libraryhttp.Constant;
import mobi.minoto.libraryhttp.R;
import mobi.minoto.libraryhttp.bounce.CustomDialog;
import mobi.minoto.libraryhttp.utils.GPSTracker;
import mobi.minoto.libraryhttp.utils.HttpRequest;

/**
 * Uploads a file with form fields as one multipart/form-data POST, sending the same headers as
 * ApiPostTask. The percent sent goes to onProgressBarUpdate; on a 2xx answer its body goes to
 * onProgressUpdate(String), otherwise onProgressError(true) is called. Both on the UI thread.
 */
public abstract class UploaderEditTask extends AsyncTask<Void, Integer, Void>{
	private String url;
	private Context context;
	private File file;
	private String fileField;
	private String filePath;
	private boolean showDialog;
	private Map<String, String> params;
	private String response ="";
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask makes the background
	 * thread's writes visible there, so no locking is used.
	 */
	private boolean error = false;
	public CustomDialog customDialog = null;

	String latitude, longitude, _USER_AGENT, _MFLATLON, _IMEI, _SESSION;
    SharedPreferences preferences;

	public UploaderEditTask(String url, Context ctx, File file, String fileField,
			Map<String, String> aParams, boolean showDialog_, String filePath) {
		this.url = url;
		this.context = ctx;
		this.file = file;
		this.fileField = fileField;
		this.params = aParams;
		this.showDialog = showDialog_;
		this.filePath = filePath;

		GPSTracker gpsTracker = new GPSTracker(ctx);
		// Constant.latitude and Constant.logitude are shared static fields, so building this task
		// overwrites the values that other code reads from them.
		preferences = ctx.getSharedPreferences(Constant.USER_CREDIT, Context.MODE_PRIVATE);
		// Same header values as ApiPostTask: "0.0,0.0" without a location fix.
		if (gpsTracker.canGetLocation()){
			Constant.latitude = gpsTracker.latitude;
			Constant.logitude = gpsTracker.longitude;
		} else {
			Constant.latitude = 0.0;
			Constant.logitude = 0.0;
		}
		latitude = String.valueOf(Constant.latitude);
		longitude = String.valueOf(Constant.logitude);

		TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		int currentapiVersion = Build.VERSION.SDK_INT;
		_USER_AGENT = ctx.getResources().getString(R.string.appname)+"/"+ctx.getResources().getString(R.string.appversion)+" Android/"+currentapiVersion;
		_MFLATLON = latitude+","+longitude;
		_IMEI = tManager.getDeviceId();
		// The userid and sessid values are joined by a semicolon, and a missing preference leaves
		// its side empty: only sessid "abc" stored gives ";abc".
		_SESSION = preferences.getString("userid", "")+";"+preferences.getString("sessid", "");

		Log.i("USER_AGENT = ", _USER_AGENT);
		Log.i("_MFLATLON = ", _MFLATLON);

		// Created even when showDialog is false, so onPostExecute can always call dismiss on it.
		customDialog = new CustomDialog(ctx);
	}

	@Override
    protected void onPreExecute(){
		if(showDialog) customDialog.show();
    }

	@Override
	protected Void doInBackground(Void... param) {
		HttpURLConnection conn = null;
		try {
			// The current time is mixed in to make it unlikely that the boundary text appears
			// inside a field value or the file bytes.
			String boundary = "----UploaderEditTask" + System.currentTimeMillis();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each field becomes its own part, and a null value is sent as an empty part
					// rather than the text "null".
					head.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
							+ (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			// Only the file part's headers go into head; the file's bytes are streamed later, so
			// the whole file is never held in memory.
			head.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			// The total must equal the bytes actually written, because fixed-length mode makes the
			// connection fail on any other count. For example, a 300-byte head, a 10000-byte file
			// and a 40-byte tail give 10340.
			long total = head.size() + file.length() + tail.length;

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", _USER_AGENT);
			conn.setRequestProperty("MFLATLON", _MFLATLON);
			conn.setRequestProperty("IMEI", _IMEI == null ? "" : _IMEI);
			conn.setRequestProperty("SESSION", _SESSION);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// In fixed-length mode the body is sent as it is written rather than buffered whole,
			// so the published percent follows the bytes handed to the connection.
			conn.setFixedLengthStreamingMode(total);

			// The file goes out in chunks; the percent of the whole body sent is published
			// each time it changes.
			OutputStream out = conn.getOutputStream();
			out.write(head.toByteArray());
			long sent = head.size();
			int percent = -1;
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					// The head counts as already sent, and the multiplication is done in long.
					// With total 10340 and head 300, the first 4096-byte chunk gives
					// (300+4096)*100/10340 = 42.
					int now = (int) (sent * 100 / total);
					if (now != percent) {
						percent = now;
						publishProgress(percent);
					}
				}
			} finally {
				in.close();
			}
			out.write(tail);
			out.close();
			// The last file chunk can leave the percent at 99, for example 10300*100/10340, so 100
			// is published after the tail.
			publishProgress(100);

			// A non-2xx status stops here with error set and no body read; the finally block still
			// disconnects.
			if (!HttpRequest.isOk(conn)) {
				error = true;
				return null;
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			HttpRequest.copy(conn.getInputStream(), result);
			response = result.toString("UTF-8");
			System.out.println("Response : "+response);
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Exceptions from the subclass callback are printed and dropped, so they do not propagate
		// out of the UI thread callback.
		try{
			onProgressBarUpdate(values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** Closes the dialog and hands the response, or the failure, to the subclass. */
	@Override
	protected void onPostExecute(Void unused) {
		// Any exception from dismiss is ignored, so the result callback below still runs.
		try{ customDialog.dismiss();}catch(Exception e){}
		try{
			// onProgressUpdate(response) resolves to the abstract String callback, not AsyncTask's
			// onProgressUpdate(Integer...), because of its argument type.
			if(error)
				onProgressError(true);
			else
				onProgressUpdate(response);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** Handles the response body once the upload has finished. */
	protected abstract void onProgressUpdate(String response) throws Exception;

	/** Called with true when the upload failed or the server did not answer 2xx. */
	protected abstract void onProgressError(boolean error) throws Exception;

	/** Receives the percent of the request sent so far. */
	protected abstract void onProgressBarUpdate(Integer... values) throws Exception;
}
