/*
 * Static JDBC helpers that read and change the archive's relational tables: engines (smpl_eng),
 * their groups (chan_grp), the channels in those groups, sample modes, retentions and stored
 * samples. Every method prepares its own statements on the caller's connection, closes them in a
 * finally block, and maps result rows positionally onto model objects. The data forms a chain
 * engine → group → channel → sample, and the delete methods walk it downward: channels are
 * detached from groups before groups are removed, and groups before their engine. Multi-step
 * writes turn autocommit off and restore it afterwards. Most table names carry the Settings.SCHEMA
 * prefix.
 */
package web.archive.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import web.archive.Settings;

/** Archive RDB interface
 *  @see Engine, Group, Channel
*/
public class Archive {
    private PreparedStatement sel_channel_info = null;

	
    /**
     * gets engines for operator's drop box
     * @param connection
     * @return
     * @throws Exception
     */
    
    public static Engine[] getEngines(final Connection connection) throws Exception
    {
    	// Collects every engine row, sorted by name. Each row's four columns become the Engine
    	// constructor arguments in order: id, name, description, url. A table with no rows gives
    	// an empty array, never null.
    	List<Engine> engines = new ArrayList<Engine>();
        final String sql = "SELECT eng_id, name, descr, url FROM "+Settings.SCHEMA+"smpl_eng ORDER BY name";
        // Closing the statement in the finally block also closes its ResultSet under JDBC. The
        // cursor is therefore released even when a row fails to map.
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        { // Query engines
            final ResultSet result = statement.executeQuery();
            while (result.next()){
            	engines.add(new Engine(
            			result.getInt(1), result.getString(2), result.getString(3),
            								result.getString(4)));
            }
        }
        finally // Release result (cursor)
        { statement.close(); }
        return engines.toArray(new Engine[engines.size()]);
    }
    
    /**
     * get engine 
     * @param connection
     * @param id
     * @return
     * @throws Exception
     */
    public static Engine getEngine(final Connection connection, final int id) throws Exception
    {
        // Looks up one engine by id and returns null when no row matches. The Engine is built from
        // the passed id plus name, descr and url, read in that column order.
        final String sql = "SELECT name, descr, url FROM "+Settings.SCHEMA+"smpl_eng WHERE eng_id=?";
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {		
            statement.setInt(1, id);
            final ResultSet result = statement.executeQuery();
            if(!result.next()){
                return null;
            }
            return new Engine(id, result.getString(1), result.getString(2), result.getString(3));
        }
        finally
        { statement.close(); }
    }
    
    /**
     * get engine id  
     * @param connection
     * @param name engine name
     * @return engine id, or 0 when no engine has this name
     * @throws Exception
     */
    
    public static int getEngineID(final Connection connection, final String name) throws Exception
    {
        // Matches the name exactly. When a row is found its id is returned from inside the try
        // block.
        final String sql = "SELECT eng_id FROM "+Settings.SCHEMA+"smpl_eng WHERE name=?";
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {		
            statement.setString(1, name);
            final ResultSet result = statement.executeQuery();
            System.out.println("in Archive.getEngine sql="+sql);
            if(result.next())
            	return result.getInt("eng_id") ;
        }
        finally
        { statement.close(); }
        // Reached only when no row matched, so 0 means "not found" to callers. If several engines
        // share a name, the id returned depends on the order the database yields rows.
        return 0;
    }

   /**
    * edit engine 
    * @param connection
    * @param engine new engine info
    * @return
    * @throws Exception
    */
    public static Engine editEngine(final Connection connection, final Engine engine) throws Exception
    {
        // Rewrites name, descr and url of the row with the engine's id. The id itself is only the
        // key and is never changed.
        PreparedStatement statement = connection.prepareStatement(
                "UPDATE "+Settings.SCHEMA+"smpl_eng SET name=?, descr=?, url=? WHERE eng_id=?");
        try
        {
        	statement.setString(1, engine.getName());
            statement.setString(2, engine.getDescription());
            statement.setString(3, engine.getUrl());
            statement.setInt(4, engine.getId());
            int rows = statement.executeUpdate();
            // An unknown id (0 rows) or a key matching several rows (more than 1) both throw. A
            // normal return therefore means exactly one row was rewritten.
            if(rows != 1)
                throw new Exception("Update engine failed");
            return new Engine(engine.getId(), engine.getName(), engine.getDescription(),engine.getUrl());
        }
        finally
        { statement.close(); }
    }

   /**
    * add new engine 
    * @param connection
    * @param engine - engine info for new engine 
    * @return
    * @throws Exception
    */
    public static Engine addEngine(final Connection connection, final Engine engine) throws Exception
    {
        // The new id is one more than the current maximum. For example, existing ids 1, 2 and 5
        // give 6.
        PreparedStatement statement = connection.prepareStatement(
                "SELECT MAX(eng_id) FROM "+Settings.SCHEMA+"smpl_eng");
        int id;
        try
        {
            ResultSet result = statement.executeQuery();
            if(result.next()){
                // On an empty table MAX yields one row holding NULL, getInt maps it to 0, and the
                // id becomes 1. The else branch covers only a driver that returns no row at all.
                id = result.getInt(1)+1;
            }else{
                id = 1;
            }
        }
        finally
        { statement.close(); }

        // The variable is reassigned only after the first statement was closed in its finally
        // block. Each of the two statements is therefore released exactly once.
        statement = connection.prepareStatement(
                "INSERT INTO "+Settings.SCHEMA+"smpl_eng(eng_id, name, descr, url) VALUES (?,?,?,?)");
        try
        {
            statement.setInt(1, id);
            statement.setString(2, engine.getName());
            statement.setString(3, engine.getDescription());
            statement.setString(4, engine.getUrl());
            int rows = statement.executeUpdate();
            if(rows != 1)
                throw new Exception("Insert engine failed");
            // The returned Engine carries the computed id. Any id set on the argument is ignored
            // by the insert.
            return new Engine(id, engine.getName(), engine.getDescription(),engine.getUrl());
        }
        finally
        { statement.close(); }
    }
    
   /**
    * delete engine (if not used)
    * @param connection
    * @param id - id of the engine to delete
    * @throws Exception
    */
    
