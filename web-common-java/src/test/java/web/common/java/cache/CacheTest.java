/*
 * Tests the Cache against an HTTP server of the test, on a free port, whose /data answers with a
 * body numbered by request. The test puts the cache in a new subdirectory, checks header lookup,
 * starts fetching, waits for a second fetch, then shuts down and checks that the file stops
 * changing.
 */
package web.common.java.cache;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletResponse;

import org.junit.Assert;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** JUnit test for the Cache, fetching from an HTTP server of the test */
public class CacheTest
{
	private static String read(final File file) throws Exception
	{
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}

	@Test
	public void testCache() throws Exception
	{
		final AtomicInteger fetches = new AtomicInteger();
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/data", exchange ->
		{
			// The counter gives each fetch its own body, so the file shows which fetch it holds.
			final byte[] body = ("Fetch " + fetches.incrementAndGet()).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		final String url = "http://localhost:" + server.getAddress().getPort();
		try
		{
			// The sub directory does not exist yet, so initialize has to create it.
			final File dir = new File(Files.createTempDirectory("cache").toFile(), "sub");
			final Cache cache = Cache.initialize(dir.getPath());
			Assert.assertSame(cache, Cache.getInstance());
			Assert.assertTrue(Cache.getDirectory().isDirectory());
			cache.add(new CacheEntry(url + "/data", "data.txt", 1));
			// No context serves /missing, so the server answers 404, that fetch fails and no file
			// appears.
			cache.add(new CacheEntry(url + "/missing", "missing.txt", 1));
			Assert.assertNull(cache.getCacheHeader("other.txt"));
			final HttpServletResponse response = mock(HttpServletResponse.class);
			cache.getCacheHeader("data.txt").updateResponse(response);
			// The entry's period of 1 second becomes the max-age.
			verify(response).setHeader("Cache-Control", "max-age=1");

			cache.start();
			final File file = new File(dir, "data.txt");
			// Fetched at start, then again after its period
			for (int i = 0; i < 100 && ! read(file).equals("Fetch 2"); ++i)
				Thread.sleep(50);
			Assert.assertEquals("Fetch 2", read(file));
			Assert.assertFalse(new File(dir, "missing.txt").exists());

			Cache.shutdown();
			final String last = read(file);
			// Longer than the 1 second period, so a timer still running would have fetched again.
			Thread.sleep(1500);
			Assert.assertEquals(last, read(file));
		}
		finally
		{
			server.stop(0);
		}
	}
}
