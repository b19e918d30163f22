/*
 * Uses a 200 by 25 label at the top-left of the profile shell as a text progress indicator.
 * setSelections only stores a percentage, and setText shows it, so call them in that order.
 */
package obvaria;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/*
 * SWT label used as a progress indicator to show feedback on unpack work
 */

public class ProgressOnExtract {
	Shell shell = null;
	Label label = null;
	int percent = 0;

	public ProgressOnExtract() {
		shell = profile.getShell();
		Font font = new Font(null, "Courier New", 9, SWT.NORMAL);
		Rectangle r;
		int x, y, width, height;
		x = y = 0;
		width = 200;
		height = 25;

		r = new Rectangle(x, y, width, height);
		label = new Label(shell, SWT.LEFT);
		label.setBounds(r);
	    label.setFont(font);
	    label.addDisposeListener(e -> font.dispose());
		String padding = StringToolBox.padRight(" ",20); 
		label.setText(padding);
	}

	public void setSelections(int v) {
		percent = v;
	}

	public void setText(String s) {
		String tStr = "%";
		// For example, s "Reading" with percent 7 gives "Reading   7%", with the number
		// right-aligned in three columns.
		tStr =	String.format("%s %3d%s", s, percent, tStr );
		label.setText(tStr);
		label.redraw();
	}
}
