/*
 * Holds the settings for one request and sends it over HttpURLConnection. openConnection builds
 * and sends the request and feeds two result paths: sendRequest decodes the body as UTF-8 text,
 * and saveTo streams it into a file. The static isOk and copy serve other classes as well. Every
 * exception is caught and turned into a return value, and each path disconnects in its finally
 * block.
 */
package mobi.minoto.libraryhttp.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request with the four library headers. Mode 1 is a GET with the params as the query,
 * mode 2 a POST of the params as a form. sendRequest returns the body text, "" on any failure.
 */
public class HttpRequest {
	String url;
	Map<String, String> params;
	/**
	 * 1 selects GET; openConnection treats every other value as POST.
	 */
	int mode;
	String userAgent, latlon, imei, session;

	public HttpRequest(String url, Map<String, String> params, int mode, String userAgent,
			String latlon, String imei, String session) {
		this.url = url;
		this.params = params;
		this.mode = mode;
		this.userAgent = userAgent;
		this.latlon = latlon;
		this.imei = imei;
		this.session = session;
	}

	public String sendRequest() {
		HttpURLConnection conn = null;
		try {
			conn = openConnection();
			// A non-2xx answer has its body, if any, on the error stream.
			InputStream in = isOk(conn) ? conn.getInputStream() : conn.getErrorStream();
			// getErrorStream gives null when the server sent no error body, so that case is
			// answered like a failure.
			if (in == null)
				return "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// The disconnect runs on every path, the early empty return included.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Opens the connection, sets the headers and, for a POST, writes the form body. Also used by
	 * HttpRequestFile and HttpRequestTempFile.
	 */
	HttpURLConnection openConnection() throws IOException {
		// The params are encoded once and then used either as the query string or as the POST
		// body.
		String query = encodeParams();
		String target = url;
		// An empty query leaves the url unchanged, so a GET without params gets no trailing "?".
		// Example: url "/p?x=2" with {a=1} becomes "/p?x=2&a=1".
		if (mode == 1 && query.length() > 0)
			target = url + (url.contains("?") ? "&" : "?") + query;

		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		// A timeout throws from the connect or the read and ends in the caller's failure value.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Null values become empty headers, so all four headers are always sent.
		conn.setRequestProperty("User-Agent", userAgent == null ? "" : userAgent);
		conn.setRequestProperty("MFLATLON", latlon == null ? "" : latlon);
		conn.setRequestProperty("IMEI", imei == null ? "" : imei);
		conn.setRequestProperty("SESSION", session == null ? "" : session);

		if (mode == 1) {
			conn.setRequestMethod("GET");
		} else {
			// The body is encoded before anything is sent so that its exact byte length can be
			// given to setFixedLengthStreamingMode, which avoids buffering the whole body.
			byte[] body = query.getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			// The body is fully written here, so the caller only has to read the response code.
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		}
		return conn;
	}

	/**
	 * Sends the request and saves a 2xx body to file. Returns false, leaving what was written, on
	 * any failure. Used by HttpRequestFile and HttpRequestTempFile.
	 */
	boolean saveTo(File file) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection();
			// A non-2xx answer returns before any FileOutputStream is opened, so its body is never
			// written.
			if (!isOk(conn))
				return false;
			OutputStream out = new FileOutputStream(file);
			try {
				copy(conn.getInputStream(), out);
			} finally {
				// The file is closed even when copy throws partway.
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** A 2xx answer. This and copy are also used by UploaderEditTask. */
	public static boolean isOk(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if that has not happened yet, and it throws on network
		// failure, which the callers catch.
		int code = conn.getResponseCode();
		return code >= 200 && code < 300;
	}

	/**
	 * Copies in 8192-byte chunks until end of stream. It always closes in but leaves out open, so
	 * the caller closes it.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}

	private String encodeParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params == null)
			return "";
		// Pairs follow the map's iteration order, and a null value becomes "key=". Example: {q=a
		// b} encodes as "q=a+b", because URLEncoder writes spaces as "+".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
