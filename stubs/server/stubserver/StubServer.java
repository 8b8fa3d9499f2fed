// Stub server: stands in for the app's backend (servlets under /yimi_server/servlet/ and
// /app_server/servlet/, the pages and files it serves) and for the SMS gateway sendsms.asp.
// It keeps its rows in memory; the optional data file holds the rows no screen writes.
// Start: java -cp target/classes stubserver.StubServer PORT [DATA_FILE]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StubServer {
	/** One servlet: answers a request from its parameters. */
	public interface Servlet {
		String answer(Map<String, String> p) throws Exception;
	}

	final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	final Map<String, Servlet> servlets = new HashMap<String, Servlet>();
	final Map<String, List<String>> sms = new HashMap<String, List<String>>();
	final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer http;

	public StubServer(int port, String dataFile) throws IOException {
		Account.register(this);
		Questions.register(this);
		Profile.register(this);
		Contest.register(this);
		News.register(this);
		Envelopes.register(this);
		Shops.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		if (dataFile != null) {
			load(dataFile);
		}
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("stub server on " + s.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The address of each request received, oldest first. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The messages the SMS gateway stand-in received for this mobile, oldest first. */
	public synchronized List<String> sms(String mobile) {
		List<String> list = sms.get(mobile);
		return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
	}

	synchronized void sendSms(String mobile, String message) {
		sms.computeIfAbsent(mobile, k -> new ArrayList<String>()).add(message);
		System.out.println("SMS to " + mobile + ": " + message);
	}

	/**
	 * Data file: one row a line, "table<TAB>field=value<TAB>field=value..."; # starts a comment;
	 * {server} in a value stands for this server's address.
	 */
	private void load(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t");
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1).replace("{server}", url()));
			}
			insert(cells[0], row);
		}
	}

	synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>());
	}

	/** Adds a row, giving it the next id of its table when it has none. */
	synchronized Map<String, String> insert(String table, Map<String, String> row) {
		List<Map<String, String>> rows = table(table);
		if (!row.containsKey("id")) {
			row.put("id", String.valueOf(rows.size() + 1));
		}
		rows.add(row);
		return row;
	}

	/** The rows of the table that the condition keeps, oldest first. */
	synchronized List<Map<String, String>> where(String table, Predicate<Map<String, String>> keep) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if (keep.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	synchronized Map<String, String> find(String table, String field, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, String> row(String... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** The row with each of these fields, those never set as null. */
	static Map<String, String> fields(Map<String, String> row, String... names) {
		for (String name : names) {
			row.putIfAbsent(name, null);
		}
		return row;
	}

	/** A JSON object of these fields; a field never set goes out as the text null. */
	static String json(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(e.getKey())).append(':').append(quote(e.getValue() == null ? "null" : e.getValue()));
		}
		return sb.append('}').toString();
	}

	/** Rows a page holds. */
	static final int PAGE = 10;

	/** Page n (from 1) of the rows. */
	static List<Map<String, String>> page(List<Map<String, String>> rows, String n) {
		int from = Math.min(rows.size(), (Integer.parseInt(n) - 1) * PAGE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE));
	}

	/** A JSON array of the rows; each carries count, the number of rows in this answer, and page_size, the page. */
	static String array(List<Map<String, String>> rows, String page) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> row : rows) {
			Map<String, String> out = new LinkedHashMap<String, String>(row);
			out.put("count", String.valueOf(rows.size()));
			out.put("page_size", page);
			sb.append(sb.length() > 1 ? "," : "").append(json(out));
		}
		return sb.append(']').toString();
	}

	static <T> List<T> newestFirst(List<T> rows) {
		List<T> copy = new ArrayList<T>(rows);
		Collections.reverse(copy);
		return copy;
	}

	static String json(String... pairs) {
		return json(row(pairs));
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	static Map<String, String> params(String rawQuery, String charset) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (rawQuery == null) {
			return p;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		int status = 200;
		String type = "text/html;charset=UTF-8";
		byte[] bytes;
		requests.add(ex.getRequestURI().toString());
		try {
			if (path.equals("/sendsms.asp")) {
				// the gateway takes its message in GB2312
				Map<String, String> p = params(query, "GB2312");
				sendSms(p.get("mobile"), p.get("message"));
				bytes = "1".getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				bytes = files.get(path.substring(7));
				type = "application/octet-stream";
			} else if (path.matches("/(yimi_server|app_server)/upload")) {
				// an uploaded file, kept under a new name with its extension and served back by URL
				String name = params(query, "UTF-8").get("filename");
				name = files.size() + 1 + name.substring(Math.max(0, name.lastIndexOf('.')));
				files.put(name, ex.getRequestBody().readAllBytes());
				bytes = json("url", url() + "/files/" + name).getBytes(StandardCharsets.UTF_8);
			} else {
				String name = path.replaceFirst("^/(yimi_server|app_server)/servlet/", "");
				Servlet servlet = servlets.get(name);
				String body;
				if (servlet == null) {
					status = 404;
					body = "no servlet " + path;
				} else {
					// like a servlet, a form posted in the body adds to the query's parameters
					Map<String, String> p = params(query, "UTF-8");
					p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), "UTF-8"));
					synchronized (this) {
						body = servlet.answer(p);
					}
				}
				bytes = body.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
