/*
 * Keeps program settings in static fields shared by every instance: SWT shell and display handles
 * and a temporary directory. Building a profile reads an XML properties file, obvaria.xml, in an
 * obvaria folder under APPDATA, creating that folder when absent, and sets the directory from its
 * TempDirectory entry. Until then getTemporaryDirectory falls back to an obvaria folder under
 * TEMP.
 */
package rallania;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class profile {
	public static Shell shell = null;
	public static Display display = null;
	private static Properties prop = null;
	// the profile (XML) file name
	private static String profileName = null;
	private static String directory = null;
	public static void setShell(Shell s){
		shell = s;
	}
	public static void setDisplay(Display d){
		display = d;
	}
	public static Shell getShell( ){
		return shell;
	}
	public static Display getDisplay( ){
		return display;
	}
	
	/**
	 * Load errors are only printed; prop is then an empty Properties and the defaults stand.
	 */
	public profile(){

		// get the profile
		profileName = getProfileName();
		// load the profile
		prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(profileName);
			prop.loadFromXML(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Passing the current value as default leaves it unchanged when TempDirectory is absent.
		setTemporaryDirectory( prop.getProperty( "TempDirectory" , profile.getTemporaryDirectory( ) ) );
	}
	/**
	 * truncate("abcdef", 3) gives "abc"; shorter strings return unchanged.
	 */
	public String truncate(String v,int l){
		int len = v.length();
		if (len > l)
			return v.substring(0, l);
		return v;
	}
	private static String getTemporary(){
		return System.getenv("TEMP");
	}
	private static String getAppData(){
		return System.getenv("APPDATA");
	}
	private static String fs(){
		return System.getProperty("file.separator");
	}
	private void setTemporaryDirectory(String name){
		directory = name;
	}
	
	public static String getWorkDir(){
		return getAppData() + fs() + "obvaria";
	};
	public static String getProfileName(){
		return CreateDirectory(getWorkDir()) + fs() + "obvaria.xml";
	}
	// temporary directory
	public static String getTemporaryDirectory(){
		// Until a profile sets it, the default is the TEMP directory plus obvaria.
		return (directory == null) ? getTemporary() + fs()  + "obvaria" : directory;
	}
	/**
	 * mkdir makes only the last level, so the parent must exist; its result is not checked and the
	 * name is returned either way.
	 */
	public static String CreateDirectory(String newdirectory) {
		File theDir = new File(newdirectory);
		// if the directory does not exist, create it
		if (!theDir.exists()) {
			theDir.mkdir();

		}
		return newdirectory;

	}
}
