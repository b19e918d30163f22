/*
 * Shuts the program down from the exit item. Either kind of selection runs profile.done, then
 * closes the shell and disposes the display.
 */
package obvaria;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class fileExitItemListener implements SelectionListener  {
	public void widgetDefaultSelected(SelectionEvent event) {
		Shell shell = profile.getShell();
		Display display = profile.getDisplay();
		profile.done();
		shell.close();
		// Disposing the display comes last, after its shell is closed, and ends the SWT session.
		display.dispose();
	}

	public void widgetSelected(SelectionEvent event) {
		Shell shell = profile.getShell();
		Display display = profile.getDisplay();
		profile.done();
		shell.close();
		display.dispose();
	}
}
