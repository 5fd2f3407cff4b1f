/*
 * Holds a fixed lookup table from puzzle file names to lists of parameter sets, filled once in a
 * static initializer when the class is loaded. Each list holds one to six DechiperParams, each
 * pairing a number with start x and y values and a DecipherOrient of HORIZONTAL or VERTICAL.
 * Callers look a puzzle up by its XML file name in ENTRIES; HashMap.get returns null for a name
 * that is not in the table. Every key is put only once, so no entry replaces another, and the
 * map's iteration order does not follow the order of the puts.
 */
package ghz.jatek.keresztrejtveny_lib;

import ghz.jatek.keresztrejtveny_lib.Table.DecipherOrient;

import java.util.HashMap;

public final class EnigmaIdx {
	
	/**
	 * Plain holder of one parameter set; its fields are public and read directly, with no getters.
	 */
	public static final class DechiperParams {
		/**
		 * Private, so only EnigmaIdx, which encloses it, can create instances; the table below is
		 * the only place that does.
		 */
		private DechiperParams(int enigmaNum, int startX, int startY,
				DecipherOrient orient) {
			super();
			this.enigmaNum = enigmaNum;
			this.startX = startX;
			this.startY = startY;
			this.orient = orient;
		}
		/**
		 * In every list here this runs 1, 2, 3 and so on in array order, so it equals the array
		 * index plus one.
		 */
		public int enigmaNum;
		/**
		 * Across the table startX and startY range from 0 to 18; zero occurs for both, as in
		 * furdoruha.xml with y 0.
		 */
		public int startX;
		public int startY;
		/**
		 * Only HORIZONTAL and VERTICAL are used in this table.
		 */
		public DecipherOrient orient;
	}
	
