/* Stand-in for an archive engine, which can't be had here: it samples nothing and
 * only serves the status page that web.archive.model.EngineStatus reads, at /main.
 *
 * Start: java stubs/ArchiveEngine.java [port [channels]]   (defaults 4812 and 10)
 * Stop:  Ctrl-C, or end the process.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class ArchiveEngine
{
	public static final String VERSION = "stand-in 1.0";

	public static void main(final String[] args) throws Exception
	{
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 4812;
		final int channels = args.length > 1 ? Integer.parseInt(args[1]) : 10;
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/main", exchange ->
		{
			final byte[] page = ("<html><head><title>Archive Engine</title></head><body>\n" +
			                     "<table>\n" +
			                     "<tr><th>Version:</th><td>" + VERSION + "</td></tr>\n" +
			                     "<tr><th>State:</th><td>RUNNING</td></tr>\n" +
			                     "<tr><th>Channels:</th><td>" + channels + "</td></tr>\n" +
			                     "</table>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(page);
			}
		});
		server.start();
		System.out.println("Archive engine stand-in at http://localhost:" + port + "/main with " + channels + " channels");
	}
}
