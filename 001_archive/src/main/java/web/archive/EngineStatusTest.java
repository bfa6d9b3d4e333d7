package web.archive;

import org.junit.Assert;
import org.junit.Test;

import web.archive.model.EngineStatus;

/** JUnit test for EngineStatus   */

public class EngineStatusTest
{
	@Test
	public void test() throws Exception {
		// Needs a live engine at this URL; an OFFLINE state still passes.
		EngineStatus engine = new EngineStatus("http://ics-web.example:4812/main");
		System.out.println(engine); 
		// Unless engine is offline, it should be sampling some channels
		Assert.assertTrue(engine.getState().equals("OFFLINE") ||
				          engine.getChannels() > 0);
		System.out.println("*Version=" + engine.getVersion());
	}
}
