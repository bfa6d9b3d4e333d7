/*
 * Shifts a date back by a whole number of calendar days.
 */
package web.common.java.time;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /** @return The date <code>days</code> days before <code>date</code> */
    public static Date getStartDate(final Date date, final int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar carries across month and year ends, so one day before March 1 falls in
        // February.
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return cal.getTime();
    }
}
