/*
 * Points Settings at a temporary properties file whose anonymous password is wrong. It then checks
 * that keys named in the file replace the defaults, that an explicit user still connects while the
 * anonymous one is refused, and that both servlets and EngineStatistics report the database error.
 */
package web.archive;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Assert;
import org.junit.Test;

import web.archive.charts.ChannelCountsPiePlotServlet;
import web.archive.summary.EngineStatisticServlet;
import web.archive.summary.EngineStatistics;

/** JUnit test for Settings read from a file that names a password the RDB refuses */
public class SettingsFileTest
{
	/**
	 * Runs when the class loads, so the property is set before any test here uses Settings.
	 */
	static
	{
		try
		{
			final File file = File.createTempFile("archive", ".properties");
			// deleteOnExit removes the file only when the JVM ends, not after each test.
			file.deleteOnExit();
			try (FileWriter writer = new FileWriter(file))
			{
				writer.write("rdb_url=jdbc:mysql://localhost:3306/archive\nanonymous_user=report\nanonymous_password=wrong\n");
			}
			System.setProperty("web.archive.settings", file.getAbsolutePath());
		}
		catch (Exception ex)
		{
			// A static initializer can't throw checked exceptions, so they are wrapped in an
			// Error, which makes loading the class fail.
			throw new Error(ex);
		}
	}

	@Test
	public void testSettingsFile() throws Exception
	{
		Assert.assertEquals("wrong", Settings.ANONYMOUS_PASSWORD);
		// Keys that the file leaves out keep their defaults
		Assert.assertEquals("", Settings.SCHEMA);
		// An explicit user still connects, which shows that only the anonymous credentials come
		// from the file.
		Settings.getConnection(new User(SettingsTest.USER, SettingsTest.PASSWORD)).close();
		try
		{
			// A null user means the anonymous account, report with password wrong, and the test
			// expects the refusal message to name that user.
			Settings.getConnection(null);
			Assert.fail("Connected with a wrong password");
		}
		catch (Exception ex)
		{
			Assert.assertTrue(ex.getMessage(), ex.getMessage().contains("report"));
		}
	}

	@Test
	public void testDatabaseErrors() throws Exception
	{
		final HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getMethod()).thenReturn("GET");
		HttpServletResponse response = mock(HttpServletResponse.class);
		// Each servlet should answer 500 when it can't connect, rather than throw.
		new ChannelCountsPiePlotServlet().service(request, response);
		verify(response).sendError(eq(500), anyString());

		response = mock(HttpServletResponse.class);
		new EngineStatisticServlet().service(request, response);
		verify(response).sendError(eq(500), anyString());

		// The constructor fills static state that getEntriesCount and getEntry read; on failure
		// the test expects one entry whose channel count text carries the error.
		new EngineStatistics();
		Assert.assertEquals(1, EngineStatistics.getEntriesCount());
		Assert.assertTrue(EngineStatistics.getEntry(0).getChannelsCount().startsWith("Database Error: "));
	}
}
