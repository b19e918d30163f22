/*
 * Opens an SWT window for the profile class by creating the display and shell, passing both to
 * profile, and letting profile fill the shell. The window is then titled, sized and opened, and
 * the event loop runs until the shell is disposed.
 */
package torriDor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import obvaria.profile;

// shell setup for profile class
public class torriDor_2 {
	
	public static profile profileInstance = null;
	public static Display display = null;
	public static Shell shell = null;

	public static void main(String[] args) 
	{
		// Must run before defineProfile, or profile.setShell and profile.setDisplay would receive
		// the initial null values.
		definePalette();
		defineProfile();
        profileInstance.displayProgramOptions(shell);
        prepareShellForWork();
    	setShellDimensions();
        // readAndDispatch returns false when no events are pending, so the thread sleeps until the
        // next one arrives.
        while (!shell.isDisposed()) { if (!display.readAndDispatch()) display.sleep(); }
        display.dispose();
	}	

	private static void defineProfile() {
		profileInstance = new profile();
		profile.setShell(shell);
		profile.setDisplay(display);
	}
	private static void definePalette() {	
		display  = new Display();
    	shell = new Shell(display);
    	shell.setLayout(new GridLayout(1, true));
	}
	private static void prepareShellForWork() {
		shell.setText("ObvaRia Profile");
    	shell.pack();
    	shell.open();
		shell.addListener (SWT.Close, new Listener () {		
			public void handleEvent (Event event) {
				profile.done(); }});
	}
	private static void setShellDimensions() {
    	if (profile.isMaximized()) {
    		shell.setMaximized(true);
    	}
    	else {
        	int x = profile.getLeftPosition();
        	int y = profile.getTopPosition();
        	int h = profile.getHowTall();
        	int w = profile.getHowWide();
        	// Position and size apply only when both are positive. With h = 0 the shell keeps the
        	// packed size and the location it was given before.
        	if ((h > 0) && (w > 0)) {
        		shell.setLocation(x, y);
        		shell.setSize(w, h); }}
	}
}