    public static void deleteEngine(final Connection connection, final int id) throws Exception
    {
         // Removes an engine and, with it, all of its groups. The groups are fetched first. With
         // none, only the engine row is deleted. Otherwise the channels of those groups get grp_id
         // NULL, the groups are deleted, and then the engine, all in one transaction.
         PreparedStatement delete_eng_stmt = connection.prepareStatement(
                "DELETE FROM "+Settings.SCHEMA+"smpl_eng WHERE eng_id=?");
        int num_chan_now = 0, num_deleted_groups = 0;
        String groups_str = "";
        //To delete the engine, checking of channels of all drop boxes 
        //must be done (do not delete engine if channels left in drop box):
        
        Group[] groups = getGroups(connection, id);
        // No-groups path: a single delete of the engine row inside its own short transaction.
        if( groups.length <1) {
             try
             {
                 connection.setAutoCommit(false); 
                 //  no groups, delete the engine now
                 delete_eng_stmt.setInt(1, id);
                 int rows = delete_eng_stmt.executeUpdate();
                 // Zero affected rows, as for an unknown id, is not an error here and commits
                 // silently. Only more than one row rolls back and throws.
                 if(rows >1 ) {              //should be one engine
                     connection.rollback();
                     throw new Exception("Deletion failed. Would have affected "+rows+" engines instead of 1");
                 }
                 connection.commit();        
             }
             finally
             {
                 delete_eng_stmt.close(); 
                 // Restoring autocommit leaves the caller's connection in its default mode for
                 // later calls, whether the delete succeeded or threw.
                 connection.setAutoCommit(true); 
             }
        }
        
        // The two branches exclude each other, so delete_eng_stmt is executed and closed in only
        // one of them.
        if( groups.length >= 1) {
             for (final Group group: groups){
                 // Builds a comma-separated id list for the IN clauses. For example, groups 3 and
                 // 7 give "3,7,", and cutting the last character yields "3,7". This branch runs
                 // only with at least one group, so there is always a trailing comma to cut.
                 groups_str += group.getId() +",";
             }
             groups_str = groups_str.substring(0, groups_str.length()-1);
            // The list is spliced into the SQL text because one placeholder cannot hold a list.
            // The values spliced are the int ids returned by getGroups.
            PreparedStatement unlink_channels_stmt = connection.prepareStatement(
                    "UPDATE "+Settings.SCHEMA+"channel SET grp_id = null WHERE grp_id in (" +groups_str +") ");
            //   check if there are still channels left in 
            PreparedStatement check_channels_stmt = connection.prepareStatement(
                   "SELECT count(*) from "+Settings.SCHEMA+"channel WHERE grp_id in ("+groups_str+") ");
            
            PreparedStatement delete_grp_stmt  = connection.prepareStatement(
                    "DELETE FROM "+Settings.SCHEMA+"chan_grp WHERE grp_id in ("+groups_str+") ");
            try
            {
                // Autocommit is off so that the unlink, the group delete and the engine delete
                // commit together or not at all.
                connection.setAutoCommit(false);
                //first unlink all channels of the engine's groups and then check that no channel is left
                unlink_channels_stmt.executeUpdate();
                // The count runs inside the same transaction, so it sees the grp_id values just
                // set to NULL by the unlink.
                ResultSet result =  check_channels_stmt.executeQuery(); 
                    // COUNT(*) returns a single row. The loop simply keeps its value.
                    while(result.next())   
                         num_chan_now = result.getInt(1);
                    if (num_chan_now > 0) {
                        connection.rollback();                  
                        throw new Exception("Deletion failed. Need to unlink "+num_chan_now+" channels first");
                    }
                
                //  then delete all groups of deleted engine
                if (num_chan_now == 0) {
                    num_deleted_groups = delete_grp_stmt.executeUpdate();
                    // The number of deleted groups must equal the number fetched at the start. A
                    // mismatch, such as 2 deleted out of 3 fetched, rolls everything back,
                    // including the unlink, and throws.
                    if (num_deleted_groups != groups.length) {
                        connection.rollback(); 
                        throw new Exception("Deletion failed. Would have affected "+num_deleted_groups+" groups instead of "+groups.length);
                    }
                    else {
                        //  delete the engine now:
                        delete_eng_stmt.setInt(1, id);
                        int rows = delete_eng_stmt.executeUpdate();
                        // As in the no-groups path, 0 affected engine rows is accepted and only
                        // more than one aborts.
                        if(rows > 1) {
                            connection.rollback();
                            throw new Exception("Deletion failed. Would have affected "+rows+" engines instead of 1");
                        }
                        connection.commit();   //here the engine  was deleted ( all channels unlinked and groups deleted)        
                    }
                }
            }
            finally
            {
                // All four statements are closed here. On this path delete_eng_stmt was not closed
                // by the earlier finally block, because that block's branch did not run.
                unlink_channels_stmt.close();
                delete_grp_stmt.close();
                check_channels_stmt.close();
                delete_eng_stmt.close();
                connection.rollback();   // nothing after commit; else undoes the unlink, e.g. when a delete threw
                connection.setAutoCommit(true);
            }
         }  // end if(groups.length >= 1
    }
     
    
    //get groups from engine_id:
    public static Group[] getGroups(final Connection connection, final int engine_id) throws Exception
    {
        // Returns one Group per chan_grp row of the engine, sorted by name. The LEFT JOIN to
        // channel can repeat a group once per channel. The GROUP BY over all selected group
        // columns folds those repeats back into a single row, so groups without channels still
        // appear.
        ArrayList<Group> groups = new ArrayList<Group>();
        final String sql = "SELECT  g.grp_id, g.name, g.descr, g.eng_id "+
                            "FROM "+Settings.SCHEMA+"chan_grp g " +
                            "LEFT JOIN "+Settings.SCHEMA+"channel c ON g.grp_id=c.grp_id " +
                            "WHERE g.eng_id=? "+
                            "GROUP BY g.eng_id, g.grp_id, g.name, g.descr "+
                            "ORDER BY g.name";
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        { // Query groups
            statement.setInt(1, engine_id);
            final ResultSet result = statement.executeQuery();
            while (result.next()){
                // Column order maps to Group(id, name, description, engine id).
                groups.add(new Group(result.getInt(1), result.getString(2), 
                        result.getString(3), result.getInt(4)));};
        }
        finally // Release result (cursor)
        { statement.close(); }
        // Convert groups into an array
        return groups.toArray(new Group[groups.size()]);
    }
    
   /***
    * count of groups of an engine
    * @param connection
    * @param engine_id */
    public static int getGroupsCount(final Connection connection, final int engine_id) throws Exception
    {
        // COUNT(*) always produces one row, so an engine with no groups, or an unknown engine id,
        // yields 0.
        int groups_count = 0;
         final String sql = "SELECT  count(*)  FROM "+Settings.SCHEMA+"chan_grp  where eng_id=? ";  
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {
            statement.setInt(1, engine_id);
            final ResultSet result = statement.executeQuery();
            if (result.next())
                groups_count = result.getInt(1); 
        }
        finally // Release result (cursor)
        { statement.close(); }
        // return groups count
        return groups_count;  
    }   
    
