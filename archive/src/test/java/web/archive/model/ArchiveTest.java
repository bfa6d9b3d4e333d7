/*
 * Exercises the static queries and updates of Archive on the reference RDB, using one connection
 * per test opened as the SettingsTest user. Each test builds its own engines, groups, channels and
 * samples, checks lookups, edits, links and counts, and deletes what it added so the reference
 * rows stay unchanged. Deleting an engine drops its groups and unlinks their channels, but
 * channels stay behind, so each test also deletes its channels, and it removes samples with plain
 * SQL before their channel.
 */
package web.archive.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import web.archive.Settings;
import web.archive.SettingsTest;
import web.archive.User;

/** JUnit test for Archive on the RDB of test-data.sql; each test makes and removes its own rows */
public class ArchiveTest
{
    /**
     * Opened before and closed after each test, so connection state such as auto-commit never
     * carries over between tests.
     */
    private Connection connection;

    @Before
    public void connect() throws Exception
    {
        // Uses an explicit user rather than null, which would mean the anonymous account.
        connection = Settings.getConnection(new User(SettingsTest.USER, SettingsTest.PASSWORD));
    }

    @After
    public void close() throws Exception
    {
        connection.close();
    }

    private Engine addEngine(final String name) throws Exception
    {
        // Id 0 is passed in, and the tests rely on addEngine returning the engine with the id the
        // RDB assigned.
        return Archive.addEngine(connection, new Engine(0, name, "Test", "http://localhost:4812/main"));
    }

    private Channel addChannel(final Group group, final String name) throws Exception
    {
        // Fixed parameters: retention 1 with value 2.0, mode 1 with value 0.5 and period 1.0, and
        // a sample count of 0; some tests pass a Group that was never added, with id 0.
        return Archive.addChannel(connection, new Channel(group, 0, name, "Test", 1, 2.0, 1, 0.5, 1.0, 0));
    }

    private void addSample(final int channel, final String time, final int nanosecs,
                           final Integer num, final Double value, final String text) throws Exception
    {
        // Severity 3 and status 2 are fixed, and testSamples expects them to read back as MAJOR
        // and HIHI.
        final PreparedStatement insert = connection.prepareStatement(
            "INSERT INTO sample (channel_id, smpl_time, nanosecs, severity_id, status_id, num_val, float_val, str_val) " +
            "VALUES (?, ?, ?, 3, 2, ?, ?, ?)");
        insert.setInt(1, channel);
        insert.setTimestamp(2, Timestamp.valueOf(time));
        insert.setInt(3, nanosecs);
        // setObject takes a null Integer or Double where setInt or setDouble would need a
        // primitive, so each sample fills only the value columns it needs.
        insert.setObject(4, num);
        insert.setObject(5, value);
        insert.setString(6, text);
        insert.executeUpdate();
        insert.close();
    }

    /** Run SQL with one value of the channel id */
    private void execute(final String sql, final int id) throws Exception
    {
        final PreparedStatement statement = connection.prepareStatement(sql);
        statement.setInt(1, id);
        statement.executeUpdate();
        statement.close();
    }

    @Test
    public void testEngines() throws Exception
    {
        final Engine engine = addEngine("Test Engines");
        assertEquals(engine.getId(), Archive.getEngineID(connection, "Test Engines"));
        // An unknown name gives 0, not an exception.
        assertEquals(0, Archive.getEngineID(connection, "No Such Engine"));
        Archive.editEngine(connection, new Engine(engine.getId(), "Test Engines", "Edited", engine.getUrl()));
        assertEquals("Edited", Archive.getEngine(connection, engine.getId()).getDescription());
        assertTrue(Arrays.stream(Archive.getEngines(connection)).anyMatch(e -> e.getId() == engine.getId()));

        final Group group = Archive.addGroup(connection, new Group(0, "Group", "", engine.getId()));
        final Channel channel = addChannel(group, "test:engines");
        // Deleting the engine is expected to drop its groups too, so both lookups below return
        // null.
        Archive.deleteEngine(connection, engine.getId());
        assertNull(Archive.getEngine(connection, engine.getId()));
        assertNull(Archive.getGroup(connection, group.getId()));
        // The channel stays, unlinked
        assertNull(Archive.getChannel(connection, channel.getId()).getGroup());
        // The channel outlives its engine and must be deleted separately.
        Archive.deleteChannel(connection, channel.getId());
    }

