/*
 * Stand-in for the app's wallpaper server (images.example can't be reached here): serves the files
 * under stubs/server/content by request path, on 127.0.0.1. The app's URLs stay as written:
 * start() makes it the JVM's HTTP proxy, which is answered by the path of each proxied request.
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WallpaperServer {

	public static final File CONTENT = new File("stubs/server/content");

	private static HttpServer server = null;

	/** Starts the server once for this JVM and points the JVM's HTTP proxy at it. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", WallpaperServer::serve);
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		File file = new File(CONTENT, exchange.getRequestURI().getPath());
		byte body[] = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];

		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