     public static String getUserFullName(final Connection connection, String user_id)  throws Exception
    {
        // Reads preferred first and last names from oper.employee_v, a view named with its own
        // schema rather than Settings.SCHEMA. The argument is upper-cased in Java and compared
        // with UPPER(user_id), so "abc" and "ABC" find the same row.
        String full_name ="";
         final String sql = "SELECT  pref_first_nm, pref_last_nm  FROM oper.employee_v where UPPER(user_id) = ? ";  
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {  
            statement.setString(1, user_id.toUpperCase());
            final ResultSet result = statement.executeQuery();
            // Only the first matching row is used. The two names are joined with one space, for
            // example "Ann" and "Lee" become "Ann Lee".
            if (result.next()){
                    full_name = result.getString(1) + " "+ result.getString(2); 
             }
        }
        finally 
        { statement.close(); }
        // Without a match the initial empty string is returned, not null.
        return full_name;  
    }
    
    // add new group
    public static Group addGroup(final Connection connection, final Group group) throws Exception
    {
            // Uses the same maximum-plus-one id scheme as addEngine, but over chan_grp. For
            // example, a highest grp_id of 12 makes the new group 13, and an empty table makes it
            // 1.
            PreparedStatement statement = connection.prepareStatement(
                "SELECT MAX(grp_id) FROM "+Settings.SCHEMA+"chan_grp");
        int id;
        try
        {
            ResultSet result = statement.executeQuery();
            if(result.next()){
                id = result.getInt(1)+1;
            }else{
                id = 1;
            }
        }
        finally
        { statement.close(); }

        statement = connection.prepareStatement(
              "INSERT INTO "+Settings.SCHEMA+"chan_grp(grp_id,  name, descr, eng_id) VALUES (?,?,?,?)" );
        try
        {
            statement.setInt(1, id);
            statement.setString(2, group.getName());
            statement.setString(3, group.getDescription());
            // The engine id comes from the passed group and is what ties the new group to its
            // engine.
            statement.setInt(4, group.getEngineId());
            int rows = statement.executeUpdate();
            if(rows != 1)
                throw new Exception("Insert group failed");
            // The returned Group carries the computed id in place of any id on the argument.
            return new Group(id, group.getName(), group.getDescription(), group.getEngineId());
        }
        finally
        { statement.close(); }
    }
    
      // edit  group
    public static Group editGroup(final Connection connection, final Group group) throws Exception
    {
            // Only name and descr are updated. The stored engine link stays as it is, yet the
            // returned Group carries whatever engine id the caller supplied.
            PreparedStatement statement = connection.prepareStatement(
                "UPDATE "+Settings.SCHEMA+"chan_grp SET name=?, descr=? WHERE grp_id=?" );
            
        try
        {
            statement.setString(1, group.getName());
            statement.setString(2, group.getDescription());
            statement.setInt(3, group.getId());
            int rows = statement.executeUpdate();
            // Any row count other than one, including an unknown id, ends in an exception.
            if(rows != 1)
                throw new Exception("Insert group failed");
            return new Group(group.getId(), group.getName(), group.getDescription(), group.getEngineId());
        }
        finally
        { statement.close(); }
    }
    
     
     // delete group
    public static void deleteGroup(final Connection connection, final int id) throws Exception
    {
        // Deletes a single group in one transaction. First its channels get grp_id NULL, then the
        // channels still pointing at the group are counted, and finally the group row itself is
        // removed.
        PreparedStatement unlink_channels_stmt = connection.prepareStatement(
                "UPDATE "+Settings.SCHEMA+"channel SET grp_id = null WHERE grp_id = ? ");
        //   check if there are still channels left in 
        PreparedStatement check_channels_stmt = connection.prepareStatement(
               "SELECT count(*) from "+Settings.SCHEMA+"channel WHERE grp_id = ? ");
        //   delete group ; this will work if everything before was OK 
        PreparedStatement delete_grp_stmt  = connection.prepareStatement(
                "DELETE FROM "+Settings.SCHEMA+"chan_grp WHERE grp_id=?");
          
         try
            {
                // Autocommit is off so the unlink and the delete are committed together.
                connection.setAutoCommit(false);
                //unlink channels of the group
                unlink_channels_stmt.setInt(1, id);
                unlink_channels_stmt.executeUpdate();
                check_channels_stmt.setInt(1, id);
                int num_chan_now = 0, num_deleted_groups = 0;
                // The count sees the unlink done just before, because both run in the same
                // transaction.
                ResultSet result =  check_channels_stmt.executeQuery(); 
                while(result.next())   
                    num_chan_now = result.getInt(1);
                
                // If channels still remain, the delete is skipped, num_deleted_groups stays 0, and
                // the commit below still makes the unlink permanent.
                if (num_chan_now == 0) { 
                    delete_grp_stmt.setInt(1, id);
                    num_deleted_groups = delete_grp_stmt.executeUpdate();
                }
               //   there should be only one group deleted: 
              
                if(num_deleted_groups > 1) {
                    connection.rollback();
                    throw new Exception("Deletion failed. Would have affected "+num_deleted_groups+" groups instead of 1");
                }
                // Reached with 0 or 1 deleted rows. An unknown id therefore commits without error,
                // and only more than one deleted row would have aborted.
                connection.commit();                
            }
            finally
            {
                unlink_channels_stmt.close();
                delete_grp_stmt.close();
                check_channels_stmt.close();
                connection.rollback();   // nothing after commit; else undoes the unlink, e.g. when the delete threw
                connection.setAutoCommit(true); 
            }
    }
    
