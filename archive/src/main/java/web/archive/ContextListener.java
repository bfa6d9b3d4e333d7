package web.archive;

import java.net.InetAddress;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import web.common.java.cache.Cache;
import web.common.java.cache.CacheEntry;

/** Main listener for servlet context.
 *  <p>
 *  Context startup/shutdown is logged to STDOUT.
 */
@WebListener
public class ContextListener implements ServletContextListener
{
	/** Context/Servlet start time */ 
	private static volatile Date start_time;
	
	/** Web root, e.g. http://server:8081/AppName/   */
	private static volatile String web_root;

	/** @return Servlet container start time, 
	 *  or <code>null</code> if not running within a servlet container
	 */
	public static Date getStartTime()
	{
		return start_time;
	}

	/** @return Web root, e.g. http://server:8081/AppName/ */
	public static String getWebRoot()
	{
		return web_root;
	}	
	
	/** Obtain Tomcat and context name from servlet context.
	 *  <p>
	 *  Tomcat home is retrieved from a system property.
	 *  Example: Tomcat home /opt/apache-tomcat-7.0.47
	 *  <p>
	 *  Context is retrieved from servlet API.
	 *  Example: Context name /ArchiveCGI
	 *  
	 *  @return Directory name in /tmp, based on container and context,
	 *          for example "/tmp/cache_ArchiveCGI_apache_tomcat_7_0_47"
	 *  @throws Exception on error
	 */
	private String getCacheDir(final ServletContext context) throws Exception
	{
		// Without catalina.home there is no container name to build the directory from, so startup
		// of the cache fails rather than guessing one.
		final String container = System.getProperty("catalina.home");
		if (container == null)
			throw new Exception("Cannot determine servlet container; catalina.home not set");
		// Keeps only the last path element, trying '/' first and '\' only if there is none; with
		// neither, the whole value is used.
		int sep = container.lastIndexOf("/");
		if (sep < 0)
			sep = container.lastIndexOf("\\");
		final String dir = sep >= 0 ? container.substring(sep + 1) : container;
		// Replace runs of '-', '.' and ':' with '_'
		final String clean = dir.replaceAll("[-.:]+", "_");
		// Drops the leading '/' of the context path; an empty root context path makes substring(1)
		// throw, which ends in the catch of contextInitialized.
		final String servlet = context.getContextPath().substring(1);
		return "/tmp/cache_" + servlet + "_" + clean;
	}

	/** @return web root, based on the host name */
	private String determineWebRoot()
	{
		String hostname;
		try
		{
			hostname = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception ex)
		{
			// Any host lookup failure falls back to the localhost web root below.
			hostname = "localhost";
		}
		if (hostname.contains("ics-web"))
		{	// On ics-web.. 
			String catalina = System.getProperty("catalina.home");
			if (catalina != null  &&  catalina.contains("integration-tomcat"))
			    return "http://ics-web.example:8280"; // then use port 8280 w/o SSL
			return "https://ics-web.example";
		}
		// Otherwise assume Tomcat at http://localhost:8080/
		return "http://localhost:8080";
	}
	
	/** {@inheritDoc} */
	@Override
	public void contextInitialized(final ServletContextEvent event)
    {
		ServletContext context = event.getServletContext();
		String context_path = context.getContextPath();
		System.out.println("\n---------------------------------------------");
		System.out.println("Context starts: " + context_path);
		// Set before the cache entries, which build their URLs from it; it always ends in '/'.
		web_root = determineWebRoot() + context_path + "/";
		System.out.println("Web Root : " + web_root);
		start_time = new Date();
		try
		{
			// Failures here are only logged, so the context still starts, just without the cache.
			final String cache_dir = getCacheDir(context);
			final Cache cache = Cache.initialize(cache_dir);
			// 2*60 matches the 2 minute caching that ChannelCountsPiePlotServlet puts into its own
			// response header.
			cache.add(new CacheEntry(web_root + "ChannelCountsPiePlotServlet", "channels_count_pie.png", 2*60));
			cache.add(new CacheEntry(web_root + "EngineStatisticServlet", "summary_table2.html", 5*60));
			cache.start();
		}
		catch (Exception ex)
		{
		    System.out.println("Error during cache startup:");
		    ex.printStackTrace();
		}
		System.out.println("---------------------------------------------\n");
    }

	/** {@inheritDoc} */
	@Override
	public void contextDestroyed(final ServletContextEvent event)
    {
		// Cleared so getStartTime() reports null once the context is gone.
		start_time = null;
		Cache.shutdown();
    }
}
