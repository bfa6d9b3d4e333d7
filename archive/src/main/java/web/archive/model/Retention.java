/*
 * Immutable value for one retention, holding an id and its description, with no separate name.
 */
package web.archive.model;

/** Retention, a row of retent */
public class Retention {

    private final int id;
    private final String descr;

    public Retention(final int id, final String descr) {
        this.id = id;
        this.descr = descr;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return descr;
    }

    @Override
    public String toString() {
        return "Retention " + descr + " (id=" + id + ")";
    }
}