      public static int deleteGroups(final Connection connection, final Group[] groups) throws Exception
      {
         // Batch form of deleteGroup for an array of groups. It returns how many group rows were
         // removed, and 0 when nothing was done.
         int num_chan_now = 0, num_deleted_groups = 0;
         String groups_str = "";
         
            for (final Group group: groups){
                groups_str += group.getId() +",";
            }
            // Every id adds at least two characters, for example "5,". The test is therefore true
            // exactly when the array is non-empty. An empty array skips all database work.
            if(groups_str.trim().length()>1 ) {
                // Drops the trailing comma, so ids 4 and 9 give "4,9" for the IN clauses.
                groups_str = groups_str.substring(0, groups_str.length()-1);
                PreparedStatement unlink_channels_stmt = connection.prepareStatement(
                        "UPDATE "+Settings.SCHEMA+"channel SET grp_id = null WHERE grp_id in (" +groups_str +") ");
                //  check if there are still channels left in these groups - if yes cannot delete
                PreparedStatement check_channels_stmt = connection.prepareStatement(
                       "SELECT count(*) from "+Settings.SCHEMA+"channel WHERE grp_id in ("+groups_str+") ");
                PreparedStatement delete_grp_stmt  = connection.prepareStatement(
                        "DELETE FROM "+Settings.SCHEMA+"chan_grp WHERE grp_id in ("+groups_str+") ");

                 try
                    {
                        // All steps share one transaction, so a failed count check also undoes the
                        // unlink.
                        connection.setAutoCommit(false);
                        //unlink channels of the groups
                        unlink_channels_stmt.executeUpdate();
                        ResultSet result =  check_channels_stmt.executeQuery(); 
                        while(result.next())   
                            num_chan_now = result.getInt(1);

                        // The group delete runs only when no channel points at the groups any
                        // longer. Otherwise 0 is compared against groups.length below, and the
                        // transaction rolls back and throws. Duplicate ids such as {4,4} also fail
                        // that comparison, because one row is deleted against a length of 2.
                        if (num_chan_now == 0) { 
                            num_deleted_groups = delete_grp_stmt.executeUpdate();
                        }
                       //   all given groups should be deleted: 

                        if(num_deleted_groups != groups.length) {
                            connection.rollback();
                            throw new Exception("Deletion failed. Would have affected "+num_deleted_groups+" groups instead of "+groups.length);
                        }
                        connection.commit();                
                    }
                    finally
                    {
                        unlink_channels_stmt.close();
                        delete_grp_stmt.close();
                        check_channels_stmt.close();
                        connection.rollback();   // nothing after commit; else undoes the unlink, e.g. when the delete threw
                        connection.setAutoCommit(true); 
                    }
         }  // end if(groups_str.trim().length()>1 
         // After a successful commit this equals groups.length.
         return num_deleted_groups;
    }
    
    /**
     *  get group
     */
    public static Group getGroup(final Connection connection, final int id) throws Exception
    {
        // Returns null when no group has this id. Otherwise the Group is built from the passed id
        // plus name, descr and eng_id.
        final PreparedStatement statement = connection.prepareStatement(
        "SELECT name, descr, eng_id FROM "+Settings.SCHEMA+"chan_grp WHERE grp_id=?" );
        try
        {
            statement.setInt(1, id);
            final ResultSet result = statement.executeQuery();
            if(!result.next()){
                return null;
            }
            return new Group(id, result.getString(1), result.getString(2), result.getInt(3));
        }
        finally
        { statement.close(); }
    }
    
    /**
     *  get group ID
     */
    public static int getGroupID(final Connection connection, final int eng_id, final String grp_name) throws Exception
    {
        
        // Names are matched within one engine, so the same group name under two engines resolves
        // separately. A return of 0 means no match.
        final PreparedStatement statement = connection.prepareStatement(
                "SELECT grp_id FROM "+Settings.SCHEMA+"chan_grp WHERE name = ? and eng_id = ?" );
        try
        {
            statement.setString(1, grp_name);
             statement.setInt(2, eng_id);
            final ResultSet result = statement.executeQuery();
            if(!result.next()){
                return 0;
            }
            return result.getInt("grp_id");
        }
        finally
        { statement.close(); }
    }

    /**
     *  get channel info for channel id
     */
    public static Channel getChannel(final Connection connection, final int id) throws Exception
    { 
        // Loads a single channel by id and returns null when it does not exist.
        PreparedStatement statement = connection.prepareStatement(
        "SELECT c.grp_id, c.channel_id, c.name, c.descr, c.retent_id, c.retent_val, c.smpl_mode_id, c.smpl_val, c.smpl_per FROM "+Settings.SCHEMA+"channel c "
        +"WHERE c.channel_id=? " );
        try
        {
            statement.setInt(1, id);
            final ResultSet result = statement.executeQuery();
            if(!result.next()){
                return null;
            }
            // The group is resolved with a second query through getGroup. For a channel whose
            // grp_id is NULL, getInt returns 0, so getGroup(0) yields null unless a group row with
            // id 0 exists. The remaining arguments follow the SELECT column order.
            return new Channel(getGroup(connection, result.getInt(1)), result.getInt(2), result.getString(3),
            		result.getString(4), result.getInt(5), result.getDouble(6), result.getInt(7), result.getDouble(8), 
            		result.getDouble(9), 0);
        }
        finally
        { statement.close(); }
    }
    
    /**
     *  get  channel for channel name 
     */
    public static Channel  getChannel(final Connection connection, final String channel_name) throws Exception
    { 
        // Exact name match. If several channels share the name, only the first row returned by the
        // database is used.
        PreparedStatement statement = connection.prepareStatement(
        "SELECT c.grp_id, c.channel_id, c.name, c.descr, c.retent_id, c.retent_val, c.smpl_mode_id, c.smpl_val, c.smpl_per FROM "+Settings.SCHEMA+"channel c "
        +"WHERE c.name=? " );
        try {
            statement.setString(1, channel_name);
            final ResultSet result = statement.executeQuery();
            if(!result.next()){
                return null;
            }
            return new Channel(getGroup(connection, result.getInt(1)), result.getInt(2), result.getString(3),
            		result.getString(4), result.getInt(5), result.getDouble(6), result.getInt(7), result.getDouble(8), 
            		result.getDouble(9), 0);
        }
        finally
        { statement.close(); }
    }
    
    // get channels list for group,
  
