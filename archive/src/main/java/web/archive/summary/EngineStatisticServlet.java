/*
 * Answers GET requests with an HTML table of per-engine statistics. It has EngineStatistics refill
 * its shared list, renders that list as a table, sets cache headers and writes the HTML as the
 * response body. Any exception reaching this servlet becomes a 500 error that carries the
 * exception message.
 */
package web.archive.summary;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import web.archive.Settings;
import web.common.java.cache.CacheHeader;
import web.common.java.rdb.RDB;

@WebServlet("/EngineStatisticServlet")
public class EngineStatisticServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		
	    String eng_smpl_tab = null;
	    
	    try  {
			
		    final Connection connection = RDB.connectDirectly(Settings.RDB_URL , Settings.ANONYMOUS_USER, Settings.ANONYMOUS_PASSWORD);
		    try {
		    	// Building an instance refills the static entry list; the object itself is
		    	// discarded. Database failures inside the refill become an error row in the table,
		    	// not an exception here.
		    	new EngineStatistics();
		    	eng_smpl_tab = EngineStatistics.getEngineStatisticsTable();
		    } finally {
		    	connection.close();
		    }
		    
		    // Cache headers are applied before the writer is fetched and written to, because
		    // headers cannot change once the body is committed.
		    CacheHeader cache_header = new CacheHeader(120L);
            cache_header.updateResponse(response);

            PrintWriter writer = response.getWriter();
		    writer.write(eng_smpl_tab);
	    
		} catch (Exception ex) {
			ex.printStackTrace();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
		}
	    
		
	}
	
}
