/*
 * Immutable value for one channel group, tied to its engine only by the engine's id number and not
 * by an Engine object.
 */
package web.archive.model;

/** Group of channels of an engine, a row of chan_grp */
public class Group {

    private final int id;
    private final String name;
    private final String descr;
    /**
     * Plain id of the owning engine; nothing in this class checks that such an engine exists.
     */
    private final int eng_id;

    public Group(final int id, final String name, final String descr, final int eng_id) {
        this.id = id;
        this.name = name;
        this.descr = descr;
        this.eng_id = eng_id;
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

    public int getEngineId() {
        return eng_id;
    }

    @Override
    public String toString() {
        return "Group " + name + " (id=" + id + ") of engine " + eng_id + ": " + descr;
    }
}