    public static Channel[] getChannels(final Connection connection, final int group_id) throws Exception
    {
        // No ORDER BY, so the channel order is whatever the database returns.
        ArrayList<Channel> channels = new ArrayList<Channel>();
        PreparedStatement statement = connection.prepareStatement(
        "SELECT c.grp_id, c.channel_id, c.name, c.descr, c.retent_id, c.retent_val, c.smpl_mode_id, c.smpl_val, c.smpl_per FROM "+Settings.SCHEMA+"channel c " 
                                  +"WHERE c.grp_id= ? " );
       try
        {
           statement.setInt(1, group_id);
            final ResultSet result = statement.executeQuery();
            while (result.next()){
                // getGroup is called once per row on the same connection. A group of 50 channels
                // therefore costs 51 queries, each one resolving the same group again.
                channels.add(new Channel(getGroup(connection, result.getInt(1)), result.getInt(2), result.getString(3),
                        result.getString(4), result.getInt(5), result.getDouble(6), result.getInt(7), result.getDouble(8), 
                        result.getDouble(9), 0));
            }
        }
        finally // Release result (cursor)
        { statement.close(); }
        // Convert channels into an array
        return channels.toArray(new Channel[channels.size()]);
    }
     /*
        get count of all channels for given group */
         public static int getChannelsCount(final Connection connection, final int group_id) throws Exception
        {
             // COUNT(*) always returns a row, so a group without channels, or an unknown id,
             // yields 0.
             int count = 0;
            PreparedStatement statement = connection.prepareStatement(
            "SELECT count(*) FROM "+Settings.SCHEMA+"channel c " 
                          +"WHERE c.grp_id= ? " );
                try
                {
                   statement.setInt(1, group_id);
                    final ResultSet result = statement.executeQuery();
                    if (result.next()){
                    	count = result.getInt(1);
                    }
                }
                finally // Release result (cursor)
                { statement.close(); }
            return  count;
        }
         /*
           get count of all  channels  for given engine
         */
         public static int getChannelsCountPerEngine(final Connection connection, final int eng_id) throws Exception
        {
             // Counts channels through the groups of the engine. Channels with grp_id NULL belong
             // to no engine and are never counted.
             int count = 0;
            PreparedStatement statement = connection.prepareStatement(
            "SELECT count(*) FROM "+Settings.SCHEMA+"channel c " 
                          +"WHERE c.grp_id in (select grp_id from "+Settings.SCHEMA+"chan_grp where eng_id = ? ) "  );
                try
                {
                   statement.setInt(1, eng_id);
                    final ResultSet result = statement.executeQuery();
                    if (result.next()){
                    	count = result.getInt(1);
                    }
                }
                finally // Release result (cursor)
                { statement.close(); }
            return  count;   
        }
    // get channels list for name pattern
        
    public static Channel[] getChannels(final Connection connection, final String pattern) throws Exception
    {
        // Substring search over channel names. Each matching channel's group is loaded with an
        // extra getGroup query per row.
        List<Channel> channels = new ArrayList<Channel>();
        PreparedStatement statement = connection.prepareStatement(
        "SELECT c.grp_id, c.channel_id, c.name, c.descr, c.retent_id, c.retent_val, c.smpl_mode_id, c.smpl_val, c.smpl_per FROM "+Settings.SCHEMA+"channel c " 
                                  +"WHERE c.name like ?" );
       try
        {
            // The pattern is wrapped for a contains-style LIKE, so "temp" becomes "%temp%". Any %
            // or _ inside the pattern keeps its LIKE wildcard meaning.
            statement.setString(1, "%"+pattern+"%");
            final ResultSet result = statement.executeQuery();
            while (result.next()){
                channels.add(new Channel(getGroup(connection, result.getInt(1)), result.getInt(2), result.getString(3),
                        result.getString(4), result.getInt(5), result.getDouble(6), result.getInt(7), result.getDouble(8), 
                        result.getDouble(9), 0));
            }
        }
        finally 
        { statement.close(); }
        return channels.toArray(new Channel[channels.size()]);
    }
    
    /**
     * add new channel to group 
     * @param connection 
     * @param channel     The channel to add.
     */
    public static Channel addChannel(final Connection connection, final Channel channel) throws Exception
    {   //get new max. id:  
        // Computes the new channel id as the current maximum plus one. An empty table makes the
        // first id 1, because MAX yields NULL and getInt turns it into 0.
        PreparedStatement statement = connection.prepareStatement(
               "SELECT MAX(channel_id) FROM "+Settings.SCHEMA+"channel" );
        int id;
        try {
            ResultSet result = statement.executeQuery();
            if(result.next()) {
                id = result.getInt(1)+1;
            }
            else { 
                id = 1;
            }
        }
        finally
        { statement.close(); }
        
        statement = connection.prepareStatement(
         "insert into "+Settings.SCHEMA+"channel(channel_id,name,grp_id,smpl_mode_id,smpl_per,smpl_val,"
          +"descr,retent_id,retent_val) values (?,?,?,?,?,?,?,?,?)" );
        try {
            statement.setInt(1,  id);
            statement.setString(2, channel.getName());
            // The channel must carry a non-null group, since its id is read directly for grp_id.
            statement.setInt(3, channel.getGroup().getId());

            statement.setInt(4, channel.getSampleModeId());
            statement.setDouble(5, channel.getSamplePeriod());
            statement.setDouble(6, channel.getSampleValue());
            statement.setString(7, channel.getDescription());

            statement.setInt(8, channel.getRetention());
            statement.setDouble(9,  channel.getRetentionValue());

            final int rows = statement.executeUpdate();
            if(rows != 1)
                throw new Exception("Insert channel failed");
            // The returned Channel holds the caller's Group object and the computed id.
            return new Channel(  
                channel.getGroup(),
                id, channel.getName(), channel.getDescription(), channel.getRetention(), 
                channel.getRetentionValue(), channel.getSampleModeId(), channel.getSampleValue(), 
                channel.getSamplePeriod(), 0);
        }
        finally
        { statement.close(); }
    }
    
    public static Channel editChannel(final Connection connection, final Channel channel) throws Exception
    {
        // grp_id is not in the SET list, so this never moves a channel. Group membership changes
        // go through linkChannel and unlinkChannel.
        PreparedStatement statement = connection.prepareStatement(
            "UPDATE "+Settings.SCHEMA+"channel "+" SET name=?,smpl_mode_id=?,smpl_per=?,smpl_val=?,"
                            +"descr=?,retent_id=?,retent_val=? " +"WHERE channel_id=?" );
        try
        {
            statement.setString(1, channel.getName());
            statement.setInt(2, channel.getSampleModeId());
            statement.setDouble(3, channel.getSamplePeriod());
            statement.setDouble(4, channel.getSampleValue());
            statement.setString(5, channel.getDescription());
            statement.setInt(6, channel.getRetention());
            statement.setDouble(7, channel.getRetentionValue());
            statement.setInt(8, channel.getId());

            final int rows = statement.executeUpdate();
            // Any row count other than one, such as an unknown channel id, ends in an exception.
            if(rows != 1)
                throw new Exception("Update channel failed");
            return new Channel(channel.getGroup(), channel.getId(), 
                channel.getName(), channel.getDescription(), channel.getRetention(), 
                channel.getRetentionValue(), channel.getSampleModeId(), channel.getSampleValue(), 
                channel.getSamplePeriod(), 0);
        }
        finally
        { statement.close(); }
    }
    
    
    public static int editChannelParameter(final Connection connection, final int id, final String param_name, final String param_value) throws Exception
    {
        // The parameter name is resolved to a real column of the channel table before the SQL is
        // built. This matters because the column name is spliced into the statement text. An
        // unknown name throws before any update runs.
        final String column = getChannelColumn(connection, param_name);
        PreparedStatement statement = connection.prepareStatement(
            "UPDATE "+Settings.SCHEMA+"channel SET "+column+" = ? WHERE channel_id = ?" );
        try
        {
            // The value is bound as a string, and conversion to the column's type is left to the
            // database and driver.
            statement.setString(1, param_value);
            statement.setInt(2, id);

            final int rows = statement.executeUpdate();
            if(rows != 1)  // should be one channel
                throw new Exception("Update channel failed");
            // Returns the channel id passed in, not the number of affected rows.
            return id;
        }
        finally
        { statement.close(); }
    }
    
