/*
 * Fetches the servlets and the cache reader of the deployed application over HTTP and compares
 * what they return with a table built in this JVM from the same RDB. A Tomcat must already be
 * serving the application at /archive/.
 */
package web.archive;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Assert;
import org.junit.Test;

import web.archive.summary.EngineStatistics;

/** Integration test of the web application in the Tomcat that cargo starts at http://localhost:8080/archive/ */
public class WebAppIT
{
	private static HttpURLConnection get(final String path) throws Exception
	{
		return (HttpURLConnection) new URL("http://localhost:8080/archive/" + path).openConnection();
	}

	private static String text(final HttpURLConnection connection) throws Exception
	{
		// Reads the whole body and decodes it with the platform default charset.
		return new String(connection.getInputStream().readAllBytes());
	}

	/** @return Table of the engine statistics, as read here from the RDB */
	private static String table() throws Exception
	{
		// EngineStatistics is filled by its constructor, so a new one is made before the table is
		// read.
		new EngineStatistics();
		return EngineStatistics.getEngineStatisticsTable();
	}

	@Test
	public void testServlets() throws Exception
	{
		final HttpURLConnection pie = get("ChannelCountsPiePlotServlet");
		Assert.assertEquals("image/png", pie.getContentType());
		Assert.assertEquals("max-age=120", pie.getHeaderField("Cache-Control"));
		Assert.assertEquals(800, ImageIO.read(pie.getInputStream()).getWidth());

		final HttpURLConnection table = get("EngineStatisticServlet");
		Assert.assertEquals("max-age=120", table.getHeaderField("Cache-Control"));
		// The served table must match the local one exactly, so both sides must see the same RDB
		// content at the same moment.
		Assert.assertEquals(table(), text(table));
	}

	@Test
	public void testCache() throws Exception
	{
		// The cache of ContextListener fetches both servlets at start
		HttpURLConnection page = get("CacheReader?page=summary_table2.html");
		// The cache may not have written the page yet; up to 100 retries 100 ms apart give it
		// about 10 s before the 200 check fails.
		for (int i = 0; i < 100 && page.getResponseCode() == 404; ++i)
		{
			Thread.sleep(100);
			page = get("CacheReader?page=summary_table2.html");
		}
		Assert.assertEquals(200, page.getResponseCode());
		Assert.assertTrue(page.getContentType().startsWith("text/html"));
		// A cached page carries max-age=300, while the servlet itself sends 120 and the cached
		// image keeps 120.
		Assert.assertEquals("max-age=300", page.getHeaderField("Cache-Control"));
		Assert.assertEquals(table(), text(page));

		final HttpURLConnection image = get("CacheReader?image=channels_count_pie.png");
		Assert.assertEquals("image/png", image.getContentType());
		Assert.assertEquals("max-age=120", image.getHeaderField("Cache-Control"));
		Assert.assertEquals(800, ImageIO.read(image.getInputStream()).getWidth());
	}
}