    @Test
    public void testEngineRules() throws Exception
    {
        final Engine engine = addEngine("Test Engine Rules");
        Archive.deleteEngine(connection, engine.getId());
        assertNull(Archive.getEngine(connection, engine.getId()));
        // deleteEngine is expected to leave auto-commit switched on.
        assertTrue(connection.getAutoCommit());
        try
        {
            // Editing an engine that no longer exists matches no row and must throw instead of
            // passing silently.
            Archive.editEngine(connection, engine);
            fail("Edited a deleted engine");
        }
        catch (Exception ex)
        {
            assertEquals("Update engine failed", ex.getMessage());
        }
    }

    @Test
    public void testGroups() throws Exception
    {
        final Engine engine = addEngine("Test Groups");
        final int eng = engine.getId();
        // Group a is named B and group b is named A, so getGroups must sort by name and return A
        // at index 0 although it was added second.
        final Group a = Archive.addGroup(connection, new Group(0, "B", "b", eng));
        final Group b = Archive.addGroup(connection, new Group(0, "A", "a", eng));
        assertEquals(2, Archive.getGroupsCount(connection, eng));
        assertEquals("A", Archive.getGroups(connection, eng)[0].getName());
        assertEquals(a.getId(), Archive.getGroupID(connection, eng, "B"));
        assertEquals(0, Archive.getGroupID(connection, eng, "none"));

        // editGroup changes name and description, while the engine id stays eng.
        Archive.editGroup(connection, new Group(a.getId(), "C", "edited", eng));
        assertEquals("C", Archive.getGroup(connection, a.getId()).getName());
        assertEquals(eng, Archive.getGroup(connection, a.getId()).getEngineId());

        final Channel channel = addChannel(a, "test:groups");
        // deleteGroup unlinks the group's channels instead of deleting them.
        Archive.deleteGroup(connection, a.getId());
        assertNull(Archive.getGroup(connection, a.getId()));
        assertNull(Archive.getChannel(connection, channel.getId()).getGroup());

        final Group c = Archive.addGroup(connection, new Group(0, "C", "", eng));
        // deleteGroups returns the number of groups removed, here 2 of 2 in one call.
        assertEquals(2, Archive.deleteGroups(connection, new Group[] { b, c }));
        assertEquals(0, Archive.getGroupsCount(connection, eng));
        Archive.deleteChannel(connection, channel.getId());
        Archive.deleteEngine(connection, eng);
    }

    @Test
    public void testDeleteGroupsRollsBack() throws Exception
    {
        final Engine engine = addEngine("Test Rollback");
        final Group group = Archive.addGroup(connection, new Group(0, "Group", "", engine.getId()));
        final Channel channel = addChannel(group, "test:rollback");
        // An id 1000 above an existing group is taken to be unused, so only one of the two deletes
        // can match a row.
        final Group missing = new Group(group.getId() + 1000, "Missing", "", engine.getId());
        try
        {
            // Only one of the two rows matches, so deleteGroups must throw and undo both the
            // delete and the channel unlink of the first group.
            Archive.deleteGroups(connection, new Group[] { group, missing });
            fail("Deleted 1 of 2 groups");
        }
        catch (Exception ex)
        {
            assertEquals("Deletion failed. Would have affected 1 groups instead of 2", ex.getMessage());
        }
        // Neither the group nor the link of its channel is lost
        assertEquals(group.getId(), Archive.getChannel(connection, channel.getId()).getGroup().getId());
        // Auto-commit is switched back on even after the failed batch.
        assertTrue(connection.getAutoCommit());
        // An empty array deletes nothing and returns 0 without error.
        assertEquals(0, Archive.deleteGroups(connection, new Group[0]));

        Archive.deleteEngine(connection, engine.getId());
        Archive.deleteChannel(connection, channel.getId());
    }

