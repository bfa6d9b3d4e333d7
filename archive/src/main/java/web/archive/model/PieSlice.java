/*
 * Immutable pairing of an engine id and name with that engine's sample count, one slice per engine
 * in a pie chart.
 */
package web.archive.model;

/** Sample count of one engine, a slice of a pie chart */
public class PieSlice {

    private final int eng_id;
    private final String name;
    /**
     * Held as a long, so counts above the int maximum of 2147483647 still fit.
     */
    private final long count;

    public PieSlice(final int eng_id, final String name, final long count) {
        this.eng_id = eng_id;
        this.name = name;
        this.count = count;
    }

    public int getEngineId() {
        return eng_id;
    }

    public String getName() {
        return name;
    }

    public long getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "Engine " + name + " (id=" + eng_id + "): " + count + " samples";
    }
}
