package web.archive.charts;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.sql.Connection;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.urls.StandardPieURLGenerator;
import org.jfree.data.general.DefaultPieDataset;

import web.archive.model.Archive;
import web.archive.model.Engine;
import web.common.java.image.BaseImage;

/** Factory for JFreeChart Channel Counts Pie Plot
 *   
 *  Plots Channel Counts per Engine
 */

public class ChannelCountsPiePlot extends BaseImage
{
	
	/** Obtain Pie Plot from archive database.  
	 * 
	 *  @param connection RDB connection, closed when done
	 *  @param width Image width
	 *  @return Pie Plot <code>BufferedImage</code>
	 *  @throws Exception on error retrieving data from RDB
	 */
	
	
	public static BufferedImage getPlot(final Connection connection,
                         final int width) throws Exception
	{

		// Height is derived from the requested width by BaseImage.
		final int height = BaseImage.determineHeight(width);
		try
		{
			// Get data from rdb connection
			String title = "Channel Counts per Engine";
			// Table with engine names will have as many entries as engines exist.
			Engine[] engines = Archive.getEngines(connection);
			// Both arrays are sized by engine count, so N below always equals engines.length.
			String[] labels = new String[engines.length];
			double[] values = new double[engines.length];
			int eng_total = 0;
			for (Engine engine : engines) {
				labels[eng_total] = engine.getName();
				// One count query per engine, all on the same connection.
				values[eng_total] = Archive.getChannelsCountPerEngine(connection, engine.getId());
				eng_total++;
			}
			
			DefaultPieDataset ds = new DefaultPieDataset();
			final int N = Math.min(labels.length, values.length);
			for (int i = 0; i < N; i++)
			{
				// The dataset is keyed by label, so an engine name seen twice replaces the earlier
				// slice.
				ds.setValue(labels[i], values[i]);
			}
			
		     // Create Chart
		     JFreeChart chart = ChartFactory.createPieChart3D(title,  // chart title
		    		 ds,                // data    
		             true,              // include legend   
		             true, 
		             true);

		     PiePlot3D plot = (PiePlot3D) chart.getPlot();
			 configureColors(plot); 
		     plot.setLabelBackgroundPaint(new Color(255, 255, 200));
		     plot.setLabelShadowPaint(new Color(200, 200, 100));
		     plot.setDarkerSides(true);
		    // Set an URL generator for an image map
		     String map_url = "engine.jsp?";  
		     // Each slice links to engine.jsp with its key passed in the 'section' parameter.
		     plot.setURLGenerator(new StandardPieURLGenerator(map_url, "section"));
		    
		     // Change slice labels based on # of slices
		     if (N < 5)
		    	 plot.setSimpleLabels(true);
		     
		     // Legend shows name and percentage, for example 'Engine1 - 25%'.
		     plot.setLegendLabelGenerator(
		    		 new StandardPieSectionLabelGenerator("{0} - {2}"));
		     // Define what to display when there is no data
		     plot.setNoDataMessage("No data to display");
		     // adjust the section labels
		     plot.setCircular(false);
		     // Engines with no channels get no slice at all.
		     plot.setIgnoreZeroValues(true);
		    
			// Collect rendering info for the chart
			final ChartRenderingInfo info =
				new ChartRenderingInfo(new StandardEntityCollection());
			return chart.createBufferedImage(width, height, info);
		} finally
		{
			// Closes the passed connection on every path, including failures while plotting.
			connection.close();
		}
	}
}
