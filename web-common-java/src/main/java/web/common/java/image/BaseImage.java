package web.common.java.image;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.plot.Plot;

/** Base for chart images served as PNG */
public class BaseImage
{
	/** @param width Image width
	 *  @return Image height for that width, 3:4
	 */
	public static int determineHeight(final int width)
	{
		return width * 3 / 4;
	}

	/** @param plot Plot that gets the common colors */
	public static void configureColors(final Plot plot)
	{
		plot.setBackgroundPaint(Color.WHITE);
		plot.setOutlinePaint(Color.GRAY);
	}

	/** @param image Image to send as PNG
	 *  @param response Response that receives the content type and the image
	 *  @throws Exception on error
	 */
	public static void encodeImage(final BufferedImage image, final HttpServletResponse response) throws Exception
	{
		response.setContentType("image/png");
		final OutputStream out = response.getOutputStream();
		ImageIO.write(image, "png", out);
		out.close();
	}
}
