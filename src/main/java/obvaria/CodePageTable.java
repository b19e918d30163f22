package obvaria;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the code page file (profile.getCharSetDefinitions()), a properties XML file whose keys are
 * the type, a period and the charset name, e.g. EBCDIC.IBM1047, and whose values are the
 * descriptions.
 */
public class CodePageTable {

	/**
	 * Puts each entry of the given type (EBCDIC or ASCII) into codepages.CodePageList. A missing
	 * file is printed and leaves the list as it was.
	 */
	public void load(String type) {
		Properties prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(profile.getCharSetDefinitions());
			prop.loadFromXML(fis);
			fis.close();
		}
		catch (FileNotFoundException e) {e.printStackTrace();}
		catch (IOException e)           {e.printStackTrace();}

		for (String key: prop.stringPropertyNames()) {
			if (key.startsWith(type + ".")) {
				String name = key.substring(type.length() + 1).toUpperCase();
				codepages.CodePageList.put(name, new codepage(name, type, prop.getProperty(key)));
			}
		}
	}
}