    @Test
    public void testChannels() throws Exception
    {
        final Engine engine = addEngine("Test Channels");
        final Group group = Archive.addGroup(connection, new Group(0, "Group", "", engine.getId()));
        final int id = addChannel(group, "test:channels").getId();
        assertEquals("test:channels", Archive.getChannel(connection, id).getName());
        // A lookup by name returns the channel with its group filled in.
        assertEquals(group.getId(), Archive.getChannel(connection, "test:channels").getGroup().getId());
        assertEquals(id, Archive.getChannels(connection, group.getId())[0].getId());
        // "t:chan" occurs inside "test:channels", so the name search is expected to match on any
        // part of the name.
        assertEquals(id, Archive.getChannels(connection, "t:chan")[0].getId());
        assertEquals(1, Archive.getChannelsCount(connection, group.getId()));
        // The count per group and the count per engine both see the single channel.
        assertEquals(1, Archive.getChannelsCountPerEngine(connection, engine.getId()));

        // editChannel writes the new parameters, and description, retention, mode and period are
        // read back below.
        Archive.editChannel(connection, new Channel(group, id, "test:channels", "Edited", 2, 3.0, 2, 0.1, 2.0, 0));
        Channel channel = Archive.getChannel(connection, id);
        assertEquals("Edited", channel.getDescription());
        assertEquals(2, channel.getRetention());
        assertEquals(2, channel.getSampleModeId());
        assertEquals(2.0, channel.getSamplePeriod(), 0.0);
        // A column name with surrounding spaces and upper case is accepted, so names are expected
        // to be trimmed and matched regardless of case; the value is passed as text.
        Archive.editChannelParameter(connection, id, " SMPL_PER ", "5");
        assertEquals(5.0, Archive.getChannel(connection, id).getSamplePeriod(), 0.0);

        // Unlinking leaves a null group, and linking by group id restores it.
        Archive.unlinkChannel(connection, id);
        assertNull(Archive.getChannel(connection, id).getGroup());
        Archive.linkChannel(connection, id, group.getId());
        assertEquals(group.getId(), Archive.getChannel(connection, id).getGroup().getId());
        Archive.deleteChannel(connection, id);
        // A deleted channel reads back as null.
        assertNull(Archive.getChannel(connection, id));
        Archive.deleteEngine(connection, engine.getId());
    }

    @Test
    public void testEditChannelParameterRules() throws Exception
    {
        final int id = addChannel(new Group(0, "", "", 0), "test:parameter").getId();
        try
        {
            // A column name that carries extra SQL must be refused as unknown, and the name check
            // below shows that nothing was changed.
            Archive.editChannelParameter(connection, id, "descr = 'x', name", "y");
            fail("Took an unknown column");
        }
        catch (Exception ex)
        {
            assertTrue(ex.getMessage().startsWith("Unknown channel parameter"));
        }
        assertEquals("test:parameter", Archive.getChannel(connection, id).getName());
        Archive.deleteChannel(connection, id);
        try
        {
            // A valid column on a deleted channel matches no row and must throw.
            Archive.editChannelParameter(connection, id, "descr", "y");
            fail("Edited a deleted channel");
        }
        catch (Exception ex)
        {
            assertEquals("Update channel failed", ex.getMessage());
        }
    }

    @Test
    public void testModesAndRetentions() throws Exception
    {
        // These checks rely on the reference rows: mode Monitor first, then Scan, and retention
        // Forever first, then Months.
        final Mode[] modes = Archive.getModes(connection);
        assertEquals("Monitor", modes[0].getName());
        assertEquals("Scan", Archive.getModeName(connection, modes[1].getId()));
        // The unknown id 99 yields null for a mode name, and again for a retention type below.
        assertNull(Archive.getModeName(connection, 99));
        final Retention[] retents = Archive.getRetents(connection);
        assertEquals("Forever", retents[0].getDescription());
        assertEquals("Months", Archive.getRetentionType(connection, retents[1].getId()));
        assertNull(Archive.getRetentionType(connection, 99));
    }

