/*
 * Writes the engine statistics table into a temporary cache as summary_table2.html, then reads it
 * back through HTMLFileReader, through CacheReader.getText and through a GET to CacheReader. The
 * GET checks content type, cache header and body, and the 400 and 404 answers for bad requests.
 */
package web.archive.charts;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import web.archive.HTMLFileReader;
import web.archive.summary.EngineStatisticEntry;
import web.archive.summary.EngineStatistics;
import web.common.java.cache.Cache;
import web.common.java.cache.CacheEntry;

/** JUnit test for the readers of cached files, on the engine statistics table in a cache */
public class CacheReaderTest
{
	/**
	 * Table built in cacheTable, and therefore the exact content of the cached file.
	 */
	private static String table;

	@BeforeClass
	public static void cacheTable() throws Exception
	{
		// Cache.initialize sets the static cache to a new temp directory, and the file below is
		// written under Cache.getDirectory().
		final Cache cache = Cache.initialize(Files.createTempDirectory("cache").toString());
		// The entry's 5*60 = 300 seconds is the max-age that a page request is expected to send
		// back.
		cache.add(new CacheEntry("http://localhost:8080/archive/EngineStatisticServlet", "summary_table2.html", 5*60));
		new EngineStatistics();
		table = EngineStatistics.getEngineStatisticsTable();
		// The file is written directly instead of being fetched, so no running server is needed;
		// getBytes uses the platform default charset.
		Files.write(new File(Cache.getDirectory(), "summary_table2.html").toPath(), table.getBytes());
	}

	@Test
	public void testCachedFiles() throws Exception
	{
		final EngineStatisticEntry[] entries = HTMLFileReader.getCachedEntries("summary_table2.html");
		Assert.assertEquals(EngineStatistics.getEntriesCount(), entries.length);
		for (int i = 0; i < entries.length; ++i)
			Assert.assertEquals(EngineStatistics.getEntry(i).toString(), entries[i].toString());
		// getText is expected to drop the file's newlines, so it must equal the table with \n
		// removed.
		Assert.assertEquals(table.replace("\n", ""), CacheReader.getText("summary_table2.html"));

		// A missing file yields no entries and an error text instead of an exception.
		Assert.assertEquals(0, HTMLFileReader.getCachedEntries("missing.html").length);
		Assert.assertTrue(CacheReader.getText("missing.html").startsWith("Error: "));
	}

	/** @return Response of CacheReader to a GET with one parameter, or none for a <code>null</code> name */
	private static HttpServletResponse get(final String name, final String value, final ByteArrayOutputStream body) throws Exception
	{
		final HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getMethod()).thenReturn("GET");
		if (name != null)
			when(request.getParameter(name)).thenReturn(value);
		final HttpServletResponse response = mock(HttpServletResponse.class);
		// The stream copies every byte the servlet writes into body; all requests in testRequests
		// share that body, but only the first one checks it.
		when(response.getOutputStream()).thenReturn(new ServletOutputStream()
		{
			@Override
			public void write(final int b)
			{
				body.write(b);
			}

			@Override
			public boolean isReady()
			{
				return true;
			}

			@Override
			public void setWriteListener(final WriteListener listener)
			{
			}
		});
		// service dispatches on getMethod, which is why each mock returns GET.
		new CacheReader().service(request, response);
		return response;
	}

	@Test
	public void testRequests() throws Exception
	{
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletResponse response = get("page", "summary_table2.html", body);
		verify(response).setContentType("text/html");
		verify(response).setHeader("Cache-Control", "max-age=300");
		Assert.assertEquals(table, body.toString());

		// Without a parameter, or with a name containing "..", the answer is 400; an unsupported
		// extension or an absent file gives 404.
		verify(get(null, null, body)).sendError(eq(400), anyString());
		verify(get("image", "../summary_table2.png", body)).sendError(eq(400), anyString());
		verify(get("page", "summary_table2.txt", body)).sendError(eq(404), anyString());
		verify(get("image", "missing.png", body)).sendError(eq(404), anyString());
	}
}
