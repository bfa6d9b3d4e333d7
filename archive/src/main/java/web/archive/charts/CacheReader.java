package web.archive.charts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import web.common.java.cache.Cache;
import web.common.java.cache.CacheHeader;

/** Servlet to deliver a cached file
 *  query parameters should be 'image=name.png' or 'image=name.jpg' (for images)
 *   or 'page=name.html' (for HTML cached files)
 *  
 */
@WebServlet("/CacheReader")
public class CacheReader extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	/** @param file_name Name of file in cache directory
	 *  @return Text of the file with line breaks removed, or error message
	 */
	public static String getText(String file_name)
	{
	    StringWriter buf = new StringWriter();
        try
    	{
        	// Open the file .
        	BufferedReader in = new BufferedReader(new FileReader(new File(Cache.getDirectory(), file_name)));

		    String line;
		    try
		    {
			    // readLine() strips line breaks and none are added back, so lines are joined
			    // directly.
			    while ((line = in.readLine()) != null) {
			        buf.append(line);
			    }
		    }
		    finally
		    {
        	    in.close();
		    }
    	}
    	catch (Exception ex)
    	{
    		// Errors become page text instead of an exception, so callers always get a string.
    		buf.append("Error: " + ex.getMessage());
    	}
    	return buf.toString();
	}
	
    /** {@inheritDoc} */
    @Override
    protected void doGet(final HttpServletRequest request,
                         final HttpServletResponse response)
          throws ServletException, IOException
    {
    	// Parse the parameters, which is the file name in the cache entry
		String file_name = request.getParameter("image");
    	// When both parameters are given, 'image' wins.
    	if (file_name == null)
    	{
        	file_name = request.getParameter("page");
	    	if (file_name == null)
	    	{
	    		response.sendError(HttpServletResponse.SC_BAD_REQUEST,
	    			"Missing parameter 'image' or 'page'");
	    		return;
	    	}
    	}
        // Any name containing '..' is refused before it is joined to the cache directory.
        if (file_name.contains(".."))
        {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Prohibited name");
            return;
        }
    	
    	// Only .png, .jpg and .html are served; other suffixes get 404 before any file is opened.
    	if (file_name.endsWith(".png"))
    		response.setContentType("image/png");
    	else if (file_name.endsWith(".jpg"))
    		response.setContentType("image/jpeg");
    	else if (file_name.endsWith(".html"))
    		response.setContentType("text/html");
    	else
    	{
    		response.sendError(HttpServletResponse.SC_NOT_FOUND,
    				"Unknown type");
    		return;
    	}
    	
    	// Update response header from meta data
    	final CacheHeader header = Cache.getInstance().getCacheHeader(file_name);
    	// Headers have to be set before the body is written; without a cache entry for the name
    	// none are added.
    	if (header != null)
    	    header.updateResponse(response);

        try
        {
        	final byte[] data = new byte[1024];
        	// Open the file 
        	InputStream input = new FileInputStream(new File(Cache.getDirectory(), file_name));
        	// and copy to response
        	OutputStream out = response.getOutputStream();
        	try
        	{
        	    int len;
        	    // Copies in 1024 byte chunks until read() returns -1.
        	    while ((len = input.read(data)) >= 0)
        	    	out.write(data, 0, len);
        	}
        	finally
        	{
        	    out.close();
        	    input.close();
        	}
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Once output has started, sendError itself may throw; that is ignored.
            try
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, ex.getMessage());
            }
            catch (Exception ignore) { /* Ignore, client gone? */}
        }
    }
}
