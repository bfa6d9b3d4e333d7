/*
 * Immutable value for one archive engine, holding its id, name, description and URL, which are set
 * by the constructor and read through getters.
 */
package web.archive.model;

/** Archive engine, a row of smpl_eng */
public class Engine {

    private final int id;
    private final String name;
    private final String descr;
    private final String url;

    public Engine(final int id, final String name, final String descr, final String url) {
        this.id = id;
        this.name = name;
        this.descr = descr;
        this.url = url;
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

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Puts name, id, URL and description on one line for logs and test messages.
        return "Engine " + name + " (id=" + id + ") at " + url + ": " + descr;
    }
}
