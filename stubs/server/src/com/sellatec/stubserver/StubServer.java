// Backend replacement: the HTTPS server the app talks to instead of its unreachable backend.
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers HTTPS on port 443 for api.training.example and api.service.example (certificate
 * stubs/server/server.p12; the app trusts it through res/raw/ssx_123456; stubs/hosts maps both names
 * to 127.0.0.1, and the server listens on the address that api.training.example resolves to). Start it with {@link #start()} (in-process, idempotent) or {@link #main} (manual run,
 * logs each request), from the project root.
 * <ul>
 * <li>Form-POST layer: POST /4g/&lt;path&gt; or /4gtest/&lt;path&gt;, where &lt;path&gt; is the value of a
 * request-key string in src/main/res/values/strings.xml; the route is the key name (user_login ...).
 * A trailing "?", "/" or "/;jsessionid=..." is accepted; parameters come from the query and the form body.</li>
 * <li>Share upload: multipart POST /ffff/&lt;path&gt; (also answered on cleartext port 80, stubserver.httpport); each file
 * part is stored in a temporary file, named by parameters &lt;part&gt; (file name) and &lt;part&gt;.path (see Multipart).</li>
 * <li>Retrofit layer: GET /4g/&lt;path&gt; with the path of an @GET annotation in
 * src/main/java/com/sellatec/network/I*Api.java; the route is "api." + the method name.</li>
 * <li>Reply: {"code":"200","description":...,"data":...}; refused requests get another code and a
 * Chinese description; an unknown route gets code "404".</li>
 * <li>State: in memory, seeded from stubs/server/data.json (users, wake-up tokens, versions, courses ...)
 * and then from each stubs/server/data/*.json (one per area, its top-level keys added);
 * tickets and SMS codes issued at run time are kept in it too ("tickets", "codes").</li>
 * <li>A request that sends a "ticket" parameter must carry a live ticket of the user it names.</li>
 * </ul>
 * System properties: stubserver.port (443), stubserver.data, stubserver.strings, stubserver.api
 * (directory of the I*Api.java files), stubserver.keystore.
 */
public class StubServer {

	public interface Route {
		JSONObject handle(Req q);
	}

	private static StubServer running;
	/**
	 * JVM-wide, unlike the static fields: a Robolectric sandbox loads its own copy of this class, and
	 * the handler of whichever copy holds port 443 stops it, so start() from any copy takes over.
	 */
	private static final Logger GLOBAL = Logger.getLogger("com.sellatec.stubserver");
	private static Handler hook;
	static boolean verbose;

	public final Map<String, Route> routes = new HashMap<>();
	private final Map<String, List<String>> formKeys = new HashMap<>();
	private final Map<String, List<String>> apiKeys = new HashMap<>();
	private JSONObject state;
	private HttpsServer server;
	private HttpServer plain; // cleartext port 80 on the same address: the share upload's http address

	public static synchronized StubServer start() {
		if (running == null) {
			for (Handler h : GLOBAL.getHandlers())
				h.close(); // stops a server that another class loader's copy of this class started
			try {
				StubServer s = new StubServer();
				s.open();
				running = s;
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start: " + e, e);
			}
			hook = new Handler() {
				public void publish(LogRecord r) {
				}

				public void flush() {
				}

				public void close() {
					stop();
				}
			};
			GLOBAL.addHandler(hook);
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		verbose = true;
		start();
		System.out.println("stub server listening on port " + running.server.getAddress().getPort());
		Thread.currentThread().join();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.plain.stop(0);
			running = null;
			GLOBAL.removeHandler(hook);
		}
	}

	private static String prop(String name, String def) {
		return System.getProperty("stubserver." + name, def);
	}

	/** The live state (users, tickets, codes ...). */
	public synchronized JSONObject state() {
		return state;
	}

