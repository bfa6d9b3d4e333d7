/*
 * Draws the channel count pie plot 400 pixels wide on the anonymous connection, then checks the
 * image size and that getPlot closes the connection it was given.
 */
package web.archive.charts;

import java.awt.image.BufferedImage;
import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

import web.archive.Settings;

/** JUnit test for the pie plot of channel counts */
public class ChannelCountsPiePlotTest
{
	@Test
	public void testPlot() throws Exception
	{
		final Connection connection = Settings.getConnection(null);
		final BufferedImage image = ChannelCountsPiePlot.getPlot(connection, 400);
		Assert.assertEquals(400, image.getWidth());
		// The expected height is three quarters of the width, so a width of 400 gives 300.
		Assert.assertEquals(300, image.getHeight());
		Assert.assertTrue(connection.isClosed());
	}
}