    private static String getChannelColumn(final Connection connection, final String name) throws Exception
    {
        // WHERE 1=0 returns no rows, but the result's metadata still lists every column of the
        // table.
        final PreparedStatement statement = connection.prepareStatement(
            "SELECT * FROM "+Settings.SCHEMA+"channel WHERE 1=0" );
        try
        {
            final ResultSetMetaData meta = statement.executeQuery().getMetaData();
            // Matching is case-insensitive after trimming. For example, " SMPL_PER " returns the
            // column name as the metadata spells it. A null name matches nothing and ends in the
            // exception below.
            for (int i = 1; i <= meta.getColumnCount(); ++i)
                if (name != null && meta.getColumnName(i).equalsIgnoreCase(name.trim()))
                    return meta.getColumnName(i);
        }
        finally
        { statement.close(); }
        throw new Exception("Unknown channel parameter " + name);
    }
    
    public static void unlinkChannel(final Connection connection, final int id)
        throws Exception
    {
        // Detaches a channel from its group by setting grp_id to NULL. The channel row and its
        // samples stay in place.
        PreparedStatement statement = connection.prepareStatement(
            "update "+Settings.SCHEMA+"channel set grp_id = null "+
            "where channel_id = ?" );
        try
        {
            connection.setAutoCommit(false);
            statement.setInt(1, id);
            int rows = statement.executeUpdate();

            // An unknown id affects 0 rows and commits without complaint. Only more than one
            // affected row rolls back and throws.
            if(rows > 1) {
                connection.rollback();
                throw new Exception("Unlinking channel failed. Would have affected "+rows+" channels instead of 1");
            }
            connection.commit();
        }
        finally
        { statement.close();
           // Autocommit is restored in the finally block so the connection returns to its default
           // mode.
           connection.setAutoCommit(true); }
    }
    
     public static void deleteChannel(final Connection connection, final int id)
        throws Exception
    {
        // Removes the channel row itself. It follows the same row-count rule as unlinkChannel: 0
        // rows is accepted and more than 1 aborts.
        PreparedStatement statement = connection.prepareStatement(
            "delete from "+Settings.SCHEMA+"channel where channel_id = ?" );
        try
        {
            connection.setAutoCommit(false);
            statement.setInt(1, id);
            int rows = statement.executeUpdate();

            if(rows > 1) {
                connection.rollback();
                throw new Exception("Unlinking channel failed. Would have affected "+rows+" channels instead of 1");
            }
            connection.commit();
        }
        finally
        { statement.close();
          connection.setAutoCommit(true); }
    }
    
    public static void linkChannel(final Connection connection, final int id, final int grp_id)
        throws Exception
    {
        // Points a channel at a group. The group id is not looked up in chan_grp here, so any int
        // is written as given.
        PreparedStatement statement = connection.prepareStatement(
            "update "+Settings.SCHEMA+"channel set grp_id = ? "+
            "where channel_id = ?" );
        try
        {
            connection.setAutoCommit(false);
            
            statement.setInt(1, grp_id);
            statement.setInt(2, id);
            int rows = statement.executeUpdate();

            // As in unlinkChannel, 0 rows for an unknown channel id is not treated as an error.
            if(rows > 1) {
                connection.rollback();
                throw new Exception("Linking channel failed. Would have affected "+rows+" channels instead of 1");
            }
            connection.commit();
        }
        finally
        { statement.close();
          connection.setAutoCommit(true); }
    }
    
    // ******  sample modes list
    public static Mode[] getModes(final Connection connection) throws Exception
    { 
        // Returns every sample mode sorted by name. Each row supplies id, name and description in
        // that order.
        ArrayList<Mode> modes = new ArrayList<Mode>();
        final PreparedStatement statement = connection.prepareStatement(
             "select smpl_mode_id, name, descr from "+Settings.SCHEMA+"smpl_mode order by name ");
        
        try {
            // get   modes 
            final ResultSet result = statement.executeQuery();
            while(result.next()) {
                modes.add(new Mode(        //ResultSet:  mode_id, mode_name, descr
                        result.getInt(1), result.getString(2), result.getString(3)));
            }
        }
        finally { statement.close(); }
        return modes.toArray(new Mode[modes.size()]);
    }
    
    /*
     * get mode name for mode id
     */      
     public static String getModeName(final Connection connection, final int  id)
                         throws Exception {
        // Returns null when no mode has this id. Otherwise it returns the mode's name.
        String mode_name = "" ;
        final PreparedStatement statement = connection.prepareStatement(  
                  "select name from "+Settings.SCHEMA+"smpl_mode where smpl_mode_id=?" );
        try {
            statement.setInt(1, id);
            final ResultSet result = statement.executeQuery();
            if(!result.next()) return null; 
            mode_name = result.getString(1);
         }
        finally { statement.close(); }
         return mode_name;
    }
    
     /*
      get retention values for channels 
      */      
     public static Retention[] getRetents(final Connection connection) throws Exception
    {
        // Returns all retention entries sorted by descr. Each row supplies id and description.
        ArrayList<Retention> retents = new ArrayList<Retention>();
        
        final PreparedStatement statement = connection.prepareStatement(
             "select retent_id, descr from "+Settings.SCHEMA+"retent order by descr ");
        try {
            final ResultSet result = statement.executeQuery();
            while(result.next()) {
                retents.add(new Retention(        //ResultSet:  retent_id, descr
                        result.getInt(1), result.getString(2)));
            }
        }
        finally { statement.close(); }
        
        return retents.toArray(new Retention[retents.size()]);
    }
    
    // Get retention type name for retent  id
      public static String getRetentionType(final Connection connection, final int id) throws Exception
    {
        // Returns null when the retention id is unknown. Otherwise it returns its descr text.
        String retention_name = "";
        final PreparedStatement statement = connection.prepareStatement(  
                  "select descr from "+Settings.SCHEMA+"retent where retent_id=?");
        try
        {
            statement.setInt(1, id);
            final ResultSet result = statement.executeQuery();
            if(!result.next()){
                return null;
            }
            retention_name = result.getString("descr");
        }
        finally
        { statement.close(); }
        return  retention_name;
    }
    
