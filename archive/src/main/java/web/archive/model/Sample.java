/*
 * Immutable value for one sample of a channel, holding its time, its severity and status ids, and
 * its value already formatted as text.
 */
package web.archive.model;

import java.util.Date;

/** Sample of a channel, with its value as text */
public class Sample {

    private final Date time;
    private final int severity_id;
    private final int status_id;
    /**
     * Kept as text, so numbers, floats, strings and arrays share one type; ArchiveTest expects
     * forms such as "1.5, 2.5 [2]" and "<null>".
     */
    private final String value;

    public Sample(final Date time, final int severity_id, final int status_id, final String value) {
        this.time = time;
        this.severity_id = severity_id;
        this.status_id = status_id;
        this.value = value;
    }

    public Date getTime() {
        return time;
    }

    public int getSeverityId() {
        return severity_id;
    }

    public int getStatusId() {
        return status_id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return time + " " + value + " (severity " + severity_id + ", status " + status_id + ")";
    }
}
