/*
 * Works out the target file from the URL before sending and hands the transfer to
 * HttpRequest.saveTo. A malformed URL is caught here like any other failure.
 */
package mobi.minoto.libraryhttp.utils;

import android.os.Environment;

import java.io.File;
import java.net.URL;
import java.util.Map;

/**
 * The same request as HttpRequest, its body saved under external storage by the last segment of
 * the URL path. sendRequest returns that file, null on any failure.
 */
public class HttpRequestFile {
	HttpRequest request;

	public HttpRequestFile(String url, Map<String, String> params, int mode, String userAgent,
			String latlon, String imei, String session) {
		request = new HttpRequest(url, params, mode, userAgent, latlon, imei, session);
	}

	public File sendRequest() {
		try {
			// getPath leaves out the query, so a path such as /media/a.jpg?v=2 saves as a.jpg. A
			// later download with the same name overwrites it.
			String path = new URL(request.url).getPath();
			File file = new File(Environment.getExternalStorageDirectory(),
					path.substring(path.lastIndexOf('/') + 1));
			return request.saveTo(file) ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
