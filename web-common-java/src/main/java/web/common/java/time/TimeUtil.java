/*
 * Turns dates and durations into display strings. The date methods share static SimpleDateFormat
 * instances, which are not thread-safe, so every method that uses them is synchronized on the
 * class to run one at a time. formatDuration, formatDaysAgoString and addMonth use no shared
 * formatter and run unsynchronized.
 */
package web.common.java.time;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public enum Format {
		SUGGESTED_NO_TIME,
		REG_DATE_NO_TIME,
		DAY_AS_WORD,
		DATE_SPELLED_OUT,
	}

	public final static SimpleDateFormat date_format          = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat detail_format        = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat date_format_no_time  = new SimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat date_reg_format_no_time  = new SimpleDateFormat("MM/dd/yyyy");
	public final static SimpleDateFormat day_as_word          = new SimpleDateFormat("EEEE");
	public final static SimpleDateFormat date_spelled_out     = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

	public synchronized static String format( final Date date ) {
		return format( date, false );
	}

	/**
	 * Formats the current moment.
	 */
	public synchronized static String format(Format dateFormat) {
		return format( new Date(), dateFormat);
	}

	/**
	 * Each enum constant has its own branch, so the final branch is reached only when dateFormat
	 * is null.
	 */
	public synchronized static String format(Date date, Format dateFormat) {
		if (dateFormat == Format.SUGGESTED_NO_TIME) {
			return date_format_no_time.format(date);
		} else if (dateFormat == Format.REG_DATE_NO_TIME) {
		    return date_reg_format_no_time.format(date);
	    } else if (dateFormat == Format.DAY_AS_WORD) {
			return day_as_word.format(date);
		} else if (dateFormat == Format.DATE_SPELLED_OUT) {
			return date_spelled_out.format(date);
		} else { // DEFAULT to full date
			return date_format.format(date);

		}
	}

	/**
	 * A null date gives "-" instead of a formatted string.
	 */
	public synchronized static String format( final Date date, boolean with_seconds ) {
        if (date == null)
            return "-";
		if ( with_seconds ) {
			return detail_format.format(date);
		} else {
			return date_format.format(date);
		}
	}

    /**
     * Under a minute, including negative values, the raw double is returned, such as "42.5 secs".
     * Otherwise fractions are dropped and the total is split into days and hh:mm:ss: 90061.5
     * becomes 90061, one day leaves 3661, giving "1 days, 01:01:01".
     */
    public static String formatDuration(double duration_secs) {
	    long secs_per_day = 24*60*60L;
	    long secs_per_hour = 3600L;
	    long secs_per_minute = 60L;
	    if (duration_secs < secs_per_minute)
            return duration_secs + " secs";
        long seconds = (long)duration_secs;
	    long days = seconds / secs_per_day;
	    seconds -= days * secs_per_day;
	    long hours = seconds / secs_per_hour;
	    seconds -= hours * secs_per_hour;
	    long minutes = seconds / secs_per_minute;
	    seconds -= minutes * secs_per_minute;
        String hh_mm_ss = String.format("%02d:%02d:%02d", hours, minutes, seconds);
	    if (days > 0L)
	        return days + " days, " + hh_mm_ss;
	    return hh_mm_ss;
    }

    /**
     * Compares the date's calendar day in the default time zone with today. A positive count means
     * the past, so three days earlier gives "3 Days Ago" and two days later gives "In 2 Days".
     */
    public static String formatDaysAgoString(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Counts calendar days, not 24-hour spans, leap days included.
        long days = ChronoUnit.DAYS.between(LocalDate.ofInstant(cal.toInstant(), cal.getTimeZone().toZoneId()), LocalDate.now());
        if (days == 0)
            return "Today";
        if (days == 1)
            return "Yesterday";
        if (days == -1)
            return "Tomorrow";
        if (days > 1)
            return days + " Days Ago";
        if (days < -1)
            return "In " + -days + " Days";
        return date.toString();
    }

    /**
     * Calendar.add clamps the day to the target month's length, so January 31 plus one month lands
     * on the last day of February. Negative counts move backward.
     */
    public static Date addMonth(Date date, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }
}
