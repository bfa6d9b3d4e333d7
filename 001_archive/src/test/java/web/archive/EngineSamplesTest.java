package web.archive;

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
}
