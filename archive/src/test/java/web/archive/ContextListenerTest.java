/*
 * Runs ContextListener through one start and stop, using a mocked ServletContext whose path is
 * /archive. It checks the derived web root, the cache directory and its two entries, and that the
 * cache thread ends after the stop.
 */
package web.archive;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Assert;
import org.junit.Test;

import web.common.java.cache.Cache;

/** JUnit test for the start and stop of the context */
public class ContextListenerTest
{
	@Test
	public void testStartStop() throws Exception
	{
		// The test expects the cache directory asserted below to follow from this value and the
		// context path.
		System.setProperty("catalina.home", "/opt/test-tomcat-9.0");
		final ServletContext context = mock(ServletContext.class);
		when(context.getContextPath()).thenReturn("/archive");
		final ServletContextEvent event = new ServletContextEvent(context);
		final ContextListener listener = new ContextListener();

		listener.contextInitialized(event);
		Assert.assertNotNull(ContextListener.getStartTime());
		Assert.assertEquals("http://localhost:8080/archive/", ContextListener.getWebRoot());
		Assert.assertEquals(new File("/tmp/cache_archive_test_tomcat_9_0"), Cache.getDirectory());
		Assert.assertTrue(Cache.getDirectory().isDirectory());
		Assert.assertNotNull(Cache.getInstance().getCacheHeader("channels_count_pie.png"));
		Assert.assertNotNull(Cache.getInstance().getCacheHeader("summary_table2.html"));

		// The cache thread is looked up by name before the stop, because it may be gone
		// afterwards; get() fails the test if no such thread runs.
		final Thread cache = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getName().equals("Cache /tmp/cache_archive_test_tomcat_9_0"))
				.findFirst().get();

		listener.contextDestroyed(event);
		Assert.assertNull(ContextListener.getStartTime());
		// Waits at most 5 s, so a thread that doesn't end fails the next assertion instead of
		// hanging the test.
		cache.join(5000);
		Assert.assertFalse(cache.isAlive());
	}
}
