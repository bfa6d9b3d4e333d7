/*
 * Exercises EngineStatistics through its static accessors after constructing it. The first test
 * prints each entry and checks the rendered table. The second adds 2000 engines to smpl_eng,
 * renders a reference table, then has two threads rebuild and render it repeatedly, counting each
 * result that differs.
 */
package web.archive;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Assert;
import org.junit.Test;

import web.archive.summary.EngineStatistics;

/** JUnit test for EngineStatistics   */

public class EngineSamplesTest
{
	@Test
	public void testEngineSamples() throws Exception {
		// Created only for its side effects; the checks use the static accessors.
		new EngineStatistics();
		for (int n = 0; n < EngineStatistics.getEntriesCount(); n++)
		{
			System.out.println(EngineStatistics.getEntry(n));
		}
		Assert.assertTrue(EngineStatistics.getEntriesCount() > 0);
		String page = EngineStatistics.getEngineStatisticsTable();
		System.out.println(page);
		Assert.assertTrue(page.endsWith("</table>\n"));
	}

	/** Two requests at once, each as EngineStatisticServlet: refill, then render, over many engines */
	@Test
	public void testConcurrentRequests() throws Exception {
		final Connection connection = Settings.getConnection(new User(SettingsTest.USER, SettingsTest.PASSWORD));
		final PreparedStatement insert = connection.prepareStatement("INSERT INTO smpl_eng VALUES (?, ?, '', '')");
		// Ids run from 100001 to 102000, all above the 100000 bound the cleanup's DELETE uses, so
		// only these rows are removed.
		for (int i = 1; i <= 2000; ++i) {
			insert.setInt(1, 100000 + i);
			insert.setString(2, "Test Request " + i);
			insert.addBatch();
		}
		insert.executeBatch();
		insert.close();
		try {
			// The reference is rendered once, before the threads start, so every comparison is
			// against the same string.
			new EngineStatistics();
			final String table = EngineStatistics.getEngineStatisticsTable();
			final Callable<Integer> request = () -> {
				int wrong = 0;
				for (int i = 0; i < 20; ++i) {
					new EngineStatistics();
					if (!table.equals(EngineStatistics.getEngineStatisticsTable()))
						++wrong;
				}
				return wrong;
			};
			final ExecutorService threads = Executors.newFixedThreadPool(2);
			// invokeAll returns only after both tasks finish; each result is a mismatch count, 0
			// when all 20 renders matched.
			final List<Future<Integer>> results = threads.invokeAll(List.of(request, request));
			threads.shutdown();
			for (Future<Integer> wrong : results)
				Assert.assertEquals("Tables with other rows", 0, wrong.get().intValue());
		} finally {
			// Runs even when an assertion or thread fails, so the inserted rows are always
			// deleted.
			final PreparedStatement delete = connection.prepareStatement("DELETE FROM smpl_eng WHERE eng_id > ?");
			delete.setInt(1, 100000);
			delete.executeUpdate();
			connection.close();
		}
	}
}
