/*
 * Downloads the file at the first URL argument into a Konicare folder on external storage, under
 * the name given at construction, while showing a horizontal progress dialog that cannot be
 * cancelled. onPreExecute creates the dialog. doInBackground streams the bytes and publishes
 * percentages as strings, and onProgressUpdate parses them into the dialog. onPostExecute
 * dismisses the dialog and passes the saved path to the subclass's onProgressFinish. The dialog
 * and pathFile are shared across these steps, so onPreExecute must run before any progress update.
 */
package mobi.minoto.konicare.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

//Class  Download
public abstract class DownloadFileAsync extends  AsyncTask<String, String, String> {
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog pd;
	String pathFile;
	Context context;
	String tempFileVideoName,halaman;
	/**
	 * halaman picks the dialog message: "imunisasi", in any case, gets the immunisation text and
	 * anything else gets the video text. It must not be null, since onPreExecute calls
	 * equalsIgnoreCase on it.
	 */
	public DownloadFileAsync(Context c, String tempFile, String halaman) {
		context = c;
		tempFileVideoName = tempFile;
		this.halaman = halaman;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(this.halaman.equalsIgnoreCase("imunisasi")){
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("Mengunduh Jadwal Imunisasi...");
			pd.setCancelable(false);
			pd.show();
		} else {
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("Mengunduh video...");
			pd.setCancelable(false);
			pd.show();
		}

	}

	@Override
	protected String doInBackground(String... aurl) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		try {

			URL url = new URL(aurl[0]);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			int lenghtOfFile = conexion.getContentLength();
			MyLogShow.e("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

			input = new BufferedInputStream(url.openStream());
			File wallpaperDirectory = null;
			File direct = null;
			direct = new File(Environment.getExternalStorageDirectory() + "/Konicare");
			if (!direct.exists()) {
				wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + "/Konicare");
				wallpaperDirectory.mkdirs();
			}

			File file = new File(Environment.getExternalStorageDirectory() + "/Konicare", tempFileVideoName);
			output = new FileOutputStream(file.getPath());
			
			byte data[] = new byte[1024];
			
			long total = 0;

			while ((count = input.read(data)) != -1) {
				total += count;
				// Percent of the reported length, so 51200 of 204800 bytes gives 25.
				publishProgress(""+(int)((total*100)/lenghtOfFile));
				output.write(data, 0, count);
			}
			// Set only after the loop reaches the end of the stream. After an exception it keeps
			// its earlier value, which is null on a first run, and onProgressFinish receives that.
			pathFile = file.getPath();
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed after an error too.
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (Exception e) {
			}
		}
		return null;

	}

	@Override
	protected void onProgressUpdate(String... progress) {
		MyLogShow.e("ANDRO_ASYNC",progress[0]);
		pd.setProgress(Integer.parseInt(progress[0]));

	}

	@Override
	protected void onPostExecute(String unused) {
		pd.dismiss();
		try{
			onProgressFinish(pathFile);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected  abstract void onProgressFinish(String pathFile) throws Exception;
}
