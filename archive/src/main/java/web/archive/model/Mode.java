/*
 * Immutable value for one sample mode, holding an id, a name and a description, all set once in
 * the constructor.
 */
package web.archive.model;

/** Sample mode, a row of smpl_mode */
public class Mode {

    private final int id;
    private final String name;
    private final String descr;

    public Mode(final int id, final String name, final String descr) {
        this.id = id;
        this.name = name;
        this.descr = descr;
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

    @Override
    public String toString() {
        return "Mode " + name + " (id=" + id + "): " + descr;
    }
}
