/*
 * Checks the exact HTML that Table writes to a StringWriter: a thead with the column names, then
 * body rows where the second row gets class 'alt', and a closing tbody and table.
 */
package web.common.java.html;

import java.io.StringWriter;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test for Table */
public class TableTest
{
	@Test
	public void testTable() throws Exception
	{
		final StringWriter out = new StringWriter();
		final Table table = new Table(out);
		table.start("A", "B");
		table.line("1", "2");
		table.line("3", "4");
		table.line("5", "6");
		table.end();
		// Without a second constructor argument the class reads 'styled styled', where 'wide'
		// below gives 'styled wide'.
		Assert.assertEquals("<table class='styled styled'>\n" +
				"<thead>\n  <tr><th>A</th><th>B</th></tr>\n</thead>\n<tbody>\n" +
				"    <tr>\n      <td align='left' valign='top'>1</td>\n      <td align='left' valign='top'>2</td>\n    </tr>\n" +
				"    <tr class='alt'>\n      <td align='left' valign='top'>3</td>\n      <td align='left' valign='top'>4</td>\n    </tr>\n" +
				"    <tr>\n      <td align='left' valign='top'>5</td>\n      <td align='left' valign='top'>6</td>\n    </tr>\n" +
				"</tbody>\n</table>\n", out.toString());
	}

	@Test
	public void testHeaderOverColumns() throws Exception
	{
		final StringWriter out = new StringWriter();
		// A column count with one title gives a single header cell spanning that many columns,
		// with no thead and the tbody left open for the rows.
		new Table(out, "wide").start(3, "Title");
		Assert.assertEquals("<table class='styled wide'>\n  <tr><th colspan='3'>Title</th></tr>\n<tbody>\n", out.toString());
	}
}
