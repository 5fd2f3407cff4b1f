/*
 * Builds a small table XML by string concatenation, with empty description, brick and picture
 * sections, and writes it as UTF-8 to the app's private files. Each cell string splits into x, y,
 * character, actual_char and flags; "1,0,S,S,e" becomes x 1, y 0, S, S, enigma true and fix false.
 */
package ghz.jatek.keresztrejtveny_free;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a crossword into the app's files: each cell "x,y,character,actual_char,flags" (e enigma, f fix). */
final class Crosswords {

	static void write(Context context, String fileName, String title, long duration, String... cells)
			throws IOException {
		StringBuilder xml = new StringBuilder("<table title=\"" + title + "\" duration=\"" + duration
				+ "\"><description_cells /><brick_cells /><picture_areas /><char_cells>");
		for (String cell : cells) {
			// The -1 limit keeps a trailing empty field, so "2,0,A,O," still has an empty c[4].
			String[] c = cell.split(",", -1);
			xml.append("<char_cell x=\"" + c[0] + "\" y=\"" + c[1] + "\" character=\"" + c[2]
					+ "\" actual_char=\"" + c[3] + "\" enigma=\"" + c[4].contains("e")
					+ "\" fix=\"" + c[4].contains("f") + "\" />");
		}
		try (OutputStream out = context.openFileOutput(fileName, 0)) {
			out.write(xml.append("</char_cells></table>").toString().getBytes("UTF-8"));
		}
	}
}
