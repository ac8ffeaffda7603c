// Stand-in for the game's web server (version check and notices), which cannot be had here:
// a local HTTP server on port 80 that answers each path with the text of the file it is given.
// The hosts file beside it points the code's host names at this machine.
package webserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebServer {
	public static final String VERSION_PATH = "/2048/getversion.php";
	public static final String NOTICE_PATH = "/2048/test_getnotification.php";

	/** Serves the version line and the notice, each read anew from its file at every request. */
	public static HttpServer start(final File versionFile, final File noticeFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = VERSION_PATH.equals(path) ? versionFile : NOTICE_PATH.equals(path) ? noticeFile : null;
			byte[] body = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
