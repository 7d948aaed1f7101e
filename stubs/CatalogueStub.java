/*
 * Serves a folder's catalogue JSON from a loopback HTTP server on two fixed paths, rereading the
 * file on every request and answering 404 otherwise. It also routes https requests for
 * media.example and catalog.example there, and any other host fails.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Stand-in for the two catalogue hosts, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers the app's two paths with the catalogue JSON of a folder it is given
 * (/films/all_films.php with all_films.json, /api/tv_series.php with tv_series.json; 404 when the
 * file is missing), and the routing that sends the app's https requests for media.example and
 * catalog.example to it. Requests for any other host fail, so no other address is called.
 */
public final class CatalogueStub {
	
	private static final Map<String, String> FILES = Map.of(
			"/films/all_films.php", "all_films.json",
			"/api/tv_series.php", "tv_series.json");
	private static final String PORT = "catalogue.stub.port";
	
	/** Serves the folder's catalogue files on loopback and routes the two hosts to them. */
	public static HttpServer start(final Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String name = FILES.get(exchange.getRequestURI().getPath());
			Path file = name == null ? null : folder.resolve(name);
			if (file == null || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			}
			else {
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// The port is kept in a system property: the test runner may load this class more than
		// once, while the JVM takes one URL handler factory.
		System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
		route();
		return server;
	}
	
	private static void route() {
		try {
			URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					if (!url.getHost().equals("media.example") && !url.getHost().equals("catalog.example")) {
						throw new IOException("no network here: " + url.getHost());
					}
					return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile()).openConnection();
				}
			});
		}
		catch (Error alreadyRouted) {
			// The factory is set once a JVM and reads the current port.
		}
	}
}
