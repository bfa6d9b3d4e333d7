/*
 * Gathers, per engine, how many channel groups it has, how many channels those groups hold, and
 * how many samples were stored in a recent time window. It renders these as an HTML table. The
 * private refill runs four queries over one connection. Three of them build maps keyed by engine
 * ID, and the fourth walks every engine by name and merges the maps into the static entry list.
 * The servlet builds an instance to refill that list, then calls getEngineStatisticsTable to turn
 * it into markup.
 */
package web.archive.summary;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import web.archive.Settings;
import web.common.java.html.Table;
import web.common.java.rdb.RDB;
import web.common.java.time.DateUtil;

/**
 * Collects per-engine group, channel and sample counts into one static list shared by every
 * instance. The constructor refills it and the static getters read it. A refill and a rendering
 * by getEngineStatisticsTable hold the class lock, so concurrent requests never see a list half
 * refilled.
 */
public class EngineStatistics {

    private static final List<EngineStatisticEntry> engine_stat_entries = new ArrayList<EngineStatisticEntry>();
    
    public EngineStatistics() throws Exception {
    	synchronized (EngineStatistics.class) {
    	try {
            getEngineStatistics();
    	}
    	catch ( final Throwable ex) {
    		ex.printStackTrace();
    		engine_stat_entries.clear();
    	    // On failure the list holds a single placeholder row: ID "0", "Error" in the groups
    	    // column, the message in the channels column and an empty samples value.
    	    engine_stat_entries.add(new EngineStatisticEntry("0" , "Error" , "Database Error: " + ex.getMessage() , "" ) );
    	}
    	}
    }
    
    private void getEngineStatistics() throws Exception {
        final Date end = new Date();
        // The sample window runs from the start date DateUtil gives for an offset of 1 up to the
        // moment of the call.
        final Date start = DateUtil.getStartDate(new Date() , 1);
        

        final Connection connection =
                RDB.connectDirectly(Settings.RDB_URL , Settings.ANONYMOUS_USER, Settings.ANONYMOUS_PASSWORD);

        // The count queries use inner joins, so an engine with no groups, channels or in-window
        // samples has no key in the matching map.
        final Map<Integer , Integer> groups_map = new HashMap<Integer , Integer>();
        final Map<Integer , Integer> channels_map = new HashMap<Integer , Integer>();
        final Map<Integer , Long> samples_map = new HashMap<Integer, Long>();
        
        try  {
            String sql = "SELECT e.eng_id, count(g.eng_id) groups FROM "
                    + Settings.SCHEMA + "smpl_eng e "
                    + "JOIN " + Settings.SCHEMA + "chan_grp g ON g.eng_id = e.eng_id "
                    + "GROUP BY e.eng_id ";

            PreparedStatement statement = connection.prepareStatement(sql);

            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
            	groups_map.put( rs.getInt(1) , rs.getInt(2));
            }
           
            sql = "SELECT e.eng_id, count(c.grp_id) channels FROM "
                    + Settings.SCHEMA + "smpl_eng e "
                    + "JOIN " + Settings.SCHEMA + "chan_grp g ON g.eng_id = e.eng_id "
                    + "JOIN " + Settings.SCHEMA + "channel c ON c.grp_id = g.grp_id "
                    + "GROUP BY e.eng_id ";

            statement = connection.prepareStatement(sql);

            rs = statement.executeQuery();            
            while (rs.next()) {
            	channels_map.put( rs.getInt(1) , rs.getInt(2));
            }            
            
            sql = "SELECT e.eng_id, count(s.smpl_time) FROM "
                    + Settings.SCHEMA + "smpl_eng e "
                    + "JOIN " + Settings.SCHEMA + "chan_grp g ON g.eng_id = e.eng_id "
                    + "JOIN " + Settings.SCHEMA + "channel c ON c.grp_id = g.grp_id "
                    + "JOIN " + Settings.SCHEMA + "sample s ON s.channel_id = c.channel_id "
                    + "WHERE s.smpl_time BETWEEN ? AND ?"
                    + " GROUP BY e.eng_id ";

            statement = connection.prepareStatement(sql);
            statement.setTimestamp(1, new Timestamp(start.getTime()));
            statement.setTimestamp(2, new Timestamp(end.getTime()));

            rs = statement.executeQuery();            
            while (rs.next()) {
            	samples_map.put( rs.getInt(1) , rs.getLong(2) );
            }

            // This query lists every engine, not only those with counts, so engines missing from
            // the maps still get a row.
            sql = "SELECT eng_id, name FROM "
                    + Settings.SCHEMA + "smpl_eng "
                    + "ORDER BY name ";
            statement = connection.prepareStatement(sql);
            
            rs = statement.executeQuery();
            
            // The list is cleared only after the three count queries have succeeded. If one
            // throws, the old entries survive until the constructor's catch replaces them with the
            // error row.
            engine_stat_entries.clear();
            
            while (rs.next()) { 
            	final int id = rs.getInt(1);
            	Integer grp = groups_map.get(id);
            	// A missing map key means zero. For example, engine 5 with 3 groups but no
            	// channels and no samples becomes "5", "3", "0", "0".
            	if(grp == null)
            		grp = 0;
                Integer chan = channels_map.get(id);
            	if(chan == null)
            		chan = 0;
                Long smpl = samples_map.get(id);
            	if(smpl == null)
            		smpl = 0L;
            	engine_stat_entries.add(new EngineStatisticEntry(String.valueOf(id), String.valueOf(grp), String.valueOf(chan), String.valueOf(smpl)));
            }				

            rs.close();
            statement.close();
    
        
        } finally {
    	    connection.close();
        }
        
    }
    

    public static int getEntriesCount() {
        return engine_stat_entries.size();
    }

    /** @param index Entry index, 0 ... getEntriesCount()-1
     *  @return EngineStatisticEntry
     */
    public static EngineStatisticEntry getEntry(final int index) {
        return engine_stat_entries.get(index);
    }

    
    /**
     * Being static synchronized, this method takes the same class lock as the refill in the
     * constructor.
     */
    public static synchronized String getEngineStatisticsTable() {
    	
    	final StringWriter out = new StringWriter();
    	try {
	        final Table table = new Table(out, "styled");
	        table.start("Eng ID" , "Groups" , "Channels" , "Samples" );
	        
	        final int num = EngineStatistics.getEntriesCount();
	        for (int i=0; i<num; ++i) { 
	            final EngineStatisticEntry entry = EngineStatistics.getEntry(i);	            
	            // Each row is preceded by an HTML comment repeating its four values. The cells
	            // wrap each value in named comment markers, so the numbers can be picked out of
	            // the page text.
	            out.write("<!--INFO ID, Groups, Channels, Samples : "
	            		+ entry.getID() + ", " + entry.getGroupsCount() + ", "
	            		+ entry.getChannelsCount() + ", " + entry.getSamplesCount() + " -->");
	            table.line("<!--id-->" + entry.getID() + "<!--/id-->",
	                       "<!--grp-->" + entry.getGroupsCount() + "<!--/grp-->",
	                       "<!--chan-->" + entry.getChannelsCount() + "<!--/chan-->",
	                       "<!--smpl-->" + entry.getSamplesCount() + "<!--/smpl-->");
	        }        
	        table.end();
    	}
		catch (Exception ex) {
    		// On an exception, the error text is appended after whatever part of the table was
    		// already written, not in place of it.
    		out.append("Error: " + ex.getMessage());
    	}
    
    	return out.toString();
	}
	
}
