package web.common.java.rdb;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.ServiceLoader;

/** RDB connection helper */
public class RDB
{
	/** Connect to an RDB without a connection pool.
	 *  <p>
	 *  Drivers are looked up with the class loader of this class,
	 *  because a servlet container does not register the drivers
	 *  of a web application with the DriverManager.
	 *
	 *  @param url JDBC URL
	 *  @param user User name
	 *  @param password Password
	 *  @return Connection
	 *  @throws Exception on error
	 */
	public static Connection connectDirectly(final String url, final String user, final String password) throws Exception
	{
		final Properties info = new Properties();
		info.setProperty("user", user);
		info.setProperty("password", password);
		for (Driver driver : ServiceLoader.load(Driver.class, RDB.class.getClassLoader()))
			if (driver.acceptsURL(url))
				return driver.connect(url, info);
		return DriverManager.getConnection(url, info);
	}
}
