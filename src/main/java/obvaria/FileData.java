/*
 * Splits an input file path into static parts and supplies the work directory used for extracted
 * members. The constructor must run before the getters, which return null until then. Each new
 * instance overwrites the same static fields.
 */
package obvaria;

import java.io.File;
import java.io.IOException;

public class FileData {

	public static String fullname;
	public static String filename;
	public static String directory;
	public static String drive;
	public static String name;
	public static String ext;

	public static String newDirectory;

	public static String fs;
	
	public static String workDirectory;

	
	public FileData(String iName) throws IOException {

		fs = System.getProperty("file.separator");

		// If TEMP is unset, the path starts with "null", since string concatenation prints a null
		// as that text.
		workDirectory = System.getenv("TEMP") + fs + "obvaria";
		
		fullname = iName;

		// Example with separator "\": "C:\data\LIB.xmi" gives filename LIB.xmi, directory C:\data,
		// drive C:, name LIB, ext xmi and newDirectory C:\data\LIB. A bare name takes its
		// directory and drive from the current working directory.
		if (iName.lastIndexOf(fs) < 0) {
			filename = iName;
			directory = System.getProperty("user.dir");
			drive = directory.substring(0, directory.indexOf(fs));
			// Only the last dot splits: "a.b.c" gives name a.b and ext c, and a name with no dot
			// gives ext "".
			name = filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
			ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".") + 1) : "";
			newDirectory = directory + fs + name;
		} else {
			filename = iName.substring(iName.lastIndexOf(fs) + 1);
			directory = iName.substring(0, iName.lastIndexOf(fs));
			// The drive is everything before the first separator, so a path that starts with one
			// gives an empty drive.
			drive = iName.substring(0, iName.indexOf(fs));
			name = filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
			ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".") + 1) : "";
			newDirectory = directory + fs + name;
		}
		
		if (profile.TrackFileInfo()) {

			System.out
					.printf("+----------------------------------------------+\r\n");
			System.out
					.printf("| FileData: TrackFileInfo                      |\r\n");
			System.out
					.printf("+----------------------------------------------+\r\n\r\n");

			System.out.println("directory:   "+directory);
			System.out.println("drive:       "+drive);			
			System.out.println("filename:    "+filename);
			System.out.println("fullname:    "+fullname);
			System.out.println("name:        "+name);
			System.out.println("ext:         "+ext);
			System.out.println("Java:        "+System.getProperty("java.home"));
		}

	}
	
	public static void CreateDirectory(String newdirectory) {

		// Create a directory; all directories must exist
		File theDir = new File(newdirectory);

		// Nothing is done when the path already exists, even if it is a plain file.
		if (!theDir.exists()) {
			
			if (profile.TrackFileInfo()) {
				System.out.println("Creating directory:   "+newdirectory);
			}

			theDir.mkdir();

		}
	}

	public static String GetDirectory() { 
		return(directory); 
	}

	public static String GetDrive() { 
		return(drive); 
	}
	
	public static String GetNewDirectory() { 
		return(newDirectory); 
	}
	
	/**
	 * Returns the whole path as given, not just the file name.
	 */
	public static String GetFileName() {
		return(fullname);
	}
	
	public static String GetFileSeparator() {
		return(fs);
	}
	
	public static String GetWorkDirectory() {
		return(workDirectory);
	}
	
	/**
	 * A fixed file name inside the work directory.
	 */
	public static String GetWorkFile() {
		return(workDirectory+fs+"obvaria.tmp");
	}
	
	/**
	 * True for files as well as directories.
	 */
	public static boolean ifExists(String newDir) {
		
		File theDir = new File(newDir);
		
		return(theDir.exists());

	}
}
