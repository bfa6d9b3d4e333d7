/*
 * Writes an HTML table straight to the Writer as each call is made, with nothing buffered. The
 * constructor opens the table element, a start call writes a header row and opens the body, each
 * line call writes one body row, and end closes the body and the table. Callers must keep that
 * order, since each method only appends markup.
 */
package web.common.java.html;

import java.io.Writer;

public class Table {
    private final Writer          out;
    /**
     * Starts true so the first body row is plain; rows then alternate, with every second row
     * getting the 'alt' class.
     */
    private boolean               odd_table_line = true;
    private final int             emphasize_column = -1;
    private String                align = "left";

    public Table(final Writer out) throws Exception {
        this(out, "styled");
    }

    public Table(final Writer out, final String... classes) throws Exception {
        this.out = out;

        // The class attribute always begins with styled, followed by each given class after a
        // space.
        out.append("<table class='styled");
        for (final String clazz : classes)
            out.append(" ").append(clazz);
        out.append("'>\n");
    }

    public void start(final String... columns) throws Exception {
        out.append("<thead>\n");
        out.append("  <tr>");
        for (final String column : columns) {
            out.append("<th>" + column + "</th>");
        }
        out.append("</tr>\n");
        out.append("</thead>\n");
        out.append("<tbody>\n");
    }

    /**
     * Writes one header cell spanning the given number of columns, then opens the body.
     */
    public void start(final int columns, final String header) throws Exception {
        out.append("  <tr>");
        out.append("<th colspan='" + columns + "'>" + header + "</th>");
        out.append("</tr>\n");
        out.append("<tbody>\n");
    }

    public void line(final String... columns) throws Exception {
        if (!odd_table_line)
            out.append("    <tr class='alt'>\n");
        else
            out.append("    <tr>\n");
        for (int c = 0; c < columns.length; ++c) {
            final String column = columns[c];
            if (c == emphasize_column) {
                out.append("      <td align='left' valign='top' class='em'>" + column + "</td>\n");
            } else {
                out.append("      <td align='" + align + "' valign='top'>" + column + "</td>\n");
            }
        }
        out.append("    </tr>\n");
        // Flipped after each row so the next row takes the other style.
        odd_table_line = !odd_table_line;
    }

    public void end() throws Exception {
        out.append("</tbody>\n");
        out.append("</table>\n");
    }
}
