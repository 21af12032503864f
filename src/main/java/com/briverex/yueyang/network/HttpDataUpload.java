/*
 * Sends one HTTP request per connect call and records how it ended in an Error value rather than
 * throwing. Callers set the URL, timeout, headers and parameters first. connect then closes any
 * earlier connection, builds a URL-encoded query for GET or hands the parameters to the subclass's
 * writeBody for POST, and on status 200 keeps the response stream open. Subclasses read that
 * stream through getResponseString, check getError, and call close to release the stream and
 * connection. These methods share the connection, stream and error fields without synchronization.
 */
package com.briverex.yueyang.network;

import com.briverex.yueyang.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpDataUpload {
	/**
	 * Milliseconds applied to both connect and read; 0 waits indefinitely, and the value stays 0
	 * unless setTimeout is called.
	 */
	private int timeout;
	private String url;
	/**
	 * Package-private and defaulting to POST; setMethod ignores its argument, so only direct field
	 * access from this package reaches the GET branch.
	 */
	Method method = Method.POST;

	private HttpURLConnection connection;
	private InputStream responseStream;
	/**
	 * Null until connect, connectFake or setError assigns it, so getError can return null on a
	 * fresh instance; connect assigns it on every path.
	 */
	private Error error;

	private Map<String, String> extendedHeader = new HashMap<String, String>();// 额外设置的请求头.
	private Map<String, Object> requestData = new HashMap<String, Object>();// 请求数据.

	/**
	 * HTTP请求方式.
	 */
	public enum Method {
		GET, POST
	}

	/**
	 * HTTP访问错误代码.
	 */
	public enum Error {
		NONE(0), // 无错误.
		INVALID_URL(11), // 无效的URL.
		INVALID_BODY(12), // 无效的Body.
		CONNECT(13), // 连接错误.
		TIMEOUT(14), // 连接超时.
		PROTOCOL(21), // 协议错误.
		HTTP(31), // 远程服务器返回错误.
		NO_DATA(41), // 没有数据.
		INVALID_DATA(42), // 无效的数据. 解析失败等.
		UNKNOWN(99); // 未知错误.

		private int code;

		private Error(int code) {
			this.code = code;
		}

		/**
		 * 返回错误代码.
		 * 
		 * @return 错误代码.
		 */
		public int getCode() {
			return code;
		}

		/**
		 * 从int转换为Error.
		 * 
		 * @param code
		 *            int录入.
		 * @return 转换后的Error.
		 */
		public static Error valueOf(int code) {
			// Linear scan over the constants; a code with no constant, such as 15, returns null
			// rather than throwing, unlike Enum's built-in valueOf(String).
			for (Error obj : Error.values()) {
				if (obj.code == code) {
					return obj;
				}
			}
			return null;
		}
	}

	/**
	 * HTTP请求类构造函数.
	 */
	protected HttpDataUpload() {

	}

	/**
	 * 添加请求头.
	 * 
	 * @param key
	 *            参数名称.
	 * @param value
	 *            参数内容.
	 */
	public void putHeader(String key, String value) {
		this.extendedHeader.put(key, value);
	}

	/**
	 * 添加数据.
	 * 
	 * @param key
	 *            参数名称.
	 * @param value
	 *            参数内容.
	 */
	public void putParameter(String key, Object value) {
		this.requestData.put(key, value);
	}

	/**
	 * 设置URL.
	 * 
	 * @param url
	 *            要连接的URL地址.
	 */
	public void setURL(String url) {
		this.url = url;
	}

	/**
	 * 设置超时时间.
	 * 
	 * @param timeout
	 *            超时时间. 单位是毫秒, 0代表永久等待.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 设置请求方式 <font color="red">不可用</font><br/>
	 * 该方法不生效, 请求方式始终为Method.POST.
	 * 
	 * @param method
	 *            请求方式.
	 */
	public void setMethod(Method method) {
	}

	/**
	 * 返回是否连接成功. 该函数只在未发生网络错误且远程服务器响应正常的情况下有效.
	 * 
	 * @return 是否成功.
	 */
	public boolean isSuccess() {
		// Returns true without consulting error at this level, so the outcome of connect is only
		// visible through getError unless a subclass overrides this.
		return true;
	}

	/**
	 * 设置错误信息.
	 * 
	 * @param error
	 *            要设置的值.
	 */
	protected void setError(Error error) {
		this.error = error;
	}

	/**
	 * 返回访问URL地址.
	 * 
	 * @return 访问路径.
	 */
	public String getURL() {
		return this.url;
	}

	/**
	 * 返回最后一次HTTP访问错误类型.
	 * 
	 * @return HTTP访问错误类型.
	 */
	public Error getError() {
		return this.error;
	}

	/**
	 * 返回远程服务器HTTP请求响应码.
	 * 
	 * @return HTTP请求相应码. 如果未开始连接, 返回-1.
	 */
	public int getHttpResponseCode() {
		int code;

		try {
			// A null connection, before connect or after close, throws inside the try and yields
			// -1, as does any failure reading the status.
			code = this.connection.getResponseCode();
		} catch (Exception e) {
			code = -1;
		}

		return code;
	}

	/**
	 * 关闭连接.
	 */
	public void close() {
		// Stream and connection are released in separate try blocks so a failing stream close
		// still disconnects; both fields end null, so a second call changes nothing.
		try {
			this.responseStream.close();
		} catch (Exception e) {
		} finally {
			this.responseStream = null;
		}

		try {
			this.connection.disconnect();
		} catch (Exception e) {
		} finally {
			this.connection = null;
		}
	}

	/**
	 * 返回HTTP访问输入流.
	 * 
	 * @return 输入流. 未连接返回空.
	 */
	protected InputStream getResponseStream() {
		return this.responseStream;
	}

	/**
	 * 返回HTTP访问响应字符串.
	 * 
	 * @param inputCharset
	 *            输入字符串编码,
	 * @return 响应字符串.
	 * @throws IOException
	 */
	protected String getResponseString(String inputCharset) throws IOException {
		BufferedReader in;
		// A null charset falls back to the platform default encoding; a null stream, as after a
		// non-200 reply, makes the reader constructor throw.
		if (inputCharset == null) {
			in = new BufferedReader(new InputStreamReader(getResponseStream()));
		} else {
			in = new BufferedReader(new InputStreamReader(
					getResponseStream(), inputCharset));
		}
		StringBuffer sb = new StringBuffer();
		String inputLine = in.readLine();
		while (inputLine != null) {
			sb.append(inputLine);
			// Every line, including the last, gets CRLF appended, so a body of "a\nb" reads back
			// as "a\r\nb\r\n".
			sb.append("\r\n");
			inputLine = in.readLine();
		}
		return sb.toString();
	}

	/**
	 * 连接HTTP.
	 */
	public void connect() {
		try {
			if (this.url == null) {
				throw new MalformedURLException("URL is null.");
			}

			this.close();// 确保之前连接已关闭.

			// 参数转为URL参数.
			StringBuffer param = new StringBuffer();

			// GET方式需要在URL后补写参数
			if (this.method == Method.GET) {
				Map<String, Object> data = this.requestData;

				// Example: URL "a.action?x=1" with parameter k="v w" builds "&k=v+w&", trimmed
				// below to "&k=v+w", giving "a.action?x=1&k=v+w".
				if (this.url.contains("?")) {
					param.append('&');
				} else {
					param.append('?');
				}

				for (String key : data.keySet()) {
					try {
						// The whole string is built before append, so a null value throws first
						// and its key is skipped entirely rather than left half-written.
						param.append(key + "="
								+ URLEncoder.encode(data.get(key).toString(),
										"UTF-8") + "&");
					} catch (Exception e) {
					}
				}

				// Strips only a trailing ampersand; with no parameters "&" empties out, but "?"
				// stays, so the URL then ends in a bare question mark.
				if (param.lastIndexOf("&") == param.length() - 1) {
					param.deleteCharAt(param.length() - 1);
				}

				this.connection = (HttpURLConnection) (new URL(this.url + param
						.toString())).openConnection();
			} else {
				// 设置连接参数.
				this.connection = (HttpURLConnection) (new URL(this.url))
						.openConnection();
			}

			this.connection.setConnectTimeout(this.timeout);
			this.connection.setReadTimeout(this.timeout);

			// 设置连接参数.
			this.connection.setRequestMethod(this.method.toString());

			this.connection.setDoOutput(true);

			// 设置自定义请求头.
			for (String key : this.extendedHeader.keySet()) {
				this.connection.setRequestProperty(key, this.extendedHeader
						.get(key));
			}

			// 如果是POST方式向服务器中写入数据.
			if (this.method == Method.POST) {
				try {
					OutputStream out = this.connection.getOutputStream();
					// The subclass chooses the body format; a write failure records INVALID_BODY
					// and returns, leaving the connection for the next close or connect to
					// release.
					this.writeBody(out, this.requestData);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
					this.error = Error.INVALID_BODY;
					return;
				}
			}

			this.connection.connect();
			Log.d("API", this.url + " - HTTP " + this.connection.getResponseCode());
			// Only status 200 counts; any other, e.g. 201 or 404, records HTTP and leaves
			// responseStream null, and getHttpResponseCode still reports the status.
			if (this.connection.getResponseCode() == 200) {
				this.error = Error.NONE;
				this.responseStream = this.connection.getInputStream();
			} else {
				this.error = Error.HTTP;
			}
		} catch (SocketException e) {
			e.printStackTrace();
			// Timeouts reported as a SocketException are told apart by their message text; other
			// socket failures become CONNECT.
			if (e.getMessage().contains("timed out")) {
				this.error = Error.TIMEOUT;
			} else {
				this.error = Error.CONNECT;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			this.error = Error.TIMEOUT;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			this.error = Error.INVALID_URL;
		} catch (ProtocolException e) {
			e.printStackTrace();
			this.error = Error.PROTOCOL;
		} catch (Exception e) {
			e.printStackTrace();
			this.error = Error.UNKNOWN;
		}
	}

	public void connectFake() {
		// Marks success without opening a connection, so no response stream exists afterwards.
		this.error = Error.NONE;
	}

	/**
	 * 写入输出流.
	 * 
	 * @param out
	 *            输出流.
	 * @param parameters
	 *            输出数据.
	 */
	protected abstract void writeBody(OutputStream out, Map<String, Object> parameters)
			throws IOException;
}