    /**
     * number of samples only for this channel id
     * @param connection
     * @param channel_id
     * @param start
     * @param end
     * @return    count 
     * @throws Exception
     */
    public static int getSampleCount(final Connection connection, final int channel_id, final Date start, final Date end) throws Exception
    {
        // BETWEEN includes both ends, so samples stamped exactly at start or end are counted.
        final String sql = 
            "SELECT COUNT(*) "+
            "  FROM "+Settings.SCHEMA+"sample"+           
            "   WHERE channel_id=?"+
            "   AND smpl_time BETWEEN ? AND ?";
        final PreparedStatement statement = connection.prepareStatement(sql);
        
        try
        {
            statement.setInt(1, channel_id);
            // Dates are passed as Timestamps built from their millisecond value.
            statement.setTimestamp(2, new Timestamp(start.getTime()));
            statement.setTimestamp(3, new Timestamp(end.getTime()));
            
            final ResultSet result = statement.executeQuery();
            // COUNT(*) yields one row for any match count, including 0. Only a result with no rows
            // at all reaches this throw.
            if(!result.next())
                throw new Exception("No result when querying sample count");
            return result.getInt(1);
        }
        finally
        { statement.close(); }
    }
    
    public static long getSampleCountPerEngine(final Connection connection, final int eng_id, final Date start, final Date end) throws Exception
    {
        // Reaches the engine's samples through two nested IN subqueries: channels of groups of the
        // engine. The count is returned as a long, so totals beyond int range still fit.
        final String sql = 
            "SELECT COUNT(*) "+
            "  FROM "+Settings.SCHEMA+"sample"+           
            "   WHERE channel_id in "+ 
            "   (SELECT channel_id from "+Settings.SCHEMA+"channel WHERE grp_id in "+
            "   (SELECT grp_id from "+Settings.SCHEMA+"chan_grp WHERE eng_id= ? ) "+
            "	) AND smpl_time BETWEEN ? AND ?";
        final PreparedStatement statement = connection.prepareStatement(sql);
        
        try
        {
            statement.setInt(1, eng_id);
            statement.setTimestamp(2, new Timestamp(start.getTime()));
            statement.setTimestamp(3, new Timestamp(end.getTime()));
            
            final ResultSet result = statement.executeQuery();
            if(!result.next())
                throw new Exception("No result when querying sample count");
            return result.getLong(1);
        }
        finally
        { statement.close(); }
    }
    
    //count per every engine - for pie  chart 
    public static PieSlice[] getSampleCountsPerEngines(final Connection connection, final Date start, final Date end) throws Exception
    {
        final ArrayList<PieSlice> smpl_counts = new ArrayList<PieSlice>();
        
        // Produces one pie slice per engine that has at least one sample in the range. The inner
        // joins drop engines, groups and channels that have no samples in the range.
        final String sql =  
            "SELECT e.eng_id,e.name,   COUNT(*) "+
            "  FROM smpl_eng e, chan_grp g, channel c, sample s "+           
            "   WHERE "+ 
            "   e.eng_id=g.eng_id and g.grp_id=c.grp_id and c.channel_id=s.channel_id "+
            "	 AND smpl_time BETWEEN ? AND ?"+
            "   group by e.eng_id ";
        System.out.println("Archive.getSampleCountsPerEngines: " + " sql= "+sql);
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {
            statement.setTimestamp(1, new Timestamp(start.getTime()));
            statement.setTimestamp(2, new Timestamp(end.getTime()));
            
            final ResultSet result = statement.executeQuery();
            
            while (result.next()){
                // Each slice gets the engine id, its name and its sample count as a long.
                smpl_counts.add(new PieSlice (result.getInt(1), result.getString(2), result.getLong(3)));
            }
        }
        finally
        { statement.close(); }
        return smpl_counts.toArray(new PieSlice[smpl_counts.size()]);
    }
    
//all engines
public static long getSampleCountAllEngines(final Connection connection, final Date start, final Date end) throws Exception
    {
        // Counts every sample in the inclusive time range, whatever its channel, or whether the
        // channel belongs to a group.
        final String sql = 
            "SELECT COUNT(*) "+
            "  FROM "+Settings.SCHEMA+"sample"+           
            "   WHERE smpl_time BETWEEN ? AND ?";
        final PreparedStatement statement = connection.prepareStatement(sql);
        
        try
        {
            statement.setTimestamp(1, new Timestamp(start.getTime()));
            statement.setTimestamp(2, new Timestamp(end.getTime()));
            
            final ResultSet result = statement.executeQuery();
            if(!result.next())
                throw new Exception("No result when querying sample count");
            return result.getLong(1);
        }
        finally
        { statement.close(); }
    }

    //get latest samples of a channel
    /// @param count count of requested data items
    /// @param check_waveform - look for each value if it is waveform - and if yes, extract its values
    public static Sample[] getSamples(final Connection connection, final int id, final int count, final boolean check_waveform) throws Exception
    {
        // Returns the newest count samples of one channel, newest first. Each value is optionally
        // extended with its waveform elements.
        final ArrayList<Sample> samples = new ArrayList<Sample>();
         String sql = ""; 
         // The SQL dialect is chosen by searching the configured database URL for the lowercase
         // text "oracle". Any other URL takes the MySQL form.
         if (Settings.RDB_URL.contains("oracle")) {
            // Oracle form: the inner query sorts newest first, and the outer ROWNUM<=? keeps the
            // first count rows of that sorted set. count is also written into the optimizer hint
            // text, for example FIRST_ROWS(10).
            sql=  // Oracle: limit rows with ROWNUM
            "SELECT * FROM  (SELECT /*+ FIRST_ROWS("+count+") */"+
                    "   smpl_time, severity_id, status_id, num_val, float_val, str_val "+
                    "   FROM "+Settings.SCHEMA+"sample"+           
                    "   WHERE channel_id=?"+
                    "   ORDER BY smpl_time DESC)"+
                    "  WHERE ROWNUM<=?" ;
        }
        else {      //MySQL 
            // MySQL form: LIMIT caps the rows, and nanosecs breaks ties between samples that share
            // the same smpl_time.
            sql =   "SELECT smpl_time, severity_id, status_id, num_val, float_val, str_val"+
                    "   FROM "+Settings.SCHEMA+"sample"+           
                    "   WHERE channel_id=? "+
                    "   ORDER BY smpl_time DESC, nanosecs DESC LIMIT ?" ;                      
        }
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {
            statement.setInt(1, id);
            // The second placeholder is count in both dialects, so the binding is the same for
            // either query.
            statement.setInt(2, count);
           final ResultSet result = statement.executeQuery();
           while (result.next()) {
                // take float value, else num value, else string value
                String value = result.getString(5);
                // wasNull reports on the getter called just before it, so each test checks the
                // column just read. For example, float_val NULL and num_val 7 gives "7", and all
                // three columns NULL gives "<null>".
                if (result.wasNull())
                   value = result.getString(4);
                if (result.wasNull())
                   value = result.getString(6);
                if (result.wasNull())
                   value = "<null>";
                // The waveform lookup issues one extra query per returned sample, keyed by channel
                // and that sample's exact timestamp.
                if (check_waveform)
                   value = getWaveformSamples(connection, id, value, result.getTimestamp(1));  //add waveform samples  
                samples.add(new Sample(
                    result.getTimestamp(1), result.getInt(2), result.getInt(3), value));}
        }
        finally
        { statement.close(); }
        return samples.toArray(new Sample[samples.size()]);
    }
    
