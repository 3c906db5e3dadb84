/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on this machine that
 * answers every call of UURemoteApi from data kept in memory, loaded at start from
 * stubs/data/uu.json.
 */
package com.alvivo.uu.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The server. Each request is a POST to /&lt;method name of UURemoteApi&gt; with the method's
 * arguments as form fields (multipart when a file is sent); Api answers it. Files sent are kept
 * in memory and served back under /files/.
 */
public class UUServer {
	/** The data file, relative to the project's folder. */
	public static final String DATA = "stubs/data/uu.json";

	private final HttpServer http;
	private final Api api;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private UUServer(int port, File data) throws Exception {
		api = new Api(new JSONObject(new String(Files.readAllBytes(data.toPath()),
				StandardCharsets.UTF_8)));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		http.start();
	}

	/** Starts a server on the port (0 = any free one) with the data of stubs/data/uu.json. */
	public static UUServer start(int port) throws Exception {
		return start(port, new File(DATA));
	}

	public static UUServer start(int port, File data) throws Exception {
		return new UUServer(port, data);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The address to give the app (system property uu.server), ending with a slash. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Usage: UUServer port [data file]. */
	public static void main(String[] args) throws Exception {
		UUServer server = start(Integer.parseInt(args[0]),
				new File(args.length > 1 ? args[1] : DATA));
		System.out.println("UU server at " + server.getUrl());
	}

	private void answer(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		byte[] body = read(exchange.getRequestBody());
		int status = 200;
		byte[] out;
		if (name.startsWith("files/")) {
			synchronized (files) {
				out = files.get(name.substring(6));
			}
			if (out == null) {
				status = 404;
				out = new byte[0];
			}
		} else {
			Req req = new Req(this);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			req.form(exchange.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("multipart/form-data")) {
				req.multipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				req.form(new String(body, StandardCharsets.UTF_8));
			}
			Object result = null;
			try {
				Method method = Api.class.getMethod(name, Req.class);
				synchronized (api) {
					api.tick();
					result = method.invoke(api, req);
				}
			} catch (NoSuchMethodException e) {
				synchronized (api) {
					try {
						result = api.table(name, req);
					} catch (Exception e2) {
						e2.printStackTrace();
						status = 500;
					}
				}
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				status = 500;
			} catch (IllegalAccessException | JSONException e) {
				status = 500;
			}
			if (result == null && status == 200) {
				status = 404;
			}
			out = text(result).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** JSON goes out with every non-ASCII character escaped, so any reader's charset reads it. */
	private static String text(Object result) {
		if (result == null) {
			return "";
		}
		if (!(result instanceof JSONObject || result instanceof JSONArray)) {
			return result.toString();
		}
		String s = result.toString();
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** Keeps a file that was sent and gives its address. */
	String keep(String fileName, byte[] data) {
		synchronized (files) {
			String name = (files.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
			files.put(name, data);
			return getUrl() + "files/" + name;
		}
	}

	/** A request: its fields by name, and the files sent with it. */
	public static class Req {
		private final UUServer server;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		final Map<String, byte[]> fileData = new HashMap<String, byte[]>();

		Req(UUServer server) {
			this.server = server;
		}

		void form(String query) throws IOException {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		void multipart(byte[] body, String boundary) {
			// ISO-8859-1 maps each byte to one char, so positions in the text are byte offsets.
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String delimiter = "--" + boundary.replace("\"", "");
			int at = text.indexOf(delimiter);
			while (at >= 0) {
				int start = at + delimiter.length();
				int next = text.indexOf(delimiter, start);
				if (next < 0) {
					break;
				}
				int headerEnd = text.indexOf("\r\n\r\n", start);
				if (headerEnd > 0 && headerEnd < next) {
					String headers = text.substring(start, headerEnd);
					String name = attribute(headers, "name");
					byte[] data = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
					System.arraycopy(body, headerEnd + 4, data, 0, data.length);
					String fileName = attribute(headers, "filename");
					if (name == null) {
						// not a form field
					} else if (fileName != null) {
						fileNames.put(name, fileName);
						fileData.put(name, data);
					} else {
						params.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
				at = next;
			}
		}

		private static String attribute(String headers, String key) {
			int i = headers.indexOf("; " + key + "=\"");
			if (i < 0) {
				return null;
			}
			i += key.length() + 4;
			return headers.substring(i, headers.indexOf('"', i));
		}

		String s(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}

		int i(String name) {
			try {
				return (int) Double.parseDouble(s(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean has(String name) {
			return params.containsKey(name);
		}

		/** Keeps a file the server itself offers and gives its address. */
		String keep(String fileName, byte[] data) {
			return server.keep(fileName, data);
		}

		/** The address of the file sent under the name, or null when none was sent. */
		String file(String name) {
			byte[] data = fileData.get(name);
			return data == null ? null : server.keep(fileNames.get(name), data);
		}
	}
}
