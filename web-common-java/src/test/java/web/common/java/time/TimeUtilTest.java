/*
 * Tests how TimeUtil formats dates, durations and days relative to today. The fixed date is built
 * in the default time zone, and the relative cases are offsets from the current clock, so they
 * hold on whatever day the test runs.
 */
package web.common.java.time;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Assert;
import org.junit.Test;

import web.common.java.time.TimeUtil.Format;

/** JUnit test for TimeUtil */
public class TimeUtilTest
{
	static
	{
		// Names of days and months as TimeUtil's formats are made
		Locale.setDefault(Locale.US);
	}

	/**
	 * Moves by whole calendar days from now, crossing month and year ends as needed.
	 */
	private static Date daysFromNow(final int days)
	{
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, days);
		return cal.getTime();
	}

	@Test
	public void testFormat()
	{
		// Months count from zero here, hence Calendar.JANUARY; the date is a Wednesday.
		final Date date = new GregorianCalendar(2024, Calendar.JANUARY, 31, 13, 45, 30).getTime();
		Assert.assertEquals("2024-01-31 13:45", TimeUtil.format(date));
		Assert.assertEquals("2024-01-31 13:45:30", TimeUtil.format(date, true));
		Assert.assertEquals("-", TimeUtil.format((Date) null));
		Assert.assertEquals("2024-01-31", TimeUtil.format(date, Format.SUGGESTED_NO_TIME));
		Assert.assertEquals("01/31/2024", TimeUtil.format(date, Format.REG_DATE_NO_TIME));
		Assert.assertEquals("Wednesday", TimeUtil.format(date, Format.DAY_AS_WORD));
		Assert.assertEquals("Wednesday, January 31, 2024", TimeUtil.format(date, Format.DATE_SPELLED_OUT));
		// A null format gives the same text as format(date) alone.
		Assert.assertEquals("2024-01-31 13:45", TimeUtil.format(date, (Format) null));
		// Calendar clamps to the end of February
		Assert.assertEquals("2024-02-29 13:45", TimeUtil.format(TimeUtil.addMonth(date, 1)));
	}

	@Test
	public void testDurations()
	{
		// 12.5 stays in seconds with its fraction, 3661 = 1 h 1 min 1 s shows as hh:mm:ss, and
		// 90061.7 = 86400 + 3661.7 adds a day count and drops the fraction.
		Assert.assertEquals("12.5 secs", TimeUtil.formatDuration(12.5));
		Assert.assertEquals("01:01:01", TimeUtil.formatDuration(3661));
		Assert.assertEquals("1 days, 01:01:01", TimeUtil.formatDuration(90061.7));
	}

	@Test
	public void testDaysAgo()
	{
		// One day either way gets a word, larger offsets a count with a direction.
		Assert.assertEquals("Today", TimeUtil.formatDaysAgoString(new Date()));
		Assert.assertEquals("Yesterday", TimeUtil.formatDaysAgoString(daysFromNow(-1)));
		Assert.assertEquals("Tomorrow", TimeUtil.formatDaysAgoString(daysFromNow(1)));
		Assert.assertEquals("3 Days Ago", TimeUtil.formatDaysAgoString(daysFromNow(-3)));
		Assert.assertEquals("In 3 Days", TimeUtil.formatDaysAgoString(daysFromNow(3)));
		// Leap days between the years count
		Assert.assertEquals("1500 Days Ago", TimeUtil.formatDaysAgoString(daysFromNow(-1500)));
		Assert.assertEquals("In 1500 Days", TimeUtil.formatDaysAgoString(daysFromNow(1500)));
	}
}
