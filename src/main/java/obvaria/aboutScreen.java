/*
 * Both selection callbacks open the same modal box, whose version line comes from
 * profile.getVersion().
 */
package obvaria;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Help > About: a box with the program's name and version.
 */
public class aboutScreen implements SelectionListener {
	public void widgetDefaultSelected(SelectionEvent event) {
		showAbout();
	}

	public void widgetSelected(SelectionEvent event) {
		showAbout();
	}

	private void showAbout() {
		// profile.setShell must have run first, because an SWT MessageBox rejects a null parent
		// shell.
		MessageBox message = new MessageBox(profile.getShell(), SWT.ICON_INFORMATION | SWT.OK);
		message.setText("About");
		message.setMessage("obvaRia\n\nVersion " + profile.getVersion());
		message.open();
	}
}