    private static String getWaveformSamples(final Connection connection, final int channel_id, final String first_element, final Timestamp time)
        throws Exception
    {
        // The scalar value from the sample row becomes the first element of the list.
        final StringBuilder value = new StringBuilder(first_element);
        final PreparedStatement statement = connection.prepareStatement(
                "SELECT FLOAT_VAL FROM "+Settings.SCHEMA+"ARRAY_VAL "+
                    "WHERE CHANNEL_ID=? AND SMPL_TIME=? "+
                    "ORDER BY SEQ_NBR");
        int size = 1;
        try
        {
            statement.setInt(1, channel_id);
            // Array rows are matched by exact timestamp equality with the sample row.
            statement.setTimestamp(2, time);
            final ResultSet result = statement.executeQuery();
            
            // Each ARRAY_VAL row is appended in SEQ_NBR order, with a comma separator, and
            // increases the element count.
            while(result.next())
            {
                value.append(", ");
                value.append(result.getDouble(1));
                ++size;
            }
            // The count includes the first element. For example, "1.5" with array rows 2.0 and 3.0
            // gives "1.5, 2.0, 3.0 [3]". With no array rows the result is "1.5 [1]".
            value.append(" ["+size+"]");
        }
        finally
        { statement.close(); }
        return value.toString();
    }
    
    ///  get ALL samples 
    ///@param start Start time from which to return samples, inclusive.
    /// @param end   End time up to which to return samples, inclusive.
     public static Sample[] getAllSamples(final Connection connection, final int id, final Date start, final Date end) throws Exception
    {
        // Returns every sample of the channel within the inclusive range, oldest first, with no
        // row limit.
        final ArrayList<Sample> samples = new ArrayList<Sample>();
         String sql = ""; 
         //for ROWNUM only:
        if (connection.getMetaData().getDriverName().contains("Oracle")) { 
            // Oracle form: the subquery sorts by time, and ROWNUM is added as a seventh column
            // that the loop below does not read.
            sql=   "SELECT time, sevr, stat, num_val, float_val, str_val, ROWNUM FROM  (SELECT sa.smpl_time time, sv.severity_id sevr, st.status_id stat, num_val, float_val, str_val "+
              "   FROM "+Settings.SCHEMA+"sample sa "+
              "   JOIN "+Settings.SCHEMA+"severity sv ON sa.severity_id=sv.severity_id"+
              "   JOIN "+Settings.SCHEMA+"status st ON sa.status_id=st.status_id"+        
              "   WHERE channel_id=? "+
              "   and sa.smpl_time >= ?  AND  sa.smpl_time <= ?"+
              "   ORDER BY smpl_time )";
        }
        else { //MySQL  doesn't have ROWNUM     
            // MySQL form: sorted by time and then nanosecs. In both forms, the inner joins to
            // severity and status keep only samples whose ids exist in those tables.
            sql = "SELECT sa.smpl_time, sv.severity_id, st.status_id, num_val, float_val, str_val   FROM "+Settings.SCHEMA+"sample sa"+
                "   JOIN "+Settings.SCHEMA+"severity sv ON sa.severity_id=sv.severity_id"+
                "   JOIN "+Settings.SCHEMA+"status st ON sa.status_id=st.status_id"+        
                "   WHERE channel_id=?  "+ 
                "   and sa.smpl_time >= ?  AND  sa.smpl_time <= ?"+
                "   ORDER BY smpl_time, nanosecs  ";
        }
        
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {
            statement.setInt(1, id);
            statement.setTimestamp(2, new Timestamp(start.getTime()));
            // Both bounds are inclusive, matching the >= and <= in the query.
            statement.setTimestamp(3, new Timestamp(end.getTime()));
           final ResultSet  result = statement.executeQuery();
           while(result.next()) {
                // take float value, else num value, else string value
                String value = result.getString(5);
                // Value selection is the same as in getSamples: float_val, then num_val, then
                // str_val, then "<null>". No waveform expansion happens here.
                if (result.wasNull())
                   value = result.getString(4);
                if (result.wasNull())
                   value = result.getString(6);
                if (result.wasNull())
                   value = "<null>";
                samples.add(new Sample(
                    result.getTimestamp(1), result.getInt(2), result.getInt(3), value));
           }  
        }
        finally
        { statement.close(); }
        return samples.toArray(new Sample[samples.size()]);
    }
    
    // status name determination for status id
    public static String getStatusName(final Connection connection,  final int id) throws Exception
    {
        // Returns null when no status has this id. Otherwise it returns the status name.
        String status_name = "";
        final PreparedStatement statement = connection.prepareStatement(
                "SELECT name" +" FROM "+Settings.SCHEMA+"status "+ "WHERE status_id = ? ");
        try
        {
            statement.setInt(1,id);
            final ResultSet result = statement.executeQuery();
            if(!result.next())
                return null;
            status_name  = result.getString("name");
         }
        finally
        {  statement.close(); }
        return status_name;     
    }
           
           
   // severity name determination for severity id
    public static String getSeverityName(final Connection connection,  final int id) throws Exception
    {
        // Returns null when no severity has this id. Otherwise it returns the severity name.
        String severity_name = "";
        final PreparedStatement statement = connection.prepareStatement(
                "SELECT name" +" FROM "+Settings.SCHEMA+"severity "+ "where severity_id = ? ");
        try
        {
            statement.setInt(1,id);
            final ResultSet result = statement.executeQuery();
            if(!result.next())
                return null;
            severity_name = result.getString("name");
         }
        finally
        {  statement.close(); }
        return severity_name;
    }
}
