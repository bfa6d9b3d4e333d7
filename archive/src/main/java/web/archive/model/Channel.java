/*
 * Immutable value for one sampled channel, filled from a channel row: its group link, name and
 * description, retention id and value, sample mode id with its value and period, and a sample
 * count. The constructor sets every field once and the getters only read them back.
 */
package web.archive.model;

/** Sampled channel, a row of channel */
public class Channel {

    private final Group group;
    private final int id;
    private final String name;
    private final String descr;
    /**
     * Retention is held twice, as an id returned by getRetention and as a separate numeric value.
     */
    private final int retent_id;
    private final double retent_val;
    /**
     * Only the mode is an id; smpl_val and smpl_per are plain numbers that belong to that mode.
     */
    private final int smpl_mode_id;
    private final double smpl_val;
    private final double smpl_per;
    private final int sample_count;

    /**
     * @param group Group of the channel, <code>null</code> when the channel is not linked
     * @param sample_count Number of samples; Archive passes 0
     */
    public Channel(final Group group, final int id, final String name, final String descr,
            final int retent_id, final double retent_val,
            final int smpl_mode_id, final double smpl_val, final double smpl_per,
            final int sample_count) {
        this.group = group;
        this.id = id;
        this.name = name;
        this.descr = descr;
        this.retent_id = retent_id;
        this.retent_val = retent_val;
        this.smpl_mode_id = smpl_mode_id;
        this.smpl_val = smpl_val;
        this.smpl_per = smpl_per;
        this.sample_count = sample_count;
    }

    public Group getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return descr;
    }

    /** @return Retention id */
    public int getRetention() {
        return retent_id;
    }

    public double getRetentionValue() {
        return retent_val;
    }

    public int getSampleModeId() {
        return smpl_mode_id;
    }

    public double getSampleValue() {
        return smpl_val;
    }

    public double getSamplePeriod() {
        return smpl_per;
    }

    public int getSampleCount() {
        return sample_count;
    }

    @Override
    public String toString() {
        // An unlinked channel has a null group, which string concatenation prints as "null", as in
        // "Channel x (id=5) in null: d".
        return "Channel " + name + " (id=" + id + ") in " + group + ": " + descr;
    }
}
