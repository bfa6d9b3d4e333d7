package web.archive;

import java.net.Socket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import web.archive.model.EngineStatus;

/** JUnit test for EngineStatus, against the stand-in engine of stubs/ */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EngineStatusTest
{
	/** Status page of the engine, on this machine */
	private static final String URL = System.getProperty("web.archive.engine", "http://localhost:4812/main");

	private static Process engine;

	@BeforeClass
	public static void startEngine() throws Exception
	{
		// The default URL yields 4812; a URL without an explicit port would give -1.
		final int port = new URL(URL).getPort();
		// Runs the source file directly with the current JVM, resolved relative to the working
		// directory. The "7" is the channel count that testStopped expects.
		engine = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"../stubs/ArchiveEngine.java", Integer.toString(port), "7").inheritIO().start();
		// Polls up to 200 times at 100 ms, about 20 seconds, until the port accepts a connection.
		for (int i = 0; i < 200; ++i)
			try (Socket socket = new Socket("localhost", port))
			{
				return;
			}
			catch (Exception ex)
			{
				Thread.sleep(100);
			}
		Assert.fail("Stand-in engine did not start");
	}

	@AfterClass
	public static void stopEngine()
	{
		engine.destroy();
	}

	@Test
	public void test() throws Exception {
		EngineStatus engine = new EngineStatus(URL);
		System.out.println(engine); 
		// Unless engine is offline, it should be sampling some channels
		Assert.assertTrue(engine.getState().equals("OFFLINE") ||
				          engine.getChannels() > 0);
		System.out.println("*Version=" + engine.getVersion());
	}

	@Test
	public void testStopped() throws Exception
	{
		final EngineStatus running = new EngineStatus(URL);
		Assert.assertEquals("RUNNING", running.getState());
		Assert.assertEquals(7, running.getChannels());
		Assert.assertEquals("stand-in 1.0", running.getVersion());

		// waitFor makes sure the process has exited, so the following status query finds nothing
		// listening and must report OFFLINE.
		engine.destroy();
		engine.waitFor();
		Assert.assertEquals("OFFLINE", new EngineStatus(URL).getState());
	}
}
