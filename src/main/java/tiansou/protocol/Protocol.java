package tiansou.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.AdvDataShare;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 网络访问: GET of the server's endpoints, image downloads and the head-image upload.
 */
public class Protocol {
	private static final String TAG = "Protocol";

	/** Base of relative endpoints. */
	public static final String BASE_URL = "http://appserver.example/MobiSoft/";
	/** Images are served by file name under this path. */
	public static final String IMAGE_URL = BASE_URL + "Upload/";
	private static final int TIMEOUT = 10000;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static Protocol instance;

	private Protocol() {
	}

	/** The context is not needed; the argument is kept for the callers. */
	public static synchronized Protocol getInstance(Context context) {
		if (instance == null)
			instance = new Protocol();
		return instance;
	}

	/**
	 * GET of an endpoint (relative URLs get BASE_URL). Returns the trimmed UTF-8 body, or null on
	 * an HTTP error, an I/O error or a runtime failure (e.g. a call on the main thread).
	 */
	public String getJsonData(String url) throws HttpHostConnectException,
			ConnectTimeoutException {
		try {
			return execute(new HttpGet(fullUrl(url))).trim();
		} catch (HttpHostConnectException e) {
			throw e;
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception e) {
			Log.w(TAG, "getJsonData " + url + " : " + e);
			return null;
		}
	}

	/** Reports the device; the URL is absolute. Same semantics as getJsonData. */
	public String getJsonIMEI(String url) throws HttpHostConnectException,
			ConnectTimeoutException {
		return getJsonData(url);
	}

	/** GET of an absolute URL (the Base64 head image); any failure is thrown. */
	public String getHttpGep(String url) throws IOException {
		return execute(new HttpGet(fullUrl(url))).trim();
	}

	/** Uploads the Base64 PNG head image of AdvDataShare.userId; null or "" does nothing. */
	public String postUpLogo(String base64) throws IOException {
		if (base64 == null || base64.length() == 0)
			return null;
		try {
			HttpPost post = new HttpPost(BASE_URL + "User_LogoUp");
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("uid", AdvDataShare.userId));
			form.add(new BasicNameValuePair("logo", base64));
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			return execute(post).trim();
		} catch (RuntimeException e) {
			Log.w(TAG, "postUpLogo : " + e);
			return null;
		}
	}

	/** Downloads an image by its logo value (a file name, or a full URL). */
	public Bitmap downLoadBitmap(String key) {
		if (key == null || key.trim().length() == 0)
			return null;
		return downLoadBitmapFormURL(key.startsWith("http") ? key : IMAGE_URL + key);
	}

	/** Downloads and decodes an image; null on any failure. */
	public Bitmap downLoadBitmapFormURL(String url) {
		if (url == null)
			return null;
		CloseableHttpClient client = newClient();
		try {
			CloseableHttpResponse resp = client.execute(new HttpGet(fullUrl(url)));
			try {
				HttpEntity entity = resp.getEntity();
				if (resp.getStatusLine().getStatusCode() / 100 != 2 || entity == null)
					return null;
				byte[] data = EntityUtils.toByteArray(entity);
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				resp.close();
			}
		} catch (Throwable e) {
			Log.w(TAG, "downLoadBitmap " + url + " : " + e);
			return null;
		} finally {
			close(client);
		}
	}

	/** Runs a request and returns the body; a non-2xx status throws. */
	private String execute(HttpUriRequest request) throws IOException {
		CloseableHttpClient client = newClient();
		try {
			CloseableHttpResponse resp = client.execute(request);
			try {
				HttpEntity entity = resp.getEntity();
				String body = entity == null ? "" : EntityUtils.toString(entity, UTF8);
				int code = resp.getStatusLine().getStatusCode();
				if (code / 100 != 2)
					throw new HttpResponseException(code, request.getURI() + " answered " + code);
				return body;
			} finally {
				resp.close();
			}
		} finally {
			close(client);
		}
	}

	/**
	 * One client per request: a single-connection manager that knows only plain http. A connect
	 * timeout is reported as ConnectTimeoutException(String), which every copy of that class has.
	 */
	private static CloseableHttpClient newClient() {
		ConnectionSocketFactory plain = new PlainConnectionSocketFactory() {
			@Override
			public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
					InetSocketAddress remote, InetSocketAddress local, HttpContext context)
					throws IOException {
				try {
					return super.connectSocket(connectTimeout, socket, host, remote, local, context);
				} catch (SocketTimeoutException e) {
					throw new ConnectTimeoutException("Connect to " + host + " timed out");
				}
			}
		};
		Registry<ConnectionSocketFactory> registry = RegistryBuilder
				.<ConnectionSocketFactory> create().register("http", plain).build();
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
		return HttpClientBuilder.create()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(config).disableAutomaticRetries().build();
	}

	private static void close(CloseableHttpClient client) {
		try {
			client.close();
		} catch (IOException e) {
		}
	}

	private static String fullUrl(String url) {
		return encodeUrl(url.startsWith("http") ? url : BASE_URL + url);
	}

	/**
	 * Percent-encodes (UTF-8) spaces, control and non-ASCII characters and the characters a URI
	 * refuses; an existing %XX escape is kept, a lone % becomes %25.
	 */
	public static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (int i = 0; i < url.length();) {
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			if (cp == '%') {
				if (i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2)))
					sb.append('%');
				else
					sb.append("%25");
			} else if (cp <= 0x20 || cp >= 0x7f || "\"<>\\^`{|}".indexOf(cp) >= 0) {
				for (byte b : url.substring(i, i + n).getBytes(UTF8))
					sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
							.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			} else {
				sb.appendCodePoint(cp);
			}
			i += n;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0 && c < 0x80;
	}
}
