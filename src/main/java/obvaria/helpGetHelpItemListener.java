/*
 * Opens the help file named by the profile through the Windows shell when the help item is
 * selected, whether by a plain or a default selection.
 */
package obvaria;

import java.io.IOException;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class helpGetHelpItemListener implements SelectionListener  {
	public void widgetDefaultSelected(SelectionEvent event) {
		invokeHelpApplication(event);
	}

	public void widgetSelected(SelectionEvent event) {
		invokeHelpApplication(event);
	}
	
	private void invokeHelpApplication(SelectionEvent event) {
		String fn = profile.getHelpSystem();
		try {
			// rundll32 hands fn to the shell, which opens it with its associated program; exec
			// does not wait for it, and a launch failure is only printed.
			Runtime.getRuntime().exec(new String[] { "rundll32", "SHELL32.DLL,ShellExec_RunDLL", fn });
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
