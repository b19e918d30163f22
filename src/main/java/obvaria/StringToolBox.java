package obvaria;

/**
 * String helpers for the fixed-width console reports and labels.
 */
public class StringToolBox {

	/**
	 * The string written times times in a row; repeat("-", 3) gives "---".
	 */
	public static String repeat(String s, int times) {
		return s.repeat(times);
	}

	/**
	 * The string padded with blanks on the right to width characters; a longer one is unchanged.
	 */
	public static String padRight(String s, int width) {
		return String.format("%-" + width + "s", s);
	}
}
