/*
 * Sends standard output and error to a log file named by profile, and done puts the saved streams
 * back. Whether the file is appended to or truncated follows profile.ContinueConsoleLogFile. All
 * state sits in static fields, so every instance shares it, and the constructor must run before
 * done.
 */
package obvaria;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class obvaRiaConsole {
	static PrintStream orgStream = null;
	static PrintStream orgErrStream = null;
	static PrintStream fileStream = null;

	static String filename = null;
	static boolean append = false;

	public String getLogFile() {
		return filename;
	}
	public obvaRiaConsole() {		
		try {
			filename = profile.getLogFileName();
			// The original streams are saved before redirection so that done can restore them.
			orgStream = System.out;
			orgErrStream = System.err;
			// The log file is opened even when routing is off, so it is created either way.
			fileStream =  new PrintStream(new FileOutputStream(filename,
					profile.ContinueConsoleLogFile() ) );
			append = true;
			if( profile.RouteConsoleToLogFile() ) {
				System.setOut(fileStream);
				System.setErr(fileStream);				
			}
		} catch (FileNotFoundException fnfEx) {
			System.out.println("Error in IO Redirection");
			fnfEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Redirecting output & exceptions to file");
		}	
	}
	
	public void done() {
		if( profile.RouteConsoleToLogFile() ) {
			// Both out and err go back to the saved streams.
			System.setOut(orgStream);
			System.setErr(orgErrStream);
			System.out.println("Redirecting file output back to console");			
		}
		// fileStream is null here when opening failed in the constructor.
		if (fileStream != null)
			fileStream.close();
	}
	
	public String getMessagesName() {
		return filename;
	}

	public static void CreateDirectory( String newdirectory ) {
		File theDir = new File(newdirectory);
		
	 	// if the directory does not exist, create it
	 	if (!theDir.exists()) {
	 		if (profile.TrackFileInfo() ) {
	 			System.out.println("Creating directory:   "+newdirectory);
	 		}
	 		// mkdir creates only the last path element, so the parent directory must already
	 		// exist.
	 		theDir.mkdir();
	 	}
	}
	
	public static boolean ifExists( String newDir) {
		File theDir = null;
		
		theDir = new File( newDir);
		return theDir.exists();
	}
}