	/**
	 * Keys are bare file names ending in .xml, with no directory part, so a lookup needs the name
	 * exactly as written here, case included.
	 */
	public static final HashMap<String, DechiperParams[]> ENTRIES = new HashMap<String, DechiperParams[]>();
	static {
		// The shortest form: a single parameter set, number 1, at x 1 and y 8, horizontal.
		ENTRIES.put("ablak.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 8, DecipherOrient.HORIZONTAL)
		});
		// Lists with two or more sets keep their numbers in order, here 1 at (1, 1) vertical and 2
		// at (5, 6) horizontal.
		ENTRIES.put("autosiskola.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 5, 6, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("furdoruha.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 0, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("hurra.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 9, 2, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("jokai_anna.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 5, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("karacsony.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 0, DecipherOrient.VERTICAL),
				new DechiperParams(2, 4, 4, DecipherOrient.VERTICAL),
				new DechiperParams(3, 1, 1, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("kolcsey_idezet.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 3, DecipherOrient.VERTICAL),
				new DechiperParams(2, 0, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(3, 0, 9, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("megfontolando_mondas.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 6, 8, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("csillagvirag.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.VERTICAL)
		});
		// Four sets numbered 1 to 4 whose start values run as high as 16 and 17, larger than in
		// most entries.
		ENTRIES.put("farsang.xml", new DechiperParams[] {
				new DechiperParams(1, 16, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 1, 14, DecipherOrient.HORIZONTAL),
				new DechiperParams(3, 8, 17, DecipherOrient.HORIZONTAL),
				new DechiperParams(4, 14, 17, DecipherOrient.HORIZONTAL)				
		});
		ENTRIES.put("gardonyi.xml", new DechiperParams[] {
				new DechiperParams(1, 6, 0, DecipherOrient.VERTICAL),
				new DechiperParams(2, 1, 13, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("horvath_imre.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 14, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("ikerhaz.xml", new DechiperParams[] {
				new DechiperParams(1, 4, 1, DecipherOrient.VERTICAL)
		});
		// Four sets, the last starting at x 0 and y 13; the trailing blank line inside the array
		// does not change its length.
		ENTRIES.put("jozsef_attila.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 8, 7, DecipherOrient.HORIZONTAL),
				new DechiperParams(3, 1, 8, DecipherOrient.VERTICAL),
				new DechiperParams(4, 0, 13, DecipherOrient.HORIZONTAL)
				
		});
		ENTRIES.put("macska.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 3, 9, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("tamasi_aron.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 0, 1, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("tevedni.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 6, DecipherOrient.VERTICAL),
				new DechiperParams(3, 6, 7, DecipherOrient.HORIZONTAL)
		});
		// Five sets where numbers 1 and 2 share the start (4, 1) and differ only in orientation.
		ENTRIES.put("umberto_eco.xml", new DechiperParams[] {
				new DechiperParams(1, 4, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 4, 1, DecipherOrient.VERTICAL),
				new DechiperParams(3, 12, 6, DecipherOrient.VERTICAL),
				new DechiperParams(4, 1, 5, DecipherOrient.VERTICAL),
				new DechiperParams(5, 8, 3, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("utassy.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 16, 1, DecipherOrient.VERTICAL),
				new DechiperParams(3, 10, 6, DecipherOrient.VERTICAL),
				new DechiperParams(4, 5, 14, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("benyei_bizonyitek.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 0, 9, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("fabian_tavasz.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 8, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("fekete_gyula.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 0, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("gardonyi_azenfalum.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 10, DecipherOrient.VERTICAL)
		});
		// The longest list, six sets, and the one with the largest x value, 18 for number 2.
		ENTRIES.put("gardonyi_muvek.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 18, 2, DecipherOrient.VERTICAL),
				new DechiperParams(3, 13, 9, DecipherOrient.VERTICAL),
				new DechiperParams(4, 5, 12, DecipherOrient.HORIZONTAL),
				new DechiperParams(5, 1, 10, DecipherOrient.VERTICAL),
				new DechiperParams(6, 1, 16, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("gomori_telivers.xml", new DechiperParams[] {
				new DechiperParams(1, 6, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 11, 6, DecipherOrient.VERTICAL),
				new DechiperParams(3, 1, 11, DecipherOrient.VERTICAL),
				new DechiperParams(4, 0, 12, DecipherOrient.HORIZONTAL)
		});
		// Two horizontal sets that share x 1 and differ only in y, 1 and 18; 18 is the largest y
		// in the table.
		ENTRIES.put("groovehouse.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 18, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("hoember.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 0, DecipherOrient.VERTICAL),
				new DechiperParams(2, 4, 3, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("karacsonyi_mosoly.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 0, DecipherOrient.VERTICAL),
				new DechiperParams(2, 3, 1, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("koronazasi.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("1956.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 8, 8, DecipherOrient.VERTICAL),
				new DechiperParams(3, 1, 9, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("ady_oktober.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 10, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("fecske_csaba.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 9, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("foci.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("gravitacio.xml", new DechiperParams[] {
				new DechiperParams(1, 3, 3, DecipherOrient.VERTICAL)
		});
		// Numbers 1 and 2 both start at (1, 1), one vertical and one horizontal, so a start point
		// alone does not pick out one set.
		ENTRIES.put("japan.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.VERTICAL),
				new DechiperParams(2, 1, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(3, 6, 3, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("mark_twain.xml", new DechiperParams[] {
				new DechiperParams(1, 4, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 5, DecipherOrient.VERTICAL),
				new DechiperParams(3, 5, 1, DecipherOrient.VERTICAL),
				new DechiperParams(4, 9, 5, DecipherOrient.VERTICAL),
				new DechiperParams(5, 13, 3, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("naso.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 12, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 1, DecipherOrient.HORIZONTAL)
		});
		ENTRIES.put("ratko.xml", new DechiperParams[] {
				new DechiperParams(1, 8, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 9, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("sport.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 9, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("ady_karacsony.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 5, 11, DecipherOrient.HORIZONTAL),
				new DechiperParams(3, 4, 12, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("anyak_napja.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 8, 9, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("aprily_tavaszodik.xml", new DechiperParams[] {
				new DechiperParams(1, 8, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 8, DecipherOrient.VERTICAL)
		});
		// Number 1 starts at x 10 and y 0, and the later numbers are not sorted by position, so
		// order comes only from the array.
		ENTRIES.put("gardonyi_figurak.xml", new DechiperParams[] {
				new DechiperParams(1, 10, 0, DecipherOrient.VERTICAL),
				new DechiperParams(2, 1, 12, DecipherOrient.HORIZONTAL),
				new DechiperParams(3, 7, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(4, 1, 9, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("j_havel_mu.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 1, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("jekely_vers.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("kamaras_eletjel.xml", new DechiperParams[] {
				new DechiperParams(1, 7, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 10, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("kiraly_aforizma.xml", new DechiperParams[] {
				new DechiperParams(1, 2, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 6, 13, DecipherOrient.HORIZONTAL),
				new DechiperParams(3, 1, 2, DecipherOrient.VERTICAL)
		});
		ENTRIES.put("radnoti_junius.xml", new DechiperParams[] {
				new DechiperParams(1, 9, 1, DecipherOrient.HORIZONTAL),
				new DechiperParams(2, 1, 8, DecipherOrient.VERTICAL)
		});
		// The last put; like furdoruha.xml and hoember.xml its first set starts vertically at x 1,
		// y 0.
		ENTRIES.put("reinkarnacio.xml", new DechiperParams[] {
				new DechiperParams(1, 1, 0, DecipherOrient.VERTICAL),
				new DechiperParams(2, 4, 6, DecipherOrient.VERTICAL)
		});
	}

}