	/** Seeds the state again from the data file. */
	public synchronized void reset() throws Exception {
		String text = new String(Files.readAllBytes(new File(prop("data", "stubs/server/data.json")).toPath()), StandardCharsets.UTF_8);
		state = JSON.parseObject(text, Feature.OrderedField);
		File[] more = new File(new File(prop("data", "stubs/server/data.json")).getAbsoluteFile().getParentFile(), "data")
				.listFiles((d, n) -> n.endsWith(".json"));
		if (more != null)
			Arrays.sort(more);
		for (File f : more == null ? new File[0] : more)
			state.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField));
		state.putIfAbsent("tickets", new JSONObject());
		state.putIfAbsent("codes", new JSONObject());
	}

	private void open() throws Exception {
		reset();
		readStrings(new File(prop("strings", "src/main/res/values/strings.xml")));
		readApis(new File(prop("api", "src/main/java/com/sellatec/network")));
		Accounts.register(routes);
		Trains.register(routes);
		Exams.register(routes);
		Favourites.register(routes);
		Groups.register(routes);
		Knowledge.register(routes);
		Legacy.register(routes);

		char[] pw = "stubserver".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(prop("keystore", "stubs/server/server.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.training.example"), Integer.parseInt(prop("port", "443"))), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		plain = HttpServer.create(new InetSocketAddress(server.getAddress().getAddress(), Integer.parseInt(prop("httpport", "80"))), 0);
		plain.createContext("/", this::exchange);
		plain.setExecutor(server.getExecutor());
		Thread starter = new Thread(() -> {
			server.start();
			plain.start();
		}); // its daemon status passes to the server's threads:
		starter.setDaemon(true); // a running server never keeps the JVM alive
		starter.start();
		starter.join();
	}

	/** Maps each request-key string's value (its URL path) to the key names holding it. */
	private void readStrings(File file) throws Exception {
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("string");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			formKeys.computeIfAbsent(e.getTextContent().trim(), k -> new ArrayList<>()).add(e.getAttribute("name"));
		}
	}

	/** Maps each retrofit annotation path to "api." + the method name. */
	private void readApis(File dir) throws Exception {
		Pattern p = Pattern.compile("@(?:GET|POST)\\(\"/?([^\"]+)\"\\)[^;(]*?(\\w+)\\s*\\(");
		File[] files = dir.listFiles((d, n) -> n.matches("I\\w*Api\\.java"));
		for (File f : files == null ? new File[0] : files) {
			Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while (m.find())
				apiKeys.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add("api." + m.group(2));
		}
	}

	private void exchange(HttpExchange ex) {
		try {
			ex.getResponseHeaders().set("Connection", "close"); // the app keeps no connection that a server restart cuts
			if (Downloads.serve(ex, state())) // GET /4g/files/<name>, /4g/download/<name>: the file's bytes
				return;
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data"))
				Multipart.parse(type, ex.getRequestBody().readAllBytes(), params);
			else
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			JSONObject reply = dispatch(ex.getRequestURI().getPath(), host, params);
			if (verbose)
				System.out.println("stub server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + params + " -> " + reply);
			byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (pair.isEmpty())
				continue;
			into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	synchronized JSONObject dispatch(String path, String host, Map<String, String> params) {
		Matcher m = Pattern.compile("^/(?:4g(?:test)?|ffff)/(.*?)/*(?:;jsessionid=([^/]*))?/*$").matcher(path);
		if (!m.matches())
			return fail("404", "接口不存在：" + path);
		if (m.group(2) != null)
			params.putIfAbsent("jsessionid", m.group(2));
		Set<String> names = new LinkedHashSet<>();
		List<String> form = formKeys.getOrDefault(m.group(1), List.of()), api = apiKeys.getOrDefault(m.group(1), List.of());
		names.addAll(host.startsWith("api.service.") ? api : form);
		names.addAll(host.startsWith("api.service.") ? form : api);
		for (String name : names) {
			Route route = routes.get(name);
			if (route != null) {
				try {
					return route.handle(new Req(name, params, state));
				} catch (Req.Refused r) {
					return fail(r.code, r.getMessage());
				}
			}
		}
		return fail("404", names.isEmpty() ? "接口不存在：" + m.group(1) : "接口未实现：" + names);
	}

	static JSONObject fail(String code, String description) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("description", description);
		o.put("data", null);
		return o;
	}
}
