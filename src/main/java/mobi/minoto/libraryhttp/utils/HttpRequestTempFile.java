/*
 * Creates the temporary file first and then lets HttpRequest.saveTo fill it. After a success the
 * returned file belongs to the caller, who must delete it.
 */
package mobi.minoto.libraryhttp.utils;

import java.io.File;
import java.util.Map;

/**
 * The same request as HttpRequest, its body saved in a new temporary file. sendRequest returns
 * that file, null on any failure.
 */
public class HttpRequestTempFile {
	HttpRequest request;

	public HttpRequestTempFile(String url, Map<String, String> params, int mode, String userAgent,
			String latlon, String imei, String session) {
		request = new HttpRequest(url, params, mode, userAgent, latlon, imei, session);
	}

	public File sendRequest() {
		try {
			File file = File.createTempFile("http", null);
			if (request.saveTo(file))
				return file;
			// A failed transfer deletes the file, so no partial or empty temporary file is left
			// behind.
			file.delete();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
