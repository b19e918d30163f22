package obvaria;

import java.util.HashMap;

/**
 * The character sets that CodePageTable loaded from the code page file, by upper-case name.
 */
public class codepages {
	public static HashMap<String, codepage> CodePageList = new HashMap<String, codepage>();
}
