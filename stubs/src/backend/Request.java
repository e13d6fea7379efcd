// Stand-in for the app's recruitment server: a request's parameters, read from its form body.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The text parameters and uploaded files of one request, from a form-urlencoded or multipart body.
 */
class Request {

	/** One uploaded file of a multipart body. */
	static class Upload {
		final String fileName;
		final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Upload> files = new HashMap<String, Upload>();

	/** The parameter's value, "" when it was not sent. */
	String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The parameter as a number, or the default when it is missing or no number. */
	int getInt(String name, int defaultValue) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		byte[] body = readAll(exchange.getRequestBody());
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			request.readForm(query); // a web page's link carries its parameters in the URL
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null) {
			return request;
		}
		if (type.startsWith("application/x-www-form-urlencoded")) {
			request.readForm(new String(body, "UTF-8"));
		} else if (type.startsWith("multipart/")) {
			request.readMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		}
		return request;
	}

	private void readForm(String form) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void readMultipart(byte[] body, String boundary) throws IOException {
		byte[] delimiter = boundary.getBytes("UTF-8");
		byte[] headEnd = "\r\n\r\n".getBytes("UTF-8");
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int dataStart = indexOf(body, headEnd, start) + headEnd.length;
			if (next < 0 || dataStart < headEnd.length || dataStart > next) {
				break;
			}
			String head = new String(body, start, dataStart - start, "UTF-8");
			byte[] data = Arrays.copyOfRange(body, dataStart, next - 2);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName == null) {
				params.put(name, new String(data, "UTF-8"));
			} else {
				files.put(name, new Upload(fileName, data));
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		String mark = "; " + key + "=\"";
		int from = head.indexOf(mark);
		if (from < 0) {
			return null;
		}
		from += mark.length();
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
