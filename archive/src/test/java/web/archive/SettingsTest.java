/*
 * Prints the values that Settings loaded from its properties file or defaults. It then opens a
 * real database connection with a fixed test account, which requires a reachable database at
 * RDB_URL.
 */
package web.archive;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test for the RDB settings */
public class SettingsTest
{
    // User for the test connection
    public static final String USER = "archive";
    public static final String PASSWORD = "<password>";

    @Test
    public void testSettings() throws Exception
    {
        // The first access to Settings runs its static initializer, which throws an Error if the
        // settings file cannot be read.
        System.out.println("RDB_URL           : " + Settings.RDB_URL);
        System.out.println("SCHEMA            : " + Settings.SCHEMA);
        System.out.println("ANONYMOUS_USER    : " + Settings.ANONYMOUS_USER);
        // Prints only the password's length, so the value stays out of the output.
        System.out.println("ANONYMOUS_PASSWORD: " + Settings.ANONYMOUS_PASSWORD.length() + " characters");
    }

    @Test
    public void testRDB() throws Exception
    {
        // A non-null User makes getConnection use these credentials instead of the anonymous ones.
        final Connection connection =
                Settings.getConnection(new User(USER, PASSWORD));
        Assert.assertNotNull(connection);
        DatabaseMetaData rdb = connection.getMetaData();
        System.out.println(rdb.getDatabaseProductName() + " " + rdb.getDatabaseProductVersion());
        connection.close();
    }
}
