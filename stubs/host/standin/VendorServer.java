// Stand-in for the vendor's ad and more-apps server (https://www.appvendor.example, ad service, not rebuilt): answers from stubs/vendor.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Run from /work/main as root (port 443), after the build has made its key in target/vendor.p12:
 * java stubs/host/standin/VendorServer.java
 * POST /vendormobile/hsads/main answers the banner of the first app in stubs/vendor/apps.txt that
 * the asking device has not got; GET /vendormobile/moreapp/android lists all the apps; any path under
 * /vendor/ is a file of stubs/vendor. The XML is compact, with no whitespace between elements.
 */
public class VendorServer {
	static final int PORT = 443;
	static final File VENDOR = new File("stubs/vendor");
	/** Made by the build (pom.xml, genkey); the tests trust it as javax.net.ssl.trustStore. */
	static final File KEYSTORE = new File("target/vendor.p12");
	static final char[] PASSWORD = "standin".toCharArray();
	static boolean started;

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		try {
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.appvendor.example"), PORT), 0);
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(KEYSTORE)) {
				keys.load(in, PASSWORD);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			server.createContext("/vendormobile/hsads/main", VendorServer::answerBanner);
			server.createContext("/vendormobile/moreapp/android", VendorServer::answerMoreApps);
			server.createContext("/vendor/", VendorServer::answerFile);
			Thread starter = new Thread(server::start);
			// the dispatcher thread takes its daemon state from the thread that starts it
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			System.err.println("VendorServer: port " + PORT + " is taken, leaving it to the server there");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("VendorServer on port " + PORT);
		Thread.currentThread().join();
	}

	/** Each app is {package, name, description}. */
	static List<String[]> readApps() throws IOException {
		List<String[]> apps = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(VENDOR, "apps.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				apps.add(line.split("\\|", 3));
			}
		}
		return apps;
	}

	static void answerBanner(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		List<String> owned = new ArrayList<String>(Arrays.asList(form.getOrDefault("ListPackageInstall", "").split(",")));
		owned.add(form.get("PackageName"));
		StringBuilder xml = new StringBuilder("<hsads>");
		for (String[] app : readApps()) {
			if (!owned.contains(app[0])) {
				// width and height are read from the PNG's IHDR chunk
				ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(new File(VENDOR, "banner.png").toPath()), 16, 8);
				int width = header.getInt(), height = header.getInt();
				xml.append("<ad><Package>").append(escape(app[0])).append("</Package><Link>")
						.append(escape(baseUrl(exchange) + "/vendor/banner.png")).append("</Link><Width>").append(width)
						.append("</Width><Height>").append(height).append("</Height><ScreenModeIsVertical>")
						.append(height > width).append("</ScreenModeIsVertical></ad>");
				break;
			}
		}
		send(exchange, 200, "text/xml; charset=utf-8", xml.append("</hsads>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static void answerMoreApps(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("GET")) {
			send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder xml = new StringBuilder("<moreapp><apps>");
		for (String[] app : readApps()) {
			xml.append("<app><NAME>").append(escape(app[1])).append("</NAME><description>").append(escape(app[2]))
					.append("</description><logolink>").append(escape(baseUrl(exchange) + "/vendor/" + app[0] + ".png"))
					.append("</logolink><linkdown>").append(escape(app[0])).append("</linkdown></app>");
		}
		send(exchange, 200, "text/xml; charset=utf-8", xml.append("</apps></moreapp>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static void answerFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/vendor/".length());
		File file = new File(VENDOR, path);
		if (path.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, path.endsWith(".png") ? "image/png" : "text/plain", Files.readAllBytes(file.toPath()));
	}

	static String baseUrl(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return "https://" + (host != null ? host : "www.appvendor.example");
	}

	static Map<String, String> parseForm(String form) {
		Map<String, String> result = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return result;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
