/*
 * Renders the channel-counts pie chart as an 800-pixel-wide image on each GET and sends it with a
 * two-minute cache header. It connects with the anonymous RDB account from Settings. The context
 * listener registers this servlet's URL as a cache entry refreshed every two minutes, so the same
 * lifetime is used in both places. Any failure is logged and answered with HTTP 500.
 */
package web.archive.charts;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import web.archive.Settings;
import web.common.java.cache.CacheHeader;
import web.common.java.rdb.RDB;

/** Servlet to deliver the channel counts pie plot image */
@WebServlet("/ChannelCountsPiePlotServlet")
public class ChannelCountsPiePlotServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    protected void doGet(final HttpServletRequest request,
                         final HttpServletResponse response)
          throws ServletException, IOException
    {
        final int width = 800;
        try
        {
        	// Connect with anonymous login
            BufferedImage image;
            // Uses the anonymous credentials directly rather than Settings.getConnection(null),
            // with the same result.
            final Connection connection = RDB.connectDirectly(Settings.RDB_URL,
                                                              Settings.ANONYMOUS_USER,
                                                              Settings.ANONYMOUS_PASSWORD);
            try
            {
                image = ChannelCountsPiePlot.getPlot(connection, width);
            }
            finally
            {
            	// Closed here as well, so the connection is released even if getPlot fails before
            	// reaching its own close.
            	connection.close();
            }
            // Allow caching for 2 minutes
            final CacheHeader header = new CacheHeader(2*60L);
            // Headers must be set before encodeImage writes the image body, because a response
            // cannot change headers once it is committed.
            header.updateResponse(response);
            ChannelCountsPiePlot.encodeImage(image, response);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
        }
    }
}