    @Test
    public void testSampleCounts() throws Exception
    {
        final Engine engine = addEngine("Test Counts");
        final Group group = Archive.addGroup(connection, new Group(0, "Group", "", engine.getId()));
        final int id = addChannel(group, "test:counts").getId();
        // Three samples one second apart, each with only float_val set.
        addSample(id, "2001-01-01 00:00:00", 0, null, 1.0, null);
        addSample(id, "2001-01-01 00:00:01", 0, null, 2.0, null);
        addSample(id, "2001-01-01 00:00:02", 0, null, 3.0, null);
        final Timestamp start = Timestamp.valueOf("2001-01-01 00:00:00");
        final Timestamp end = Timestamp.valueOf("2001-01-01 00:00:02");
        // Both ends are included
        assertEquals(2, Archive.getSampleCount(connection, id, start, Timestamp.valueOf("2001-01-01 00:00:01")));
        assertEquals(3, Archive.getSampleCountPerEngine(connection, engine.getId(), start, end));
        // The test expects no other engine to have samples in this range, so a single slice holds
        // all 3.
        final PieSlice[] slices = Archive.getSampleCountsPerEngines(connection, start, end);
        assertEquals(1, slices.length);
        assertEquals("Test Counts", slices[0].getName());
        assertEquals(3, slices[0].getCount());
        assertEquals(3, Archive.getSampleCountAllEngines(connection, start, end));

        // Samples are removed with plain SQL before their channel is deleted.
        execute("DELETE FROM sample WHERE channel_id=?", id);
        Archive.deleteEngine(connection, engine.getId());
        Archive.deleteChannel(connection, id);
    }

    @Test
    public void testSamples() throws Exception
    {
        final int id = addChannel(new Group(0, "", "", 0), "test:samples").getId();
        // Two samples in the same second differ only in nanosecs, 0 and 500; the last one has a
        // number, a float and a text.
        addSample(id, "2002-01-01 00:00:00", 0, null, null, null);
        addSample(id, "2002-01-01 00:00:00", 500, null, null, "text");
        addSample(id, "2002-01-01 00:00:01", 0, 7, null, null);
        addSample(id, "2002-01-01 00:00:02", 0, 1, 1.5, "ignored");
        // Adds a second array element, 2.5, to the sample at 00:00:02.
        execute("INSERT INTO ARRAY_VAL VALUES (?, '2002-01-01 00:00:02', 1, 2.5)", id);

        // Latest first, the same second ordered by nanosecs
        Sample[] samples = Archive.getSamples(connection, id, 3, false);
        assertArrayEquals(new String[] { "1.5", "7", "text" },
                          Arrays.stream(samples).map(Sample::getValue).toArray());
        // Passing true appends the array elements and a count in brackets: "1.5, 2.5 [2]" includes
        // the ARRAY_VAL row, while "7 [1]" has no extra element.
        samples = Archive.getSamples(connection, id, 2, true);
        assertEquals("1.5, 2.5 [2]", samples[0].getValue());
        assertEquals("7 [1]", samples[1].getValue());

        // getAllSamples returns the closed range oldest first and shows a sample with no value as
        // "<null>".
        samples = Archive.getAllSamples(connection, id, Timestamp.valueOf("2002-01-01 00:00:00"),
                                        Timestamp.valueOf("2002-01-01 00:00:01"));
        assertArrayEquals(new String[] { "<null>", "text", "7" },
                          Arrays.stream(samples).map(Sample::getValue).toArray());
        // The fixed ids from addSample map to HIHI and MAJOR, and 99 maps to null for both
        // lookups.
        assertEquals("HIHI", Archive.getStatusName(connection, samples[0].getStatusId()));
        assertEquals("MAJOR", Archive.getSeverityName(connection, samples[0].getSeverityId()));
        assertNull(Archive.getStatusName(connection, 99));
        assertNull(Archive.getSeverityName(connection, 99));

        // Array rows go first, then the samples, then the channel.
        execute("DELETE FROM ARRAY_VAL WHERE channel_id=?", id);
        execute("DELETE FROM sample WHERE channel_id=?", id);
        Archive.deleteChannel(connection, id);
    }

    @Test
    public void testUserFullName() throws Exception
    {
        // The full name is expected to come from a reference user row, and an unknown login gives
        // an empty string rather than null.
        assertEquals("Jane Doe", Archive.getUserFullName(connection, "JDoe"));
        assertEquals("", Archive.getUserFullName(connection, "nobody"));
    }
}
