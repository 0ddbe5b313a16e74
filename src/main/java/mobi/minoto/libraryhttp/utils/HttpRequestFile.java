package mobi.minoto.libraryhttp.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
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
		HttpURLConnection conn = null;
		try {
			String path = new URL(request.url).getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			File file = new File(Environment.getExternalStorageDirectory(), name);

			conn = request.openConnection();
			if (!HttpRequest.isOk(conn))
				return null;
			HttpRequest.copy(conn.getInputStream(), new FileOutputStreamCloser(file).stream);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
