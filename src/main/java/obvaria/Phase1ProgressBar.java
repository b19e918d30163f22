/*
 * Shows a progress bar, ranging from 0 to 100 and starting at 50, in a window on a Display of its
 * own.
 */
package obvaria;

import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/*
 * SWT progress bar example snippet: show a progress bar
 *
 */

public class Phase1ProgressBar {
	Display display = null;
	Shell shell = null;
	Dialog dialog = null;
	ProgressBar bar = null;

	public Phase1ProgressBar(Shell parent, int style) {
		display = new Display();
		shell = new Shell(display);
		shell.setSize(250, 250);
		shell.setText("A ProgressBar Example");
		bar = new ProgressBar(shell, style);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(50);
		bar.setBounds(10, 10, 200, 20);
		shell.pack();
		shell.open();
		// The constructor runs this window's event loop itself, so it returns only after the
		// window is closed and the Display disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	public void setSelections(int v) {
		bar.setSelection(v);
	}
}
