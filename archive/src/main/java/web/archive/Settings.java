package web.archive;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;

import web.common.java.rdb.RDB;

/** RDB Settings
 *
 *  Read from the file given by the system property
 *  "web.archive.settings", with built-in defaults.
 */
public class Settings
{
	/** JDBC URL, usually for MySQL, e.g. "jdbc:mysql://localhost/archive" */
	public final static String RDB_URL;

	/** Default user name to access the RDB */
	public final static String ANONYMOUS_USER;

	/** Default password to access the RDB */
	public final static String ANONYMOUS_PASSWORD;

    /** Database schema. May be empty */
	public final static String SCHEMA;
	
	static
	{
		// Defaults
		final Properties settings = new Properties();
		// Defaults hold for every key the settings file leaves out, because load() only overrides
		// the keys it reads.
		settings.setProperty("rdb_url", "jdbc:mysql://localhost/archive");
		settings.setProperty("schema", "");
		settings.setProperty("anonymous_user", "user");
		settings.setProperty("anonymous_password", "password");
		// Names starting with '/' are read as files, others as class resources relative to this
		// package; the default name keeps this non-null.
		final String settings_file = System.getProperty("web.archive.settings", "archive.properties");
		try
		{
			if (settings_file != null)
			{
				if (settings_file.startsWith("/"))
					try (InputStream in = new FileInputStream(settings_file)) { settings.load(in); }
				else
					try (InputStream in = Settings.class.getResourceAsStream(settings_file)) { settings.load(in); }
			}
		}
		catch (Exception ex)
		{
			// A missing resource also lands here, and an Error from the static initializer leaves
			// Settings unusable for the rest of the run.
			throw new Error("Cannot read settings from '" + settings_file + "'", ex);
		}
		// URL
		RDB_URL = settings.getProperty("rdb_url");
		SCHEMA = settings.getProperty("schema");
		// Optional default user & password
		ANONYMOUS_USER = settings.getProperty("anonymous_user");
		ANONYMOUS_PASSWORD = settings.getProperty("anonymous_password");
	}
	
	/** Connect to default RDB
	 *  @param user User, or <code>null</code> for the anonymous user
	 *  @see #RDB_URL
	 *  @throws Exception on error
	 */
	public static Connection getConnection(final User user) throws Exception
	{
		if (user == null)
			return RDB.connectDirectly(RDB_URL, ANONYMOUS_USER, ANONYMOUS_PASSWORD);
		else
			return RDB.connectDirectly(RDB_URL, user.getUser(), user.getPassword());
	}
}
