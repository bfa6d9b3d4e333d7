package web.archive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.archive.summary.EngineStatisticEntry;
import web.common.java.cache.Cache;

/**
 * The HTMLFileReader reads the cached table entries from a file.
 * The method getCachedEntries returns an array of EngineStatisticEntry objects.
 * 
 * @see web.archive.summary.EngineStatistics
 */
public class HTMLFileReader {

	
	/** Read cached engine statistic table from file to an array list
	 *  @return Array of EngineStatisticEntry, empty if the file cannot be read
	 */
	public static EngineStatisticEntry[] getCachedEntries(final String file_name) throws Exception
	{
		List<EngineStatisticEntry> entry_list = new ArrayList<EngineStatisticEntry>();
		
		// Any error, including a missing file, is only logged, and the entries parsed up to that
		// point are still returned.
		BufferedReader in = null;
		try {
				// Open the file
				in = new BufferedReader(new FileReader(new File(Cache.getDirectory(), file_name)));
				
				String inputLine = null;
				// Matches lines like '<!--INFO ID...: 3, 12, 250, 4000', giving id, group, channel
				// and sample counts in that order.
				Pattern p = Pattern.compile("<!--INFO ID.*:\\s*+([0-9]+),\\s*([0-9]+),\\s*([0-9]+),\\s*([0-9]+).*");

			    // Lines not matching the pattern are skipped, so a file without INFO lines yields
			    // an empty array.
			    while ((inputLine = in.readLine()) != null) {
			    	Matcher m = p.matcher(inputLine);
			        if (m.matches())
			            entry_list.add(new EngineStatisticEntry(m.group(1), m.group(2), m.group(3), m.group(4)));
			        	
			    }
			} catch (Exception ex) {
			    System.err.println("Cannot open "+file_name+": "+ex.getMessage());
			} finally {
			    if (in != null)
			        in.close();
			}
			return entry_list.toArray(new EngineStatisticEntry[entry_list.size()]);
	}

}
