package web.archive.model;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Status of an archive engine, read from the status page that it serves over HTTP.
 *  <p>
 *  The page lists its values as table rows
 *  <code>&lt;th&gt;Label:&lt;/th&gt;&lt;td&gt;value&lt;/td&gt;</code>
 *  with the labels Version, State and Channels.
 */
public class EngineStatus {

    /** Rows of label and value on the status page */
    private static final Pattern ROW = Pattern.compile(
            "<th>\\s*([^<:]+?)\\s*:?\\s*</th>\\s*<td>\\s*([^<]*?)\\s*</td>", Pattern.CASE_INSENSITIVE);

    private final String url;
    private String state = "OFFLINE";
    private String version = "";
    private int channels = 0;

    /** @param url Status page, e.g. http://host:4812/main */
    public EngineStatus(final String url) {
        this.url = url;
        final String page;
        try {
            final URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream input = connection.getInputStream()) {
                page = new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            // An engine that can't be reached stays OFFLINE
            return;
        }
        final Matcher row = ROW.matcher(page);
        while (row.find()) {
            final String label = row.group(1);
            if (label.equalsIgnoreCase("State"))
                state = row.group(2);
            else if (label.equalsIgnoreCase("Version"))
                version = row.group(2);
            else if (label.equalsIgnoreCase("Channels"))
                channels = Integer.parseInt(row.group(2));
        }
    }

    /** @return State of the engine, "OFFLINE" when it can't be reached */
    public String getState() {
        return state;
    }

    /** @return Number of sampled channels */
    public int getChannels() {
        return channels;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "Engine " + url + ": " + state + ", version " + version + ", " + channels + " channels";
    }
}
